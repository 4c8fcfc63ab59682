/*
 * Keeps the section, target layout, feed address and body template for a feed load, with a private
 * list of feed items and two counters that start at zero.
 */
package com.alvetra.caponate.kt.model.section.rss

import android.widget.LinearLayout
import com.alvetra.caponate.kt.model.element.VerticalContainerElement
import com.alvetra.caponate.kt.model.section.Section
import java.util.Vector

class RSSLoader(var parentSection: Section, var content: LinearLayout, var feedUrl: String, var bodyTemplate: VerticalContainerElement) {

    private var items = Vector<FeedItem>()
    private var currentItem: Int = 0
    private var iteration: Int = 0
}
