package unnamed;

import com.google.common.util.concurrent.SerializingExecutor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The background pool for disk and network work, and the playlist lane that runs its tasks one
 * at a time, in submission order, on that pool. The pool threads are daemons.
 */
public class AppExecutors {

    private static AppExecutors instance;

    private final Executor background = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "app-background");
        // Daemon threads do not keep the process alive when it exits.
        thread.setDaemon(true);
        return thread;
    });
    /**
     * At most one playlist task runs at a time, in submission order, on one of the three shared
     * threads.
     */
    private final Executor playlist = new SerializingExecutor(background);

    /**
     * synchronized so that two threads cannot each create a pool.
     */
    public static synchronized AppExecutors getInstance() {
        if (instance == null)
            instance = new AppExecutors();
        return instance;
    }

    public Executor backgroundExecutor() {
        return background;
    }

    public Executor playlistExecutor() {
        return playlist;
    }
}
