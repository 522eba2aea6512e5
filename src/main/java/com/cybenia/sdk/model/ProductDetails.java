/*
 * Carries a product id and two currency strings through getters; nothing in the class assigns the
 * fields, so a fresh instance returns null for each.
 */
package com.cybenia.sdk.model;

/**
 * A product of the store: its id and its price in a currency.
 */
public class ProductDetails {
    private String productId;
    private String currencyCode;
    private String currency;

    public String getProductId() { return productId; }
    public String getCurrencyCode() { return currencyCode; }
    public String getCurrency() { return currency; }
}
