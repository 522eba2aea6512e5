/*
 * Stand-in for the account and pay server's start-up endpoints (part of StandInServer): init/index
 * answers the SDK's configuration, every address in it on this same server.
 */
package server;

import org.json.JSONObject;

public final class SdkEndpoints {

    private SdkEndpoints() {
    }

    static void register() {
        StandInServer.route("/init/index", SdkEndpoints::init);
    }

    /** This server's own base URL, as the client reached it. */
    static String base(StandInServer.Request r) {
        return "http://" + r.headers.get("host") + "/";
    }

    private static StandInServer.Reply init(StandInServer.Request r) throws Exception {
        JSONObject params = SdkProtocol.params(r);
        if (params.optString("app_id").isEmpty() || params.optString("game_id").isEmpty()) {
            return SdkProtocol.refuse(1, "unknown game");
        }
        String base = base(r);
        return SdkProtocol.ok(new JSONObject()
                .put("agreement_url", base + "page/agreement")
                .put("agreement_title", "User agreement")
                .put("agreement_content", "Please read the user agreement.")
                .put("privacy_url", base + "page/privacy")
                .put("image_url", base + "image/share.png")
                .put("web_pay_url", base + "webpay/")
                .put("customer_service_url", base + "service/index")
                .put("review_status", 0)
                .put("float_window", 1)
                .put("api_url", base));
    }
}
