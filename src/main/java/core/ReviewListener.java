package core;

/**
 * channel.ReviewListener under the name the built-in channel uses.
 */
public interface ReviewListener extends channel.ReviewListener {
}
