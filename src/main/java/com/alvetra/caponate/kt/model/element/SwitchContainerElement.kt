/*
 * Decodes a switch container after the ContainerElement fields: a reference string, a field string
 * and a one-byte value, then moves the inherited action into switchAction.
 */
package com.alvetra.caponate.kt.model.element

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.action.Action
import com.alvetra.caponate.kt.model.interfaces.ParentInterface

class SwitchContainerElement(binaryReader: BinaryReader, parentInterface: ParentInterface) : ContainerElement(binaryReader, parentInterface) {
    private var reference: String? = null
    private var field: String? = null
    private var value = 0
    private var switchAction: Action? = null

    init {
        decode(binaryReader)
    }

    private fun decode(binaryReader: BinaryReader) {
        reference = binaryReader.readString()
        field = binaryReader.readString()
        value = binaryReader.readByte().toInt()
        // The copy must come before the reset, or the decoded action would be lost to the NOOP.
        switchAction = action

        //clear main action
        action = Action(Action.Type.NOOP, null)
    }
}
