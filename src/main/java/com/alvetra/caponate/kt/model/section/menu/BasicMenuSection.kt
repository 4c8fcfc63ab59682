/*
 * Adds nothing to MenuSection, which does all of its decoding.
 */
package com.alvetra.caponate.kt.model.section.menu

import com.alvetra.caponate.kt.model.BinaryReader

class BasicMenuSection(
    binaryReader: BinaryReader
) : MenuSection(binaryReader)
