/*
 * Builds Storehouse loading strategies for the authenticated user and for a JWT, and reads stored
 * credentials from SharedPreferences. authenticate builds a network-or-local-storage session. On a
 * successful network call it records a cache date under the USER key and stores the user through
 * the configuration DAO. The local path reads that user back, and the cache age comes from the
 * same key. authenticateJWT builds a network-only session that sends username, password and API
 * key and returns the "jwt" entry of the response body. Each call creates a new session bound to
 * one of the repository's two Task fields.
 */
package at.torvaria.rettungspunktetirol.repository

import android.content.Context
import android.preference.PreferenceManager
import at.torvaria.baselibrary.databasemanager.CacheInfoDao
import at.torvaria.baselibrary.databasemanager.DaoEmptyException
import at.torvaria.baselibrary.oldcacheabletool.CacheableRepository
import at.torvaria.library.storehouse.Storehouse
import at.torvaria.library.storehouse.StorhouseAdapter
import at.torvaria.library.storehouse.StrategyHandler
import at.torvaria.library.storehouse.error.StorehouseError
import at.torvaria.library.storehouse.logger.AutoLogInfo
import at.torvaria.library.storehouse.model.LoadingStatus
import at.torvaria.library.storehouse.model.LocalStorageResponse
import at.torvaria.library.storehouse.model.NetworkResponse
import at.torvaria.library.storehouse.model.Response
import at.torvaria.library.storehouse.session.NetworkOrLocalStorageSession
import at.torvaria.library.storehouse.session.NetworkSession
import at.torvaria.library.storehouse.session.SessionIdentifier
import at.torvaria.library.storehouse.strategy.NetworkMode
import at.torvaria.library.storehouse.strategy.NetworkOrLocalStorageStrategy
import at.torvaria.library.storehouse.strategy.NetworkStrategy
import at.torvaria.library.storehouse.task.Task
import at.torvaria.rettungspunktetirol.R
import at.torvaria.rettungspunktetirol.dao.ContwiseConfigurationDao
import at.torvaria.rettungspunktetirol.dao.model.user.User
import at.torvaria.rettungspunktetirol.dao.model.user.UserBody
import at.torvaria.rettungspunktetirol.repository.api.AuthenticationApiService
import at.torvaria.rettungspunktetirol.repository.api.LoginAuthenticationApiService
import retrofit2.HttpException
import retrofit2.awaitResponse

/**
 * Default for the language parameter of authenticate.
 */
val DEFAULT_LANG: String = "de"

/**
 * Long.MAX_VALUE given to CacheableRepository is the same value authenticate sets as its maximum
 * cache age.
 */
class UserRepository(
        val configurationDao: ContwiseConfigurationDao,
        var cacheInfoDao: CacheInfoDao,
        val apiService: AuthenticationApiService,
        val context: Context,
        val loginApiService: LoginAuthenticationApiService
) : CacheableRepository(Long.MAX_VALUE) {

    companion object {
        val PREF_KEY_USERNAME: String = "username"

        val PREF_KEY_PASSWORD: String = "password"

        val PREF_SHOW_ALL_RETTUNGSPUNKTE: String = "showAllRettungspunkte"

        val PREF_MAX_IMAGE_SIZE: String = "maxImageSize"

        val PREF_HAS_POINTED_LONGPRESS_HINT: String = "hasPointedLongpressHint"

        /**
         * Also the key used to pull the token out of the login response map in authenticateJWT.
         */
        val PREF_KEY_JWT: String = "jwt"

        val PREF_REQUEST_BUNDLE_ID: String = "requestBundleId"

        val PREF_IS_FIRST_TIME: String = "isFirstTime"
    }

    /**
     * Handed to every session built by authenticate as the task it loads into.
     */
    val user = Task<User>()

    /**
     * Handed to every session built by authenticateJWT as the task it loads into.
     */
    val jwt = Task<String>()

    fun authenticate(networkMode: NetworkMode = NetworkMode.Normal(), language: String = DEFAULT_LANG): NetworkOrLocalStorageStrategy<User> {
        val storehouse = Storehouse.getInstance()
        // A new SessionIdentifier per call means each call returns a separately built strategy.
        return NetworkOrLocalStorageSession(SessionIdentifier(), storehouse.context, user, AutoLogInfo(),
                storehouse.shOverseer, storehouse.pref)
                .assembling(object : StrategyHandler.NetworkOrLocalStorage {
                    override suspend fun loadFromNetwork(adapter: StorhouseAdapter): Response<User> {
                        // The API key comes from a string resource, so the request needs a valid
                        // Context.
                        val authResponse = apiService.authenticate(context.getString(R.string.api_key_contwise_maps)).awaitResponse()
                        // A success status with an empty body is treated like a failed call and
                        // yields the same network error.
                        return if (authResponse.isSuccessful && authResponse.body() != null) {
                            // save user-object and cacheinfo-object into the database
                            val authenticatedUser = authResponse.body()!!
                            // The cache date saved here is what localCacheAge reads back when the
                            // strategy judges how old the stored user is.
                            cacheInfoDao.saveCacheInfo(ContwiseConfigurationDao.ContwiseCacheInfoKey.USER)
                            configurationDao.saveUser(authenticatedUser)
                            NetworkResponse(authenticatedUser, LoadingStatus.SUCCESS)
                        } else {
                            // The HttpException wraps the whole Retrofit response, so status code
                            // and error body stay available to the error handler.
                            Response.Factory.errorByNetwork(R.string.failToAuthenticate,
                                    StorehouseError.LoadFromNetworkFailed(HttpException(authResponse)))
                        }
                    }

                    // Declares DaoEmptyException so an empty store can surface as an exception
                    // rather than a null user.
                    @Throws(DaoEmptyException::class)
                    override suspend fun loadFromDao(adapter: StorhouseAdapter): Response<User?> {
                        // load user from database
                        val user = configurationDao.loadUser()
                        return LocalStorageResponse(user, LoadingStatus.SUCCESS)
                    }
                })
                .localCacheAge { cacheInfoDao.getCacheDate(ContwiseConfigurationDao.ContwiseCacheInfoKey.USER) }
                .setMaxCacheAgeInMs(Long.MAX_VALUE)
                .setNetworkMode(networkMode)
                .build()
    }

    fun authenticateJWT(username: String, password: String): NetworkStrategy<String> {
        val storehouse = Storehouse.getInstance()
        return NetworkSession(SessionIdentifier(), storehouse.context, this.jwt, AutoLogInfo(),
                storehouse.shOverseer, storehouse.pref)
                .assembling(object : StrategyHandler.Network {
                    override suspend fun loadFromNetwork(adapter: StorhouseAdapter): Response<String> {
                        val authResponse = loginApiService.authenticateJWT(UserBody(username, password, context.getString(R.string.api_key_contwise_maps))).awaitResponse()

                        return if (authResponse.isSuccessful && authResponse.body() != null) {
                            // The body is cast to a String map and its "jwt" entry is taken with
                            // !!, so a successful body without that key throws
                            // NullPointerException.
                            NetworkResponse((authResponse.body()!! as HashMap<String, String>)[PREF_KEY_JWT]!!, LoadingStatus.SUCCESS)
                        } else {
                            Response.Factory.errorByNetwork(R.string.failToAuthenticate,
                                    StorehouseError.LoadFromNetworkFailed(HttpException(authResponse)))
                        }
                    }
                })
                .build()
    }


    /**
     * get the username and password from SharedPreferences
     * @return Pair<username, password>
     */
    fun getUsernameAndPassword(): Pair<String?, String?> {

        // Reads from the app's default SharedPreferences file.
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Either element is null when its key was never stored.
        return Pair(prefs.getString(PREF_KEY_USERNAME, null), prefs.getString(PREF_KEY_PASSWORD, null))
    }

}
