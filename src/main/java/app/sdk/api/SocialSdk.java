/*
 * Social contract that only combines BaseSdk and AccountSdk, adding nothing further.
 */
package app.sdk.api;

public interface SocialSdk extends BaseSdk , AccountSdk{
}
