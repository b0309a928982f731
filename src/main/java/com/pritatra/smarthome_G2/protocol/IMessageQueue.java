/*
 * FIFO contract for outgoing messages: first() peeks, append() adds at the tail, removeFirst()
 * drops the head.
 */
package com.pritatra.smarthome_G2.protocol;

public interface IMessageQueue {
    Message first();

    boolean append(Message msg);

    boolean removeFirst();

    void close();
}
