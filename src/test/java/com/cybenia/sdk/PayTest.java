/*
 * Exercises the SDK's payment flow against the test server. Setup signs in as user 7. Each test
 * builds an order, calls AldGameManger.pay and waits on what the flow leaves behind: a dialog or
 * toast, the OnPayResult and status messages sent to Unity, and the order id kept in the checkPay
 * preferences while an order is unpaid. SdkEndpoints settings are static, so setup resets them,
 * and the test that overrides routes restores them afterwards.
 */
package com.cybenia.sdk;

import static com.ralmerix.ld.TestGame.reported;
import static com.ralmerix.ld.TestGame.start;
import static com.ralmerix.ld.TestGame.unity;
import static com.ralmerix.ld.TestGame.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.OrderInfo;
import com.ralmerix.ld.XStartActivity;
import com.unity3d.player.AndroidToUnity;

import app.model.AppConfig;
import app.sdk.SdkManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.SdkEndpoints;
import server.SdkProtocol;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private XStartActivity activity;
    /**
     * The preferences the SDK keeps an unpaid order's id in; tests read them to see an order kept
     * and write them to plant one.
     */
    private SharedPreferences checkPay;

    @Before
    public void startSignedIn() throws Exception {
        // Reset every time because SdkEndpoints is static and the cut-pay test sets 1; with 0, pay
        // takes the channel path.
        SdkEndpoints.setCutPay(0);
        SdkEndpoints.setPlatformCurrency(false);
        activity = start();
        // Without a user id the server refuses the order, which the refusal test relies on.
        AldUserData.getInstance().setUserId("7");
        checkPay = activity.getSharedPreferences("checkPay", Context.MODE_PRIVATE);
    }

    /**
     * Only the product id varies between orders, and the server prices the order from it, so
     * "gems_600" comes back with amount 6.0.
     */
    private static OrderInfo order(String productId) {
        OrderInfo order = new OrderInfo();
        order.setProducId(productId);
        order.setCpOrderId("cp-1");
        order.setServerId("s1");
        order.setRoleId("r1");
        order.setProductDesc("60 gems");
        return order;
    }

    /**
     * optString gives an empty string when the order carries no order_id.
     */
    private static String orderId(OrderInfo order) throws Exception {
        return new JSONObject(order.toString()).optString("order_id");
    }

    @Test
    public void cutPayOpensTheWebPageAndKeepsTheOrderTheDialogFindsUnpaid() throws Exception {
        SdkEndpoints.setCutPay(1);
        OrderInfo order = order("gems_600");
        AldGameManger.getInstance().pay(activity, order);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        Uri page = browser.getData();
        assertTrue(page.toString().startsWith(AppConfig.getInstance().webPayBaseUrl + "Wap/index?"));
        String orderId = page.getQueryParameter("order_id");
        // The page must carry the very order_id written into the order, so that the later status
        // check looks up the same order.
        assertEquals(orderId, orderId(order));

        // Confirming asks the server about the order; it is still unpaid, so its id is kept in
        // checkPay.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> orderId.equals(checkPay.getString("order_id", null)));
    }

    @Test
    public void channelPayStartsAndAKeptOrderIsCheckedBeforeTheNextOne() throws Exception {
        OrderInfo first = order("gems_600");
        AldGameManger.getInstance().pay(activity, first);
        // With cut-pay off the order goes to the channel SDK, which ends in an "sdk null" toast
        // here, yet the order was still made and priced.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("sdk null"));
        assertEquals(6.0, first.getAmount(), 0);

        String orderId = orderId(first);
        SdkManager.getInstance().checkOrderStatus(activity, orderId);
        waitFor(() -> orderId.equals(checkPay.getString("order_id", null)));
        assertEquals(0, reported("status SDK_PAY_FINISH"));

        // Once the kept order is paid, the next pay checks it before its own order and reports
        // SDK_PAY_FINISH exactly once.
        SdkEndpoints.markPaid(orderId);
        AldGameManger.getInstance().pay(activity, order("gems_100"));
        waitFor(() -> reported("status SDK_PAY_FINISH") == 1);
    }

    @Test
    public void refusedOrderShowsTheServersMessageAndFailsThePayment() throws Exception {
        AldUserData.getInstance().setUserId(null);
        AldGameManger.getInstance().pay(activity, order("gems_600"));

        waitFor(() -> unity("OnPayResult") != null);
        assertArrayEquals(new String[] {"OnPayResult", "false", ""}, unity("OnPayResult"));
        assertEquals("Please sign in before paying", ShadowToast.getTextOfLatestToast());
    }

    /** No reply to the order or to the kept order's check, then a refusal of another code: each payment fails. */
    @Test
    public void failedOrderRequestsAndOtherRefusalsFailThePayment() throws Exception {
        // A kept order makes pay check it first, so both requests meet the 502 replies. Each
        // failure ends in OnPayResult false with an empty payload.
        checkPay.edit().putString("order_id", "kept-1").commit();
        try {
            StandInServer.route("/pay/make_order", r -> StandInServer.Reply.status(502));
            StandInServer.route("/pay/get_order", r -> StandInServer.Reply.status(502));
            AldGameManger.getInstance().pay(activity, order("gems_600"));
            waitFor(() -> unity("OnPayResult") != null);
            assertArrayEquals(new String[] {"OnPayResult", "false", ""}, unity("OnPayResult"));

            StandInServer.route("/pay/make_order", r -> SdkProtocol.refuse(2, "Product offline"));
            // Without a kept order the second pay goes straight to make_order, and the refusal's
            // message becomes the toast.
            checkPay.edit().remove("order_id").commit();
            // Cleared so the wait sees the second payment's OnPayResult, not the first.
            AndroidToUnity.messages.clear();
            AldGameManger.getInstance().pay(activity, order("gems_600"));
            waitFor(() -> unity("OnPayResult") != null);
            assertEquals("Product offline", ShadowToast.getTextOfLatestToast());
        } finally {
            // Re-registers the SdkEndpoints routes over the overrides so that the 502 and refusal
            // replies don't reach later tests.
            SdkEndpoints.register();
        }
    }
}
