/*
 * Stand-in for the account and pay server's wire protocol (part of StandInServer): reads the
 * encrypted request that ApiClient sends (ts and p, p holding the JSON parameters) and writes the
 * encrypted reply ApiClient reads ({code, msg, data:{d, ts}}), through the project's own crypto
 * classes. The endpoint classes (one per area) build on it.
 */
package server;

import crypto.CryptoUtil;
import crypto.Digest;
import crypto.StringCoder;

import org.json.JSONObject;

public final class SdkProtocol {

    private SdkProtocol() {
    }

    /** The key ApiClient derives from a timestamp. */
    static String key(String ts) {
        String tsMd5 = Digest.digest(ts);
        return StringCoder.encode(tsMd5 + tsMd5);
    }

    /** The key of ApiClient's web URLs: every 7th character of the timestamp key repeated, 16 at most. */
    private static String webKey(String ts) {
        String tsMd5 = Digest.digest(ts);
        String longKey = (tsMd5 + tsMd5).repeat(4);
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < longKey.length() && key.length() < 16; i += 7) {
            key.append(longKey.charAt(i));
        }
        return key.toString();
    }

    /** The request's JSON parameters (decrypted p), or an empty object when it carries none. */
    public static JSONObject params(StandInServer.Request request) throws Exception {
        String p = request.param("p");
        String ts = request.param("ts");
        if (p == null || p.isEmpty() || ts == null) {
            return new JSONObject();
        }
        return new JSONObject(CryptoUtil.decrypt(p, key(ts)));
    }

    /** The JSON parameters a web URL of ApiClient carries (p under the web key), or null when it carries none. */
    static JSONObject webParams(StandInServer.Request request) throws Exception {
        String p = request.param("p");
        String ts = request.param("ts");
        return p == null || ts == null ? null : new JSONObject(CryptoUtil.decrypt(p, webKey(ts)));
    }

    /** A reply with the given code and message, and data encrypted under a new timestamp. */
    public static StandInServer.Reply reply(int code, String msg, JSONObject data) throws Exception {
        JSONObject body = new JSONObject().put("code", code).put("msg", msg);
        if (data != null) {
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            body.put("data", new JSONObject().put("d", CryptoUtil.encrypt(data.toString(), key(ts))).put("ts", ts));
        }
        return StandInServer.Reply.json(body.toString());
    }

    public static StandInServer.Reply ok(JSONObject data) throws Exception {
        return reply(0, "ok", data);
    }

    public static StandInServer.Reply refuse(int code, String msg) throws Exception {
        return reply(code, msg, null);
    }
}
