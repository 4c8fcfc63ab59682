package com.alvetra.caponate.kt.ui.theme;

import androidx.compose.material3.Typography;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.font.SystemFontFamily;
import androidx.compose.ui.unit.TextUnitKt;

public final class TypeKt {
    private static final Typography Typography;

    static {
        SystemFontFamily family = FontFamily.Companion.getDefault();
        FontWeight normal = FontWeight.Companion.getNormal();
        long fontSize = TextUnitKt.getSp(16);
        long lineHeight = TextUnitKt.getSp(24);
        long letterSpacing = TextUnitKt.getSp(0.5);
        // Body-large style; the remaining slots take the library defaults
        TextStyle bodyLarge = new TextStyle(0L, fontSize, normal, null, null, family, null, letterSpacing, null, null, null, 0L, null, null,
                null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16645977, null);
        Typography = new Typography(null, null, null, null, null, null, null, null, null, bodyLarge, null, null, null, null,
                null, 32255, null);
    }

    public static final Typography getTypography() {
        return Typography;
    }
}
