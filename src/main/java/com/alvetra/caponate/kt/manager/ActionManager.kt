/*
 * Turns command names into Action.Type values through a fixed lookup table, decodes the command
 * bar settings from the app binary, and dispatches actions. decode consumes bytes in a fixed
 * order, so the reader must be positioned at the command bar block. It resolves shadings through
 * ShadingManager and the font through ResourceManager, so resources must be decoded first;
 * otherwise getFontResource finds the index out of range and font stays null. getLabel serves the
 * labels that decode reads, and clean empties them. handleAction acts only on section and function
 * actions, and each entry FunctionScript parses from a function action is fed back into
 * handleAction.
 */
package com.alvetra.caponate.kt.manager

import android.util.Log
import com.caponate.functionscript.FunctionScript
import com.caponate.functionscript.WrongFunctionException
import com.alvetra.caponate.kt.model.App
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.action.Action
import com.alvetra.caponate.kt.model.resource.FontResource
import com.alvetra.caponate.kt.model.shading.Shading
import com.alvetra.caponate.kt.model.shading.ShadingManager

/**
 * ActionManager
 *
 * Maps string command names from the binary to Action.Type enum values.
 * Also holds the CommandBar settings (shading, font, labels, overload selector)
 * decoded from the app binary.
 */
object ActionManager {

    // ── Action map: string → Type ─────────────────────────────────────────────
    private val actionMap: HashMap<String, Action.Type> = HashMap()

    // ── CommandBar settings (decoded from binary) ─────────────────────────────
    private val identifiers: MutableList<String> = mutableListOf()
    private var command_bar_shading: Shading? = null
    private var font: FontResource? = null
    private var color_font: Shading? = null
    private var overload: String? = null
    /**
     * Stays 0 unless decode finds a non-null overload string, and keeps its old value across
     * clean.
     */
    private var overload_cancel: Byte = 0
    private var shading_selected: Shading? = null

    private var pendingAction: Action? = null

    // ── Initialisation ────────────────────────────────────────────────────────
    init {
        // getActionByString looks keys up exactly and case-sensitively, so "Section" finds nothing
        // here and falls back to NOOP.
        actionMap["section"]          = Action.Type.SECTION
        actionMap["select"]           = Action.Type.SELECT
        actionMap["call"]             = Action.Type.CALL
        actionMap["back"]             = Action.Type.BACK
        actionMap["end"]              = Action.Type.END
        actionMap["browser"]          = Action.Type.BROWSER
        actionMap["submit"]           = Action.Type.SUBMIT
        actionMap["noop"]             = Action.Type.NOOP
        actionMap["update"]           = Action.Type.UPDATE
        actionMap["sms"]              = Action.Type.SMS
        actionMap["mylocation"]       = Action.Type.MYLOCATION
        actionMap["view"]             = Action.Type.VIEW
        actionMap["set"]              = Action.Type.SET
        actionMap["buy"]              = Action.Type.BUY
        actionMap["unbuy"]            = Action.Type.UNBUY
        actionMap["checkout"]         = Action.Type.CHECKOUT
        actionMap["filter"]           = Action.Type.FILTER
        actionMap["tts"]              = Action.Type.TTS
        actionMap["interstitial"]     = Action.Type.INTERSTITIAL
        actionMap["next"]             = Action.Type.NEXT
        actionMap["previous"]         = Action.Type.PREVIUS
        actionMap["share"]            = Action.Type.SHARE
        actionMap["player"]           = Action.Type.PLAYER
        actionMap["route"]            = Action.Type.ROUTE
        actionMap["request"]          = Action.Type.REQUEST
        actionMap["play"]             = Action.Type.PLAY
        actionMap["stop"]             = Action.Type.STOP
        actionMap["videoad"]          = Action.Type.VIDEOAD
        actionMap["track"]            = Action.Type.TRACK
        actionMap["privacy"]          = Action.Type.PRIVACY
        actionMap["enabletrigger"]    = Action.Type.ENABLETRIGGER
        actionMap["disabletrigger"]   = Action.Type.DISABLETRIGGER
        actionMap["notification"]     = Action.Type.NOTIFICATION
        actionMap["toast"]            = Action.Type.TOAST
        actionMap["camera"]           = Action.Type.CAMERA
        actionMap["gallery"]          = Action.Type.GALLERY
        actionMap["file"]             = Action.Type.FILE
        actionMap["download"]         = Action.Type.DOWNLOAD
        actionMap["purchase"]         = Action.Type.PURCHASE
        actionMap["function"]         = Action.Type.FUNCTION
        actionMap["permission"]       = Action.Type.PERMISSION
    }

    // ─── Public API ───────────────────────────────────────────────────────────

    fun decode(binaryReader: BinaryReader) {
        // The count is a signed byte, so only 1 to 127 enters the block. With 0, no further
        // command bar bytes are read and every field keeps its previous value.
        val total_identifiers = binaryReader.readByte().toInt()
        if (total_identifiers > 0) {
            // These three single-byte indexes precede the labels in the binary, so this order must
            // match the layout or every later read is shifted.
            command_bar_shading = ShadingManager.getShading(binaryReader.readByte())
            color_font          = ShadingManager.getShading(binaryReader.readByte())
            font                = ResourceManager.getFontResource(binaryReader.readByte())

            // Labels are appended, not replaced. A second decode without clean leaves the old
            // labels at the front and shifts the indexes that getLabel sees.
            for (i in 0 until total_identifiers) {
                identifiers.add(binaryReader.readString())
            }

            // Two more bytes follow only when overload is non-null: the cancel byte, then the
            // selected shading index. When it is null, neither is read.
            overload = binaryReader.readString()
            if (overload != null) {
                overload_cancel   = binaryReader.readByte()
                shading_selected  = ShadingManager.getShading(binaryReader.readByte())
            }
        }
    }

    /**
     * Only the labels are cleared. The shading, font and overload fields keep their values until a
     * later decode reassigns them.
     */
    fun clean() {
        identifiers.clear()
    }

    /**
     * An unknown key such as "foo" resolves to NOOP, which handleAction ignores, so an
     * unrecognised command does nothing instead of failing.
     */
    fun getActionByString(key: String): Action.Type = actionMap[key] ?: Action.Type.NOOP

    /**
     * The byte is widened to a list index. Anything outside 0 until the label count throws
     * IndexOutOfBoundsException.
     */
    fun getLabel(index: Byte): String = identifiers[index.toInt()]

    // ── Execute action (only SECTION and FUNCTION are handled) ───────────────
    fun handleAction(action: Action) {
        Log.d("XXXX", "Action: ${action.type}")
        // Every type other than SECTION and FUNCTION falls to the empty branch and is ignored. A
        // FUNCTION with a null parameter is handed an empty script.
        when (action.type) {
            Action.Type.SECTION  -> section(action.parameter)
            Action.Type.FUNCTION -> handleFunctionScriptFunctions(action.parameter ?: "")
            else -> {}
        }
    }

    // ─── Private actions ──────────────────────────────────────────────────────

    // The parameter is either a numeric section id or a section name
    private fun section(data: String?) {
        // Tries the parameter as a number first, then as a section name. "12" opens section 12,
        // and "home" opens whatever id App.getSectionIdByName returns. A null parameter, or a name
        // with no id, returns without opening anything.
        val id = data?.toIntOrNull() ?: App.getSectionIdByName(data ?: return) ?: return
        SectionManager.openSection(id)
    }

    private fun handleFunctionScriptFunctions(dataFunctionScript: String) {
        // Each entry the parser returns is wrapped in a new Action with a null second argument and
        // dispatched through handleAction, so one script can trigger several actions in order. A
        // WrongFunctionException raised anywhere in the try skips the remaining entries and is
        // only printed.
        try {
            @Suppress("UNCHECKED_CAST")
            val functions = FunctionScript.getFunction(dataFunctionScript) as ArrayList<Array<String>>
            for (func in functions) {
                handleAction(Action(func, null))
            }
        } catch (e: WrongFunctionException) {
            e.printStackTrace()
        }
    }
}
