/*
 * Holds the fields shared by all resources, a name and whether it is online, and reads them as the
 * first values of a resource's binary record so subclasses can continue the same stream.
 */
package com.alvetra.caponate.kt.model.resource

import com.alvetra.caponate.kt.model.BinaryReader

open class Resource {
    lateinit var name : String
    var isOnline = false;

    /////////////////////////////////////////
    /////////// STATIC ///////////
    enum class Type(val value :Int) {
        FILE(0),
        TEXT(1),
        IMAGE(2),
        FONT(3),
        TEXTITEM(4),
        CARDFILE(5),
        TILESET(6),
        COLLECTION(7),
        RSSFEED(8),
        AUDIO(9),
        VIDEO(10),
        ZIP(11);

        companion object {

            /**
             * Throws NoSuchElementException when no constant has the given value.
             */
            fun fromInt(value: Int) = Type.values().first{it.value == value}
        }
    }

    /////////////////////////////////////////
    /////////// CONSTRUCTOR ///////////////////////
    constructor() {
        // No name is set here, so reading name before assigning it throws.
        isOnline = false
    }
    constructor(binaryReader : BinaryReader) {
        decode(binaryReader)
    }
    constructor(url : String) {
        this.name = url
        this.isOnline = true
    }

    /////////////////////////////////////////
    /////////// PRIVATE ///////////
    private fun decode(reader : BinaryReader) {
        // A first byte of 1 marks an online resource; any other value means offline.
        isOnline = reader.byte == 1.toByte()
        if (isOnline) {
            reader.byte
        } // online resources carry one extra byte that is skipped
        name = reader.string
    }

}
