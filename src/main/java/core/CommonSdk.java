package core;

/**
 * channel.PayCallback under the name the built-in channel uses.
 */
public interface CommonSdk extends channel.PayCallback {
}
