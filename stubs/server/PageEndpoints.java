/*
 * Stand-in for the account server's web pages that the SDK's screens open (part of StandInServer):
 * the customer-service page (service/index), which shows the role and user its encrypted p
 * carries, and the user agreement and privacy policy pages, plain HTML.
 */
package server;

import crypto.CryptoUtil;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public final class PageEndpoints {

    private PageEndpoints() {
    }

    static void register() {
        StandInServer.route("/service/index", PageEndpoints::service);
        StandInServer.route("/page/agreement", r -> page("User agreement", "Play fair, and keep your account to yourself."));
        StandInServer.route("/page/privacy", r -> page("Privacy policy", "We keep your account, role and orders only to run the game."));
    }

    private static StandInServer.Reply service(StandInServer.Request r) throws Exception {
        String p = r.param("p");
        String ts = r.param("ts");
        if (p == null || ts == null) {
            return StandInServer.Reply.status(400);
        }
        JSONObject q = new JSONObject(CryptoUtil.decrypt(p, SdkProtocol.webKey(ts)));
        return page("Customer service", "Game " + q.optString("game_id") + ", user " + q.optString("user_id", "-")
                + ", role " + q.optString("role_name") + " (" + q.optString("role_id") + ") on " + q.optString("server_name")
                + " (" + q.optString("server_id") + ")");
    }

    private static StandInServer.Reply page(String title, String text) {
        String html = "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
        return new StandInServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
