/*
 * Holds menu button styling as plain mutable properties with final getters and setters and no
 * validation. Each setter just replaces the reference or value it is given. Until set, the Shading
 * and font fields are null and round and textGravity are zero. Separate button and font Shadings
 * cover the normal and active button states.
 */
package com.alvetra.caponate.kt.model.section.style;

import com.alvetra.caponate.kt.model.resource.FontResource;
import com.alvetra.caponate.kt.model.shading.Shading;

public class MenuStyle {

    private Shading buttonColor;

    private Shading buttonBorderColor;

    private Shading fontColor;

    /**
     * Paired with activeFontColor for the active state; buttonColor and fontColor cover the normal
     * state.
     */
    private Shading activeButtonColor;

    private Shading activeFontColor;

    private FontResource font;

    /**
     * Stored as a byte, so it holds -128 to 127, and int values must be cast before being passed
     * to setRound.
     */
    private byte round;

    private int textGravity;

    public final Shading getActiveButtonColor() {
        return activeButtonColor;
    }

    public final Shading getActiveFontColor() {
        return activeFontColor;
    }

    public final Shading getButtonBorderColor() {
        return buttonBorderColor;
    }

    public final Shading getButtonColor() {
        return buttonColor;
    }

    public final FontResource getFont() {
        return font;
    }

    public final Shading getFontColor() {
        return fontColor;
    }

    public final byte getRound() {
        return round;
    }

    public final int getTextGravity() {
        return textGravity;
    }

    public final void setActiveButtonColor(Shading shading) {
        activeButtonColor = shading;
    }

    public final void setActiveFontColor(Shading shading) {
        activeFontColor = shading;
    }

    public final void setButtonBorderColor(Shading shading) {
        buttonBorderColor = shading;
    }

    public final void setButtonColor(Shading shading) {
        buttonColor = shading;
    }

    public final void setFont(FontResource fontResource) {
        font = fontResource;
    }

    public final void setFontColor(Shading shading) {
        fontColor = shading;
    }

    public final void setRound(byte b) {
        round = b;
    }

    public final void setTextGravity(int i) {
        textGravity = i;
    }
}
