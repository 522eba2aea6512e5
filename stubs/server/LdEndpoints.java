/*
 * Stand-in for the LD hot-update server (part of StandInServer): the hot-update check and the
 * patch file. It offers what a test or run set up through offerPatch: no patch (data null), or a
 * patch version whose zip it serves on this same server with its MD5.
 */
package server;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;

public final class LdEndpoints {
    /** The path of the LD_BASE_URL setting. */
    static final String BASE = "/ld";

    private static volatile int patchVersion;
    private static volatile String patchMd5;
    private static final AtomicInteger failures = new AtomicInteger();

    private LdEndpoints() {
    }

    static void register() {
        StandInServer.route(BASE + "/member/pay/config/checkHotUpdate", LdEndpoints::checkHotUpdate);
    }

    /** Offers this patch version and zip from now on; a null zip offers no patch. */
    public static void offerPatch(int version, byte[] zip) throws Exception {
        if (zip == null) {
            patchMd5 = null;
            return;
        }
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip)));
        StandInServer.route(patchPath(version), r -> new StandInServer.Reply(200, "application/zip", zip));
        patchVersion = version;
        patchMd5 = md5;
    }

    /** The next n hot-update checks answer HTTP 500. */
    public static void failNext(int n) {
        failures.set(n);
    }

    private static String patchPath(int version) {
        return BASE + "/patch/" + version + "/sdk_patch.zip";
    }

    private static StandInServer.Reply checkHotUpdate(StandInServer.Request r) {
        if (failures.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            return StandInServer.Reply.status(500);
        }
        if (!"POST".equals(r.method) || !"6666".equals(r.headers.get("sdkappid"))) {
            return StandInServer.Reply.json("{\"code\":400,\"message\":\"unknown sdkAppId\",\"data\":null}");
        }
        String md5 = patchMd5;
        if (md5 == null) {
            return StandInServer.Reply.json("{\"code\":200,\"msg\":\"no patch\",\"data\":null}");
        }
        String url = "http://" + r.headers.get("host") + patchPath(patchVersion);
        return StandInServer.Reply.json("{\"code\":200,\"msg\":\"ok\",\"data\":{\"patchVersion\":" + patchVersion
                + ",\"downloadUrl\":\"" + url + "\",\"md5\":\"" + md5
                + "\",\"preUsablePatchVersion\":0,\"preUsablePatchMd5\":\"\"}}");
    }
}
