/*
 * Holds one process-wide Room database for saved sites and users, opened by initialize and read
 * through instance or getInstance. initialize must run first, because instance throws until it
 * has. A stored file at versions 1 to 4 is brought to version 5 by running the four migrations in
 * order.
 */
package com.garvoza.sdk.repository

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.garvoza.sdk.repository.dao.HistorySite
import com.garvoza.sdk.repository.dao.HistorySiteDao
import com.garvoza.sdk.repository.dao.User
import com.garvoza.sdk.repository.dao.UserDao

/**
 * Version 5 must equal the end of the last migration. A stored version with no migration path
 * makes Room throw when the database opens.
 */
@Database(entities = [HistorySite::class, User::class], exportSchema = false, version = 5)
abstract class AppDatabase : RoomDatabase() {
    abstract fun historySite(): HistorySiteDao
    abstract fun userDao():UserDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * The volatile read skips the lock once the database is built. The second check under the
         * lock stops two threads from each building one.
         */
        fun initialize(context: Context): AppDatabase {
            return INSTANCE
                ?: synchronized(this) {
                    INSTANCE
                        ?: buildDatabase(context).also { INSTANCE = it }
                }
        }

        private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE history_site ADD COLUMN frequency INTEGER NOT NULL DEFAULT 0")
                // Together with the columns that later migrations add, this table must match the
                // User entity, or Room's schema check after migrating fails.
                database.execSQL("CREATE TABLE IF NOT EXISTS `users` (`user_id` INTEGER NOT NULL, `user_name` TEXT, `user_phone` TEXT, `user_avatar` TEXT, `company_name` TEXT, `company_id` INTEGER NOT NULL, `country` TEXT, `gender` INTEGER NOT NULL, `urgent_phone` TEXT, `urgent_name` TEXT, `single_order` INTEGER NOT NULL, `qiniu_token` TEXT, `canSign` INTEGER NOT NULL, `version` INTEGER NOT NULL, PRIMARY KEY(`user_id`))")
            }
        }
        private val MIGRATION_2_3:Migration=object :Migration(2,3){
            override fun migrate(database: SupportSQLiteDatabase) {
                // NOT NULL with DEFAULT 0 gives existing rows a value, since SQLite refuses to add
                // a NOT NULL column without a default.
                database.execSQL("ALTER TABLE users ADD COLUMN is_ec INTEGER NOT NULL DEFAULT 0")
            }

        }

        private val MIGRATION_3_4:Migration=object :Migration(3,4){
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE users ADD COLUMN qiye_name TEXT")
                database.execSQL("ALTER TABLE users ADD COLUMN qiye_id INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE users ADD COLUMN can_qiye_youhui INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE users ADD COLUMN qiye_youhui_money REAL NOT NULL DEFAULT 0")
            }
        }

        private val MIGRATION_4_5:Migration=object :Migration(4,5){
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE users ADD COLUMN gradeName TEXT")
            }
        }

        val instance: AppDatabase
            get() {
                return INSTANCE ?: throw NullPointerException("must invoke initialize before")
            }

        /**
         * JvmName keeps this from clashing on the JVM with the getter of instance, which would
         * also compile to getInstance.
         */
        @JvmName("instanceFun") fun getInstance(): AppDatabase = instance

        private fun buildDatabase(context: Context): AppDatabase {
            // Using applicationContext keeps the singleton from holding on to an Activity.
            return Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "garvoza")
                .addMigrations(MIGRATION_1_2)
                .addMigrations(MIGRATION_2_3)
                .addMigrations(MIGRATION_3_4)
                .addMigrations(MIGRATION_4_5)
                .build()
        }
    }
}
