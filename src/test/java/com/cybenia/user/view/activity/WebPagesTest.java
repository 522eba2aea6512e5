/*
 * Opens the SDK's two web pages against the test server after a sign-in: WebViewActivity for web
 * pay and WebviewPageActivity for customer service. Each test checks the URL built from the
 * SDK_URL meta-data and fetches it to see that the server read the signed-in user from it. It then
 * calls the page's JavaScript bridge and WebView clients by hand, as a loaded page would. The pay
 * bridge reports the order held in GameSdkImpl.mOrderInfo to Unity; the service bridge gives user
 * and role data only to the page it built.
 */
package com.cybenia.user.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.R;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.user.Session;
import com.ralmerix.ld.TestGame;
import com.ralmerix.ld.XStartActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import util.ChannelUtil;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void webPayLoadsTheServersPayPageAndItsPaySuccessReportsTheOrderToTheGame() throws Exception {
        XStartActivity game = TestGame.start();
        Session session = TestGame.signIn("payer");
        OrderInfo order = new OrderInfo();
        order.setCpOrderId("cp-42");
        order.setProducId("gem_60");
        // The pay page reports whatever order GameSdkImpl holds, so the test plants one with the
        // same product id it passes in the intent.
        GameSdkImpl.getInstance().mOrderInfo = order;
        Intent intent = new Intent(game, WebViewActivity.class).putExtra("cp_product_id", "gem_60").putExtra("ald_pay", true);
        WebViewActivity pay = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        // The WebView is the second child of the page's root layout.
        ViewGroup root = (ViewGroup) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView web = shadowOf((WebView) root.getChildAt(1));
        String url = web.getLastLoadedUrl();
        assertTrue(url, url.startsWith(ChannelUtil.getMetaData(pay, "SDK_URL", "") + "webpay/charge/index?&p="));
        assertTrue(TestGame.fetch(url).contains("User " + session.userName + ", product gem_60"));
        ((WebViewActivity) web.getJavascriptInterface("AldWebJsBridge")).onPaySuccess("{}");
        // The object registered as AldWebJsBridge is the activity itself; its pay success sends
        // OnPayResult with the order's JSON as the third value.
        assertEquals(order.toString(), TestGame.unity("OnPayResult")[2]);
    }

    @Test
    public void customerServiceLoadsTheBuiltUrlItsBridgeGivesRoleAndUserAndCloseFinishes() throws Exception {
        XStartActivity game = TestGame.start();
        Session session = TestGame.signIn("asker");
        // Uploads a role so that the service URL and the bridge have a role name, id and server to
        // give.
        game.fromUnity(false, "UploadRole", "1", "r7", "Knight", "5", "0", "s1", "North", "0");
        WebviewPageActivity page = Robolectric.buildActivity(WebviewPageActivity.class,
                new Intent().putExtra("CUSTOMER_SERVICE_URL", "")).setup().get();

        WebView view = (WebView) ((ViewGroup) page.findViewById(R.id.gowan_webview_container)).getChildAt(0);
        ShadowWebView web = shadowOf(view);
        String url = web.getLastLoadedUrl();
        // An empty CUSTOMER_SERVICE_URL still yields a URL built from SDK_URL.
        assertTrue(url, url.startsWith(ChannelUtil.getMetaData(page, "SDK_URL", "") + "service/index?&p="));
        assertTrue(TestGame.fetch(url).contains("user " + session.userId + ", role Knight (r7) on North (s1)"));
        WebviewPageActivity.UserInfoBridge bridge = (WebviewPageActivity.UserInfoBridge) web.getJavascriptInterface("KKKSDK");
        web.getWebViewClient().onPageStarted(view, "http://elsewhere.example/", null);
        // The bridge answers an empty string while the last page started elsewhere, and gives user
        // data only once the built URL has started.
        assertEquals("", bridge.getUserInfo());
        web.getWebViewClient().onPageStarted(view, url, null);
        JSONObject info = new JSONObject(bridge.getUserInfo());
        assertEquals("Knight", info.getString("role_name"));
        assertEquals(session.userId, info.getInt("userId"));
        assertEquals(session.userName, info.getString("userName"));

        // One-element arrays let the lambdas record what the chooser callback receives.
        Uri[][] picked = new Uri[1][];
        web.getWebChromeClient().onShowFileChooser(view, uris -> picked[0] = uris, null);
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        ClipData clip = ClipData.newRawUri("", Uri.parse("content://media/1"));
        clip.addItem(new ClipData.Item(Uri.parse("content://media/2")));
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, result);
        // Every item of a multi-item ClipData is passed on, in order.
        assertArrayEquals(new Uri[]{Uri.parse("content://media/1"), Uri.parse("content://media/2")}, picked[0]);
        boolean[] cancelled = new boolean[1];
        web.getWebChromeClient().onShowFileChooser(view, uris -> cancelled[0] = uris == null, null);
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick still calls back, with null.
        assertTrue(cancelled[0]);
        // A link followed from a text field (a hit with no extra) loads like any other.
        web.setCanGoBack(true);
        web.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.EDIT_TEXT_TYPE, null));
        // Returning true means the client handles the link itself, loading it in the same WebView.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, url + "&next"));
        assertEquals(url + "&next", web.getLastLoadedUrl());

        page.findViewById(R.id.gowan_close).performClick();
        assertTrue(page.isFinishing());
        WebviewPageActivity payPage = Robolectric.buildActivity(WebviewPageActivity.class,
                new Intent().putExtra("webview_url", url).putExtra("IS_VIEW_NULL_TITLE", true)).setup().get();
        payPage.findViewById(R.id.gowan_close).performClick();
        // A page opened with a webview_url and IS_VIEW_NULL_TITLE doesn't close at once; it first
        // asks in an alert dialog.
        assertFalse(payPage.isFinishing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
