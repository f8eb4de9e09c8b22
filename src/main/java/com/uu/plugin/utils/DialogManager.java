package com.uu.plugin.utils;

import android.app.Dialog;

import java.util.Stack;

/**
 * Tracks open dialogs in a stack. getInstance has no locking, so it relies on being called from
 * one thread.
 */
public class DialogManager {
    private static DialogManager instance;

    // 弹窗堆栈，用于记录当前所有弹窗状态
    private Stack<Dialog> dialogStack;

    // 私有化构造函数，防止外部实例化
    private DialogManager() {
        dialogStack = new Stack<>();
    }

    // 获取全局的 DialogManager 实例
    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public void addDialog(Dialog dialog) {
        dialogStack.add(dialog);
    }

    // 移除弹窗
    public void removeDialog(Dialog dialog) {
        // Removing a dialog that is not in the stack changes nothing. Once the stack is empty,
        // manager.DialogManager's cancelable flag is set back to false.
        dialogStack.remove(dialog);
        // 如果栈为空，重置 DialogManager 的 cancelable 标记
        if (dialogStack.empty()) {
            com.uu.plugin.manager.DialogManager.Companion.getInstance().setCancelable(false);
        }
    }



}
