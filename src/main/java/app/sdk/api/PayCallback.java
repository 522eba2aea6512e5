package app.sdk.api;

/**
 * Hears a channel payment started with payWithCallBack; a channel calls what it declares.
 */
public interface PayCallback {
}
