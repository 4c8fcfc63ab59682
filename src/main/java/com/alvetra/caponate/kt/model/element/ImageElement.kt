/*
 * Decodes an image element as a source type, a reference string and an int refresh time.
 * getImageRoute turns a resource reference into an assets file path.
 */
package com.alvetra.caponate.kt.model.element

import com.alvetra.caponate.kt.AppContainer
import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.interfaces.ParentInterface
import com.alvetra.caponate.kt.model.resource.ImageResource

class ImageElement(binaryReader: BinaryReader, parentInterface: ParentInterface) : Element(binaryReader,parentInterface) {
    private var refreshTime:Int
    private lateinit var ref: String
    private lateinit var src: Element.SourceType


    init{
        this.refreshTime = 0
            this.decode(binaryReader)
    }

    /**
     * Declared after the init block, so its null initializer runs after decode; anything decode
     * stored here would be reset.
     */
    private var imageResource: ImageResource?=null
    private fun decode(binaryReader: BinaryReader){
        this.src = Element.SourceType.fromInt(binaryReader.readByte().toInt())
        this.ref = binaryReader.readString()
        this.refreshTime = binaryReader.readInt()
    }

    fun getImageRoute():String{
        // Only SOURCE_RES gives a path, looking the resource up by name on each call and keeping
        // it in imageResource. Every other source returns an empty string.
        return when(this.src){

            Element.SourceType.SOURCE_RES->{
                imageResource = ResourceManager.getImageResourceByName(ref)
                AppContainer.ASSETS_FILE_PATH+imageResource?.fileName
            }
            else->{
                ""
            }
        }
    }


}
