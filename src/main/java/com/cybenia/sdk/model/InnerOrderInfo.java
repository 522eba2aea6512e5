/*
 * Wraps the current OrderInfo in a shared instance, which setOrderInfo replaces whole.
 */
package com.cybenia.sdk.model;

/**
 * The order being paid, once the server has given it an id, product and amount.
 */
public class InnerOrderInfo {
    private static final InnerOrderInfo instance = new InnerOrderInfo();
    /**
     * Starts as an empty order, so before any setOrderInfo call getAmount gives 0.0 and the
     * channel product id is null.
     */
    private OrderInfo orderInfo = new OrderInfo();

    public static InnerOrderInfo getInstance() {
        return instance;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public OrderInfo toOrderInfo() {
        return orderInfo;
    }

    public double getAmount() {
        return orderInfo.getAmount();
    }

    public String getChannelProductId() {
        return orderInfo.getChannelProductId();
    }
}
