package at.torvaria.rettungspunktetirol.dao

import at.torvaria.rettungspunktetirol.dao.model.rettungspunkt.Rettungspunkt

class RettungspunktRepository(private val dao: RettungspunktDao) {

    /**
     * Saves an Rettungspunkt into the database or updates an existing one.
     *
     * @param rettungspunkt The object to be saved or updated.
     * @return The ID of the saved or updated object.
     */
    fun saveOrUpdate(rettungspunkt: Rettungspunkt): Int {
        // Any id of 0 or below counts as new, e.g. -5 is reset to 0 so Room generates the key.
        return if(rettungspunkt.id <= 0) {
            rettungspunkt.id = 0 // Reset to 0 for insertion, where the room will set it automatically.
            // The row id comes back as a Long; -1 means the insert was ignored by the conflict
            // strategy.
            dao.insert(rettungspunkt).toInt()
        } else  {
            // The changed-row count is dropped, so the id is returned even if no row matched.
            dao.update(rettungspunkt)
            rettungspunkt.id // Return the existing ID if it's an update
        }
    }

    fun findAll(): List<Rettungspunkt> {
        return dao.findAll()
    }

    fun findAllWithStatus(workflowStatus: Int): List<Rettungspunkt> {
        return dao.findAllWithStatus(workflowStatus)
    }

    fun findByIds(ids: List<Int>): List<Rettungspunkt> {
        // An empty list returns an empty result without running the IN query.
        return if (ids.isNotEmpty()) {
            dao.findByIds(ids)
        } else {
            emptyList()
        }
    }

    /**
     * Deletes an Rettungspunkt from the database.
     *
     * @param id The ID of the Rettungspunkt to be deleted.
     */
    fun delete(id: Int) {
        dao.delete(id)
    }
}
