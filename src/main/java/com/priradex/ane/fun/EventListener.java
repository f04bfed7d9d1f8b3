/*
 * The game's callback for a named event and its string value.
 */
package com.priradex.ane.fun;

/**
 * Implemented by the game and handed in: an EventBus observer, and what VideoPlayer tells when a
 * movie ends.
 */
public interface EventListener {
    void onEvent(String eventName, String value);
}
