/*
 * Unlike the track TaskQueue, tasks here may run side by side, in no set order.
 */
package task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's background work (requests, storage) on a shared pool.
 */
public class TaskRunner {
    private static final TaskRunner instance = new TaskRunner();
    /**
     * A cached pool makes threads on demand, reuses idle ones, and ends them after a minute
     * unused. The threads are daemons, so they never hold the process open.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "ald-task");
        thread.setDaemon(true);
        return thread;
    });

    public static TaskRunner getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
