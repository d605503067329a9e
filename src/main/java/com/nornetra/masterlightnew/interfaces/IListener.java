/*
 * Callback contract: notifyEvent hands a named event and any data to a listener.
 */
package com.nornetra.masterlightnew.interfaces;

public interface IListener {
    void notifyEvent(String name, Object data);
}
