/*
 * Stand-in for the account server's customer-service page (service/index, part of StandInServer),
 * the web URL ApiClient.getCustomerServiceUrl builds: a plain page showing the role and user its
 * encrypted p carries; and the user agreement and privacy pages that init/index names, plain HTML.
 */
package server;

import org.json.JSONObject;

public final class PageEndpoints {

    private PageEndpoints() {
    }

    static void register() {
        StandInServer.route("/service/index", PageEndpoints::service);
        StandInServer.route("/page/agreement", r -> StandInServer.Reply.html("<html><body><h1>User agreement</h1>"
                + "<p>Play fair, and keep your account to yourself.</p></body></html>"));
        StandInServer.route("/page/privacy", r -> StandInServer.Reply.html("<html><body><h1>Privacy policy</h1>"
                + "<p>We keep your account, role and orders only to run the game.</p></body></html>"));
    }

    private static StandInServer.Reply service(StandInServer.Request r) throws Exception {
        JSONObject q = SdkProtocol.webParams(r);
        if (q == null) {
            return StandInServer.Reply.status(400);
        }
        return StandInServer.Reply.html("<html><head><title>Customer service</title></head><body><h1>Customer service</h1>"
                + "<p>Game " + q.optString("game_id") + ", user " + q.optString("user_id", "-") + ", role " + q.optString("role_name")
                + " (" + q.optString("role_id") + ") on " + q.optString("server_name") + " (" + q.optString("server_id")
                + ")</p></body></html>");
    }
}
