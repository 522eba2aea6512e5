/*
 * Holds one shared, mutable set of server-supplied settings. Every field is public and keeps its
 * Java default (null, 0 or false) until something fills it.
 */
package app.model;

/**
 * What the server's init/index reply configures (filled by ApiSpace.getInitData).
 */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    public String agreementUrl;
    public String agreementTitle;
    public String agreementContent;
    public String privacyUrl;
    public String imageUrl;
    public String webPayBaseUrl;
    public String customerServiceUrl;
    /** 0 sends the player to the store's review. */
    public int reviewStatus;
    public boolean floatWindowEnabled;

    public static AppConfig getInstance() {
        return instance;
    }
}
