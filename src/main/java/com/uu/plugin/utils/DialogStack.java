/*
 * Keeps a lazily created single stack of open dialogs; when a removal leaves it empty, it sets
 * DialogManager's cancelable flag back to false.
 */
package com.uu.plugin.utils;

import android.app.Dialog;

import com.uu.plugin.flow.DialogManager;

import java.util.Stack;

public class DialogStack {
    private Stack<Dialog> dialogs;

    public static DialogStack getInstance() {
        if (instance == null) instance = new DialogStack();
        return instance;
    }

    private DialogStack() {
        dialogs = new Stack<>();
    }

    public void addDialog(Dialog dialog) {
        dialogs.add(dialog);
    }

    public void removeDialog(Dialog dialog) {
        // Stack.remove drops only the first equal entry, and the empty check still runs when the
        // dialog was absent.
        dialogs.remove(dialog);
        if (dialogs.empty()) DialogManager.getInstance().cancelable = false;
    }

    private static DialogStack instance;
}
