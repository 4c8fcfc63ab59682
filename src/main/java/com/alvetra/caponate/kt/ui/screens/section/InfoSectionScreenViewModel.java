/*
 * Final subclass that adds nothing to SectionScreenViewModel.
 */
package com.alvetra.caponate.kt.ui.screens.section;

public final class InfoSectionScreenViewModel extends SectionScreenViewModel {
}
