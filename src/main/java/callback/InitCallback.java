package callback;

/**
 * core.InitCallback under the name OrderCreator implements.
 */
public interface InitCallback extends core.InitCallback {
}
