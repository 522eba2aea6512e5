/*
 * Each method reports one outcome. createOrder's result arrives through HttpCallback as the reply
 * body, or null on failure.
 */
package core;

import com.cybenia.sdk.model.OrderInfo;

import http.HttpCallback;

/**
 * What a channel hands its results to: order creation, init, exit and logout.
 */
public interface InitCallback {
    void createOrder(OrderInfo orderInfo, String payType, HttpCallback callback);

    void onInitFinished(boolean success);

    void onExit(boolean exit);

    void onLogout();
}
