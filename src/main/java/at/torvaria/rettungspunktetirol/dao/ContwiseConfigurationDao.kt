/*
 * Stores the current User as JSON under the "user" configuration key through the inherited
 * saveConfiguration and getConfiguration, using the supplied Gson both ways. loadUser throws
 * DaoEmptyException when nothing was saved, so callers either save first or handle it.
 */
package at.torvaria.rettungspunktetirol.dao

import at.torvaria.baselibrary.databasemanager.BaseConfigurationDao
import at.torvaria.baselibrary.databasemanager.DaoEmptyException
import at.torvaria.rettungspunktetirol.dao.model.user.User

import com.github.salomonbrys.kotson.typeToken
import com.google.gson.Gson

open class ContwiseConfigurationDao(
		dao: BaseConfigurationDao.RoomDao,
		gson: Gson
) : BaseConfigurationDao(dao, gson) {

	fun saveUser(infoObject: User) {
		saveConfiguration(ContwiseCacheInfoKey.USER, gson.toJson(infoObject))
	}

	@Throws(DaoEmptyException::class)
	fun loadUser(): User {
		val data = getConfiguration(ContwiseCacheInfoKey.USER) ?: throw DaoEmptyException("Empty Dao")
		val type = typeToken<User>()
		return gson.fromJson(data, type)
	}

	class ContwiseCacheInfoKey {
		companion object {
			val USER = "user"
		}
	}
}
