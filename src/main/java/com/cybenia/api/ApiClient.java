/*
 * Builds and sends this SDK's server calls. Each request method fills a JSONObject with its own
 * fields and the shared device and app fields from addCommonParams, encrypts it with a key derived
 * from the current Unix second, and puts ts, p and an optional lang into a query string through
 * appendParams or buildGameCenterUrl. postRequest runs the call through TaskRunner and hands the
 * raw reply back on the main looper; before reaching the caller, the reply passes through
 * ServerResponseCallback, which reports non-zero codes from notify URLs. getWebPayUrl and
 * getCustomerServiceUrl encrypt the same way but return a URL instead of sending it, and
 * onLoginResult stores a login reply as a Session in memory, records and preferences.
 */
package com.cybenia.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.Constants;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.Session;

import http.HttpCallback;
import http.HttpClient;

import app.model.StatusCodes;

import app.sdk.AccountSession;
import app.sdk.LoginInfo;
import app.sdk.SessionStore;
import app.sdk.UserInfo;

import util.ChannelUtil;
import util.LoginInfoStore;
import util.PrefsUtil;
import util.ResourceUtil;

import device.AppInfoUtil;
import device.DeviceInfoUtil;

import crypto.CryptoUtil;
import crypto.Digest;
import crypto.StringCoder;
import crypto.UrlHelper;

import task.TaskRunner;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    private static ApiClient instance = null;

    /**
     * Set once in the constructor from the SDK_URL value that ChannelUtil.getMetaData returns, or
     * empty by default; most endpoints are baseUrl plus a relative path such as user/oauth, so an
     * empty value leaves only the path.
     */
    private String baseUrl = "";
    Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    private boolean enabled = true;
    /**
     * Single worker thread behind postAsync, so analytics posts from reportEvent run one at a time
     * in the order they were queued.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * postAsync-independent enum passed by sendEmail; the constant names are what ends up in the
     * send_type field.
     */
    public enum SendEmailType {
        forgot_pwd,
        bind_mail,
        unbind_mail,
        delete_account,
    }

    /**
     * Reads GameSdkImpl's application context, so GameSdkImpl must hold that context before the
     * first getInstance call.
     */
    protected ApiClient() {
        new UrlHelper();
        baseUrl = ChannelUtil.getMetaData(GameSdkImpl.getInstance().mApplicationContext, "SDK_URL", "");
    }


    /**
     * Returns Build.MODEL, or an empty string if reading it throws; getDeviceId mixes this value
     * into its hash.
     */
    public static String getDeviceModel() {
        try {
            return Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Maps a type key to one device value; an unknown key, or any exception from the lookup,
     * leaves the result as the empty string, and the exception is dropped without logging.
     */
    private String getDeviceInfo(String type) {
        String info = "";
        Context context = GameSdkImpl.getInstance().mApplicationContext;
        try {
            if (type.equals("imei")) {
                info = DeviceInfoUtil.getImei(context);
            } else if (type.equals("gaid")) {
                info = DeviceInfoUtil.getGaid(context);
            } else if (type.equals("mac")) {
                info = DeviceInfoUtil.getMac(context);
            } else if (type.equals("device")) {
                // The device key is not a plain read: it is the digest built by getDeviceId from
                // IMEI, model and screen size.
                info = getDeviceId(context);
            } else if (type.equals("screen")) {
                info = DeviceInfoUtil.getScreenResolution(context);
            } else if (type.equals("model")) {
                info = DeviceInfoUtil.getModel();
                // Models longer than 20 characters are cut to their first 19; for example a
                // 25-character model is sent as 19 characters, while one of exactly 20 is kept
                // whole.
                if(info!=null&&info.length()>20){
                    info = info.substring(0,19);
                }
            } else if (type.equals("brand")) {
                info = DeviceInfoUtil.getBrand();
            } else if (type.equals("manufacturer")) {
                info = DeviceInfoUtil.getManufacturer();
            } else if (type.equals("countryCode")) {
                info = DeviceInfoUtil.getCountryCode();
            }
        } catch (Exception e) {
        }
        return info;
    }

    /**
     * Returns 0 when the package lookup fails; addCommonParams sends the result as a string in
     * version_code.
     */
    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        int versionCode = 0;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;

    }


    /**
     * Creates the shared instance on first use; every later call returns that same object, with
     * the baseUrl it read then.
     */
    public static ApiClient getInstance() {
        if (instance == null){
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Adds params to u as a query string: the first pair gets '?', the rest '&', null or empty
     * values become empty, and keys and values are added as given with no URL encoding. Order
     * follows HashMap iteration, not insertion: u = "user/login" with ts=100 and p=abc gives
     * "user/login?ts=100&p=abc" or the pairs the other way round. A null map returns u unchanged;
     * a non-null map must hold at least one entry, which buildBaseParams always supplies.
     */
    public String appendParams(String u, HashMap<String, String> params) {
        if (params != null) {
            StringBuffer pb = null;
            Iterator<String> iter = params.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                String value= params.get(key);
                if(TextUtils.isEmpty(value)){
                    value="";
                }
                if (pb == null) {
                    pb = new StringBuffer();
                    pb.append("?");
                }else{
                    pb.append("&");
                }
                pb.append(key);
                pb.append("=");
                pb.append(value);
            }
            u += pb.toString();
        }
        return u;
    }

    /**
     * Same query building as appendParams, but the base is Constants.BASIC_GAMECENTER_URL resolved
     * by UrlHelper; the ct and ac entries callers add to the map travel in this query.
     */
    protected String buildGameCenterUrl(HashMap<String, String> params) {
        String u = "";
        UrlHelper helper = new UrlHelper();
        u = helper.resolve(Constants.BASIC_GAMECENTER_URL);
        if (params != null) {
            StringBuffer pb = null;
            Iterator<String> iter = params.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                String value= params.get(key);
                if(TextUtils.isEmpty(value)){
                    value="";
                }
                if (pb == null) {
                    pb = new StringBuffer();
                    pb.append("?");
                }else{
                    pb.append("&");
                }
                pb.append(key);
                pb.append("=");
                pb.append(value);
            }
            u += pb.toString();
        }
        return u;
    }

    /**
     * Any code other than 0 or 10001 returns the server's msg text instead of decrypted data; a
     * missing code reads as 0 through optInt and counts as success. Otherwise data.d is decrypted
     * with a key built from data.ts the same way request methods build theirs, so the reply's own
     * ts decides the key. Bad JSON or a missing data object throws, and sneakyThrow rethrows the
     * original exception unchanged.
     */
    public String decryptResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optInt("code") != 0 && jsonObject.optInt("code") != 10001) {
                return jsonObject.optString("msg");
            }
            JSONObject dataObj = jsonObject.optJSONObject("data");
            String d = dataObj.optString("d");
            String ts = dataObj.optString("ts");
            String tsMD5 = Digest.digest(ts);
            String receive = CryptoUtil.decrypt(d, StringCoder.encode(tsMD5 + tsMD5));
            FLogger.d("decrypt result: " + receive);
            return receive;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Runs HttpClient.request through TaskRunner and always delivers on the main looper. A
     * non-null JSON reply goes out as text through ServerResponseCallback, which may report notify
     * errors before calling the caller's callback. A null reply skips that wrapper, and the caller
     * gets onFinish(null). With a null callback nothing is posted on failure.
     */
    public void postRequest(final String apiUrl, final Map<String, String> params, HttpCallback callback) {
        TaskRunner.getInstance().execute(() -> {
            JSONObject json = HttpClient.request(apiUrl, params);
            if (json != null) {
                String resultString = json.toString();
                FLogger.d("请求返回内容：" + resultString);
                CallbackPoster poster = new CallbackPoster(Looper.getMainLooper(),new ServerResponseCallback(this, apiUrl, callback));
                poster.postResult(resultString);
            } else {
                // Failures on URLs containing notify, such as the one notifyGooglePay builds, are
                // also sent to the analytics log through reportEvent.
                if (apiUrl.contains("notify")) {
                    getInstance().reportEvent("oversea_sdk_httpPost", "no_received_request", apiUrl, "request_error", new LogFailureCallback(this));
                }
                FLogger.d("请求异常，接口：" + apiUrl);
                CallbackPoster poster = new CallbackPoster(Looper.getMainLooper(), callback);
                poster.postFailure();
            }
        });
    }

    /**
     * Non-static inner class, so each poster holds its ApiClient; it posts one result to a Handler
     * on the given Looper (always the main looper here), so onFinish runs on that thread after the
     * current message.
     */
    public class CallbackPoster {
        private Handler handler;
        private HttpCallback callback;

        public CallbackPoster(Looper looper, HttpCallback callback) {
            handler = new Handler(looper);
            this.callback = callback;
        }

        public void postResult(String result) {
            if (callback != null) {
                handler.post(() -> callback.onFinish(result));
            }
        }

        public void postFailure() {
            if (callback != null) {
                handler.post(() -> callback.onFinish(null));
            }
        }
    }

    /**
     * Adds the common fields to orderJson itself, so the caller's object is changed. The key comes
     * from buildKey16 rather than StringCoder.encode, and the query starts with '&' right after
     * '?', giving the resolved base + "charge/index?&p=<cipher>&ts=<seconds>", with p not
     * URL-encoded.
     */
    public String getWebPayUrl(JSONObject orderJson) {
        addCommonParams(orderJson);
        FLogger.d("getWebPayUrl params: " + orderJson.toString());
        // Seconds since the epoch as decimal text; the key is derived only from this string, and
        // the same string is sent beside p.
        String ts = (System.currentTimeMillis() / 1000) + "";
        String tsMD5 = Digest.digest(ts);
        String key = buildKey16(tsMD5 + tsMD5);
        String p = CryptoUtil.encrypt(orderJson.toString(), key);
        StringBuffer sb = new StringBuffer("");
        sb.append("&p=" + p);
        sb.append("&ts=" + ts);
        UrlHelper urlHelper = new UrlHelper();
        String urlStr = urlHelper.resolve(Constants.BASIC_WEB_PAY_URL) + "charge/index?" + sb.toString();
        FLogger.d("完整访问url:" + urlStr);
        return urlStr;
    }

    /**
     * The map every request sends: ts and the encrypted p, plus lang only when the ald_language
     * string resource is non-empty. Game-center callers add ct and ac to it afterwards.
     */
    public HashMap<String, String> buildBaseParams(String ts, String data){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ts", ts);
        params.put("p", data);
        if (!TextUtils.isEmpty(ResourceUtil.getStringValue(GameSdkImpl.getInstance().mApplicationContext, "ald_language"))) {
            params.put("lang", ResourceUtil.getStringValue(GameSdkImpl.getInstance().mApplicationContext, "ald_language"));
        }
        return params;
    }

    /**
     * Writes the shared device and app fields into params, replacing keys of the same name already
     * there. Most values go through getDeviceInfo, which turns failures into empty strings. A
     * JSONException from put stops the fill at that point and is only printed, so the request goes
     * out with the fields added so far.
     */
    public void addCommonParams(JSONObject params){
        try {
            Context mContext = GameSdkImpl.getInstance().mApplicationContext;
            params.put("app_id", ChannelUtil.getAppId(mContext));
            params.put("game_id",ChannelUtil.getGameId(mContext));
            params.put("imei", getDeviceInfo("imei"));
            params.put("gaid", DeviceInfoUtil.getAdId(mContext));
            params.put("mac", getDeviceInfo("mac"));
            params.put("utma", DeviceInfoUtil.getUtma(mContext));
            // os is always the number 1 and simulator the text "1" or "0"; version_code and
            // customer_id are turned into strings by concatenation.
            params.put("os", 1);
            params.put("os_version", Build.VERSION.RELEASE);
            params.put("simulator", DeviceInfoUtil.isSimulator(mContext) ? "1" : "0");
            params.put("screen", getDeviceInfo("screen"));
            params.put("model", getDeviceInfo("model"));
            params.put("brand", getDeviceInfo("brand"));
            params.put("manufacturer", getDeviceInfo("manufacturer"));
            params.put("country_code", getDeviceInfo("countryCode"));
            params.put("channel_id", ChannelUtil.getChannelId(GameSdkImpl.getInstance().mApplicationContext));
            params.put("android_id", DeviceInfoUtil.getAndroidId(mContext));
            params.put("game_version",AppInfoUtil.getGameVersion(GameSdkImpl.getInstance().mApplicationContext));
            params.put("game_name",AppInfoUtil.getGameName(GameSdkImpl.getInstance().mApplicationContext));
            params.put("sdk_version", Constants.SDK_Version);
            params.put("version_code",getVersionCode(mContext)+"");
            params.put("customer_id",DeviceInfoUtil.getCustomerId(mContext)+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //异步请求
    public void postAsync(String url, JSONObject jsonParam, HttpCallback callback) {
        // Queued on the single executor thread, so the caller returns at once and posts run in
        // order. Only a connect timeout of 5000 ms is set below; reading the reply has none.
        executor.execute(
                new Runnable() {
                    public void run() {
                        HttpURLConnection conn;
                        try {
                            URL urlRequest = new URL(url);
                            conn = (HttpURLConnection) urlRequest.openConnection();
                            conn.setConnectTimeout(5 * 1000);
                            conn.setDoOutput(true);
                            conn.setDoInput(true);
                            conn.setRequestMethod("POST");
                            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                            DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                            // String.valueOf writes the text "null" when jsonParam is null.
                            os.writeBytes(String.valueOf(jsonParam));
                            os.flush();
                            os.close();
                            Log.d("apiSendLog---getResponseCode",String.valueOf(conn.getResponseCode()));
                            Log.d("apiSendLog---getResponseMessage",String.valueOf(conn.getResponseMessage()));
                            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                Log.d("apiSendLog---HTTP_OK",String.valueOf(conn.getResponseCode()));
                                // Only an HTTP 200 reaches the callback, on the executor thread
                                // rather than the main thread, and it gets the status text "200"
                                // instead of the body. Other status codes and IOExceptions end
                                // without any callback.
                                callback.onFinish(String.valueOf(conn.getResponseCode()));
                                String line = "";
                                InputStreamReader in = new InputStreamReader(conn.getInputStream());
                                BufferedReader reader = new BufferedReader(in);
                                String resultData = "";
                                while ((line = reader.readLine()) != null) {
                                    resultData += line + "\n";
                                }
                                in.close();
                                conn.disconnect();
                            }
                        } catch (IOException e) {
                            try {
                                throw e;
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Wraps one analytics record as {"topic", "logs": [{"log_event", "log_props": {client_time,
     * element_content, content, status}}]} and hands it to postAsync, so httpCallback follows
     * postAsync's rules. client_time is in milliseconds, unlike the second-based ts of the API
     * requests.
     */
    public void reportEvent(String logEvent, String ele, String content, String state, HttpCallback httpCallback) {
        Log.d("apiReportWX","上报万象打点");
        org.json.JSONObject log_jsonObject = new org.json.JSONObject();
        org.json.JSONArray logs_jsonArray = new org.json.JSONArray();
        org.json.JSONObject array_jsonObject = new org.json.JSONObject();
        org.json.JSONObject props_jsonObject = new org.json.JSONObject();
        try {
            log_jsonObject.put("topic", "ods_ald_sdk_client_log");
            array_jsonObject.put("log_event", logEvent);
            array_jsonObject.put("log_props", props_jsonObject);
            // props_jsonObject is filled after it was put into array_jsonObject; org.json keeps
            // the reference, so these fields still appear in the JSON that is sent.
            props_jsonObject.put("client_time", "" + System.currentTimeMillis());
            props_jsonObject.put("element_content", ele);
            props_jsonObject.put("content", content);
            props_jsonObject.put("status", state);
            logs_jsonArray.put(array_jsonObject);
            log_jsonObject.put("logs", logs_jsonArray);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        //异步上报
        postAsync(new UrlHelper().resolve(Constants.BASE_ALD_WX_API_URL), log_jsonObject, httpCallback);
    }

    /**
     账号或第三方登录
     @param mode:登录方式
     @param username:用户名/openid
     @param password:密码/token
     @param httpCallback:回调
     **/
    public void loginWithMode(final int mode, final String username, final String password, HttpCallback httpCallback) {
        // Same as loginWithType with is_register fixed to 0.
        loginWithType(mode, false, username, password, httpCallback);
    }

    /**
     * Picks endpoint and payload shape from mode. Modes 1 and 2 post user_name, password and
     * is_register to user/login; every other mode goes to user/oauth with openid and third_token
     * or a nested data object. In every branch country, city and the common fields are added, the
     * JSON is encrypted, and ts, p and lang go both into the query string and into the map given
     * to postRequest. If building fails, the exception is only printed and httpCallback is never
     * called.
     */
    public void loginWithType(final int mode, final boolean isRegister, final String username, final String password, HttpCallback httpCallback){
        String apiUrl;
        try {
            JSONObject params = new JSONObject();
            // Request key: ts is the current Unix second as text, and its digest is doubled and
            // passed through StringCoder.encode. The same ts is sent as the ts parameter, and
            // every request method here repeats these three lines.
            final String ts =(System. currentTimeMillis() / 1000 )+ "";
            final String tsMD5 = Digest.digest(ts);
            final String key = StringCoder.encode(tsMD5 + tsMD5);
            params.put("mode", mode);
            if (mode == 1 || mode == 2) {
                params.put("user_name",username);
                params.put("password",password);
                params.put("is_register", isRegister?1:0);
                apiUrl = baseUrl + "user/login";
            }
            else if (mode == 7 || mode == 8 || mode == StatusCodes.getInstance().codeThree || mode == 4){
                params.put("openid",username);
                params.put("third_token",password);
                apiUrl = baseUrl + "user/oauth";
            } else if (mode == 11) {
                // Mode 11 puts the password argument, not username, into openid, and sends no
                // token.
                params.put("openid", password);
                apiUrl = baseUrl + "user/oauth";
            } else if (mode == 12) {
                JSONObject data = new JSONObject();
                data.put("user_id", username);
                data.put("token", password);
                params.put("data", data);
                apiUrl = baseUrl + "user/oauth";
            } else if (mode == 14) {
                JSONObject data = new JSONObject();
                data.put("tokenkey", password);
                params.put("data", data);
                apiUrl = baseUrl + "user/oauth";
            } else if (mode == 16) {
                JSONObject data = new JSONObject();
                data.put("data", username);
                // For mode 16, password must be JSON text holding signature, algorithm and
                // encVersion. Missing keys become empty strings through optString, but text that
                // is not JSON throws JSONException, which ends the call with no request and no
                // callback.
                JSONObject guestJson = new JSONObject(password);
                String signature = guestJson.optString("signature");
                String algorithm = guestJson.optString("algorithm");
                String encVersion = guestJson.optString("encVersion");
                data.put("signature", signature);
                data.put("algorithm", algorithm);
                data.put("encVersion", encVersion);
                params.put("data", data);
                apiUrl = baseUrl + "user/oauth";
            } else if (mode == 19) {
                JSONObject data = new JSONObject();
                data.put("id_token", password);
                params.put("data", data);
                apiUrl = baseUrl + "user/oauth";
            } else {
                JSONObject data = new JSONObject();
                data.put("user_id", username);
                data.put("token", password);
                params.put("data", data);
                apiUrl = baseUrl + "user/oauth";
            }
            params.put("country","country");
            params.put("city","country");
            addCommonParams(params);
            FLogger.d("login params: mode=" + mode);
            String content = CryptoUtil.encrypt(params.toString(), key);
            HashMap<String, String> postParams = buildBaseParams(ts, content);
            // The query repeats every entry of postParams, and that same map is also passed to
            // postRequest.
            String requestUrl = appendParams(apiUrl, postParams);
            FLogger.d("login url: " + requestUrl);
            postRequest(requestUrl, postParams, httpCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     登录 ct:user ac:login
     @param mode 登录方式，0为账号密码
     @param userName：用户名
     @param pwd：密码
     @param phone：账号
     @param code：验证码
     @param codeSign: 校验码
     @param codeTimeout: 过期时间
     @param httpCallback:回调
     **/
    public void loginUser(final int mode, final String userName, final String pwd, final String phone, final String code, final String codeSign, final String codeTimeout, HttpCallback httpCallback) {
        try {
            JSONObject params = new JSONObject();
            final String ts =(System. currentTimeMillis() / 1000 )+ "";
            final String tsMD5 = Digest.digest(ts);
            final String key = StringCoder.encode(tsMD5 + tsMD5);
            params.put("mode", mode);
            // Mode 0 sends account and password; any other mode sends phone as account with code,
            // code_sign and code_timeout.
            if (mode == 0) {
                params.put("account",userName);
                params.put("password",pwd);
            } else {
                params.put("account",phone);
                params.put("code",code);
                params.put("code_sign",codeSign);
                if(TextUtils.isEmpty(codeTimeout)){
                    params.put("code_timeout",codeTimeout);
                }else {
                    params.put("code_timeout",codeTimeout);
                }
            }
            addCommonParams(params);
            FLogger.d("login params: mode=" + mode);
            String content = CryptoUtil.encrypt(params.toString(), key);
            HashMap<String, String> postParams = buildBaseParams(ts, content);
            // ct and ac are added after buildBaseParams, so they are in both the game-center query
            // and the map passed to postRequest.
            postParams.put("ct", "user");
            postParams.put("ac", "login");
            String url = buildGameCenterUrl(postParams);
            FLogger.d("login url: " + url);
            postRequest(url, postParams, httpCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     账号注册 ct:user ac:register
     @param mode 注册方式，0为账号密码
     @param username：用户名
     @param password：密码
     @param phone：账号
     @param code：验证码
     @param codeSign: 校验码
     @param codeTimeout: 过期时间
     @param chinaUser: 是否上传实名信息
     @param realName: 真实姓名
     @param idNumber: 身份证号
     @param httpCallback:回调
     **/
    public void registerUser(final int mode, final String username, final String password, final String phone, final String code, final String codeSign, final String codeTimeout, boolean chinaUser, String realName, String idNumber, HttpCallback httpCallback) {
        try {
            JSONObject params = new JSONObject();
            final String ts =(System. currentTimeMillis() / 1000 )+ "";
            final String tsMD5 = Digest.digest(ts);
            final String key = StringCoder.encode(tsMD5 + tsMD5);
            params.put("mode", mode);
            if (mode == 0) {
                params.put("account",username);
                params.put("password",password);
            } else {
                params.put("account",phone);
                params.put("code",code);
                params.put("code_sign",codeSign);
                if(TextUtils.isEmpty(codeTimeout)){
                    params.put("code_timeout",codeTimeout);
                }else {
                    params.put("code_timeout",codeTimeout);
                }
            }
            // Real-name fields are sent only when chinaUser is true.
            if(chinaUser){
                params.put("real_name", realName);
                params.put("id_number", idNumber);
            }
            addCommonParams(params);
            FLogger.d("register params: mode=" + mode);
            String content = CryptoUtil.encrypt(params.toString(), key);
            HashMap<String, String> postParams = buildBaseParams(ts, content);
            postParams.put("ct", "user");
            postParams.put("ac", "register");
            String url = buildGameCenterUrl(postParams);
            FLogger.d("register url: " + url);
            // The map given to postRequest is null here, so ts, p, lang, ct and ac reach the
            // request only through the url query.
            postRequest(url, null, httpCallback);
        } catch (JSONException e) {
            // Only JSONException is caught in this method, so any other runtime exception from the
            // helpers reaches the caller.
            e.printStackTrace();
        }
    }

    /**
     游客登录，mode为9
     @param httpCallback:回调
     **/
    public void guestLogin(String deviceModel, String os, String osVersion, HttpCallback httpCallback) {
        try {
            JSONObject params = new JSONObject();
            final String ts =(System. currentTimeMillis() / 1000 )+ "";
            final String tsMD5 = Digest.digest(ts);
            final String key = StringCoder.encode(tsMD5 + tsMD5);
            // Mode 9 with no credentials, only the common device fields, posted to user/oauth.
            params.put("mode", 9);
            addCommonParams(params);
            FLogger.d("guestLogin params: " + params.toString());
            String content = CryptoUtil.encrypt(params.toString(), key);
            HashMap<String, String> postParams = buildBaseParams(ts, content);
            String apiUrl = baseUrl+"user/oauth";
            String url = appendParams(apiUrl, postParams);
            FLogger.d("guestLogin url: " + url);
            postRequest(url, postParams, httpCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     绑定第三方账号
     @param userId: 用户id
     @param mode:登录方式
     @param openId:openId
     @param token:第三方token
     @param httpCallback:回调
     **/
    public void bindAccount(String userId, int mode, String openId, String token, HttpCallback httpCallback) {
        try {
            JSONObject params = new JSONObject();
            final String ts =(System. currentTimeMillis() / 1000 )+ "";
            final String tsMD5 = Digest.digest(ts);
            final String key = StringCoder.encode(tsMD5 + tsMD5);
            // Plain fields posted to user/bind_oauth; the server reply reaches httpCallback
            // unchanged through postRequest.
            params.put("user_id", userId);
            params.put("mode", mode);
            params.put("openid", openId);
            params.put("third_token", token);
            addCommonParams(params);
            FLogger.d("bindAccount params: mode=" + mode);
            String content = CryptoUtil.encrypt(params.toString(), key);
            HashMap<String, String> postParams = buildBaseParams(ts, content);
            String apiUrl = baseUrl + "user/bind_oauth";
            String url = appendParams(apiUrl, postParams);
            FLogger.d("bindAccount url: " +url);
            postRequest(url, postParams, httpCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     获取绑定信息
     @param userId: 用户id
     @param httpCallback:回调
     **/
    public void fetchBinds(String userId, HttpCallback httpCallback) {
        try {
            JSONObject params = new JSONObject();
            final String ts =(System. currentTimeMillis() / 1000 )+ "";
            final String tsMD5 = Digest.digest(ts);
            final String key = StringCoder.encode(tsMD5 + tsMD5);
            // The payload is user_id plus the common fields, posted to user/get_binds.
            params.put("user_id", userId);
            addCommonParams(params);
            FLogger.d("bindsInfo params: " + params.toString());
            String content = CryptoUtil.encrypt(params.toString(), key);
            HashMap<String, String> postParams = buildBaseParams(ts, content);
            String apiUrl = baseUrl + "user/get_binds";
            String url = appendParams(apiUrl, postParams);
            FLogger.d("bindsInfo url: " +url);
            postRequest(url, postParams, httpCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     获取客服url
     @param context:上下文
     **/
    public String getCustomerServiceUrl(Context context)   {
        JSONObject params = new JSONObject();
        try {
            params.put("game_id",ChannelUtil.getGameId(context));
            // user_id is sent only when AccountSession holds a non-zero id, and each role field
            // only when AldTempData has role data and that field is non-null. A user with no login
            // or role still gets a link with game_id and the common fields.
            if (AccountSession.getInstance().session.userId != 0) {
                params.put("user_id",AccountSession.getInstance().session.userId);
            }
            if (AldTempData.getInstance().roleData != null) {
                if (AldTempData.getInstance().roleData.getServerId() != null) {
                    params.put("server_id",AldTempData.getInstance().roleData.getServerId());
                }
                if (AldTempData.getInstance().roleData.getRoleId() != null) {
                    params.put("role_id",AldTempData.getInstance().roleData.getRoleId());
                }
                if (AldTempData.getInstance().roleData.getServceName() != null) {
                    params.put("server_name",AldTempData.getInstance().roleData.getServceName());
                }
                if (AldTempData.getInstance().roleData.getRoleName() != null) {
                    params.put("role_name",AldTempData.getInstance().roleData.getRoleName());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Added outside the try, so the common fields are still added when a role field put
        // failed.
        addCommonParams(params);
        FLogger.d("getWebPayUrl params: " + params.toString());
        String ts = (System.currentTimeMillis() / 1000) + "";
        String tsMD5 = Digest.digest(ts);
        String key = buildKey16(tsMD5 + tsMD5);
        String p = CryptoUtil.encrypt(params.toString(), key);
        StringBuffer sb = new StringBuffer("");
        sb.append("&p=" + p);
        sb.append("&ts=" + ts);
        UrlHelper urlHelper = new UrlHelper();
        // Same scheme and buildKey16 key as getWebPayUrl; the query again starts with "?&" and p
        // is not URL-encoded.
        String urlStr = urlHelper.resolve(Constants.CUSTOMER_SERVICE_URL) + "?" + sb.toString();
        FLogger.d("完整访问url:" + urlStr);
        return urlStr;
    }

    /**
     角色登录上报，延迟2秒发送
     @param userId: 用户id
     @param roleData:角色信息
     **/
    public void loginRole(final String userId, final RoleData roleData) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread. After 2000 ms it reports action 1 through sendRole,
        // and the reply is only logged.
        new Handler() {
            @Override
            public void handleMessage(Message message) {
                sendRole(userId, roleData, 1, new HttpCallback() {
                    @Override
                    public void onFinish(String result) {
                        FLogger.d(result);
                    }
                });
            }
        }.sendEmptyMessageDelayed(0, 2000L);
    }

    /**
     角色升级上报
     @param userId: 用户id
     @param roleData:角色信息
     **/
    public void uploadRoleLevel(String userId, RoleData roleData) {
        // Action 2 posts to role/level; the reply is only logged.
        sendRole(userId, roleData, 2, new HttpCallback() {
            @Override
            public void onFinish(String result) {
                FLogger.d(result);
            }
        });
    }

    /**
     创建角色上报
     @param userId: 用户id
     @param roleData:角色信息
     **/
    public void createRole(String userId, RoleData roleData) {
        // Action 0 posts to role/add; the reply is only logged.
        sendRole(userId, roleData, 0, new HttpCallback() {
            @Override
            public void onFinish(String result) {
                FLogger.d(result);
            }
        });
    }

    /**
     发送邮件
     @param email: 邮箱
     @param sendType: 发送类型
     @param userId: 用户id
     @param httpCallback:回调
     **/
    public void sendEmail(String email, SendEmailType sendType, String userId, HttpCallback httpCallback) {
        try {
            JSONObject params = new JSONObject();
            final String ts =(System. currentTimeMillis() / 1000 )+ "";
            final String tsMD5 = Digest.digest(ts);
            final String key = StringCoder.encode(tsMD5 + tsMD5);
            params.put("email",email);
            params.put("user_id",userId);
            // The enum object is put as is; org.json writes it through toString, so send_type
            // carries the constant name, such as bind_mail.
            params.put("send_type",sendType);
            addCommonParams(params);
            FLogger.d("apiSendEmail params: " + params.toString());
            String content = CryptoUtil.encrypt(params.toString(), key);
            HashMap<String, String> postParams = buildBaseParams(ts, content);
            String apiUrl = baseUrl + "email/send";
            String url = appendParams(apiUrl, postParams);
            FLogger.d("apiSendEmail url: " +url);
            postRequest(url, postParams, httpCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     注销账号
     @param userName: 用户名称
     @param userId:用户id
     @param mode:登录方式
     @param timestamp:校验时间
     @param sign:加密生成的sign
     @param httpCallback:回调
     **/
    public void deleteLoginUser(String userName, int userId, int mode, int timestamp, String sign, HttpCallback httpCallback) {
        try {
            JSONObject params = new JSONObject();
            final String ts =(System. currentTimeMillis() / 1000 )+ "";
            final String tsMD5 = Digest.digest(ts);
            final String key = StringCoder.encode(tsMD5 + tsMD5);
            params.put("user_name",userName);
            params.put("user_id",userId);
            params.put("mode",mode);
            // timestamp and sign are the caller's own values and are separate from the ts used for
            // encryption.
            params.put("timestamp",timestamp);
            params.put("sign",sign);
            addCommonParams(params);
            FLogger.d("apiDeleteLoginUser params: " + params.toString());
            String content = CryptoUtil.encrypt(params.toString(), key);
            HashMap<String, String> postParams = buildBaseParams(ts, content);
            String apiUrl = baseUrl + "user/del_login_account";
            String url = appendParams(apiUrl, postParams);
            FLogger.d("apiDeleteLoginUser url: " +url);
            postRequest(url, postParams, httpCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     找回密码阶段后端验证邮箱验证码
     @param email 邮箱
     @param code 之前获取的邮箱验证码
     @param httpCallback:回调
     **/
    public void verifyForgotCode(String email, String code, HttpCallback httpCallback) {
        JSONObject params = new JSONObject();
        try {
            params.put("email",email);
            params.put("code",code);
            addCommonParams(params);
            FLogger.d("参数加密前 = " + params.toString());
            String ts =(System. currentTimeMillis() / 1000 )+ "";
            String tsMD5 = Digest.digest(ts);
            String key = StringCoder.encode(tsMD5 + tsMD5);
            String content = CryptoUtil.encrypt(params.toString(), key);
            HashMap<String, String> postParams = buildBaseParams(ts, content);
            String apiUrl = baseUrl + "user/forgot_check";
            String url = appendParams(apiUrl, postParams);
            FLogger.d("apiVerifyCode url = " + url);
            try {
                // The map passed is null, so the payload travels only in the url query;
                // resetPassword below does the same.
                postRequest(url, null, httpCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     重置密码
     @param email 邮箱
     @param newPwd 新密码
     @param confirmPwd 确认密码
     @param code 邮箱验证码
     @param httpCallback:回调
     **/
    public void resetPassword(String email, String newPwd, String confirmPwd, String code, HttpCallback httpCallback) {
        JSONObject params = new JSONObject();
        try {
            params.put("email",email);
            params.put("new_pwd",newPwd);
            params.put("confirm_pwd",confirmPwd);
            params.put("code",code);
            addCommonParams(params);
            String ts =(System. currentTimeMillis() / 1000 )+ "";
            String tsMD5 = Digest.digest(ts);
            String key = StringCoder.encode(tsMD5 + tsMD5);
            String content = CryptoUtil.encrypt(params.toString(), key);
            HashMap<String, String> postParams = buildBaseParams(ts, content);
            // This path starts with index/, unlike the other baseUrl endpoints.
            String apiUrl = baseUrl + "index/user/forgot_pwd";
            String url = appendParams(apiUrl, postParams);
            FLogger.d("apiForgetPasswordUpdate url = " + url);
            try {
                postRequest(url, null, httpCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     谷歌支付校验
     @param data:加密的参数
     @param ts: 时间戳
     @param httpCallback:回调
     **/
    public void notifyGooglePay(String data, String ts, String sign, HttpCallback httpCallback) {
        // data arrives already encrypted and ts is the caller's, so no payload is built here; the
        // base is ApiSpace's apiUrl, not baseUrl. The path contains notify, so postRequest and
        // ServerResponseCallback report failures and non-zero codes for this call through
        // reportEvent.
        try {
            HashMap<String, String> postParams = buildBaseParams(ts, data);
            String url = appendParams(ApiSpace.getInstance().apiUrl+"notify/goole", postParams);
            FLogger.d("pay notify url: " + url);
            postRequest(url, postParams, httpCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postJson(String url, String json, HttpCallback httpCallback) {
        try {
            // Turns the top-level keys of json into a string map; url is used as given, with no
            // query added. Text that is not a JSON object makes parseJsonToMap rethrow, and the
            // catch below prints it, so nothing is sent and httpCallback is never called.
            postRequest(url, parseJsonToMap(json), httpCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     订单创建接口
     @param userId:用户id
     @param orderInfo:订单信息
     @param payType:支付方式
     @param httpCallback:回调
     **/
    public void createOrder(String userId, OrderInfo orderInfo, String payType, HttpCallback httpCallback) {
        try {
            JSONObject params = new JSONObject();
            final String ts =(System. currentTimeMillis() / 1000 )+ "";
            final String tsMD5 = Digest.digest(ts);
            final String key = StringCoder.encode(tsMD5 + tsMD5);
            params.put("user_id", userId);
            params.put("server_id", orderInfo.getServerId());
            params.put("server_name", orderInfo.getServerName());
            params.put("role_id", orderInfo.getRoleId());
            params.put("role_name", orderInfo.getRoleName());
            params.put("role_level", orderInfo.getRoleLevel());
            params.put("notify_url", orderInfo.getCallbackURL());
            params.put("callback_info", orderInfo.getCallbackInfo());
            params.put("cp_order_id", orderInfo.getCpOrderId());
            params.put("cp_product_id", orderInfo.getProducId());
            // charge_mount is always 1, whatever the order holds.
            params.put("charge_mount", 1);
            // body is the product description, or the product name when the description is null or
            // empty.
            params.put("body", TextUtils.isEmpty(orderInfo.getProductDesc())?orderInfo.getProductName():orderInfo.getProductDesc());
            params.put("pay_type", payType);
            addCommonParams(params);
            FLogger.d("order_create params: " + params.toString());
            String content = CryptoUtil.encrypt(params.toString(), key);
            HashMap<String, String> postParams = buildBaseParams(ts, content);
            String apiUrl = baseUrl + "pay/make_order";
            String url = appendParams(apiUrl, postParams);
            FLogger.d("order_create url: " +url);
            postRequest(url, postParams, httpCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     查询订单状态
     @param orderId:订单id
     @param httpCallback:回调
     **/
    public void checkOrderStatus(String orderId, HttpCallback httpCallback) {
        try {
            JSONObject params = new JSONObject();
            final String ts =(System. currentTimeMillis() / 1000)+ "";
            final String tsMD5 = Digest.digest(ts);
            final String key = StringCoder.encode(tsMD5 + tsMD5);
            params.put("order_id", orderId);
            addCommonParams(params);
            FLogger.d("checkstatus params: " + params.toString());
            String content = CryptoUtil.encrypt(params.toString(), key);
            HashMap<String, String> postParams = buildBaseParams(ts, content);
            // Uses ApiSpace's apiUrl like notifyGooglePay, not baseUrl.
            String apiUrl = ApiSpace.getInstance().apiUrl + "pay/get_order";
            String url = appendParams(apiUrl, postParams);
            FLogger.d("checkstatus url: " +url);
            postRequest(url, postParams, httpCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     角色信息上报
     @param userId:用户id
     @param roleData:角色信息
     @param action:类型，0：创建角色，1:登录上报,2:升级
     @param httpCallback:回调
     **/
    public void sendRole(String userId, RoleData roleData, int action, HttpCallback httpCallback) {
        try {
            JSONObject params = new JSONObject();
            final String ts =(System. currentTimeMillis() / 1000 )+ "";
            final String tsMD5 = Digest.digest(ts);
            final String key = StringCoder.encode(tsMD5 + tsMD5);
            params.put("user_id", userId);
            params.put("server_id", roleData.getServerId());
            params.put("server_name", roleData.getServceName());
            params.put("role_id", roleData.getRoleId());
            params.put("role_name", roleData.getRoleName());
            params.put("role_level", roleData.getRoleLevel());
            // vip_level is sent as a string; role_level and balance keep whatever type their
            // getters return.
            params.put("vip_level", "" + roleData.getVipLevel());
            params.put("balance", roleData.getUserMoney());
            addCommonParams(params);
            FLogger.d("roleLogin params: " + params.toString());
            String content = CryptoUtil.encrypt(params.toString(), key);
            HashMap<String, String> postParams = buildBaseParams(ts, content);
            String apiUrl = "";
            String url = null;
            // action picks only the endpoint: 0 role/add, 1 role/login, 2 role/level; the payload
            // is the same for all three.
            if (action == 0) {
                apiUrl = baseUrl + "role/add";
                url = appendParams(apiUrl, postParams);
                FLogger.d("apiRoleCreate url: " +url);
            } else if (action == 1) {
                apiUrl = baseUrl + "role/login";
                url = appendParams(apiUrl, postParams);
                FLogger.d("apiRoleLogin url: " +url);
            } else if(action == 2){
                apiUrl = baseUrl + "role/level";
                url = appendParams(apiUrl, postParams);
                FLogger.d("apiRoleLevel url: " +url);
            }
            postRequest(url, postParams, httpCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     初始化接口
     @param httpCallback:回调
     **/
    public void initialize(HttpCallback httpCallback){
        try {
            JSONObject params = new JSONObject();
            final String ts =(System. currentTimeMillis() / 1000 )+ "";
            final String tsMD5 = Digest.digest(ts);
            final String key = StringCoder.encode(tsMD5 + tsMD5);
            // The payload is only the common fields; activateDevice below sends the same payload
            // to log/active.
            addCommonParams(params);
            FLogger.d("init params: " + params.toString());
            String content = CryptoUtil.encrypt(params.toString(), key);
            HashMap<String, String> postParams = buildBaseParams(ts, content);
            String apiUrl = baseUrl + "init/index";
            String url = appendParams(apiUrl, postParams);
            FLogger.d("init url: " +url);
            postRequest(url, postParams, httpCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     设备激活上报
     @param httpCallback:回调
     **/
    public void activateDevice(HttpCallback httpCallback){
        try {
            JSONObject params = new JSONObject();
            final String ts =(System. currentTimeMillis() / 1000 )+ "";
            final String tsMD5 = Digest.digest(ts);
            final String key = StringCoder.encode(tsMD5 + tsMD5);
            addCommonParams(params);
            FLogger.d("deviceActivate params: " + params.toString());
            String content = CryptoUtil.encrypt(params.toString(), key);
            HashMap<String, String> postParams = buildBaseParams(ts, content);
            String apiUrl = baseUrl + "log/active";
            String url = appendParams(apiUrl, postParams);
            FLogger.d("deviceActivate url: " +url);
            postRequest(url, postParams, httpCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     发送验证码 ct:send_code
     @param pos:位置
     @param phone:手机号
     @param httpCallback:回调
     **/
    public void sendCode(int pos, String phone, HttpCallback httpCallback) {
        try {
            JSONObject params = new JSONObject();
            final String ts =(System. currentTimeMillis() / 1000 )+ "";
            final String tsMD5 = Digest.digest(ts);
            final String key = StringCoder.encode(tsMD5 + tsMD5);
            params.put("phone", phone);
            params.put("pos", pos);
            addCommonParams(params);
            FLogger.d("send code params: " + params.toString());
            String content = CryptoUtil.encrypt(params.toString(), key);
            HashMap<String, String> postParams = buildBaseParams(ts, content);
            // Only ct is added, with no ac, unlike loginUser and registerUser.
            postParams.put("ct", "send_code");
            String url = buildGameCenterUrl(postParams);
            FLogger.d("send code url: " +url);
            postRequest(url, null, httpCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     手机号验证码登录
     @param phone:手机号
     @param code:验证码
     @param codeSign:校验码
     @param codeTimeout:过期时间
     @param httpCallback:回调
     **/
    public void loginWithPhone(final String phone, final String code, final String codeSign, final String codeTimeout, HttpCallback httpCallback){
        // Mode 1 with empty account and password, so loginUser takes its phone-and-code branch.
        loginUser(1, "", "", phone, code, codeSign, codeTimeout, httpCallback);
    }


    /**
     手机号验证码注册
     @param phone:手机号
     @param code:验证码
     @param codeSign:校验码
     @param codeTimeout:过期时间
     @param httpCallback:回调
     **/
    public void registerWithCode(final String phone, final String code, final String codeSign, final String codeTimeout, HttpCallback httpCallback){
        // Mode 1 with chinaUser false, so no real-name fields are sent.
        registerUser(1, "", "", phone, code, codeSign, codeTimeout, false, "", "", httpCallback);
    }

    /**
     手机号验证码注册并上传实名信息
     @param phone:手机号
     @param code:验证码
     @param codeSign:校验码
     @param codeTimeout:过期时间
     @param realName:真实姓名
     @param idNumber:身份证号
     @param httpCallback:回调
     **/
    public void registerWithCodeAndIdentity(String phone, String code, String codeSign, String codeTimeout, String realName, String idNumber, HttpCallback httpCallback){
        // Same phone-and-code registration, with chinaUser true so real_name and id_number are
        // included.
        registerUser(1, "", "", phone, code, codeSign, codeTimeout, true, realName, idNumber, httpCallback);
    }

    /**
     账号密码注册并上传实名信息
     @param account:账号
     @param password:密码
     @param realName:真实姓名
     @param idNumber:身份证号
     @param httpCallback:回调
     **/
    public void registerWithIdentity(String account, String password, String realName, String idNumber, HttpCallback httpCallback){
        // Mode 0 sends account and password; the empty phone-code arguments are ignored by that
        // branch.
        registerUser(0, account, password, "", "", "", "", true, realName, idNumber, httpCallback);
    }

    /**
     账号注册，is_register为1
     @param userName:用户名
     @param password:密码
     @param httpCallback:回调
     **/
    public void registerAccount(String userName, String password,  HttpCallback httpCallback){
        // Goes through loginWithType mode 1 with is_register 1, so it posts to user/login, not to
        // the game-center register action registerUser uses.
        loginWithType(1, true, userName, password, httpCallback);
    }

    /**
     用户名或邮箱登录
     @param userName:用户名或邮箱
     @param password:密码
     @param httpCallback:回调
     **/
    public void loginByUsername(String userName, String password, HttpCallback httpCallback){
        // userName must be non-null; any '@' selects mode 2, otherwise mode 1, and both post to
        // user/login. For example "a@b" takes mode 2.
        if(userName.contains("@")){
            loginWithType(2, false, userName, password, httpCallback);
        }else {
            loginWithType(1, false, userName, password, httpCallback);
        }
    }

    /**
     解析登录结果并保存会话
     @param loginType:登录方式
     @param userName:用户名，为空时取返回结果中的
     @param password:密码
     @param result:登录返回内容
     **/
    public void onLoginResult(int loginType, String userName, String password, String result) {
        // A null result, which postRequest delivers on failure, is ignored and nothing is stored.
        if(result!=null){
            UserInfo userInfo = UserInfo.parse(result);
            Session session = new Session();
            session.reg_time = userInfo.getRegTime();
            session.userId = userInfo.getUserId();
            session.sign = userInfo.getSign();
            session.timestamp = userInfo.getTimestamp();
            session.cpUserId = userInfo.getCpUserId();
            // When the caller passed no user name, the name and password come from the reply;
            // otherwise the caller's pair is kept.
            if(TextUtils.isEmpty(userName)){
                session.userName = userInfo.getUserName();
                session.password = userInfo.getPassword();
            }else {
                session.userName = userName;
                session.password = password;
            }
            session.loginType = loginType;
            // One Session object is shared by AldTempData and AccountSession, so a change made
            // through one is seen through the other.
            AldTempData.getInstance().user = session;
            AccountSession.getInstance().session = session;
            // For loginType equal to codeThree, 4, 7 or 8 the login records are skipped;
            // preferences are written for every type.
            if (loginType != StatusCodes.getInstance().codeThree && loginType != 4 && loginType != 8 && loginType != 7) {
                saveLoginRecords(session);
            }
            saveSession(session);
        }
    }

    /**
     * Saves the name, password and loginType through LoginInfoStore; only saveLoginRecords calls
     * it.
     */
    private void addToLoginList(Session session) {
        LoginInfo loginInfo = new LoginInfo(session.userName, session.password);
        loginInfo.setLoginType(session.loginType);
        LoginInfoStore.getInstance(GameSdkImpl.getInstance().mApplicationContext).save(loginInfo, GameSdkImpl.getInstance().mApplicationContext);
    }
    public void saveLoginRecords(final Session session) {
        // Queued on TaskRunner, so the caller does not wait for storage.
        TaskRunner.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SessionStore.getInstance(GameSdkImpl.getInstance().mApplicationContext).saveSession(session);
                // The session is always saved to SessionStore, but type 9 stops before the saved
                // login list.
                if (session.loginType == 9) {
                    return;
                }
                addToLoginList(session);
            }
        });
    }

    /**
     * Writes name, password and login type to preferences under AccountSession's keys, on the
     * caller's thread.
     */
    private void saveSession(Session session) {
        PrefsUtil.put(GameSdkImpl.getInstance().mApplicationContext, AccountSession.USER_NAME_KEY, session.userName);
        PrefsUtil.put(GameSdkImpl.getInstance().mApplicationContext, AccountSession.PASSWORD_KEY, session.password);
        PrefsUtil.put(GameSdkImpl.getInstance().mApplicationContext, AccountSession.LOGIN_TYPE_KEY, session.loginType);
    }

    public void loadImage(String url, ObjCallBack back) {
        // Runs synchronously and calls back on the calling thread. A null stream gives
        // onFinish(null); a stream that does not decode to a bitmap is replaced by the
        // gowan_nodata_cat drawable.
        InputStream in = HttpClient.fetchStream(url);
        if (in == null)
        {
            back.onFinish(null);
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            Context context= GameSdkImpl.getInstance().mApplicationContext;
            // getIdentifier returns 0 when that drawable does not exist, and getDrawable(0) then
            // throws Resources.NotFoundException.
            Drawable drawable = context.getDrawable(context.getResources().getIdentifier("gowan_nodata_cat", "drawable", context.getPackageName()));
            bitmap = drawableToBitmap(drawable);
        }
        back.onFinish(bitmap);
    }

    private  Bitmap drawableToBitmap(Drawable drawable) {
        // The drawable must be a BitmapDrawable; any other type throws ClassCastException.
        return ((BitmapDrawable) drawable).getBitmap();
    }


    /**
     * Reports whether the active network is connected or connecting. If the lookup throws, for
     * example without the network-state permission, it returns true, so callers act as if online.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            return networkInfo != null && networkInfo.isConnectedOrConnecting();
        } catch (Exception localException) {
            return true;
        }
    }

    /**
     * Returns width*height of the default display in pixels at its current rotation, for example
     * "1080*2340".
     */
    public static String getScreenSize(Context activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        return width + "*" + height;
    }

    /**
     * Hashes IMEI, model and screen size joined together, so the id changes when any of them
     * changes, including when rotation swaps the screen string.
     */
    public static String getDeviceId(Context activity) {
        return Digest
                .digest(DeviceInfoUtil.getImei(activity) + getDeviceModel() + getScreenSize(activity));
    }

    // 每隔7个字符取一位，最多取16位作为密钥
    private String buildKey16(String k) {
        try {
            // k is repeated four times so the 7-step walk has enough characters. For a
            // 64-character k, longKey has 256 characters and indices 0, 7, ..., 105 give exactly
            // 16. A k shorter than 27 characters gives fewer: 10 characters make 40, indices 0 to
            // 35, six characters.
            String longKey = k + k + k + k;
            int keyLength = 16;
            String shortKey = new String();
            int index;
            for (index = 0; index < longKey.length() && shortKey.length() < keyLength; index += 7) {
                shortKey += longKey.charAt(index);
            }
            return shortKey;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private HashMap<String, String> parseJsonToMap(String jsonString) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
            Iterator<String> iterator = jsonObject.keys();
            HashMap<String, String> hashMap = new HashMap<String, String>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Each value is converted to its string form, so nested objects and arrays arrive
                // as their JSON text; any error is rethrown unchanged.
                hashMap.put(key, jsonObject.getString(key));
            }
            return hashMap;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // 原样抛出异常，不需要声明受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the unchecked cast never fails
        // at run time. The RuntimeException return type lets callers write throw sneakyThrow(...)
        // so the compiler sees that path end.
        throw (T) thrown;
    }
}
