package app.config;

/**
 * Names of settings the SDK reads.
 */
public class PrefKeys {
    /** The key handed to the Google SDK when the channels start. */
    public static final String KEY = "GOOGLE_KEY";
}
