/*
 * Stand-in for the account server's user endpoints (part of StandInServer): register and log in by
 * name, email or phone code, guest and third-party log-in, binds, emailed and texted codes, password
 * reset and account deletion. Accounts, binds and codes live in memory; each answer is computed
 * from the request. code(target) gives a test the last code sent to an email address or phone, or
 * the link that a bind mail carries, which the player follows to bind the address.
 */
package server;

import crypto.Digest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class UserEndpoints {

    private static final class Account {
        final int id = nextId.incrementAndGet();
        final long regTime = now();
        String name, password, email, phone;
        /** Login mode → openid. */
        final Map<Integer, String> binds = new ConcurrentHashMap<>();
    }

    private static final SecureRandom random = new SecureRandom();
    private static final String SECRET = Long.toHexString(random.nextLong());
    private static final AtomicInteger nextId = new AtomicInteger(10000);
    private static final Map<Integer, Account> accounts = new ConcurrentHashMap<>();
    /** A sent code by "type:target": {code, code_sign, code_timeout}. */
    private static final Map<String, String[]> codes = new ConcurrentHashMap<>();
    /** The last code (or bind link) sent to each email address or phone. */
    private static final Map<String, String> lastCodes = new ConcurrentHashMap<>();

    private UserEndpoints() {
    }

    public static void register() {
        StandInServer.route("/user/login", r -> login(SdkProtocol.params(r)));
        StandInServer.route("/user/oauth", r -> oauth(SdkProtocol.params(r)));
        StandInServer.route("/user/get_binds", r -> binds(SdkProtocol.params(r)));
        StandInServer.route("/user/bind_oauth", r -> bind(SdkProtocol.params(r)));
        StandInServer.route("/user/del_login_account", r -> delete(SdkProtocol.params(r)));
        StandInServer.route("/email/send", r -> sendEmail(SdkProtocol.params(r), "http://" + r.headers.get("host")));
        StandInServer.route("/email/bind", UserEndpoints::bindEmail);
        StandInServer.route("/user/forgot_check", r -> forgotCheck(SdkProtocol.params(r)));
        StandInServer.route("/index/user/forgot_pwd", r -> forgotPassword(SdkProtocol.params(r)));
        StandInServer.route("/gamecenter/", UserEndpoints::gameCenter);
    }

    /** The last code (or bind link) sent to this email address or phone number, or null. */
    public static String code(String target) {
        return lastCodes.get(target);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static Account find(String field, String value) {
        for (Account a : accounts.values()) {
            String v = field.equals("name") ? a.name : field.equals("email") ? a.email : a.phone;
            if (value != null && !value.isEmpty() && value.equalsIgnoreCase(v)) {
                return a;
            }
        }
        return null;
    }

    private static Account byOpenid(int mode, String openid) {
        for (Account a : accounts.values()) {
            if (openid.equals(a.binds.get(mode))) {
                return a;
            }
        }
        return null;
    }

    private static Account create(String name, String password) {
        Account a = new Account();
        a.name = name != null ? name : "user" + a.id;
        a.password = password != null ? password : Long.toHexString(random.nextLong()).substring(0, 10);
        if (a.name.contains("@")) {
            a.email = a.name;
        }
        accounts.put(a.id, a);
        return a;
    }

    private static String sign(int userId, String timestamp) {
        return Digest.digest(userId + "|" + timestamp + "|" + SECRET);
    }

    /** What the client keeps as its session (UserInfo.parse). */
    private static StandInServer.Reply session(Account a) throws Exception {
        String ts = String.valueOf(now());
        return SdkProtocol.ok(new JSONObject().put("user_id", a.id).put("user_name", a.name)
                .put("password", a.password).put("timestamp", ts).put("sign", sign(a.id, ts))
                .put("phone", a.phone).put("email", a.email).put("reg_time", a.regTime)
                .put("cp_user_id", "cp" + a.id));
    }

    /** Modes 1 (name) and 2 (email); is_register=1 makes a new account with that name. */
    public static StandInServer.Reply login(JSONObject p) throws Exception {
        String name = p.optString("user_name").trim();
        String password = p.optString("password");
        if (name.isEmpty() || password.isEmpty()) {
            return SdkProtocol.refuse(1, "Please enter the account and the password");
        }
        if (p.optInt("is_register") == 1) {
            if (find("name", name) != null || find("email", name) != null) {
                return SdkProtocol.refuse(1, "This account already exists");
            }
            return session(create(name, password));
        }
        Account a = find(p.optInt("mode") == 2 ? "email" : "name", name);
        if (a == null) {
            return SdkProtocol.refuse(1, "This account does not exist");
        }
        return a.password.equals(password) ? session(a) : SdkProtocol.refuse(1, "Wrong password");
    }

    /** Guest mode 9 (one account per device) and the third-party modes (one account per openid). */
    private static StandInServer.Reply oauth(JSONObject p) throws Exception {
        int mode = p.optInt("mode");
        JSONObject data = p.optJSONObject("data");
        String openid = mode == 9 ? p.optString("android_id") + "/" + p.optString("imei")
                : p.has("openid") ? p.optString("openid")
                : data == null ? "" : data.optString("user_id", data.optString("id_token", data.optString("tokenkey", data.optString("data"))));
        if (openid.isEmpty()) {
            return SdkProtocol.refuse(1, "Sign-in was not confirmed");
        }
        Account a = byOpenid(mode, openid);
        if (a == null) {
            a = create(null, null);
            a.binds.put(mode, openid);
        }
        return session(a);
    }

    private static StandInServer.Reply binds(JSONObject p) throws Exception {
        Account a = accounts.get(p.optInt("user_id"));
        if (a == null) {
            return SdkProtocol.refuse(1, "This account does not exist");
        }
        return SdkProtocol.ok(new JSONObject().put("bind_arr", new JSONArray(a.binds.keySet())));
    }

    /** Binds a third-party openid. */
    private static StandInServer.Reply bind(JSONObject p) throws Exception {
        Account a = accounts.get(p.optInt("user_id"));
        int mode = p.optInt("mode");
        String openid = p.optString("openid");
        if (a == null) {
            return SdkProtocol.refuse(1, "This account does not exist");
        }
        if (openid.isEmpty()) {
            return SdkProtocol.refuse(1, "Sign-in was not confirmed");
        }
        Account owner = byOpenid(mode, openid);
        if (owner != null && owner != a) {
            return SdkProtocol.refuse(1, "This is bound to another account");
        }
        a.binds.put(mode, openid);
        return SdkProtocol.reply(0, "Bound", null);
    }

    /** Deletes the account whose sign and timestamp this server issued. */
    private static StandInServer.Reply delete(JSONObject p) throws Exception {
        Account a = accounts.get(p.optInt("user_id"));
        if (a == null || !sign(a.id, p.optString("timestamp")).equals(p.optString("sign"))) {
            return SdkProtocol.refuse(1, "Please log in again");
        }
        accounts.remove(a.id);
        return SdkProtocol.reply(0, "Account deleted", null);
    }

    private static String[] issue(String type, String target, long validFor) {
        String[] code = {String.valueOf(100000 + random.nextInt(900000)), Long.toHexString(random.nextLong()),
                String.valueOf(now() + validFor)};
        codes.put(type + ":" + target, code);
        lastCodes.put(target, code[0]);
        return code;
    }

    /** A code sent under key matches, and its sign and timeout when given; used, it is dropped. */
    private static boolean checkCode(String key, String code, String sign, String timeout, boolean use) {
        String[] sent = codes.get(key);
        boolean ok = sent != null && sent[0].equals(code) && Long.parseLong(sent[2]) >= now()
                && (sign == null || (sent[1].equals(sign) && sent[2].equals(timeout)));
        if (ok && use) {
            codes.remove(key);
        }
        return ok;
    }

    /** forgot_pwd mails a code, bind_mail a link that binds the address (bindEmail), each for its account. */
    private static StandInServer.Reply sendEmail(JSONObject p, String server) throws Exception {
        String email = p.optString("email").trim();
        String type = p.optString("send_type");
        Account user = accounts.get(p.optInt("user_id"));
        Account owner = find("email", email);
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return SdkProtocol.refuse(1, "Please enter a valid email address");
        }
        String refused = type.equals("forgot_pwd") ? (owner == null ? "No account uses this email" : null)
                : type.equals("bind_mail") ? (user == null ? "Please log in again" : owner != null ? "This email is already bound" : null)
                : "Unknown send type";
        if (refused != null) {
            return SdkProtocol.refuse(1, refused);
        }
        if (type.equals("forgot_pwd")) {
            issue(type, email, 600);
            return SdkProtocol.reply(0, "A code was sent to " + email, null);
        }
        lastCodes.put(email, server + "/email/bind?user_id=" + user.id + "&email=" + URLEncoder.encode(email, StandardCharsets.UTF_8)
                + "&code=" + issue(type + ":" + user.id, email, 600)[0]);
        return SdkProtocol.reply(0, "A link was sent to " + email, null);
    }

    /** The bind mail's link: its right, unused code binds the address to the account that asked (mode 2). */
    private static StandInServer.Reply bindEmail(StandInServer.Request r) {
        String email = r.param("email");
        Account a = accounts.get(new JSONObject(r.query).optInt("user_id"));
        if (a == null || find("email", email) != null || !checkCode("bind_mail:" + a.id + ":" + email, r.param("code"), null, null, true)) {
            return StandInServer.Reply.html("<html><body><p>This link is wrong or was used already.</p></body></html>");
        }
        a.email = email;
        a.binds.put(2, email);
        return StandInServer.Reply.html("<html><body><p>" + email + " is now bound to your account.</p></body></html>");
    }

    private static StandInServer.Reply forgotCheck(JSONObject p) throws Exception {
        return checkCode("forgot_pwd:" + p.optString("email").trim(), p.optString("code"), null, null, false)
                ? SdkProtocol.reply(0, "ok", null) : SdkProtocol.refuse(1, "Wrong or expired code");
    }

    private static StandInServer.Reply forgotPassword(JSONObject p) throws Exception {
        String email = p.optString("email").trim();
        String password = p.optString("new_pwd");
        Account a = find("email", email);
        if (!password.equals(p.optString("confirm_pwd"))) {
            return SdkProtocol.refuse(1, "The two passwords differ");
        }
        if (password.length() < 6 || password.length() > 20) {
            return SdkProtocol.refuse(1, "The password needs 6 to 20 characters");
        }
        if (a == null || !checkCode("forgot_pwd:" + email, p.optString("code"), null, null, true)) {
            return SdkProtocol.refuse(1, "Wrong or expired code");
        }
        a.password = password;
        return SdkProtocol.reply(0, "Password changed", null);
    }

    /** gamecenter/?ct=send_code, ct=user&ac=login and ct=user&ac=register (mode 0 by name, 1 by phone code). */
    private static StandInServer.Reply gameCenter(StandInServer.Request r) throws Exception {
        JSONObject p = SdkProtocol.params(r);
        String ct = r.param("ct");
        if ("send_code".equals(ct)) {
            String phone = p.optString("phone").trim();
            if (!phone.matches("\\d{6,15}")) {
                return SdkProtocol.refuse(1, "Please enter a valid phone number");
            }
            String[] code = issue("phone", phone, 300);
            return SdkProtocol.ok(new JSONObject().put("code_sign", code[1]).put("code_timeout", code[2]));
        }
        boolean register = "register".equals(r.param("ac"));
        if (!"user".equals(ct) || !register && !"login".equals(r.param("ac"))) {
            return StandInServer.Reply.status(404);
        }
        String account = p.optString("account").trim();
        String password = p.optString("password");
        boolean byName = p.optInt("mode") == 0;
        if (!byName && !checkCode("phone:" + account, p.optString("code"), p.optString("code_sign"), p.optString("code_timeout"), true)) {
            return SdkProtocol.refuse(1, "Wrong or expired code");
        }
        if (!register) {
            Account a = find("phone", account);
            return byName ? login(new JSONObject().put("mode", 1).put("user_name", account).put("password", password))
                    : a == null ? SdkProtocol.refuse(1, "No account uses this phone") : session(a);
        }
        if (byName && (account.length() < 6 || password.length() < 6)) {
            return SdkProtocol.refuse(1, "The account and the password need at least 6 characters");
        }
        if (p.has("real_name") && (p.optString("real_name").trim().isEmpty() || !p.optString("id_number").matches("\\d{17}[\\dXx]"))) {
            return SdkProtocol.refuse(1, "Please enter your real name and id number");
        }
        if (find("name", account) != null || find("phone", account) != null) {
            return SdkProtocol.refuse(1, "This account already exists");
        }
        Account a = create(account, byName ? password : null);
        a.phone = byName ? null : account;
        return session(a);
    }
}
