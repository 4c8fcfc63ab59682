/*
 * Decodes one menu option as a label, an Action read from the same reader, and two trailing
 * shorts.
 */
package com.alvetra.caponate.kt.model.element

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.action.Action
import com.alvetra.caponate.kt.model.interfaces.ParentInterface
import com.alvetra.caponate.kt.model.section.style.MenuStyle

class MenuOption (binaryReader: BinaryReader,parentInterface: ParentInterface,style: MenuStyle?){


    var label:String?=null
    var action:Action?=null
    init {
        this.decode(binaryReader)
    }

    fun decode(binaryReader: BinaryReader){

        this.label = binaryReader.readString()
        val newAction = Action(binaryReader)
        // NOOP is stored as null, so callers test action for null to know the option does nothing.
        this.action = if (newAction?.type == Action.Type.NOOP) null else newAction
        // two shorts that are read and skipped
        binaryReader.readShort()
        binaryReader.readShort()
    }

}
