package com.alvetra.caponate.util.onlineContent;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// The pool of threads that preloads online content; init starts it with the handler of the UI thread,
// clean() stops it
public class AsynchThreadPoolManager {
    private static AsynchThreadPoolManager instance;
    private Handler handler;
    private ExecutorService pool;

    public static AsynchThreadPoolManager getInstance() {
        if (instance == null) instance = new AsynchThreadPoolManager();
        return instance;
    }

    public void init(Handler handler) {
        this.handler = handler;
        // At most two tasks run at once; the others wait in the queue.
        pool = Executors.newFixedThreadPool(2);
    }

    public void clean() {
        // shutdownNow interrupts running tasks and discards the ones still queued.
        if (pool != null) pool.shutdownNow();
        instance = null;
    }
}
