/*
 * LiveData observer that unwraps each SingleEvent and calls the handler only on the first read of
 * its content, so an event delivered again, for example to a new observer, is skipped, as is one
 * with null content.
 */
package com.pelvetro.event;

import androidx.lifecycle.Observer;

public class EventObserver<T> implements Observer<SingleEvent<T>> {
    private EventHandler<T> eventHandler;

    public EventObserver(EventHandler<T> eventHandler) {
        this.eventHandler = eventHandler;
    }

    @Override
    public void onChanged(SingleEvent<T> event) {
        dispatchEvent(event);
    }

    public void dispatchEvent(SingleEvent<T> event) {
        T ev = event.getContentIfNotHandled();
        if (ev != null) {
            eventHandler.handleEvent(ev);
        }
    }

    public interface EventHandler<T> {
        void handleEvent(T event);
    }
}
