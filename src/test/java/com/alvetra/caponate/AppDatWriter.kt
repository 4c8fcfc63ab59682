package com.alvetra.caponate

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Test-only writer of app.dat and t0.ndx/t0.fs: each function mirrors, field by field, the reader it names.
 */
class AppDatWriter {
    private val bytes = ByteArrayOutputStream()
    /**
     * DataOutputStream writes big-endian, with writeUTF's 2-byte length, just as BinaryReader
     * reads.
     */
    private val out = DataOutputStream(bytes)

    fun toByteArray(): ByteArray = bytes.toByteArray()

    // BinaryReader
    fun string(s: String) = apply { out.writeUTF(s) }
    /**
     * writeByte keeps the low 8 bits, so -1 is written as 255 and readByte returns -1.
     */
    fun byte(b: Int) = apply { out.writeByte(b) }
    fun bytes(vararg b: Int) = apply { b.forEach { out.writeByte(it) } }
    fun short(s: Int) = apply { out.writeShort(s) }
    fun int(i: Int) = apply { out.writeInt(i) }
    fun float(f: Float) = apply { out.writeFloat(f) }
    /**
     * No length prefix: for fixed-width fields, written as UTF-8.
     */
    fun raw(s: String) = apply { out.write(s.toByteArray()) }
    /**
     * The count is a short unless the caller writes it another way.
     */
    fun <T> list(items: List<T>, count: (Int) -> Unit = { short(it) }, each: AppDatWriter.(T) -> Unit) = apply {
        count(items.size)
        items.forEach { each(it) }
    }

    // App.decode, up to ConfigManager
    fun header(configUrl: String, appId: String = "7", appVersion: String = "1.0") =
        raw("MAMTL-1.00").string("Caponate sample").string(appId).string(appVersion).string(configUrl)

    // App.decode, after ConfigManager, up to the default styles
    fun buildInfo() = int(20261210).byte(1).bytes(0, 0, 0, 0, 0, 0, 0, 0)

    // GradientShading: type, then ARGB colour(s)
    fun solid(argb: Long) = byte(1).bytes(*argbBytes(argb))
    fun gradient(type: Int, from: Long, to: Long) = byte(type).bytes(*argbBytes(from)).bytes(*argbBytes(to))
    /**
     * Example: 0xFF336699 gives 255, 51, 102, 153, alpha first.
     */
    private fun argbBytes(c: Long) = intArrayOf((c shr 24).toInt() and 255, (c shr 16).toInt() and 255, (c shr 8).toInt() and 255, c.toInt() and 255)

    // Resource: type, online flag (an online one has one more byte), name
    fun resource(type: Int, name: String, online: Boolean = false) =
        byte(type).byte(if (online) 1 else 0).apply { if (online) byte(0) }.string(name)
    fun fontResource(name: String, family: String, size: String) = resource(3, name).string(family).string(size)
    fun textResource(name: String) = resource(1, name)
    fun imageResource(name: String, file: String) = resource(2, name).string(file).byte(0).short(100)

    // App.decodeDefaultStyles with every index at 0 (first shading, first resource as font)
    fun defaultStyles() = bytes(*IntArray(7)).short(0).string("icons").byte(8).bytes(*IntArray(8))
        .byte(17).bytes(*IntArray(17)).byte(5).bytes(*IntArray(5)).byte(6).bytes(*IntArray(6)).byte(0)

    // Action: command name, parameter
    fun action(name: String = "noop", parameter: String = "") = string(name).string(parameter)

    // Element: action, width percentage, horizontal gravity, vertical gravity
    fun element(action: Pair<String, String>? = null, perWidth: Int = 100, gravity: Int = 0, vertical: Int = 0) =
        action(action?.first ?: "noop", action?.second ?: "").bytes(perWidth, gravity, vertical)

    // ContainerElement: child count, each child (with its type byte unless in a row)
    fun container(vararg children: AppDatWriter.() -> Unit) = apply {
        // A container is an element too: its own element fields come before the child count.
        element()
        // One byte: 255 children at most, since 256 would be written as 0.
        byte(children.size)
        children.forEach { it() }
    }

    // TextElement (type 0): source, reference, refresh time, a byte, font, size, colours
    fun text(ref: String, action: Pair<String, String>? = null, size: String = "", source: Int = 0, perWidth: Int = 100, gravity: Int = 0) =
        byte(0).element(action, perWidth, gravity).byte(source).string(ref).int(0).byte(0).short(-1).string(size).bytes(-1, -1)

    // ImageElement (type 1): source, reference, refresh time
    fun image(ref: String, perWidth: Int = 100, gravity: Int = 0) = byte(1).element(null, perWidth, gravity).byte(0).string(ref).int(0)

    // LineElement (type 2): font, style
    fun line(style: Int) = byte(2).element().short(-1).byte(style)

    // t0.ndx (4 bytes, then each name with its start, then "null" with the end) and t0.fs (the texts)
    companion object {
        fun textIndex(texts: Map<String, String>): Pair<ByteArray, ByteArray> {
            // The four leading bytes, written as 0.
            val ndx = AppDatWriter().int(0)
            val fs = ByteArrayOutputStream()
            texts.forEach { (name, text) ->
                ndx.string(name).int(fs.size())
                fs.write(text.toByteArray())
            }
            // The closing entry holds the total length and bounds the last text; texts "ab" and
            // "cde" give starts 0 and 2, then 5.
            ndx.string("null").int(fs.size())
            return ndx.toByteArray() to fs.toByteArray()
        }

        // Adds files to the assets the app reads, through a zip loaded as one more asset path
        fun installAssets(context: android.content.Context, files: Map<String, ByteArray>) {
            val zip = File.createTempFile("assets", ".zip")
            // Entries go under assets/ so they are found by their bare names.
            ZipOutputStream(zip.outputStream()).use { z ->
                files.forEach { (name, data) ->
                    z.putNextEntry(ZipEntry("assets/$name"))
                    z.write(data)
                    z.closeEntry()
                }
            }
            val assets = context.assets
            // AssetManager.addAssetPath is hidden, so it is reached by reflection; BinaryReader
            // then opens these files like any other asset.
            assets.javaClass.getMethod("addAssetPath", String::class.java).invoke(assets, zip.absolutePath)
        }
    }
}
