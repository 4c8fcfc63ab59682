/*
 * Decodes an element that holds child elements and acts as the ParentInterface for them. Decoding
 * reads a child count and then builds each child in turn from the same reader, with this container
 * as its parent, so each child consumes its own bytes before the next one starts. Requests for the
 * data source, section, listeners and action propagation are forwarded up the parent chain. Width
 * comes from this element's own floatWidth.
 */
package com.alvetra.caponate.kt.model.element

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.action.Action
import com.alvetra.caponate.kt.model.interfaces.DataSource
import com.alvetra.caponate.kt.model.interfaces.ParentInterface
import com.alvetra.caponate.kt.model.interfaces.SwitchListener
import com.alvetra.caponate.kt.model.interfaces.TextFieldListener
import com.alvetra.caponate.kt.model.section.Section

open class ContainerElement : Element, ParentInterface {
    var childs:MutableList<Element> = mutableListOf<Element>()

    constructor(binaryReader: BinaryReader,pi:ParentInterface?) : super(binaryReader,pi){
        decode(binaryReader)
    }
    /**
     * Builds an empty container without touching the stream, so childs stays empty until filled by
     * hand.
     */
    constructor(parentInterface:ParentInterface): super(parentInterface)




    private fun decode(binaryReader: BinaryReader){
        val numberOfChilds = binaryReader.readUnsignedByte()

        // A count of 0 reads nothing more for this container.
        if (numberOfChilds > 0) {
            for(i in 0..(numberOfChilds -1)) {

                // rows only hold containers, so no type byte is stored for them
                val elementType: Element.Type =
                    if (this is HorizontalContainerElement) Element.Type.CONTAINER
                    else Element.Type.fromInt(binaryReader.readByte().toInt())

                childs.add(
                     when(elementType){
                        Element.Type.TEXT -> TextElement(binaryReader,this)
                        Element.Type.IMAGE -> ImageElement(binaryReader,this)
                        Element.Type.LINE ->LineElement(binaryReader,this)
                        Element.Type.TEXTFIELD -> TextFieldElement(binaryReader,this)
                        Element.Type.ROW ->HorizontalContainerElement(binaryReader,this)
                        Element.Type.CALCULATION ->CalculationElement(binaryReader,this)
                        Element.Type.CONTAINER ->VerticalContainerElement(binaryReader,this)
                        Element.Type.SWITCH ->SwitchContainerElement(binaryReader,this)
                        Element.Type.HTML -> HtmlElement(binaryReader,this)
                        Element.Type.PAYPAL_CHECKOUT -> Element(binaryReader,this)
                        Element.Type.VIDEO -> VideoElement(binaryReader,this)
                        else -> throw Error("Unrecognized element type :" + elementType)
                    }
                )




            }
        }

    }

    




    /**
     * Cleans this element first and then each child recursively, depth first in list order.
     */
    override fun clean() {
        super.clean()
        for (e in this.childs){
            e.clean()
        }
    }

    override fun getDataSource(): DataSource? {
       // Returns null when there is no parent, and a BarElement at the root also answers null
       // here.
       return parent?.getDataSource()
    }

    override fun getParentSection(): Section? {
        return parent?.getParentSection()
    }

    override fun getTextFieldListener(): TextFieldListener? {
        return parent?.getTextFieldListener()
    }

    override fun getSwitchListener(): SwitchListener? {
        return parent?.getSwitchListener()
    }

    override fun getWidth(): Float {
        return  floatWidth
    }

     override fun propagateAction(theAction: Action) {
       parent?.propagateAction(theAction)
    }
}
