package core;

/**
 * channel.PayListener under the name the built-in channel uses.
 */
public interface PayListener extends channel.PayListener {
}
