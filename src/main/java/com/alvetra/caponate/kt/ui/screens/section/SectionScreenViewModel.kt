/*
 * Hands a clicked element's action to ActionManager. A null action, as a NOOP element has, does
 * nothing.
 */
package com.alvetra.caponate.kt.ui.screens.section

import androidx.lifecycle.ViewModel
import com.alvetra.caponate.kt.manager.ActionManager
import com.alvetra.caponate.kt.model.action.Action

open class SectionScreenViewModel : ViewModel() {
    fun onClickAction(action: Action?) {
        action?.let { ActionManager.handleAction(it) }
    }
}
