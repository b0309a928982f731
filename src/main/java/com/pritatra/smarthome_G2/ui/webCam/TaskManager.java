/*
 * Runs submitted Runnables on a cached thread pool that creates threads as needed and reuses idle
 * ones.
 */
package com.pritatra.smarthome_G2.ui.webCam;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskManager {

    private ExecutorService mExecutorService = Executors.newCachedThreadPool();

    public void submit(Runnable task) {
        mExecutorService.submit(task);
    }
}
