/*
 * Saves two resources under one key and reads them back with the medium URL joined. It then saves
 * again under other keys to check that a key's list is replaced, that the latest data wins, and
 * what an unknown key gives.
 */
package at.torvaria.baselibrary.databasemanager

import at.torvaria.baselibrary.dao.model.Medium
import at.torvaria.baselibrary.dao.model.MediumType
import at.torvaria.baselibrary.dao.model.resource.Resource
import at.torvaria.destinationapplibrary.dao.DAResourceDao
import at.torvaria.rettungspunktetirol.ContwiseApplication
import com.github.salomonbrys.kodein.instance
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * What the app's DAOs (from its Kodein, on its Room database) store and give back.
 */
@RunWith(RobolectricTestRunner::class)
class StoredDataTest {
    /**
     * The cast to ContwiseApplication lets its Kodein instance() lookup supply the DAO; it fails
     * if Robolectric runs another application class.
     */
    private val app = RuntimeEnvironment.getApplication() as ContwiseApplication

    @Test
    fun resourcesComeBackAsStoredUnderTheirKey() {
        val resources: DAResourceDao = app.instance()
        val hut = Resource(1, "Hütte", "kurz", "lang", mutableListOf(Medium(MediumType.Image, "http://127.0.0.1:8089/media/", "a.png")))
        val peak = Resource(2, "Gipfel")
        resources.saveResource(listOf(hut, peak), "cat-1")
        // The result is sorted by id so the test does not depend on the order findResourceByKey
        // returns.
        assertEquals(listOf(hut, peak), resources.findResourceByKey("cat-1").sortedBy { it.id })
        // The medium's fullUri joins its base URL and file name, here the media/ base plus a.png.
        assertEquals("http://127.0.0.1:8089/media/a.png", resources.findResourceByKey("cat-1").first { it.id == 1L }.mediums[0].fullUri.toString())

        // A key's list is replaced; a resource saved again under another key keeps the latest JSON.
        val renamed = peak.copy(name = "Spitze")
        resources.saveResource(listOf(renamed), "cat-2")
        resources.saveResource(listOf(hut), "cat-1")
        assertEquals(listOf(hut), resources.findResourceByKey("cat-1"))
        assertEquals(listOf(renamed), resources.findResourceByKey("cat-2"))
        // A key that was never saved gives an empty list, not null.
        assertEquals(emptyList<Resource>(), resources.findResourceByKey("cat-3"))
    }
}
