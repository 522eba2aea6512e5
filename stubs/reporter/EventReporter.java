/*
 * Stand-in for the ad networks' event reporting service (ad services are not rebuilt): like
 * AdvertDataReporter, it logs what it is handed.
 */
package reporter;

public class EventReporter extends AdvertDataReporter {

    private static final EventReporter instance = new EventReporter();

    public static EventReporter getInstance() {
        return instance;
    }
}
