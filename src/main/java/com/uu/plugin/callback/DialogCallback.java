/*
 * Reports a yes-or-no outcome through a single boolean callback method.
 */
package com.uu.plugin.callback;

/**
 * Single-method callback shared by dialogs and init to report success or failure.
 */
public interface DialogCallback {

    void onResult(boolean result);

}
