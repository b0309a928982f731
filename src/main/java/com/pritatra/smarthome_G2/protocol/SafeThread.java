/*
 * Base thread that calls execute() repeatedly until shutdown(), blocking after each pass while
 * suspended is set. pause() and replay() change that flag under the thread's own monitor, and
 * replay() notifies the waiting loop. isRun becomes true once run() begins and is never cleared,
 * so a finished thread cannot be started again. onShutdown() runs on this thread after the loop
 * ends.
 */
package com.pritatra.smarthome_G2.protocol;

public abstract class SafeThread extends Thread {

    /**
     * 当前是否已停止
     */
    protected boolean stopped = true;

    /**
     * 当前是否已挂起
     */
    protected boolean suspended = false;

    /**
     * 该线程是否已启动
     */
    protected boolean isRun = false;

    public abstract void execute() throws InterruptedException;

    protected void onShutdown() {
    }

    @Override
    public void run() {
        isRun = true;
        while (!stopped) {
            try {
                execute();
                synchronized (this) {
                    // Suspension is checked only between passes, so a pause() during execute()
                    // takes effect when it returns.
                    while (suspended) {
                        this.wait();
                    }
                }
            } catch (InterruptedException e) {
                // shutdown() interrupts a wait or sleep. The exception lands here, and the loop
                // then sees stopped.
                e.printStackTrace();
            }
        }
        onShutdown();
        stopped = true;
        suspended = false;
    }

    public synchronized void startup() {
        // 防止线程利用多次
        if (!isRun && stopped) {
            stopped = false;
            start();
        }
    }

    public synchronized void shutdown() {
        if (!stopped) {
            stopped = true;
            // The interrupt breaks the thread out of wait() or a sleep so that it notices stopped
            // promptly.
            interrupt();
        }
    }

    public synchronized void pause() {
        if (!stopped && !suspended) {
            suspended = true;
        }
    }

    public synchronized void replay() {
        if (!stopped && suspended) {
            suspended = false;
            this.notify();
        }
    }

    /**
     * 是否已经挂起
     * @return true 已挂起
     */
    public boolean isSuspended() {
        return suspended;
    }
}
