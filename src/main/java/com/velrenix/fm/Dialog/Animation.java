/*
 * Enumerates three animation choices, POP, SIDE and SLIDE, with no behaviour of their own.
 */
package com.velrenix.fm.Dialog;

public enum Animation {
    POP, SIDE, SLIDE
}
