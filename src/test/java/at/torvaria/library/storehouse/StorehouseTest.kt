/*
 * Checks the storehouse's loading rules under Robolectric. run() attaches a handler that records
 * each event and its thread, launches the strategy in the shared MainScope, waits for the job, and
 * requires Loading followed by exactly one outcome; success() and error() cast that outcome.
 * Network modes are shown through the content-feed and user repositories, with cache age
 * controlled by writing CacheInfo stamps, and with feedRequests counting what reached the server.
 * localStrategy and MultiSession cover threading, cancellation and how multi strategies combine
 * results. The scope is cancelled after each test.
 */
package at.torvaria.library.storehouse

import at.torvaria.baselibrary.databasemanager.CacheInfo
import at.torvaria.baselibrary.databasemanager.CacheInfoDao
import at.torvaria.baselibrary.databasemanager.DaoEmptyException
import at.torvaria.destinationapplibrary.R as DAR
import at.torvaria.destinationapplibrary.dao.model.DAContentFeedLayout
import at.torvaria.destinationapplibrary.repository.ContwiseConfigRepository
import at.torvaria.destinationapplibrary.repository.DAContentFeedRepository
import at.torvaria.library.storehouse.call.CallBuilder
import at.torvaria.library.storehouse.logger.AutoLogInfo
import at.torvaria.library.storehouse.model.LoadingStatus
import at.torvaria.library.storehouse.model.LocalStorageResponse
import at.torvaria.library.storehouse.model.Response
import at.torvaria.library.storehouse.session.LocalStorageSession
import at.torvaria.library.storehouse.session.MultiSession
import at.torvaria.library.storehouse.session.SessionIdentifier
import at.torvaria.library.storehouse.strategy.NetworkMode
import at.torvaria.library.storehouse.strategy.Strategy
import at.torvaria.rettungspunktetirol.ContwiseApplication
import at.torvaria.rettungspunktetirol.LocalServer
import at.torvaria.rettungspunktetirol.R
import at.torvaria.rettungspunktetirol.dao.ContwiseConfigurationDao
import at.torvaria.rettungspunktetirol.dao.model.user.User
import at.torvaria.rettungspunktetirol.dao.util.AppDatabase
import at.torvaria.rettungspunktetirol.repository.UserRepository
import at.torvaria.rettungspunktetirol.waitUntil
import com.github.salomonbrys.kodein.instance
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The storehouse's rules, through the app's own repositories (built by its Kodein against the
 * local server stand-in) where they show them, else through small handlers of the test's own.
 */
@RunWith(RobolectricTestRunner::class)
class StorehouseTest {
    @get:Rule
    val local = LocalServer()

    /**
     * The repositories are resolved from the application's Kodein, so they use the same wiring the
     * app does.
     */
    private val app = RuntimeEnvironment.getApplication() as ContwiseApplication
    private val scope = MainScope()
    /**
     * Computed once per test instance: 7,200,000 ms back, which is past the content feed's
     * one-hour age.
     */
    private val twoHoursAgo = System.currentTimeMillis() - 2 * 60 * 60 * 1000L

    /**
     * Cancels any job still pending, so nothing outlives the test.
     */
    @After
    fun cancelScope() = scope.cancel()

    /**
     * Counts only content-feed requests, so other requests the repositories make do not affect
     * these numbers.
     */
    private fun feedRequests() = local.server.requests().count { it.path() == "/contentFeedProxy.php" }

    /**
     * Runs [strategy]; checks that its handler heard Loading, then exactly one Success or Error,
     * all on the main thread, and returns that last event.
     */
    private fun run(strategy: Strategy<*>): ResponseListener<Any?> {
        val events = mutableListOf<ResponseListener<Any?>>()
        val threads = mutableSetOf<Thread>()
        // The handler records each event and the thread it arrived on.
        val job = strategy.setCallHandler(CallBuilder<Any?>().setResponseHandler {
            threads += Thread.currentThread()
            events += it
        }.build()).launchExecute(scope)
        // The wait is on the job, not on the events, so a job that emits too many or too few
        // events still fails the count below.
        waitUntil { job.isCompleted }
        // Every event must arrive on the test's own (main) thread.
        assertEquals(setOf(Thread.currentThread()), threads)
        assertEquals(2, events.size)
        assertSame(ResponseListener.Loading, events[0])
        return events[1]
    }

    /**
     * A final event of the other kind fails the cast, which fails the test.
     */
    private fun success(strategy: Strategy<*>): Response<Any?> =
        (run(strategy) as ResponseListener.Success<Any?>).response

    private fun error(strategy: Strategy<*>): Response<Any?> =
        (run(strategy) as ResponseListener.Error<Any?>).response

    @Test
    fun normalServesAFreshCopyElseTheNetworkFallingBackToTheCopy() {
        val repository: DAContentFeedRepository = app.instance()
        val stamps = AppDatabase.singleton().cacheInfoDao()
        val key = DAContentFeedRepository.CacheInfoKey.CONTENT_FEED()

        // Nothing stored yet: the network, which stores the copy.
        val first = success(repository.getContentFeed())
        // With nothing stored, the network answers and both the copy and its stamp are saved.
        assertTrue(first.isNetworkResponse)
        assertEquals("Rettungspunkte Tirol", (first.data as DAContentFeedLayout).title)
        assertEquals(1, feedRequests())

        // The copy is younger than an hour: no request.
        val cached = success(repository.getContentFeed())
        assertFalse(cached.isNetworkResponse)
        assertEquals("Rettungspunkte Tirol", (cached.data as DAContentFeedLayout).title)
        assertEquals(1, feedRequests())

        // Older than an hour: the network again.
        stamps.insert(CacheInfo(key, twoHoursAgo))
        assertTrue(success(repository.getContentFeed()).isNetworkResponse)
        assertEquals(2, feedRequests())

        // Old and the network fails: the stored copy.
        stamps.insert(CacheInfo(key, twoHoursAgo))
        local.server.setAvailable(false)
        val fallback = success(repository.getContentFeed())
        assertFalse(fallback.isNetworkResponse)
        assertEquals("Rettungspunkte Tirol", (fallback.data as DAContentFeedLayout).title)
        // The failed attempt still reached the server, so it counts: 3.
        assertEquals(3, feedRequests())
    }

    @Test
    fun tryUpdateFallsBackToTheCopyAndForceUsesTheNetworkOnly() {
        val repository: DAContentFeedRepository = app.instance()
        success(repository.getContentFeed())

        // A fresh copy does not keep either mode from the network.
        assertTrue(success(repository.getContentFeed(NetworkMode.TryUpdateFromNetwork())).isNetworkResponse)
        assertTrue(success(repository.getContentFeed(NetworkMode.ForceUpdateFromNetwork())).isNetworkResponse)
        assertEquals(3, feedRequests())

        local.server.setAvailable(false)
        assertFalse(success(repository.getContentFeed(NetworkMode.TryUpdateFromNetwork())).isNetworkResponse)
        // Force does not fall back and reports the library's load error; both failed attempts
        // still count, making 5.
        assertEquals(DAR.string.loadDataErrorInfo, error(repository.getContentFeed(NetworkMode.ForceUpdateFromNetwork())).errorMessage)
        assertEquals(5, feedRequests())

        // The user never expires (maximum age Long.MAX_VALUE): Normal gives the stored user without
        // a request, while Force does not fall back to it.
        val users: UserRepository = app.instance()
        // The user gets a stamp and a stored copy, so Normal can serve it.
        app.instance<CacheInfoDao>().saveCacheInfo(ContwiseConfigurationDao.ContwiseCacheInfoKey.USER)
        app.instance<ContwiseConfigurationDao>().saveUser(User("Max", "Tester", userId = 4711))
        // Clearing first means the count below covers only the authenticate calls.
        local.server.clearRequests()
        // The full name is given as last name, comma, first name.
        assertEquals("Tester, Max", (success(users.authenticate()).data as User).currentFullName)
        assertEquals(0, local.server.requests().size)
        // The error message comes from the app's own resources, not the library's.
        assertEquals(R.string.failToAuthenticate, error(users.authenticate(NetworkMode.ForceUpdateFromNetwork())).errorMessage)
    }

    @Test
    fun anEmptyStoreCountsAsNoCopy() {
        val repository: DAContentFeedRepository = app.instance()
        // Stamped, but nothing stored under the key (DaoEmptyException from the DAO).
        app.instance<CacheInfoDao>().saveCacheInfo(DAContentFeedRepository.CacheInfoKey.CONTENT_FEED())

        local.server.setAvailable(false)
        // Offline, both Normal and TryUpdate find no copy to fall back to and report the load
        // error.
        assertEquals(DAR.string.loadDataErrorInfo, error(repository.getContentFeed()).errorMessage)
        assertEquals(DAR.string.loadDataErrorInfo, error(repository.getContentFeed(NetworkMode.TryUpdateFromNetwork())).errorMessage)

        local.server.setAvailable(true)
        // Online, Normal goes to the network even though the stamp is fresh, since there is no
        // copy to serve.
        assertTrue(success(repository.getContentFeed()).isNetworkResponse)
    }

    @Test
    fun multiStrategyTurnsAFailingFinishHandlerIntoAnError() {
        val repository: ContwiseConfigRepository = app.instance()
        // The categories load, but the finish handler finds no such export name and throws.
        assertEquals(null, error(repository.getCategoryByExportName("nirgends")).data)
    }

    /** A local-storage strategy over [load], as the app's repositories build one. */
    private fun localStrategy(load: suspend () -> Any): Strategy<Any> {
        val storehouse = Storehouse.getInstance()
        // Built from the Storehouse singleton's context, overseer and preferences.
        return LocalStorageSession<Any>(SessionIdentifier(), storehouse.context, null, AutoLogInfo(), storehouse.shOverseer, storehouse.pref)
            .assembling(object : StrategyHandler.LocalStorage {
                // Each load runs the given lambda and ignores the adapter.
                override suspend fun loadFromDao(adapter: StorhouseAdapter): Any = load()
            }).build()
    }

    @Test
    fun strategiesLoadOffTheMainThreadInTheGivenScope() {
        // A thrown DAO exception becomes Error; the load ran on another thread.
        var loadThread: Thread? = null
        // The thrown DAO exception becomes Error, with a null error message.
        val failed = error(localStrategy { loadThread = Thread.currentThread(); throw DaoEmptyException("Empty Dao") })
        assertNotSame(Thread.currentThread(), loadThread)
        assertEquals(null, failed.errorMessage)

        // Without a call handler it runs all the same.
        var loaded = false
        // Without a handler, launchExecute still returns a job and the load still runs.
        val job = localStrategy { loaded = true; LocalStorageResponse(1, LoadingStatus.SUCCESS) }.launchExecute(scope)
        waitUntil { job.isCompleted }
        assertTrue(loaded)

        // Cancelling the scope cancels the load: Loading, and nothing after it.
        val heard = mutableListOf<ResponseListener<Any?>>()
        val never = CompletableDeferred<Any>()
        // The load waits on a deferred that is never completed, so only cancellation can end it.
        val pending = localStrategy { never.await() }
            .setCallHandler(CallBuilder<Any?>().setResponseHandler { heard += it }.build()).launchExecute(scope)
        // After this, the shared scope cannot launch again, so this case must come last in the
        // test.
        scope.cancel()
        waitUntil { pending.isCompleted }
        assertTrue(pending.isCancelled)
        // Loading came before the cancel; no Success or Error follows it.
        assertEquals(listOf<Any>(ResponseListener.Loading), heard)
    }

    @Test
    fun multiStrategyCollectsEveryRegisteredResponseInOrder() {
        val storehouse = Storehouse.getInstance()
        var collected: List<Response<*>> = emptyList()
        val multi = MultiSession<Int>(SessionIdentifier(), storehouse.context, null, AutoLogInfo(), storehouse.shOverseer, storehouse.pref)
            .assembling(object : StrategyHandler.Multi {
                override suspend fun finishHandler(adapter: MultiAdapter): Any {
                    // The values come in registration order, which the checks below rely on.
                    collected = adapter.responseList.values.toList()
                    return Response.multiSuccess(collected.size)
                }
            })
            .register(localStrategy { LocalStorageResponse("a", LoadingStatus.SUCCESS) })
            .register(localStrategy { throw IllegalStateException() })
            .register(localStrategy { LocalStorageResponse("c", LoadingStatus.SUCCESS) })
            .build()
        // The multi strategy still succeeds, with a count that includes the failed response.
        assertEquals(3, success(multi).data)
        assertEquals(listOf("a", null, "c"), collected.map { it.data })
        assertEquals(listOf(true, false, true), collected.map { it.isSuccess() })
    }
}
