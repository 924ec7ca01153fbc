/*
 * Single-method callback; OnClick takes no arguments and returns nothing, so the listener receives
 * no event details.
 */
package com.velrenix.fm.Dialog;

public interface FancyAlertDialogListener {
    void OnClick();
}
