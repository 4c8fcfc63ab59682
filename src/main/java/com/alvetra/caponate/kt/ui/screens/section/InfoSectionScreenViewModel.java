package com.alvetra.caponate.kt.ui.screens.section;

public final class InfoSectionScreenViewModel extends SectionScreenViewModel {
    public static final int $stable = 0;
}
