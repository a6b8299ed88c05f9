/*
 * Room DAO for the users table; getUser returns LiveData that Room refreshes whenever the table
 * changes.
 */
package com.garvoza.sdk.repository.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface UserDao {

    @Insert
    fun insertUser(user: User)

    @Query("delete from users")
    fun deleteAllUsers()

    @Query("select * from users")
    fun getUser(): LiveData<User>
}
