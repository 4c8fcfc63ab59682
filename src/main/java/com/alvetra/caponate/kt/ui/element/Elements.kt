/*
 * Renders model elements as Jetpack Compose UI: images, divider lines, text and vertical columns
 * of child elements. Image, text and container composables size themselves from the element's
 * perWidth, read as a percent of the available width, and image and text wire a click handler only
 * when the element carries an action, passing that action to the caller's onClickAction. Divider
 * colors are read from the static Section.sectionDefaultStyle during composition, and each line
 * style picks its own fallback when that color is absent. Containers pass every child, together
 * with the same callback, to ElementComposableFactory.
 */
package com.alvetra.caponate.kt.ui.element

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.alvetra.caponate.kt.model.action.Action
import com.alvetra.caponate.kt.model.element.Element
import com.alvetra.caponate.kt.model.element.ImageElement
import com.alvetra.caponate.kt.model.element.LineElement
import com.alvetra.caponate.kt.model.element.TextElement
import com.alvetra.caponate.kt.model.element.VerticalContainerElement
import com.alvetra.caponate.kt.model.section.Section

/**
 * Intervals alternate on and off lengths in pixels, so the default 10f, 10f gives 10px dashes with
 * 10px gaps, and phase offsets where the pattern starts; callers make the outline read as a line
 * by giving the canvas only 2.dp of height.
 */
@Composable
fun DashedDivider(
    thickness: Dp,
    color: Color = MaterialTheme.colorScheme.onSurfaceVariant,
    phase: Float = 10f,
    intervals: FloatArray = floatArrayOf(10f, 10f),
    modifier: Modifier = Modifier
) {
    // Draws a dashed outline around the canvas bounds
    Canvas(modifier = modifier) {
        drawRoundRect(
            color = color,
            style = Stroke(
                width = thickness.toPx(),
                pathEffect = PathEffect.dashPathEffect(intervals, phase)
            )
        )
    }
}

@Composable
fun ImageComposable(
    element: ImageElement,
    onClickAction: (Action?) -> Unit,
    modifier: Modifier = Modifier
) {
    // A perWidth of 50 becomes a fraction of 0.5, half the available width; when action is null, a
    // plain Modifier is chained, so the image gets no click handling at all.
    AsyncImage(
        model = element.getImageRoute(),
        contentDescription = "",
        modifier = modifier
            .fillMaxWidth(element.perWidth / 100f)
            .then(
                element.action?.let { action ->
                    Modifier.clickable {
                        onClickAction(action)
                    }
                } ?: Modifier
            )
    )
}

@Composable
fun LineComposable(
    element: LineElement,
    modifier: Modifier = Modifier
) {

    // Null when there is no default style or it has no linedownColor.
    val lineColor = Section.sectionDefaultStyle?.linedownColor?.color

    when (element.style) {
        // A transparent divider keeps the same 2dp thickness and padding as SOLID, so switching
        // styles does not shift the layout.
        LineElement.Style.NONE -> HorizontalDivider(
            thickness = 2.dp,
            modifier = Modifier.padding(vertical = 1.dp, horizontal = 0.dp),
            color = Color.Transparent
        )

        LineElement.Style.SOLID -> HorizontalDivider(
            modifier = Modifier.padding(vertical = 1.dp, horizontal = 0.dp),
            thickness = 2.dp,
            color = lineColor?.let { Color(it) } ?: Color.Unspecified
        )

        // Unlike SOLID and SHADED, the dashed and dotted styles fall back to the theme's
        // onSurfaceVariant rather than Color.Unspecified.
        LineElement.Style.DASHED -> DashedDivider(
            thickness = 1.dp,
            color = lineColor?.let { Color(it) } ?: MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.fillMaxWidth().height(2.dp).padding(vertical = 1.dp, horizontal = 0.dp)
        )

        // 2px marks separated by 4px gaps read as dots.
        LineElement.Style.DOTTED -> DashedDivider(
            thickness = 1.dp,
            color = lineColor?.let { Color(it) } ?: MaterialTheme.colorScheme.onSurfaceVariant,
            intervals = floatArrayOf(2f, 4f),
            modifier = Modifier.fillMaxWidth().height(2.dp).padding(vertical = 1.dp, horizontal = 0.dp)
        )

        // a line with its shade under it
        LineElement.Style.SHADED -> Column(modifier = Modifier.padding(vertical = 1.dp, horizontal = 0.dp)) {
            HorizontalDivider(thickness = 2.dp, color = lineColor?.let { Color(it) } ?: Color.Unspecified)
            // The shade repeats the line color at 30% alpha, or uses gray when no style color is
            // set.
            HorizontalDivider(thickness = 2.dp, color = (lineColor?.let { Color(it) } ?: Color.Gray).copy(alpha = 0.3f))
        }
    }
}

@Composable
fun TextComposable(
    element: TextElement,
    onClickAction: (Action?) -> Unit,
    modifier: Modifier = Modifier
) {
    val elementText = element.getText()
    // textSize is text: null or blank gives null, and any other value goes through toInt, so
    // something like 12.5 throws instead of falling back.
    val elementTextSize = element.textSize.takeIf {
        !it.isNullOrBlank()
    }?.let {
        it.toInt().sp
    }
    val elementFontResourceSize = element.fontResource?.size?.sp
    val elementFontColor = element.fontColor?.color
    // DEFAULT and LEFT both map to Start, which follows layout direction, so in right-to-left
    // layouts they align to the right.
    val elementTextGravity = when (element.textGravity) {
        Element.HorizontalGravity.DEFAULT, Element.HorizontalGravity.LEFT -> {
            TextAlign.Start
        }

        Element.HorizontalGravity.MIDDLE -> {
            TextAlign.Center
        }

        Element.HorizontalGravity.RIGHT -> {
            TextAlign.End
        }
    }

    // Font size falls through in order: the parsed textSize, then fontResource size, then
    // Unspecified; a textSize of 18 with a font resource size of 14 gives 18.sp.
    Text(
        modifier = modifier
            .fillMaxWidth(element.perWidth / 100f)
            .then(
                element.action?.let { action ->
                    Modifier.clickable {
                        onClickAction(action)
                    }
                } ?: Modifier
            ),
        text = elementText,
        color = elementFontColor?.let { Color(it) } ?: Color.Unspecified,
        fontSize = elementTextSize ?: elementFontResourceSize ?: TextUnit.Unspecified,
        textAlign = elementTextGravity
    )
}

@Composable
fun VerticalContainerComposable(
    element: VerticalContainerElement,
    onClickAction: (Action?) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.fillMaxWidth(element.perWidth / 100f),
        verticalArrangement = element.verticalArrangement,
        horizontalAlignment = element.horizontalAligment
    ) {
        // Each child is aligned by its own horizontalAligment through the column scope, which
        // takes precedence over the column's horizontalAlignment for that child.
        element.childs.forEach { childElement ->
            ElementComposableFactory(
                childElement,
                onClickAction,
                Modifier.align(childElement.horizontalAligment)
            )
        }
    }
}
