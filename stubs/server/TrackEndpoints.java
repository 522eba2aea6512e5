/*
 * Stand-in for the LD track server (part of StandInServer): it serves the event config that a test
 * or run set up through offerConfig (none by default), and takes uploads whose timestamp and
 * signature headers are signed the way TrackApiModel signs them, keeping the events it accepted.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ld.sdk.internal.LDNative;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class TrackEndpoints {
    /** Uploads signed longer ago (or ahead) than this are refused. */
    private static final long MAX_SKEW_MS = 10 * 60 * 1000L;

    private static volatile String config = "[]";
    private static final List<JsonObject> received = new ArrayList<>();
    /** This many next uploads are refused, however they are signed. */
    public static final AtomicInteger refuseNext = new AtomicInteger();

    private TrackEndpoints() {
    }

    static void register() {
        StandInServer.route(LdEndpoints.BASE + "/track/config", TrackEndpoints::config);
        StandInServer.route(LdEndpoints.BASE + "/track/upload", TrackEndpoints::upload);
    }

    /** Serves this event config from now on: a JSON array of {"eventKey":..,"eventAttributes":[..]}. */
    public static void offerConfig(String eventConfigs) {
        config = eventConfigs;
    }

    /** The events accepted so far, oldest first. */
    public static synchronized List<JsonObject> received() {
        return new ArrayList<>(received);
    }

    private static StandInServer.Reply config(StandInServer.Request r) {
        if (!"GET".equals(r.method) || !"6666".equals(r.headers.get("sdkappid"))) {
            return StandInServer.Reply.json("{\"code\":400,\"message\":\"unknown sdkAppId\",\"data\":null}");
        }
        return StandInServer.Reply.json("{\"code\":200,\"msg\":\"ok\",\"data\":" + config + "}");
    }

    private static StandInServer.Reply upload(StandInServer.Request r) {
        JsonArray events = JsonParser.parseString(r.bodyText()).getAsJsonArray();
        String timestamp = r.headers.get("timestamp");
        long signedAt;
        try {
            signedAt = Long.parseLong(timestamp);
        } catch (NumberFormatException e) {
            return refuse("bad timestamp");
        }
        if (Math.abs(System.currentTimeMillis() - signedAt) > MAX_SKEW_MS) {
            return refuse("stale timestamp");
        }
        String sign = LDNative.encrypt(LDNative.genSalt() + timestamp + events.size() * 1024L).toLowerCase();
        if (!sign.substring(sign.length() - 8).equals(r.headers.get("signature"))) {
            return refuse("bad signature");
        }
        if (refuseNext.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            return refuse("refused");
        }
        synchronized (TrackEndpoints.class) {
            for (JsonElement event : events) {
                received.add(event.getAsJsonObject());
            }
        }
        return StandInServer.Reply.json("{\"code\":200,\"msg\":\"ok\",\"data\":null}");
    }

    private static StandInServer.Reply refuse(String why) {
        return StandInServer.Reply.json("{\"code\":401,\"message\":\"" + why + "\",\"data\":null}");
    }
}
