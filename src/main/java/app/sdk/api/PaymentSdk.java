/*
 * Payment contract made of BaseSdk and AccountSdk, with no extra methods.
 */
package app.sdk.api;

public interface PaymentSdk extends BaseSdk , AccountSdk{
}
