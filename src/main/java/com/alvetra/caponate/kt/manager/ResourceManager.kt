/*
 * Reads a short count of resources. Each one starts with a type byte that selects which resource
 * class consumes the following bytes. Every decoded resource is stored twice: in a list whose
 * position is the index other decoders refer to, and in a map by name. ActionManager, for example,
 * reads a font index byte and resolves it through getFontResource, so resources must be decoded
 * before such references. The index getters for fonts, images and plain resources return null out
 * of range; the other getters throw on a missing entry, and every typed getter throws on a
 * resource of another class.
 */
package com.alvetra.caponate.kt.manager

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.resource.AudioResource
import com.alvetra.caponate.kt.model.resource.CollectionResource
import com.alvetra.caponate.kt.model.resource.FeedResource
import com.alvetra.caponate.kt.model.resource.FileResource
import com.alvetra.caponate.kt.model.resource.FontResource
import com.alvetra.caponate.kt.model.resource.ImageResource
import com.alvetra.caponate.kt.model.resource.Resource
import com.alvetra.caponate.kt.model.resource.TextResource
import com.alvetra.caponate.kt.model.resource.VideoResource
import com.alvetra.caponate.kt.model.resource.ZipResource

/**
 * ResourceManager
 *
 * Decodes the resources from the app binary, keeping them both in decode order
 * (looked up by index) and by name.
 */

object ResourceManager {

    // Original array of resources
    private val resources: MutableList<Resource> = mutableListOf()

    // Map of resources name on the original array
    private val resourcesMap: MutableMap<String, Resource> = mutableMapOf()

    /**
     * Runs on first access of the object, so the text index is prepared before decode can build
     * any TextResource.
     */
    init {
        TextResource.initTextIndex()
    }

    fun decode(binaryReader: BinaryReader) {
        val totalResources = binaryReader.readShort().toInt()
        var resource: Resource
        if (totalResources > 0) {
            for (i in 0 until totalResources) {
                // CARDFILE and FILE both produce a FileResource. Each constructor advances the
                // reader past its own entry, so the next loop turn starts at the next type byte.
                when (Resource.Type.fromInt(binaryReader.readByte().toInt())) {
                    Resource.Type.CARDFILE -> {
                        resource = FileResource(binaryReader)
                        resources.add(resource)
                    }

                    Resource.Type.FILE -> {
                        resource = FileResource(binaryReader)
                        resources.add(resource)
                    }

                    Resource.Type.TEXT -> {
                        resource = TextResource(binaryReader)
                        resources.add(resource)
                    }

                    Resource.Type.FONT -> {
                        resource = FontResource(binaryReader)
                        resources.add(resource)
                    }

                    Resource.Type.IMAGE -> {
                        resource = ImageResource(binaryReader)
                        resources.add(resource)
                    }

                    Resource.Type.COLLECTION -> {
                        resource = CollectionResource(binaryReader)
                        resources.add(resource)
                    }

                    Resource.Type.RSSFEED -> {
                        resource = FeedResource(binaryReader)
                        resources.add(resource)
                    }

                    Resource.Type.AUDIO -> {
                        resource = AudioResource(binaryReader)
                        resources.add(resource)
                    }

                    Resource.Type.VIDEO -> {
                        resource = VideoResource(binaryReader)
                        resources.add(resource)
                    }

                    Resource.Type.ZIP -> {
                        resource = ZipResource(binaryReader)
                        resources.add(resource)
                    }

                    else -> {}
                }
                // The map points at the same object as the list entry. With a repeated name, only
                // the later resource is reachable by name, though both stay reachable by index.
                resourcesMap[resources[i].name] = resources[i]
            }
        }
    }

    /**
     * Clears both stores together so indexes and names stay consistent. Because decode appends,
     * skipping this before a second decode would offset every index.
     */
    fun clean() {
        resources.clear()
        resourcesMap.clear()
    }

    /**
     * Throws if the index is out of range or the entry is not a CollectionResource.
     */
    fun getCollectionResource(index: Short): CollectionResource =
        resources[index.toInt()] as CollectionResource

    /**
     * A missing name yields null, and casting null to this non-null type throws, as does a
     * resource of another class.
     */
    fun getCollectionResourceByName(name: String): CollectionResource =
        resourcesMap[name] as CollectionResource

    fun getFontResource(index: Byte): FontResource? {
        // An out-of-range index such as -1 returns null. An in-range index holding another
        // resource type throws ClassCastException.
        return if(index < resources.size && index >= 0) resources[index.toInt()] as FontResource
        else null
    }


    /**
     * toByte keeps only the low eight bits, so 300 becomes 44, while 200 becomes -56 and returns
     * null.
     */
    fun getFontResource(index: Int): FontResource? = getFontResource(index.toByte())

    fun getImageResource(index: Short): ImageResource? {
        // Follows the same bounds and cast rules as getFontResource, but with a Short index.
        return if(index < resources.size && index >= 0) resources[index.toInt()] as ImageResource
        else null
    }

    fun getImageResourceByName(imageResourceIdName: String): ImageResource =
        resourcesMap[imageResourceIdName] as ImageResource

    /**
     * The untyped lookup, returning null outside 0 until the resource count.
     */
    fun getResource(index: Short): Resource? {
        return if(index < resources.size && index >= 0) resources[index.toInt()]
        else null
    }

    /**
     * Throws when the name is absent, because a null lookup cannot be cast to Resource.
     */
    fun getResourceByName(name: String): Resource =
        resourcesMap[name] as Resource

    fun getTextResource(resource_name: String): TextResource =
        resourcesMap[resource_name] as TextResource


    /**
     * Unlike the name overload, a bad index here throws IndexOutOfBoundsException before any cast.
     */
    fun getTextResource(index: Short): TextResource =
        resources[index.toInt()] as TextResource
}
