/*
 * Decodes a count-prefixed list of actions from a binary stream when constructed, keeping labels
 * and actions index-aligned so each label names the action at the same position.
 */
package com.alvetra.caponate.kt.model.action

import com.alvetra.caponate.kt.manager.ActionManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.interfaces.ParentInterface

class SectionActions(reader: BinaryReader, var parentInterface: ParentInterface) {

    val labels = mutableListOf<String>()
    val actions = mutableListOf<Action>()

    init {
        decode(reader)
    }

    fun decode(reader: BinaryReader) {
        val n_page_actions = reader.readByte()
        // A zero or negative count leaves both lists empty.
        if(n_page_actions <= 0) return

        for(i in 0 until n_page_actions) {
            // This byte is read only to advance the stream; it is not stored.
            val label_action = reader.readByte()
            val action_label = reader.readByte()
            labels.add(ActionManager.getLabel(action_label))
            actions.add(Action(reader))
        }
    }


}
