/*
 * Combines BaseSdk and AccountSdk and adds no methods of its own.
 */
package app.sdk.api;

public interface GameSdk extends BaseSdk, AccountSdk {

}
