/*
 * Gives the UI a read-only stream of the current section id, taken from the SectionManager
 * singleton.
 */
package com.alvetra.caponate.kt.ui;

import androidx.lifecycle.ViewModel;

import com.alvetra.caponate.kt.manager.SectionManager;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.StateFlow;

public final class CaponateAppViewModel extends ViewModel {
    private final StateFlow<Integer> currentScreenIdState;

    public CaponateAppViewModel() {
        // asStateFlow takes a MutableStateFlow and returns a read-only view of it. Observers see
        // each id the manager sets but cannot write one through this model.
        this.currentScreenIdState = FlowKt.asStateFlow(SectionManager.INSTANCE.getCurrentSectionId());
    }

    public final StateFlow<Integer> getCurrentScreenIdState() {
        return this.currentScreenIdState;
    }
}
