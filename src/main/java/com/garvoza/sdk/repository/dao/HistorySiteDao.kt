/*
 * Room DAO for history_site. Inserts replace conflicting rows, lookups need an exact name and
 * address match, and the full list is ordered by last_time, oldest first.
 */
package com.garvoza.sdk.repository.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface HistorySiteDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSite(vararg sites: HistorySite)

    @Query("select * from history_site where name = :name and address = :address")
    fun findByName(name: String, address: String): HistorySite?

    @Update
    fun updateSite(sites: HistorySite)

    @Delete
    fun deleteSite(vararg sites: HistorySite)

    @Query("select * from history_site order by last_time asc")
    fun queryAllSites(): List<HistorySite>
}
