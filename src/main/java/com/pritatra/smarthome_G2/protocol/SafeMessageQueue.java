/*
 * Bounded FIFO of outgoing messages. Its queue operations synchronize on the instance, so
 * producers and SenderThread can share it.
 */
package com.pritatra.smarthome_G2.protocol;

import java.util.LinkedList;

public class SafeMessageQueue implements IMessageQueue {
    private LinkedList<Message> buffer = new LinkedList<Message>();
    private int maxSize = 150;

    public synchronized boolean append(Message msg) {
        if (buffer.size() >= maxSize) {
            // A full queue throws instead of dropping or blocking; the default limit is 150.
            throw new RuntimeException("SafeMessageQueue overflow. maxsize is" + maxSize);
        }
        buffer.addLast(msg);
        return true;
    }

    public synchronized Message first() {
        if (buffer != null && buffer.size() > 0) {
            return buffer.get(0);
        }
        return null;
    }

    /**
     * On an empty queue this does nothing and still returns true.
     */
    public synchronized boolean removeFirst() {
        if (buffer != null) {
            if (buffer.size() > 0) {
                buffer.remove(0);
            }
        }
        return true;
    }

    public void close() {
    }

    public int getMaxSize() {
        return maxSize;
    }

    /**
     * Lowering the limit keeps the queued messages, and append throws until the size falls below
     * the new limit.
     */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }
}
