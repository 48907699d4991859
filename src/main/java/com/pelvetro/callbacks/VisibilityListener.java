package com.pelvetro.callbacks;

/**
 * All three methods are abstract, so implementers must define onUpdateFailed even if unused.
 */
public interface VisibilityListener {
    void onUpdated();
    void onNotUpdated();
    void onUpdateFailed();
}
