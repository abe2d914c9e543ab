/*
 * Callback for a report dialog's yes button, passed text with it.
 */
package com.cylerex.ai_aiDating.interfaces;

public interface ReportDialogCallback {
    void OnPressedYesButton(String text);
}
