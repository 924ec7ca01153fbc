package com.velrenix.fm.Utility;

/**
 * Receives the button presses of the dialogs that UtilityClass shows.
 */
public interface DialogButtonPressResponse {

    void dialogOKButtonPressed();

    void dialogOKPressed();

    void dialogLeftButtonPressed();

    void dialogRightButtonPressed();
}
