/*
 * Callback interface whose single no-argument void method, savePosition, implementers supply.
 */
package com.pelvetro.callbacks;

public interface PositionSaveListener {
    void savePosition();
}
