/*
 * Tests ConfigManager.init against a local HTTP server that answers from the `served` map and
 * records every requested path in `asked`. JUnit makes a new instance per test, so each test gets
 * its own server and empty maps. ConfigManager is cleaned before each test and the server is
 * stopped after it. The tests cover four cases: the fields a served config sets and what it stores
 * in DataStore, the fallback to the stored config and then the asset config, a disabled config,
 * and the extra request made for a config without backends.
 */
package com.alvetra.caponate

import androidx.test.core.app.ApplicationProvider
import com.alvetra.caponate.kt.manager.ConfigManager
import com.alvetra.caponate.kt.model.App
import com.alvetra.caponate.kt.model.ad.AdManager
import com.alvetra.caponate.kt.util.DataStoreUtil
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

// ConfigManager against a config server run by the test on this machine
@RunWith(RobolectricTestRunner::class)
class ConfigTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    /**
     * Path to response body; a path missing here is answered with 404.
     */
    private val served = mutableMapOf<String, String>()
    /**
     * Every path asked for, in order, including those answered with 404.
     */
    private val asked = mutableListOf<String>()
    /**
     * Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val path = exchange.requestURI.path
            asked.add(path)
            val body = served[path]?.toByteArray()
            // A length of -1 tells HttpServer to send no body, which is the 404 case here.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        start()
    }
    /**
     * Built from the port actually bound, so it is only known after the server has started.
     */
    private val url = "http://127.0.0.1:${server.address.port}/app.cfg"

    /**
     * Runs before each test so no applied or stored config from an earlier test changes
     * ConfigManager's fields.
     */
    @Before
    fun clean() = ConfigManager.clean()

    @After
    fun stop() = server.stop(0)

    /**
     * Builds the config JSON text, and any section can be swapped out; with backends = null the
     * "backends" key is left out entirely, e.g. "{\"general\":{...},\"privacy\":...".
     */
    private fun config(general: String = "\"disabled\":false,\"disabledReason\":\"\"", backends: String? = "{\"oneSignal\":{\"appID\":\"os-1\"}}") =
        "{\"general\":{$general},${backends?.let { "\"backends\":$it," } ?: ""}" +
            "\"privacy\":{\"android\":{\"url\":\"https://privacy.test\",\"disabled\":false}}," +
            "\"dataGathering\":{\"android\":{\"enabled\":false,\"blackList\":[\"location\"]}}," +
            "\"adConfig\":{\"adSupported\":{\"android\":true},\"idAd\":3,\"mauLimit\":100,\"mauServer\":\"mau.test\"}}"

    private fun init(configUrl: String = url) = runBlocking { ConfigManager.init(context, configUrl) }
    /**
     * Returns "" when the key was never stored.
     */
    private fun stored(key: String) = runBlocking { DataStoreUtil.readString(context, key, "") }

    @Test
    fun servedConfigIsAppliedAndStoredWithItsDate() {
        served["/app.cfg"] = config()
        init()
        assertEquals("os-1", ConfigManager.oneSignalAppID)
        assertEquals("https://privacy.test", ConfigManager.privacyUrl)
        assertFalse(ConfigManager.disablePrivacyDialog || ConfigManager.dataGatheringEnabled)
        assertEquals(listOf("location"), ConfigManager.dataGatheringBlackList)
        assertTrue(AdManager.hasAds)
        assertEquals(3, ConfigManager.idAd)
        assertEquals(100 to "mau.test", ConfigManager.mauLimit to ConfigManager.mauServer)
        // What is stored is the exact text served, not a reformatted copy.
        assertEquals(config(), stored("AppConfig"))
        // serverDate is taken from the fetch and is accepted if it lies within a minute of the
        // test's clock.
        assertTrue(Math.abs(ConfigManager.serverDate - System.currentTimeMillis()) < 60_000)
        assertEquals(ConfigManager.serverDate, runBlocking { DataStoreUtil.readLong(context, "serverDate", -1) })
    }

    @Test
    fun serverDownUsesTheStoredConfigElseTheAssetOne() {
        // Stopping first means init cannot reach the URL and must use a fallback.
        server.stop(0)
        runBlocking { DataStoreUtil.storeString(context, "AppConfig", config(backends = "{\"oneSignal\":{\"appID\":\"stored\"}}")) }
        init()
        assertEquals("stored", ConfigManager.oneSignalAppID)
        ConfigManager.clean()
        // An empty stored config does not count as a config, so init goes on to the asset file.
        runBlocking { DataStoreUtil.storeString(context, "AppConfig", "") }
        init()
        assertEquals("", ConfigManager.oneSignalAppID) // from assets/config/config.cfg
        assertFalse(AdManager.hasAds)
    }

    @Test
    fun disabledConfigStopsThere() {
        served["/app.cfg"] = config(general = "\"disabled\":true,\"disabledReason\":\"Closed for now\"")
        init()
        assertTrue(runBlocking { App.isDisabled(context) })
        assertEquals("Closed for now", runBlocking { App.getDisabledMessage(context) })
        // oneSignalAppID stays null, so the backends of a disabled config are not applied.
        assertEquals(null, ConfigManager.oneSignalAppID)
        // Serving an enabled config again clears the disabled state on the next init.
        served["/app.cfg"] = config()
        init()
        assertFalse(runBlocking { App.isDisabled(context) })
    }

    @Test
    fun configWithoutBackendsAsksForTheUpdatedOneOnce() {
        served["/app.cfg"] = config(backends = null)
        served["/app_updated.cfg"] = config(backends = null)
        init()
        // Exactly two requests: the updated config is asked for once, even though it also lacks
        // backends.
        assertEquals(listOf("/app.cfg", "/app_updated.cfg"), asked)
    }
}
