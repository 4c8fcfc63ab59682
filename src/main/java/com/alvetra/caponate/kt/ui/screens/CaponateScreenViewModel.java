package com.alvetra.caponate.kt.ui.screens;

public final class CaponateScreenViewModel {
    public static final int $stable = 0;
}
