/*
 * Decodes the settings of an RSS feed section: the feed URL, how a click on an entry is handled,
 * and two status texts. Only those fields come from the stream; the loader, the scroll view, the
 * items and the web flag stay null or false here until other code sets them.
 */
package com.alvetra.caponate.kt.model.section

import android.widget.ScrollView

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.section.rss.FeedItem
import com.alvetra.caponate.kt.model.section.rss.RSSLoader
import com.alvetra.caponate.kt.model.section.style.RssStyle

import java.util.Vector

class RSSFeedSection(binaryReader: BinaryReader) : Section(binaryReader) {
    private var feedUrl: String? = null
    private var CONTENT_DESCRIPTION: Byte = 0
    private val CONTENT_LINK: Byte = 1
    private var clickAction: Byte = 0
    private var text_no_data: String? = null
    private var text_connecting: String? = null
    private var items: Vector<FeedItem>? = null
    var loader: RSSLoader? = null
    private var entryContent: String? = null
    var scrollWithEntryes: ScrollView? = null
    var currentStyle: RssStyle? = null
    var web: Boolean = false

    init {
        decode(binaryReader)
    }

    fun decode(binaryReader: BinaryReader) {
        // currentStyle is null at construction, so the companion default in force at that moment
        // is used.
        if (currentStyle == null) currentStyle = rssDefaultStyle

        feedUrl = binaryReader.readString()
        // A byte after the URL is read and ignored.
        binaryReader.readByte()
        // Kept as the raw byte with no range check.
        clickAction = binaryReader.readByte()
        text_no_data = binaryReader.readString()
        text_connecting = binaryReader.readString()

    }

    /**
     * Explicit getters expose the two content constants, 0 for description and 1 for link.
     */
    fun getCONTENT_DESCRIPTION(): Byte {
        return CONTENT_DESCRIPTION
    }

    fun getCONTENT_LINK(): Byte {
        return CONTENT_LINK
    }

    companion object {
        @JvmStatic
        var rssDefaultStyle: RssStyle? = null
    }
}
