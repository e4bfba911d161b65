package at.torvaria.baselibrary.databasemanager

import at.torvaria.baselibrary.dao.Category
import at.torvaria.baselibrary.dao.getByExportName
import at.torvaria.baselibrary.dao.model.Medium
import at.torvaria.baselibrary.dao.model.MediumType
import at.torvaria.baselibrary.dao.model.resource.Resource
import at.torvaria.baselibrary.util.NodeBox
import at.torvaria.baselibrary.util.RootNode
import at.torvaria.destinationapplibrary.dao.DAContwiseConfigurationDao
import at.torvaria.destinationapplibrary.dao.DAResourceDao
import at.torvaria.destinationapplibrary.dao.model.DAContentFeedItem
import at.torvaria.destinationapplibrary.dao.model.DAContentFeedLayout
import at.torvaria.destinationapplibrary.dao.model.DANavigationAreaItem
import at.torvaria.destinationapplibrary.dao.model.DANavigationAreaLayout
import at.torvaria.rettungspunktetirol.ContwiseApplication
import at.torvaria.rettungspunktetirol.dao.ContwiseConfigurationDao
import at.torvaria.rettungspunktetirol.dao.model.user.User
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kotson.fromJson
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * What the app's DAOs (from its Kodein, on its Room database) store and give back.
 */
@RunWith(RobolectricTestRunner::class)
class StoredDataTest {
    private val app = RuntimeEnvironment.getApplication() as ContwiseApplication
    private val configuration: DAContwiseConfigurationDao = app.instance()

    private fun serverFile(name: String) = File("stubs/server/data/de/$name").readText()

    @Test
    fun cacheDateIsTheTimeOfTheLastStamp() {
        val cacheInfo: CacheInfoDao = app.instance()
        assertNull(cacheInfo.getCacheDate("feed"))
        val before = System.currentTimeMillis()
        cacheInfo.saveCacheInfo("feed")
        val stamp = cacheInfo.getCacheDate("feed")!!
        assertTrue(stamp in before..System.currentTimeMillis())
        Thread.sleep(5)
        cacheInfo.saveCacheInfo("feed")
        assertTrue(cacheInfo.getCacheDate("feed")!! > stamp)
        assertNull(cacheInfo.getCacheDate("other"))
    }

    @Test
    fun contentFeedAndNavigationAreaComeBackWithTheirItemKinds() {
        assertThrows(DaoEmptyException::class.java) { configuration.loadContentFeed() }
        assertThrows(DaoEmptyException::class.java) { configuration.loadNavigationArea() }

        // As the server sends them; the item adapters pick each item's class by its type.
        val feed = configuration.gson.fromJson<DAContentFeedLayout>(serverFile("contentfeed.json"))
        val area = configuration.gson.fromJson<DANavigationAreaLayout>(serverFile("navigationarea.json"))
        val feedKinds = feed.lines.map { line -> line.items.map { it::class.simpleName } }
        val areaKinds = area.lines.map { line -> line.items.map { it::class.simpleName } }
        assertTrue(feed.lines.flatMap { it.items }.any { it is DAContentFeedItem.ResourceContentFeedItem })
        assertTrue(area.lines.flatMap { it.items }.any { it is DANavigationAreaItem.LinkNavigationAreaItem })

        configuration.saveContentFeed(feed)
        configuration.saveNavigationArea(area)
        val storedFeed = configuration.loadContentFeed()
        val storedArea = configuration.loadNavigationArea()
        assertEquals(feedKinds, storedFeed.lines.map { line -> line.items.map { it::class.simpleName } })
        assertEquals(areaKinds, storedArea.lines.map { line -> line.items.map { it::class.simpleName } })
        assertEquals(configuration.gson.toJson(feed), configuration.gson.toJson(storedFeed))
        assertEquals(configuration.gson.toJson(area), configuration.gson.toJson(storedArea))
        val resource = storedFeed.lines.flatMap { it.items }.filterIsInstance<DAContentFeedItem.ResourceContentFeedItem>().first()
        assertEquals("http://127.0.0.1:8089/media/resources/rettungspunkt-1.png", resource.images.first().fullPath)
    }

    @Test
    fun categoryTreeIsStoredAsItsListAndLookedUpByExportName() {
        val list = mutableListOf(
            Category(1, null, "Tirol", "tirol"),
            Category(2, 1, "Nordtirol", "nordtirol"),
            Category(3, 2, "Innsbruck", "innsbruck"),
            Category(4, 1, "Osttirol", "osttirol"),
            Category(5, null, "Info", "info")
        )
        configuration.saveCategory(RootNode(list))
        val tree = configuration.loadCategory()
        assertEquals(list, tree.list)

        fun ids(node: NodeBox<Category>): String =
            node.id.toString() + node.children.joinToString(",", "(", ")") { ids(it) }
        assertEquals("1(2(3()),4())", ids(tree.getByExportName("tirol")!!))
        assertEquals("Innsbruck", tree.getByExportName("innsbruck")!!.value.name)
        assertNull(tree.getByExportName("wien"))
    }

    @Test
    fun userAndResourcesComeBackAsStored() {
        val users: ContwiseConfigurationDao = app.instance()
        assertThrows(DaoEmptyException::class.java) { users.loadUser() }
        val user = User("Max", "Tester", "max.tester@example.org", 4711)
        users.saveUser(user)
        assertEquals(user, users.loadUser())

        val resources: DAResourceDao = app.instance()
        val hut = Resource(1, "Hütte", "kurz", "lang", mutableListOf(Medium(MediumType.Image, "http://127.0.0.1:8089/media/", "a.png")))
        val peak = Resource(2, "Gipfel")
        resources.saveResource(listOf(hut, peak), "cat-1")
        assertEquals(listOf(hut, peak), resources.findResourceByKey("cat-1").sortedBy { it.id })
        assertEquals("http://127.0.0.1:8089/media/a.png", resources.findResourceByKey("cat-1").first { it.id == 1L }.mediums[0].fullUri.toString())

        // A key's list is replaced; a resource saved again under another key keeps the latest JSON.
        val renamed = peak.copy(name = "Spitze")
        resources.saveResource(listOf(renamed), "cat-2")
        resources.saveResource(listOf(hut), "cat-1")
        assertEquals(listOf(hut), resources.findResourceByKey("cat-1"))
        assertEquals(listOf(renamed), resources.findResourceByKey("cat-2"))
        assertEquals(emptyList<Resource>(), resources.findResourceByKey("cat-3"))
    }
}
