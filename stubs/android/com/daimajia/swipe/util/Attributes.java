// Small replacement for the AndroidSwipeLayout library (com.daimajia.swipe, Attributes), written for this build because no registry here serves it.
package com.daimajia.swipe.util;

public class Attributes {
    /** Single: opening one row closes the others; Multiple: rows open independently. */
    public enum Mode {
        Single, Multiple
    }
}
