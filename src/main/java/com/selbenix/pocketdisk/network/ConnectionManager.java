/*
 * One shared instance queues runnables first in, first out, and starts each on a new thread while
 * fewer than five are active. didComplete must be called for each finished runnable. It is the
 * only place a slot frees and the next queued runnable starts.
 */
package com.selbenix.pocketdisk.network;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the queued HttpConnections, each on its own thread, at most MAX_CONNECTIONS at a time.
 */
public class ConnectionManager {
	public static final int MAX_CONNECTIONS = 5;
	private static ConnectionManager instance;
	private final List<Runnable> active = new ArrayList<Runnable>();
	private final List<Runnable> queue = new ArrayList<Runnable>();

	public static synchronized ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}

	public synchronized void push(Runnable runnable) {
		queue.add(runnable);
		startNext();
	}

	public synchronized void didComplete(Runnable runnable) {
		active.remove(runnable);
		startNext();
	}

	private void startNext() {
		if (!queue.isEmpty() && active.size() < MAX_CONNECTIONS) {
			Runnable next = queue.remove(0);
			active.add(next);
			new Thread(next).start();
		}
	}
}
