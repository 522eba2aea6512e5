/*
 * Has a single method, so a lambda can stand for it.
 */
package http;

/**
 * Hears a reply body, or null when the request failed.
 */
public interface HttpCallback {
    void onFinish(String result);
}
