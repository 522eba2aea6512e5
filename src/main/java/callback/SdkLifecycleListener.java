package callback;

/**
 * Marks a listener of the SDK's init, exit and logout; the calls themselves are InitCallback's.
 */
public interface SdkLifecycleListener {
}
