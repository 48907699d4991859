/*
 * Declares one callback, closeKeyboard, for implementers to close the keyboard.
 */
package com.pelvetro.util;

public interface HideKeyboardListener {
    void closeKeyboard();
}
