package com.garvoza.sdk.repository.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface UserDao {

    @Insert
    fun insertUser(user: User)

    @Query("delete from user")
    fun deleteAllUsers()

    @Query("select * from user")
    fun getUser(): LiveData<User>?
}
