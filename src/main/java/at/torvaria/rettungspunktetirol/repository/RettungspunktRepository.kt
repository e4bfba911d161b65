/*
 * Wraps each Rettungspunkt DAO operation in a Storehouse local-storage strategy, so callers
 * receive a built strategy rather than the result of a direct DAO call. Every public method
 * follows the same shape: fetch the Storehouse singleton, open a LocalStorageSession with a new
 * SessionIdentifier and an AutoLogInfo logger, attach a handler whose suspend loadFromDao performs
 * the DAO call, and build the strategy. The DAO is touched only when that loadFromDao runs. A
 * DaoEmptyException is turned into a SUCCESS response carrying a neutral value rather than an
 * error; any other exception propagates out of loadFromDao.
 */
package at.torvaria.rettungspunktetirol.repository

import at.torvaria.baselibrary.databasemanager.DaoEmptyException
import at.torvaria.library.storehouse.Storehouse
import at.torvaria.library.storehouse.StorhouseAdapter
import at.torvaria.library.storehouse.StrategyHandler
import at.torvaria.library.storehouse.logger.AutoLogInfo
import at.torvaria.library.storehouse.logger.LoggableInfo
import at.torvaria.library.storehouse.model.LoadingStatus
import at.torvaria.library.storehouse.model.LocalStorageResponse
import at.torvaria.library.storehouse.model.Response
import at.torvaria.library.storehouse.session.LocalStorageSession
import at.torvaria.library.storehouse.session.SessionIdentifier
import at.torvaria.library.storehouse.strategy.LocalStorageStrategy
import at.torvaria.rettungspunktetirol.dao.model.rettungspunkt.Rettungspunkt

/**
 * The constructor takes the DAO-layer class that shares this class's simple name, which is why its
 * type is written fully qualified.
 */
class RettungspunktRepository(
    val rettungspunktDao: at.torvaria.rettungspunktetirol.dao.RettungspunktRepository
) {
    /**
     * Returns the DAO's Int result; when the DAO reports empty, -1 comes back with SUCCESS status,
     * so callers must inspect the value, not the status, to detect that case.
     */
    fun saveOrUpdateRettungspunkt(rettungspunkt: Rettungspunkt): LocalStorageStrategy<Int> {
        val instance = Storehouse.getInstance()
        val info: LoggableInfo = AutoLogInfo()
        return LocalStorageSession<Int>(SessionIdentifier(), instance.context, null, info, instance.shOverseer, instance.pref)
            .assembling(object : StrategyHandler.LocalStorage {

                override suspend fun loadFromDao(adapter: StorhouseAdapter): Response<Int> {
                    return try {
                        LocalStorageResponse(rettungspunktDao.saveOrUpdate(rettungspunkt), null, LoadingStatus.SUCCESS)
                    } catch (e: DaoEmptyException) {
                        LocalStorageResponse(-1, null, LoadingStatus.SUCCESS)
                    }
                }
            }).build()
    }

    /**
     * When nothing matches, the caller gets an empty list with SUCCESS instead of an error,
     * because DaoEmptyException maps to emptyList.
     */
    fun findRettungspunkteByIds(ids: List<Int>): LocalStorageStrategy<List<Rettungspunkt>> {
        val instance = Storehouse.getInstance()
        val info: LoggableInfo = AutoLogInfo()
        return LocalStorageSession<List<Rettungspunkt>>(SessionIdentifier(), instance.context, null, info, instance.shOverseer, instance.pref)
            .assembling(object : StrategyHandler.LocalStorage {

                override suspend fun loadFromDao(adapter: StorhouseAdapter): Response<List<Rettungspunkt>> {
                    return try {
                        LocalStorageResponse(rettungspunktDao.findByIds(ids), null, LoadingStatus.SUCCESS)
                    } catch (e: DaoEmptyException) {
                        LocalStorageResponse(emptyList<Rettungspunkt>(), null, LoadingStatus.SUCCESS)
                    }
                }
            }).build()
    }

    /**
     * Passes workflowStatus unchanged to findAllWithStatus; the same empty-list fallback applies
     * when the DAO reports no rows.
     */
    fun findRettungspunkteWithStatus(workflowStatus: Int): LocalStorageStrategy<List<Rettungspunkt>> {
        val instance = Storehouse.getInstance()
        val info: LoggableInfo = AutoLogInfo()
        return LocalStorageSession<List<Rettungspunkt>>(SessionIdentifier(), instance.context, null, info, instance.shOverseer, instance.pref)
            .assembling(object : StrategyHandler.LocalStorage {

                override suspend fun loadFromDao(adapter: StorhouseAdapter): Response<List<Rettungspunkt>> {
                    return try {
                        LocalStorageResponse(rettungspunktDao.findAllWithStatus(workflowStatus), null, LoadingStatus.SUCCESS)
                    } catch (e: DaoEmptyException) {
                        LocalStorageResponse(emptyList<Rettungspunkt>(), null, LoadingStatus.SUCCESS)
                    }
                }
            }).build()
    }

    /**
     * An empty table and a query that returns no rows both look the same to the caller: an empty
     * list with SUCCESS status.
     */
    fun findAllRettungspunkte(): LocalStorageStrategy<List<Rettungspunkt>> {
        val instance = Storehouse.getInstance()
        val info: LoggableInfo = AutoLogInfo()
        return LocalStorageSession<List<Rettungspunkt>>(SessionIdentifier(), instance.context, null, info, instance.shOverseer, instance.pref)
            .assembling(object : StrategyHandler.LocalStorage {

                override suspend fun loadFromDao(adapter: StorhouseAdapter): Response<List<Rettungspunkt>> {
                    return try {
                        val rettungspunkte = rettungspunktDao.findAll()

                        LocalStorageResponse(rettungspunkte, null, LoadingStatus.SUCCESS)
                    } catch (e: DaoEmptyException) {
                        LocalStorageResponse(emptyList<Rettungspunkt>(), null, LoadingStatus.SUCCESS)
                    }
                }
            }).build()
    }

    /**
     * Deletes the ids one at a time and echoes the input list back as the result, rather than a
     * list of rows actually removed.
     */
    fun deleteRettungspunkt(ids: List<Int>): LocalStorageStrategy<List<Int>> {
        val instance = Storehouse.getInstance()
        val info: LoggableInfo = AutoLogInfo()
        return LocalStorageSession<List<Int>>(SessionIdentifier(), instance.context, null, info, instance.shOverseer, instance.pref)
            .assembling(object : StrategyHandler.LocalStorage {

                override suspend fun loadFromDao(adapter: StorhouseAdapter): Response<List<Int>> {
                    return try {
                        // If a delete throws DaoEmptyException partway through, the remaining ids
                        // are skipped, yet the catch still returns the full ids list with SUCCESS.
                        // For example, with ids [3, 7, 9] and an exception on 7, 9 is never
                        // deleted but [3, 7, 9] is returned.
                        ids.forEach {
                            rettungspunktDao.delete(it)
                        }

                        LocalStorageResponse(ids, null, LoadingStatus.SUCCESS)
                    } catch (e: DaoEmptyException) {
                        LocalStorageResponse(ids, null, LoadingStatus.SUCCESS)
                    }
                }
            }).build()
    }

}
