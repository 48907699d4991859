package com.pelvetro.event;

/**
 * Used as a wrapper for data that is exposed via a LiveData that represents an event.
 */
public class SingleEvent<T> {

    /**
     * Set on the first read and never reset, so the content is delivered at most once.
     */
    private boolean contentHandled;
    private T content;

    public SingleEvent(T content) {
        this.content = content;
    }

    public T getContentIfNotHandled() {
        if (contentHandled) {
            return null;
        } else {
            contentHandled = true;
            return content;
        }
    }
}
