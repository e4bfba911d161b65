/*
 * Wires the app's object graph for Kodein: utilsModule supplies the shared AppDatabase, and
 * serviceObjectModule builds DAOs on top of it, then API services from string-resource base URLs,
 * repositories from those DAOs and services, and activity-scoped view models from the
 * repositories. Both modules must be imported into the same container, because serviceObjectModule
 * resolves AppDatabase and Application but binds neither. Singleton bindings are built lazily on
 * first retrieval and then reused, so construction order follows dependency lookups, not
 * declaration order.
 */
package at.torvaria.rettungspunktetirol.di

import android.app.Application

import androidx.fragment.app.FragmentActivity

import at.torvaria.baselibrary.databasemanager.CacheInfoDao
import at.torvaria.destinationapplibrary.dao.DAContwiseConfigurationDao
import at.torvaria.destinationapplibrary.dao.DAResourceDao
import at.torvaria.destinationapplibrary.repository.ContwiseConfigRepository
import at.torvaria.destinationapplibrary.repository.ContwiseResourceRepository
import at.torvaria.destinationapplibrary.repository.DAContentFeedRepository
import at.torvaria.destinationapplibrary.repository.DANavigationAreaRepository
import at.torvaria.destinationapplibrary.repository.api.ContwiseCategoryApiService
import at.torvaria.destinationapplibrary.repository.api.ContwiseResourceApiService
import at.torvaria.destinationapplibrary.repository.api.DAContentFeedApiService
import at.torvaria.destinationapplibrary.repository.api.DANavigationAreaApiService
import at.torvaria.rettungspunktetirol.R
import at.torvaria.rettungspunktetirol.dao.ContwiseConfigurationDao
import at.torvaria.rettungspunktetirol.dao.RettungspunktRepository
import at.torvaria.rettungspunktetirol.dao.util.AppDatabase
import at.torvaria.rettungspunktetirol.dao.util.GsonFactory
import at.torvaria.rettungspunktetirol.dao.util.GsonModel
import at.torvaria.rettungspunktetirol.dao.util.HttpClientFactory
import at.torvaria.rettungspunktetirol.repository.RettungspunktUploadRepository
import at.torvaria.rettungspunktetirol.repository.UserRepository
import at.torvaria.rettungspunktetirol.repository.api.AuthenticationApiService
import at.torvaria.rettungspunktetirol.repository.api.LoginAuthenticationApiService
import at.torvaria.rettungspunktetirol.repository.api.RettungspunktUploadApiService
import at.torvaria.rettungspunktetirol.viewcontroller.MainViewModel
import at.torvaria.rettungspunktetirol.viewcontroller.home.HomeViewModel
import at.torvaria.rettungspunktetirol.viewcontroller.rettungspunkt.RettungspunktContentViewModel
import at.torvaria.rettungspunktetirol.viewcontroller.rettungspunkt.RettungspunktListViewModel
import at.torvaria.rettungspunktetirol.viewcontroller.settings.SettingsViewModel

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.android.androidActivityScope
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.scopedSingleton
import com.github.salomonbrys.kodein.singleton

import okhttp3.OkHttpClient

/**
 * The database binding only delegates to AppDatabase.singleton(), so the Kodein singleton caches
 * whatever that call returns on the first request.
 */
val utilsModule = Kodein.Module {
    bind<AppDatabase>() with singleton {
        AppDatabase.singleton()
    }
}

/**
 * Every untyped instance() call is resolved from the constructor parameter type at that position,
 * so adding or reordering constructor parameters needs a matching binding for each new type, or
 * retrieval fails at runtime.
 */
val serviceObjectModule = Kodein.Module {
    // DAOs
    bind<CacheInfoDao>() with singleton {
        // Each DAO wraps a database-level DAO plus a Gson from GsonFactory; this one and both
        // configuration DAOs use the GENERAL model.
        CacheInfoDao(instance<AppDatabase>().cacheInfoDao(), GsonFactory.create(GsonModel.GENERAL))
    }
    // This and ContwiseConfigurationDao below wrap the same configurationDao() from one database,
    // so both read and write the same underlying data.
    bind<DAContwiseConfigurationDao>() with singleton {
        DAContwiseConfigurationDao(
            instance<AppDatabase>().configurationDao(),
            GsonFactory.create(GsonModel.GENERAL)
        )
    }
    bind<ContwiseConfigurationDao>() with singleton {
        ContwiseConfigurationDao(
            instance<AppDatabase>().configurationDao(),
            GsonFactory.create(GsonModel.GENERAL)
        )
    }
    // This is the dao-package RettungspunktRepository, imported by simple name; the
    // repository-package class with the same name is bound further down by its full name.
    bind<RettungspunktRepository>() with singleton {
        RettungspunktRepository(instance<AppDatabase>().rettungspunktDao())
    }
    // Resource data uses the RESOURCE Gson model instead of GENERAL.
    bind<DAResourceDao>() with singleton {
        DAResourceDao(instance<AppDatabase>().resourceDao(), GsonFactory.create(GsonModel.RESOURCE))
    }

    // DA stuff
    bind<ContwiseCategoryApiService>() with singleton {
        // The category, resource, login, authentication and upload services all share the
        // rp_base_url_contwise_maps base URL; content feed and navigation area each use their own.
        ContwiseCategoryApiService.create(instance<Application>().getString(R.string.rp_base_url_contwise_maps))
    }
    bind<ContwiseResourceApiService>() with singleton {
        ContwiseResourceApiService.create(instance<Application>().getString(R.string.rp_base_url_contwise_maps))
    }
    bind<DAContentFeedApiService>() with singleton {
        DAContentFeedApiService.create(instance<Application>().getString(R.string.rp_base_url_contentfeed))
    }
    bind<DANavigationAreaApiService>() with singleton {
        DANavigationAreaApiService.create(instance<Application>().getString(R.string.rp_base_url_navigationarea))
    }
    // The login service is built from the URL alone, without the shared OkHttpClient; the client
    // takes this service as input, so keeping it independent avoids a dependency cycle in the
    // graph.
    bind<LoginAuthenticationApiService>() with singleton {
        LoginAuthenticationApiService.create(instance<Application>().getString(R.string.rp_base_url_contwise_maps))
    }

    // REST API STUFF implementation
    bind<OkHttpClient>() with singleton { HttpClientFactory.createWithOAuth(30, instance<Application>(), instance<LoginAuthenticationApiService>()) }
    // Authentication and upload calls go through the OkHttpClient from
    // HttpClientFactory.createWithOAuth, which is built with the Application and the login
    // service.
    bind<AuthenticationApiService>() with singleton {
        AuthenticationApiService.create(
            instance<OkHttpClient>(),
            instance<Application>().getString(R.string.rp_base_url_contwise_maps)
        )
    }
    bind<RettungspunktUploadApiService>() with singleton {
        RettungspunktUploadApiService.create(
            instance<OkHttpClient>(),
            instance<Application>().getString(R.string.rp_base_url_contwise_maps)
        )
    }
    // The four instance() arguments are inferred from the constructor's types; the API key comes
    // from a string resource, and the language code "de" is passed both as a one-element array and
    // as a single value.
    bind<ContwiseConfigRepository>() with singleton {
        ContwiseConfigRepository(
            instance(),
            instance(),
            instance(),
            instance(),
            instance<Application>().getString(R.string.api_key_contwise_maps),
            arrayOf("de"),
            "de"
        )
    }
    // Same key and "de" arguments as the configuration repository, but with three injected
    // dependencies.
    bind<ContwiseResourceRepository>() with singleton {
        ContwiseResourceRepository(
            instance(),
            instance(),
            instance(),
            instance<Application>().getString(R.string.api_key_contwise_maps),
            arrayOf("de"),
            "de"
        )
    }
    // Content feed and navigation area repositories take no API key, only three injected
    // dependencies and the "de" language values.
    bind<DAContentFeedRepository>() with singleton {
        DAContentFeedRepository(
            instance(),
            instance(),
            instance(),
            arrayOf("de"),
            "de"
        )
    }
    bind<DANavigationAreaRepository>() with singleton {
        DANavigationAreaRepository(
            instance(),
            instance(),
            instance(),
            arrayOf("de"),
            "de"
        )
    }
    // The Application is named explicitly because it sits between inferred arguments; the others
    // come from their parameter types.
    bind<UserRepository>() with singleton {
        UserRepository(
            instance(),
            instance(),
            instance(),
            instance<Application>(),
            instance()
        )
    }
    // Fully qualified because its simple name clashes with the imported dao-package class; it
    // wraps that dao-level repository singleton.
    bind<at.torvaria.rettungspunktetirol.repository.RettungspunktRepository>() with singleton {
        at.torvaria.rettungspunktetirol.repository.RettungspunktRepository(
            instance<RettungspunktRepository>()
        )
    }
    // Receives both the api_key_contwise_maps and edit_api_key_contwise_maps strings alongside
    // three inferred dependencies and the Application.
    bind<RettungspunktUploadRepository>() with singleton {
        RettungspunktUploadRepository(
            instance(),
            instance(),
            instance(),
            instance<Application>(),
            instance<Application>().getString(R.string.api_key_contwise_maps),
            instance<Application>().getString(R.string.edit_api_key_contwise_maps)
        )
    }

    // ViewModels
    bind<MainViewModel>() with scopedSingleton(androidActivityScope) { activity ->
        MainViewModel.create(
            activity as FragmentActivity,
            instance<Application>()
        )
    }
    // View models use scopedSingleton with androidActivityScope, so each activity gets its own
    // instance, reused for that activity. The scope context is cast to FragmentActivity, which
    // throws ClassCastException for any other activity type.
    bind<SettingsViewModel>() with scopedSingleton(androidActivityScope) { activity ->
        SettingsViewModel.create(
            activity as FragmentActivity,
            instance<Application>(),
            instance()
        )
    }
    // The home and content view models take two dependencies resolved by type after the
    // Application.
    bind<HomeViewModel>() with scopedSingleton(androidActivityScope) { activity ->
        HomeViewModel.create(
            activity as FragmentActivity,
            instance<Application>(),
            instance(),
            instance()
        )
    }
    bind<RettungspunktContentViewModel>() with scopedSingleton(androidActivityScope) { activity ->
        RettungspunktContentViewModel.create(
            activity as FragmentActivity,
            instance<Application>(),
            instance(),
            instance()
        )
    }
    // Argument order differs here: the two inferred dependencies come before the Application,
    // matching this factory's parameter order.
    bind<RettungspunktListViewModel>() with scopedSingleton(androidActivityScope) { activity ->
        RettungspunktListViewModel.create(
            activity as FragmentActivity,
            instance(),
            instance(),
            instance<Application>()
        )
    }
}
