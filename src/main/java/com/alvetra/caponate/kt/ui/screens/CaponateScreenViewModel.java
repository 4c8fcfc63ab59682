/*
 * Declares an empty final class with no fields or methods.
 */
package com.alvetra.caponate.kt.ui.screens;

public final class CaponateScreenViewModel {
}
