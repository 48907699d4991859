/*
 * Callback interface pairing two no-argument void methods, a primary and a secondary action.
 */
package com.pelvetro.callbacks;

public interface PairActionListener {
    void onPrimaryAction();
    void onSecondaryAction();
}
