/*
 * Declares the Room queries for the rettungspunkt table and Room generates the implementation; no
 * method is suspend or observable, so each call blocks and belongs off the main thread.
 */
package at.torvaria.rettungspunktetirol.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import at.torvaria.rettungspunktetirol.dao.model.rettungspunkt.Rettungspunkt

@Dao
interface RettungspunktDao {
    /**
     * On a conflicting key the row is skipped and insert returns -1 instead of the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(rettungspunkt: Rettungspunkt): Long

    /**
     * Matches the row by primary key and returns how many rows changed, 0 when no row has that
     * key.
     */
    @Update
    fun update(rettungspunkt: Rettungspunkt): Int

    @Query("DELETE FROM rettungspunkt WHERE id = :id")
    fun delete(id: Int)

    @Query("SELECT * FROM rettungspunkt")
    fun findAll(): List<Rettungspunkt>

    @Query("SELECT * FROM rettungspunkt WHERE workflowStatus = :workflowStatus")
    fun findAllWithStatus(workflowStatus: Int): List<Rettungspunkt>

    @Query("SELECT * FROM rettungspunkt WHERE id IN (:ids)")
    fun findByIds(ids: List<Int>): List<Rettungspunkt>
}
