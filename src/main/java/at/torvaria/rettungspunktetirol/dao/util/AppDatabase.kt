/*
 * Declares the Room database over the User, Rettungspunkt, cache, configuration and resource
 * entities, applies Converters to their Date, Position and Uri list columns, and exposes the DAOs.
 * Callers must run initialize first, which builds the database file and stores it in the
 * companion's singleton field. singleton() then hands back that instance and throws until
 * initialize has run.
 */
package at.torvaria.rettungspunktetirol.dao.util

import android.content.Context
import androidx.annotation.MainThread
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import at.torvaria.baselibrary.databasemanager.BaseConfigurationDao
import at.torvaria.baselibrary.databasemanager.CacheInfo
import at.torvaria.baselibrary.databasemanager.CacheInfoDao
import at.torvaria.baselibrary.databasemanager.ConfigurationEntity
import at.torvaria.destinationapplibrary.dao.CacheAllocationEntity
import at.torvaria.destinationapplibrary.dao.DAResourceDao
import at.torvaria.destinationapplibrary.dao.ResourceEntity
import at.torvaria.rettungspunktetirol.dao.RettungspunktDao
import at.torvaria.rettungspunktetirol.dao.model.rettungspunkt.Rettungspunkt
import at.torvaria.rettungspunktetirol.dao.model.user.User

@Database(entities = [
              User::class,
              Rettungspunkt::class,
              CacheInfo::class,
              ConfigurationEntity::class,
              ResourceEntity::class,
              CacheAllocationEntity::class,
          ],
          version = 1)
@TypeConverters(Converters::class)
abstract class AppDatabase: RoomDatabase() {
    companion object {
        var singleton: AppDatabase? = null

        /**
         * Throws IllegalStateException if initialize has not yet been called.
         */
        fun singleton(): AppDatabase {
            return singleton ?: throw IllegalStateException("Must Initialize Db before using " +
                                                            "singleton()")
        }

        @MainThread
        fun initialize(context: Context) {
            // Every call builds a fresh instance and replaces the previous one. Using the
            // application context keeps the database from holding on to an Activity.
            synchronized(AppDatabase::class) {
                singleton = Room.databaseBuilder(context.applicationContext,
                                                 AppDatabase::class.java, "MyDatabase.db")
                      .allowMainThreadQueries()
                      .build()
            }
        }
    }

    abstract fun rettungspunktDao(): RettungspunktDao

    abstract fun cacheInfoDao(): CacheInfoDao.RoomDao

    abstract fun configurationDao(): BaseConfigurationDao.RoomDao

    abstract fun resourceDao(): DAResourceDao.RoomDao
}
