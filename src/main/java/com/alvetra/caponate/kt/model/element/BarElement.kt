/*
 * Builds a top-level vertical container from the stream that has no real parent above it. The
 * anonymous ParentInterface supplies Util.getBigSideSize() as the width and a null data source.
 * Section, text-field listener, switch listener and action requests that climb this far throw an
 * Error. The superclass constructor reads the container's own data and children first, and only
 * then is the bar's name read.
 */
package com.alvetra.caponate.kt.model.element

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.action.Action
import com.alvetra.caponate.kt.model.interfaces.DataSource
import com.alvetra.caponate.kt.model.interfaces.ParentInterface
import com.alvetra.caponate.kt.model.interfaces.SwitchListener
import com.alvetra.caponate.kt.model.interfaces.TextFieldListener
import com.alvetra.caponate.kt.model.section.Section
import com.alvetra.caponate.kt.util.Util

class BarElement  : VerticalContainerElement {
    var name:String? = null
    constructor(binaryReader: BinaryReader) : super(binaryReader,object:ParentInterface{
        override fun getWidth(): Float {
            return  Util.getBigSideSize().toFloat()
        }

        override fun getDataSource(): DataSource? {
           return null
        }

        override fun getParentSection(): Section? {
            throw Error("bar without parent")        }

        override fun getTextFieldListener(): TextFieldListener? {
            throw Error("bar without parent")        }

        override fun getSwitchListener(): SwitchListener? {
            throw Error("bar without parent")        }

        override fun propagateAction(theAction: Action) {
            throw Error("bar without parent")        }


    }){
        // Runs only after super(...) has consumed every container byte, so the name string must
        // follow the children in the stream.
        decode(binaryReader)

    }

    fun decode(binaryReader: BinaryReader){

        name = binaryReader.readString()


    }

    enum class Type(val value:Int){
        TOP(0),
        BOTTOM(1)
    }
}
