package com.pelvetro.callbacks;

/**
 * All three methods are abstract, so implementers must define onDismiss2 even if unused.
 */
public interface VisibilityListener {
    void onShow();
    void onHide();
    void onDismiss2();
}
