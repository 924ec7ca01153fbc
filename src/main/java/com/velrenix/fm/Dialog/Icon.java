/*
 * Two-value enum, Visible or Gone, carrying no behaviour of its own.
 */
package com.velrenix.fm.Dialog;

public enum Icon {
    Visible, Gone
}
