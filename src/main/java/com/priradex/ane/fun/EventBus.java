/*
 * A process-wide singleton. init clears the observers, addObserver appends one, and
 * nodifyObservers calls each in order on the caller's thread. Observers added before init are
 * lost, so they must register after it.
 */
package com.priradex.ane.fun;

import android.app.Application;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each game event to every observer the game registered. Events may come from any thread.
 */
public class EventBus {
    public static final String EVENT_APP_CREATE = "onAppCreate";

    private static final EventBus instance = new EventBus();

    /**
     * Copy-on-write lets a notify walk a snapshot while other threads add. An observer added
     * mid-notify misses that event, and an observer that throws stops the rest from hearing it.
     */
    private final List<EventListener> observers = new CopyOnWriteArrayList<>();

    public static EventBus getInstance() {
        return instance;
    }

    /** The bus is static: observers of an earlier application object don't carry over to a new one. */
    public void init(Application app) {
        observers.clear();
        Log.v("ANE", "EventBus init for " + app.getPackageName());
    }

    public void onAppCreate(Application app) {
        nodifyObservers(EVENT_APP_CREATE, app.getPackageName());
    }

    public void addObserver(EventListener observer) {
        observers.add(observer);
    }

    public void nodifyObservers(String eventName, String value) {
        for (EventListener observer : observers) {
            observer.onEvent(eventName, value);
        }
    }
}
