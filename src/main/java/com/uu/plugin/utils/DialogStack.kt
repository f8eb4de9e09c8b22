/*
 * Keeps one process-wide stack of dialogs, reached through getInstance; callers push dialogs and
 * remove them, and emptying the stack calls DialogManager's setCancelable(false).
 */
package com.uu.plugin.utils

import android.app.Dialog
import com.uu.plugin.manager.DialogManager
import java.util.Stack

class DialogStack private constructor() {

	companion object {
		private val instance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
			DialogStack()
		}

		fun getInstance() : DialogStack {
			return instance.value
		}
	}

	private val dialogStack by lazy { Stack<Dialog>() }

	fun pushDialog (dialog: Dialog) {
		dialogStack.add(dialog)
	}

	fun removeDialog (dialog: Dialog) {
		dialogStack.remove(dialog)
		// This also runs when the removed dialog was never pushed, as long as the stack is empty
		// afterwards.
		if (dialogStack.empty()) DialogManager.instance.setCancelable(false)
	}

	fun getDialogCount() : Int {
		return dialogStack.size
	}
}
