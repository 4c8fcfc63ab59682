/*
 * Decodes a data view section that ties a collection resource, its sort settings and its filters
 * to a set of views, each built by type from the same reader. Views are stored by id in insertion
 * order, and the first view's id seeds the stack of view ids. Unlike several sibling sections,
 * decode catches nothing, so a read error or an unknown view type escapes the constructor.
 */
package com.alvetra.caponate.kt.model.section

import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.resource.CollectionResource
import com.alvetra.caponate.kt.model.section.dataviews.ARPoisDataView
import com.alvetra.caponate.kt.model.section.dataviews.CalendarDataView
import com.alvetra.caponate.kt.model.section.dataviews.DataView
import com.alvetra.caponate.kt.model.section.dataviews.DetailDataView
import com.alvetra.caponate.kt.model.section.dataviews.GalleryDataView
import com.alvetra.caponate.kt.model.section.dataviews.ListDataView
import com.alvetra.caponate.kt.model.section.dataviews.OnlineMapDataView
import com.alvetra.caponate.kt.model.section.dataviews.WebDataView
import com.alvetra.caponate.kt.model.section.dataviews.filters.CollectionFilter

class DataViewSection(binaryReader: BinaryReader) : Section(binaryReader) {
    private var collection: CollectionResource? = null

    private var firstViewShown: Boolean = false
    private var order_field: String? = null
    private var order_type: CollectionResource.SortType? = null
    private var filters: MutableList<CollectionFilter> = ArrayList()
    private var deepLinkCapoID: String? = null
    private var deepLinkStartView: String? = null
    protected var viewsMap: MutableMap<String, DataView> = linkedMapOf()
    protected var viewsIdsStack: MutableList<String> = ArrayList()


    init {
        decode(binaryReader)
    }

    fun decode(binaryReader: BinaryReader) {
        // The collection is looked up by a Short id through ResourceManager, so the result depends
        // on what that manager holds when this section is decoded.
        collection = ResourceManager.getCollectionResource(binaryReader.readShort())
        order_field = binaryReader.readString()
        order_type = CollectionResource.SortType.fromInt(binaryReader.readByte().toInt())
        val nFilters = binaryReader.readByte()
        // Filter and view counts are signed bytes; a negative count gives an empty range and reads
        // nothing for that list.
        for (i in 0 until nFilters) {
            filters.add(CollectionFilter(binaryReader))
        }
        val nViews: Byte = binaryReader.readByte()

        for (i in 0 until nViews) {
            // Each view record is a type byte and an id string followed by bytes that the chosen
            // view class reads itself, so every view type must consume exactly its own record for
            // the next one to line up.
            val view_type: DataView.Type = DataView.Type.fromInt(binaryReader.readByte().toInt())
            val id: String = binaryReader.readString()
            // The first view is the initial one
            if (i == 0) viewsIdsStack.add(id)
            // Each view receives this section while decode is still running, so views decoded
            // later are not yet in viewsMap when it is constructed.
            val view = when (view_type) {
                DataView.Type.LIST -> {
                    ListDataView(this, binaryReader)
                }
                DataView.Type.DETAIL -> {
                    DetailDataView(this, binaryReader)
                }
                DataView.Type.CALENDAR -> {
                    CalendarDataView(this, binaryReader)
                }
                DataView.Type.ONLINEMAP -> {
                    OnlineMapDataView(this, binaryReader)
                }
                DataView.Type.ARMAP -> {
                    ARPoisDataView(this, binaryReader)
                }
                DataView.Type.WEB -> {
                    WebDataView(this, binaryReader)
                }
                DataView.Type.GALLERY -> {
                    GalleryDataView(this, binaryReader)
                }

                else -> throw Error("Unrecognized dataview type")
            }
            // A repeated id replaces the earlier view but keeps its original position in the
            // linked map, while the stack still holds only the first record's id.
            viewsMap[id] = view
        }
    }
}
