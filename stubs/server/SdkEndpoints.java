/*
 * Stand-in for the account and pay server (part of StandInServer), every answer computed from the
 * request: init/index answers the SDK's configuration, every address in it on this same server;
 * log/active, the role reports and the event log record what they got; pay/make_order and
 * pay/get_order keep orders in memory, unpaid unless a test's own call marks one paid; the web pay
 * page (ApiClient.getWebPayUrl) and the share image are a plain page and a generated picture.
 * Requests it cannot read are refused. The order page that SdkManager.openWebPay hands to a browser
 * shows the order's amount.
 */
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONObject;

public final class SdkEndpoints {

    /** What each endpoint accepted, by path ("/role/add"...), for a test to read. */
    private static final Map<String, List<JSONObject>> received = new ConcurrentHashMap<>();
    /** Order id → amount to pay. */
    private static final Map<String, String> orders = new ConcurrentHashMap<>();
    private static final Set<String> paid = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger orderCount = new AtomicInteger();
    private static final Pattern PRICE = Pattern.compile("(\\d+)$");
    private static volatile int cutPay;
    private static volatile boolean platformCurrency;
    private static byte[] image;

    private SdkEndpoints() {
    }

    public static void register() {
        StandInServer.route("/init/index", SdkEndpoints::init);
        StandInServer.route("/log/active", r -> accept(r, "unknown game"));
        StandInServer.route("/role/add", SdkEndpoints::role);
        StandInServer.route("/role/login", SdkEndpoints::role);
        StandInServer.route("/role/level", SdkEndpoints::role);
        StandInServer.route("/pay/make_order", SdkEndpoints::makeOrder);
        StandInServer.route("/pay/get_order", SdkEndpoints::getOrder);
        StandInServer.route("/log/event", SdkEndpoints::event);
        StandInServer.route("/image/share.png", r -> new StandInServer.Reply(200, "image/png", image()));
        StandInServer.route("/webpay/charge/index", SdkEndpoints::charge);
        StandInServer.route("/webpay/Wap/index", SdkEndpoints::wap);
    }

    /** Orders made from now on tell the SDK to pay on the web page (1) or through the channel (0). */
    public static void setCutPay(int value) {
        cutPay = value;
    }

    /** Orders made from now on are paid at once with the user's platform currency (code 10001). */
    public static void setPlatformCurrency(boolean on) {
        platformCurrency = on;
    }

    /** Marks an order paid, as the billing service would once the user has paid. */
    public static void markPaid(String orderId) {
        if (!orders.containsKey(orderId)) {
            throw new IllegalArgumentException("unknown order " + orderId);
        }
        paid.add(orderId);
    }

    /** The requests the endpoint of this path accepted, oldest first. */
    public static List<JSONObject> received(String path) {
        return received.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>());
    }

    /** This server's own base URL, as the client reached it. */
    static String base(StandInServer.Request r) {
        return "http://" + r.headers.get("host") + "/";
    }

    /** The request's parameters when they name the game, else null. */
    private static JSONObject read(StandInServer.Request r) throws Exception {
        JSONObject params = SdkProtocol.params(r);
        return params.optString("app_id").isEmpty() || params.optString("game_id").isEmpty() ? null : params;
    }

    /** Records a request that names the game and carries each of the fields, else refuses it. */
    private static StandInServer.Reply accept(StandInServer.Request r, String refusal, String... fields)
            throws Exception {
        JSONObject params = read(r);
        if (params == null) {
            return SdkProtocol.refuse(1, "unknown game");
        }
        for (String field : fields) {
            if (params.optString(field).isEmpty()) {
                return SdkProtocol.refuse(1, refusal);
            }
        }
        received(r.path).add(params);
        return SdkProtocol.reply(0, "ok", null);
    }

    private static StandInServer.Reply init(StandInServer.Request r) throws Exception {
        if (read(r) == null) {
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

    private static StandInServer.Reply role(StandInServer.Request r) throws Exception {
        return accept(r, "no user or role", "user_id", "server_id", "role_id");
    }

    /**
     * Makes an order for a signed-in user: the price is the number that ends the product id, in
     * cents, times charge_mount; the channel's product id is the channel id before the game's.
     */
    private static StandInServer.Reply makeOrder(StandInServer.Request r) throws Exception {
        JSONObject p = read(r);
        if (p == null) {
            return SdkProtocol.refuse(1, "unknown game");
        }
        String product = p.optString("cp_product_id");
        Matcher price = PRICE.matcher(product);
        if (p.optString("user_id").isEmpty()) {
            return SdkProtocol.refuse(1, "Please sign in before paying");
        } else if (!price.find()) {
            return SdkProtocol.refuse(1, "Unknown product: " + product);
        }
        long cents = Long.parseLong(price.group(1)) * p.optInt("charge_mount", 1);
        String amount = String.format("%d.%02d", cents / 100, cents % 100);
        String orderId = p.optString("game_id") + "-" + orderCount.incrementAndGet();
        orders.put(orderId, amount);
        boolean byCurrency = platformCurrency;
        if (byCurrency) {
            paid.add(orderId);
        }
        received(r.path).add(p);
        return SdkProtocol.reply(byCurrency ? 10001 : 0, byCurrency ? "paid with platform currency" : "ok",
                new JSONObject().put("order_id", orderId)
                        .put("channel_product_id", p.optString("channel_id") + "." + product)
                        .put("amount_pay", amount).put("cut_pay", cutPay).put("ext", p.optString("callback_info")));
    }

    private static StandInServer.Reply getOrder(StandInServer.Request r) throws Exception {
        JSONObject p = read(r);
        String orderId = p == null ? "" : p.optString("order_id");
        String amount = orders.get(orderId);
        if (amount == null) {
            return SdkProtocol.refuse(1, "unknown order");
        }
        return SdkProtocol.ok(new JSONObject().put("order_id", orderId).put("amount_usd", amount)
                .put("amount_real", amount).put("currency", "USD").put("status", paid.contains(orderId) ? 1 : 0));
    }

    /** The client's event log, plain JSON. */
    private static StandInServer.Reply event(StandInServer.Request r) throws Exception {
        JSONObject log = new JSONObject(r.bodyText());
        if (log.optString("topic").isEmpty() || log.optJSONArray("logs") == null) {
            return StandInServer.Reply.status(400);
        }
        received(r.path).add(log);
        return StandInServer.Reply.json("{\"code\":0,\"msg\":\"ok\"}");
    }

    /** A 64×64 picture in two colours, made once. */
    private static synchronized byte[] image() throws Exception {
        if (image == null) {
            BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    picture.setRGB(x, y, x + y < 64 ? 0x1E88E5 : 0xFFB300);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(picture, "png", png);
            image = png.toByteArray();
        }
        return image;
    }

    /** The web shop ApiClient.getWebPayUrl opens (p holds the user and product): its pay button tells the SDK's web view. */
    private static StandInServer.Reply charge(StandInServer.Request r) throws Exception {
        JSONObject order = SdkProtocol.webParams(r);
        if (order == null || order.optString("game_id").isEmpty()) {
            return StandInServer.Reply.status(400);
        }
        String product = escape(order.optString("cp_product_id"));
        return StandInServer.Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Shop</title></head>"
                + "<body><h1>Shop</h1><p>User " + escape(order.optString("user_name")) + ", product " + product + "</p>"
                + "<button data-pay=\"" + product + "\" onclick=\"if (window.AldWebJsBridge)"
                + " AldWebJsBridge.onPaySuccess(this.dataset.pay)\">Pay</button></body></html>");
    }

    /** The order page SdkManager.openWebPay opens in the browser for a web-paid order. */
    private static StandInServer.Reply wap(StandInServer.Request r) {
        String orderId = String.valueOf(r.param("order_id"));
        String amount = orders.get(orderId);
        if (amount == null) {
            return StandInServer.Reply.status(404);
        }
        return StandInServer.Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Order</title></head>"
                + "<body><h1>Order " + escape(orderId) + "</h1><p>Amount " + escape(amount) + " USD</p></body></html>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
