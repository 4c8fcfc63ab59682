/*
 * Maps a model element to the composable that draws it, dispatching on the element's runtime type
 * and passing the caller's click callback and modifier along.
 */
package com.alvetra.caponate.kt.ui.element

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.alvetra.caponate.kt.model.action.Action
import com.alvetra.caponate.kt.model.element.Element
import com.alvetra.caponate.kt.model.element.ImageElement
import com.alvetra.caponate.kt.model.element.LineElement
import com.alvetra.caponate.kt.model.element.TextElement
import com.alvetra.caponate.kt.model.element.VerticalContainerElement

@Composable
fun ElementComposableFactory(
    element: Element,
    onClickAction: (action: Action?) -> Unit,
    modifier: Modifier = Modifier
) {
    // Element subtypes not listed here render nothing, and line elements are not handed the click
    // callback.
    when (element) {
        is VerticalContainerElement -> VerticalContainerComposable(element, onClickAction, modifier = modifier)
        is TextElement -> TextComposable(element, onClickAction, modifier = modifier)
        is ImageElement -> ImageComposable(element, onClickAction, modifier = modifier)
        is LineElement -> LineComposable(element, modifier = modifier)
        else -> {}
    }

}
