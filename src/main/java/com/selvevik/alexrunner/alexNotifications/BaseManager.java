package com.selvevik.alexrunner.alexNotifications;

import com.selvevik.alexrunner.util.interactor.Result;

import java.util.Observable;
import java.util.Observer;

/**
 * Observer list behind AlexNotificationManager. Each event reaches every registered observer
 * at once, on the calling thread, as a Result holding the event code and payload.
 */
public class BaseManager extends Observable {

    /**
     * Same as updateObservers(event, null): observers get a Result whose payload is null.
     */
    protected void updateObservers(int event) {
        updateObservers(event, null);
    }

    protected void updateObservers(int event, Object data) {
        // Observable.notifyObservers does nothing unless setChanged was called first, and it
        // clears the flag again after delivering.
        setChanged();
        notifyObservers(new Result(event, data));
    }

    /**
     * Registering the same observer twice has no effect.
     */
    public void register(Observer observer) {
        addObserver(observer);
    }

    /**
     * After this the observer gets no further events.
     */
    public void unregister(Observer observer) {
        deleteObserver(observer);
    }
}
