package com.alvetra.caponate.kt.model.action

import com.alvetra.caponate.kt.manager.ActionManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.interfaces.DataSource
import com.alvetra.caponate.kt.util.Util

/**
 * An action of the app. In app.dat: the command name (string, mapped by ActionManager.getActionByString),
 * then its parameter (string).
 */
class Action {
    var type: Type
    var parameter: String?

    constructor(reader: BinaryReader) {
        // The parameter is always read, even when empty, so the next field starts right after it.
        type = ActionManager.getActionByString(reader.readString())
        parameter = reader.readString()
    }

    constructor(type: Type, parameter: String?) {
        this.type = type
        this.parameter = parameter
    }

    // One FunctionScript call: its name, then its arguments; the first argument is the parameter
    constructor(function: Array<String>, dataSource: DataSource?) {
        // The function name must come first; an empty array throws here.
        type = ActionManager.getActionByString(function[0])
        // With no argument the parameter is null, not an empty string.
        parameter = function.getOrNull(1)?.let {
            Util.replaceFieldsAndVariables(dataSource, Util.adaptFunctionScriptParameter(it), true, true, false, null)
        }
    }

    enum class Type {
        SECTION, SELECT, CALL, BACK, END, BROWSER, SUBMIT, NOOP, UPDATE, SMS, MYLOCATION, VIEW, SET, BUY, UNBUY,
        CHECKOUT, FILTER, TTS, INTERSTITIAL, NEXT, PREVIUS, SHARE, PLAYER, ROUTE, REQUEST, PLAY, STOP, VIDEOAD,
        TRACK, PRIVACY, ENABLETRIGGER, DISABLETRIGGER, NOTIFICATION, TOAST, CAMERA, GALLERY, FILE, DOWNLOAD,
        PURCHASE, FUNCTION, PERMISSION
    }
}
