/*
 * Decodes a text element's source kind, reference, refresh time and styling, and resolves the text
 * only when getText is called. A resource source reads the TextResource, fetching online ones with
 * a blocking URL request, while a data source reads a field of the parent's data source. Either
 * way the result goes through field and variable substitution. Style indexes of -1 fall back to
 * the section default style.
 */
package com.alvetra.caponate.kt.model.element

import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.interfaces.ParentInterface
import com.alvetra.caponate.kt.model.resource.FontResource
import com.alvetra.caponate.kt.model.resource.TextResource
import com.alvetra.caponate.kt.model.section.Section
import com.alvetra.caponate.kt.model.shading.Shading
import com.alvetra.caponate.kt.model.shading.ShadingManager
import com.alvetra.caponate.kt.util.Util
import com.alvetra.caponate.util.URLParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import java.io.IOException
import java.net.URL

class TextElement(binaryReader: BinaryReader, parentInterface: ParentInterface) : Element(binaryReader, parentInterface) {

    /**
     * Both lateinit fields are set by decode from init, so they are ready before any getText call.
     */
    private lateinit var src: SourceType //SOURCE_RES || SOURCE_DB
    private lateinit var ref: String //text resource reference | data field reference
    private var refreshTime = 0
    var fontResource: FontResource? = null
    var textSize: String? = null
    var fontColor: Shading? = null
    var fontBoldColor: Shading? = null
    var textGravity = HorizontalGravity.DEFAULT

    /**
     * Assigned only by the SOURCE_RES branch of getText, on every call.
     */
    private lateinit var textResource: TextResource

    init {
        decode(binaryReader)
    }

    fun getText(): String {
        // Stays "error" when the data source is null or the fetch throws an IOException, and even
        // then it still passes through the final substitution.
        var text = "error"
        when (src) {
            SourceType.SOURCE_RES -> {
                textResource = ResourceManager.getTextResource(ref)
                if (textResource.isOnline) {
                    val url = textResource.urlStr

                    // replace fields and variables in the url, then read the text from it off the main thread,
                    // with the timeouts of the collections' downloads; if that fails the text stays "error"
                    val finalUrl = Util.replaceFieldsAndVariables(this.parent?.dataSource, url, true, false, true, this.action)
                    try {
                        // runBlocking holds the calling thread until the read finishes, so an
                        // unreachable host can cost about 2000 ms to connect, and a stalled stream
                        // about 2000 ms per read.
                        text = runBlocking(Dispatchers.IO) {
                            val connection = URL(URLParser.parse(finalUrl)).openConnection()
                            connection.connectTimeout = 2000
                            connection.readTimeout = 2000
                            connection.getInputStream().use { Util.readFullString(it) }
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } else {
                    text = textResource.getString()
                }
            }
            SourceType.SOURCE_DB -> {
                val dataSource = parent?.dataSource
                if (dataSource != null) {
                    text = dataSource.getStringForField(ref)
                }
            }
        }

        // This pass uses different flags from the URL substitution and passes no action.
        return Util.replaceFieldsAndVariables(this.parent?.dataSource, text, false, false, true, null)
    }

    private fun decode(binaryReader: BinaryReader) {
        src = SourceType.fromInt(binaryReader.readByte().toInt()) //SOURCE_RES, SOURCE_DB
        ref = binaryReader.readString()
        refreshTime = binaryReader.readInt()
        // Read and discarded so that the reader stays aligned with the fields that follow.
        binaryReader.readByte()

        /*
         * an index of -1 means: take the value from the section default style
         */
        val fontIndex = binaryReader.readShort().toByte()
        // The short is narrowed to a byte, so 200 becomes -56 and only a stored -1 selects the
        // default; a null default style leaves the font null.
        fontResource = if (fontIndex.toInt() != -1) ResourceManager.getFontResource(fontIndex) else Section.sectionDefaultStyle?.font
        textSize = binaryReader.readString()
        val fontColorIndex = binaryReader.readByte()
        // Colour indexes are single bytes and use the same -1 fallback.
        fontColor = if (fontColorIndex.toInt() != -1) ShadingManager.getShading(fontColorIndex) else Section.sectionDefaultStyle?.fontColor
        val fontBoldColorIndex = binaryReader.readByte()
        fontBoldColor = if (fontBoldColorIndex.toInt() != -1) ShadingManager.getShading(fontBoldColorIndex) else Section.sectionDefaultStyle?.fontBoldColor
    }
}
