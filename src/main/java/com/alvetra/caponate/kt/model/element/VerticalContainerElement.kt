/*
 * Adds no fields of its own: it decodes exactly what ContainerElement decodes and accepts a
 * nullable parent.
 */
package com.alvetra.caponate.kt.model.element

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.interfaces.ParentInterface

open class VerticalContainerElement(binaryReader: BinaryReader, pi: ParentInterface?) :
    ContainerElement(binaryReader, pi)
