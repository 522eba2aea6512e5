/*
 * Lets a channel run its own setup once it is handed the Application.
 */
package channel;

import android.app.Application;

/**
 * A channel that must hear of the application's creation.
 */
public interface PayListener {
    void onApplicationCreate(Application application);
}
