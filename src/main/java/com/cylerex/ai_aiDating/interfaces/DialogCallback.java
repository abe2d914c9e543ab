/*
 * Callback for a dialog's yes, no and neutral button presses.
 */
package com.cylerex.ai_aiDating.interfaces;

public interface DialogCallback {
    void OnPressedYesButton();

    void OnPressedNoButton();

    void OnPressedNeutralButton();
}
