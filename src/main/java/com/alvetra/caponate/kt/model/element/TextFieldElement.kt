/*
 * Decodes a text input field: source kind, reference, refresh time, a second reference, line
 * count, border colour, font, font colour, format and two label bytes. The style bytes go straight
 * to the lookups with no -1 fallback, unlike TextElement.
 */
package com.alvetra.caponate.kt.model.element

import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.interfaces.ParentInterface
import com.alvetra.caponate.kt.model.resource.FontResource
import com.alvetra.caponate.kt.model.shading.Shading
import com.alvetra.caponate.kt.model.shading.ShadingManager

class TextFieldElement(binaryReader: BinaryReader, parentInterface: ParentInterface) : Element(binaryReader, parentInterface) {
    private var src: SourceType? = null
    private var ref: String? = null
    private var refreshTime = 0
    private var reference: String? = null
    private var realReference: String? = null
    private var linesNumber: Byte = 0
    private var border_color: Shading? = null
    private var font: FontResource? = null
    private var font_color: Shading? = null
    private var format: Byte = 0
    private var ok_label: Byte = 0
    private var cancel_label: Byte = 0
    private var storeType =
        StoreType.STORE_TYPE_NONE
    private var imm: InputMethodManager? = null
    private var edit: EditText? = null
    var textGravity = HorizontalGravity.DEFAULT

    private fun decode(binaryReader: BinaryReader) {
        src = SourceType.fromInt(binaryReader.readByte().toInt())
        ref = binaryReader.readString()
        refreshTime = binaryReader.readInt()
        reference = binaryReader.readString()
        linesNumber = binaryReader.readByte()
        border_color = ShadingManager.getShading(binaryReader.readByte())
        font = ResourceManager.getFontResource(binaryReader.readByte())
        font_color = ShadingManager.getShading(binaryReader.readByte())
        format = binaryReader.readByte()
        // A negative format byte is clamped, so -3 is stored as 0.
        if (format < 0) format = 0
        ok_label = binaryReader.readByte()
        cancel_label = binaryReader.readByte()
    }

    /**
     * value is a constructor parameter, not a property, so the number cannot be read back; decode
     * never assigns storeType.
     */
    enum class StoreType(value: Int) {
        //these are constants: do not modify!
        STORE_TYPE_NONE(0), //normal input, no storing in vars or fields
        STORE_TYPE_VARIABLE(1), //stores input into a program variable
        STORE_TYPE_DATABASE(2); // stores input into a field in the database
    }

    /**
     * Initializers and init blocks run in source order, so placing this init last keeps the field
     * defaults above from overwriting the decoded values.
     */
    init {
        decode(binaryReader)
    }
}
