/*
 * Holds one feed entry's fields as nullable strings and returns any one of them when asked by
 * field name.
 */
package com.alvetra.caponate.kt.model.section.rss

class FeedItem {

    var image: String? = null
    var title: String? = null
    var description: String? = null
    var link: String? = null
    var pubDate: String? = null

    /**
     * Both "date" and "pubDate" return pubDate; a known field can still be null, but an unknown
     * name throws Error.
     */
    fun getField(fieldName: String): String? {
        return when (fieldName) {
            "title" -> title
            "description" -> description
            "date", "pubDate" -> pubDate
            "image" -> image
            "link" -> link
            else -> throw Error("Invalid fieldName $fieldName for feed datasource")
        }
    }
}
