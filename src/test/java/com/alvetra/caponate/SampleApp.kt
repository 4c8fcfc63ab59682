package com.alvetra.caponate

/**
 * The sample app of src/main/assets (written by `Launcher#writeSample`): an Info start section with a title from
 * a text resource, an image, a line of each style, and texts that open the second section by title, by number
 * and through a FunctionScript; a second Info section with a text and a way back to the first.
 */
object SampleApp {
    /**
     * Written as config/config.cfg. It turns off ads and preloading and gives an empty OneSignal
     * id.
     */
    const val CONFIG = """{"general":{"disabled":false,"disabledReason":"","preloadOnlineResources":false},"backends":{"oneSignal":{"appID":""}},"adConfig":{"adSupported":{"android":false}}}"""

    /**
     * linkedMapOf keeps this order, so the text resources follow the font (0) and the image (1) as
     * ids 2 to 7.
     */
    val texts = linkedMapOf(
        "title" to "Welcome to Caponate",
        "by_title" to "Open by title",
        "by_number" to "Open by number",
        "by_script" to "Open by script",
        "second" to "Second section",
        "home" to "Back to Home"
    )

    // the config URL names this machine, where nothing answers: the app falls back to its stored or asset config
    fun appDat(configUrl: String = "http://localhost:8765/app.cfg"): ByteArray = AppDatWriter()
        .header(configUrl).buildInfo()
        .list(listOf(0xFF000000, 0xFF1E88E5)) { solid(it) }
        .short(texts.size + 2).fontResource("font", "sans", "medium").imageResource("logo", "logo.png")
        .apply { texts.keys.forEach { textResource(it) } }
        .defaultStyles()
        .byte(0) // ActionManager: no command bar
        .string("").string("") // AdManager
        .byte(0).byte(0) // no extra strings, PopUpManager
        .short(0).short(0).string("").short(0) // bars, triggers, Firebase, global bodies
        .short(0).short(0).short(2) // SectionManager: start, loading, count
        .byte(0).bytes(0, 0).container(
            { text("title", size = "24") },
            { image("logo", perWidth = 50, gravity = 2) },
            { line(0) }, { line(1) }, { line(2) }, { line(3) }, { line(4) },
            { text("by_title", "section" to "Second") },
            { text("by_number", "section" to "1") },
            { text("by_script", "function" to "section('Second')") }
        )
        .byte(0).bytes(0, 0).container(
            { text("second", size = "20") },
            { text("home", "section" to "0") }
        )
        .toByteArray()

    /**
     * section.title and section.id hold one line per section, in section order. The "Second" used
     * by the title actions is the second line. The config gets a trailing newline.
     */
    fun files(): Map<String, ByteArray> {
        val (ndx, fs) = AppDatWriter.textIndex(texts)
        return mapOf(
            "app.dat" to appDat(), "t0.ndx" to ndx, "t0.fs" to fs,
            "section.title" to "Home\nSecond\n".toByteArray(), "section.id" to "home\nsecond\n".toByteArray(),
            "config/config.cfg" to (CONFIG + "\n").toByteArray()
        )
    }
}
