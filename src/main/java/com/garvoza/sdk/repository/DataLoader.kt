/*
 * Singleton holding app settings. City, coordinates and region codes live only in memory. Company,
 * user, payment flags, language, money slots and privacy consent are stored in the private
 * preferences file client_1. Stored values can be read and written only between begin() and
 * apply() on the same thread; outside that window getters return their defaults and put calls do
 * nothing. Each put returns this for chaining, but nothing reaches disk until apply() commits, so
 * a get right after a put still sees the old value.
 */
package com.garvoza.sdk.repository

import android.content.Context
import android.content.SharedPreferences
import com.garvoza.sdk.devkit.XAPP

/**
 * 程序配置参数
 */
class DataLoader {

    // begin() … apply() runs on the main and the io threads alike: each thread keeps its own preferences and editor
    private val sps = ThreadLocal<SharedPreferences?>()
    private val editors = ThreadLocal<SharedPreferences.Editor?>()
    /**
     * Each accessor reads or writes the current thread's ThreadLocal slot, so a begin() on one
     * thread gives no other thread access.
     */
    private var sp: SharedPreferences?
        get() = sps.get()
        set(value) = sps.set(value)
    private var editor: SharedPreferences.Editor?
        get() = editors.get()
        set(value) = editors.set(value)
    /**
     * JvmName renames the generated getter so it does not clash with getCity() below. The setter
     * is private, so setCity is the public way to change it. The value is never written to
     * preferences.
     */
    @get:JvmName("cityProp") var city: String? = null; private set

    /**
     * Changing this name makes begin() open a different, empty file, so every stored value would
     * read as its default.
     */
    private val SHARED_PREFERENCES_NAME = "client_1"

    /**
     * These fields belong to the shared singleton and are not persisted; they start at 0.0 and
     * empty on every process start.
     */
    var latitude: Double = 0.0
    var longitude: Double = 0.0

    var cityCode: String = ""

    var adCode: String = ""

    fun getCity(): String? {
        return this.city
    }

    fun setCity(city: String?) {
        this.city = city
    }

    /**
     * The holder object is initialized on first access, so instance() builds the loader on its
     * first call and returns that same object afterwards.
     */
    private object SingletonHolder {
        val loader = DataLoader()
    }

    /**
     * Calling begin() again before apply() replaces this thread's editor, and any puts made on the
     * old editor are dropped.
     */
    fun begin(): DataLoader {
        sp = XAPP.instance().ctx().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
        editor = sp?.edit()
        return this
    }

    /**
     * Runs block with this as receiver between begin() and apply() and returns the block's result;
     * for example, begin { putUserId(7) } commits userId 7. If block throws, apply() does not run
     * and the thread keeps its preferences and editor.
     */
    fun <T> begin(block: DataLoader.() -> T): T? = begin().block().also { apply() }

    /**
     * commit() writes synchronously and its boolean result is ignored. Clearing both slots makes
     * later reads on this thread return defaults until the next begin().
     */
    fun apply() {
        editor?.commit()
        editor = null
        sp = null
    }

    /**
     * JvmName avoids a JVM signature clash with getCompanyId(); every Prop-named property below
     * follows the same pattern.
     */
    @get:JvmName("companyIdProp") val companyId: Long get() = getCompanyId()
    fun getCompanyId(): Long {
        return sp?.getLong("companyId", 0) ?: 0
    }

    fun putCompanyId(companyId: Long): DataLoader {
        editor?.putLong("companyId", companyId)

        return this
    }

    @get:JvmName("companyNameProp") val companyName: String get() = getCompanyName()
    fun getCompanyName(): String {
        return sp?.getString("companyName", "") ?: ""
    }

    /**
     * Passing null to putString removes the key, so getCompanyName then returns the empty default.
     */
    fun putCompanyName(companyName: String?): DataLoader {
        editor?.putString("companyName", companyName)

        return this
    }

    @get:JvmName("companyPhoneProp") val companyPhone: String get() = getCompanyPhone()
    fun getCompanyPhone(): String {
        return sp?.getString("companyPhone", "") ?: ""
    }

    fun putCompanyPhone(phone: String?): DataLoader {
        editor?.putString("companyPhone", phone)

        return this
    }

    fun isLogin(): Boolean {
        return sp?.getBoolean("isLogin", false) ?: false
    }

    fun putLogin(isLogin: Boolean): DataLoader {
        editor?.putBoolean("isLogin", isLogin)

        return this
    }

    @get:JvmName("userIdProp") val userId: Long get() = getUserId()
    fun getUserId(): Long {
        return sp?.getLong("userId", 0) ?: 0
    }

    fun putUserId(userId: Long): DataLoader {
        editor?.putLong("userId", userId)

        return this
    }

    @get:JvmName("userPhoneProp") val userPhone: String get() = getUserPhone()
    fun getUserPhone(): String {
        // The user phone is stored under the key phone, separate from companyPhone; renaming
        // either key leaves already saved values unread.
        return sp?.getString("phone", "") ?: ""
    }

    fun putUserPhone(phone: String?): DataLoader {
        editor?.putString("phone", phone)
        return this
    }

    @get:JvmName("userNameProp") val userName: String get() = getUserName()
    fun getUserName(): String {
        return sp?.getString("userName", "") ?: ""
    }

    fun putUserName(name: String?): DataLoader {
        editor?.putString("userName", name)
        return this
    }

    @get:JvmName("userCompanyIdProp") val userCompanyId: Long get() = getUserCompanyId()
    fun getUserCompanyId(): Long {
        return sp?.getLong("user_company_id", 0) ?: 0
    }

    fun putUserCompanyId(id: Long): DataLoader {
        editor?.putLong("user_company_id", id)

        return this
    }

    fun aliPayEnable(): Boolean {
        return sp?.getBoolean("aliPay", false) ?: false
    }

    fun putAliPay(enable: Boolean): DataLoader {
        editor?.putBoolean("aliPay", enable)

        return this
    }

    fun unionPayEnable(): Boolean {
        return sp?.getBoolean("unionPay", false) ?: false
    }

    fun putUnion(enable: Boolean): DataLoader {
        editor?.putBoolean("unionPay", enable)

        return this
    }

    @get:JvmName("packagePermissionProp") val packagePermission: String get() = getPackagePermission()
    fun getPackagePermission(): String {
        return sp?.getString("packagePermission", "") ?: ""
    }

    fun putPackagePermission(permission: String): DataLoader {
        editor?.putString("packagePermission", permission)

        return this
    }

    fun wxPayEnable(): Boolean {
        return sp?.getBoolean("wxPay", false) ?: false
    }

    fun putWxPay(enable: Boolean): DataLoader {
        editor?.putBoolean("wxPay", enable)

        return this
    }

    @get:JvmName("splashTimeProp") val splashTime: Long get() = getSplashTime()
    fun getSplashTime(): Long {
        return sp?.getLong("splashTime", 0) ?: 0
    }

    fun putSplashTime(time: Long): DataLoader {
        editor?.putLong("splashTime", time)

        return this
    }

    @get:JvmName("languageProp") val language: String get() = getLanguage()
    fun getLanguage(): String {
        // Falls back to zh both when no language is saved and when called outside begin()/apply().
        return sp?.getString("language", "zh") ?: "zh"
    }

    fun putLanguage(language: String): DataLoader {
        editor?.putString("language", language)

        return this
    }

    /**
     * All four money slots share getMoney/putMoney and differ only in the keys money1 to money4;
     * unset or unopened reads give 0F.
     */
    @get:JvmName("money1Prop") val money1: Float get() = getMoney1()
    fun getMoney1(): Float {
        return getMoney("money1")
    }

    fun putMoney1(money: Float): DataLoader {
        return putMoney("money1", money)
    }

    @get:JvmName("money2Prop") val money2: Float get() = getMoney2()
    fun getMoney2(): Float {
        return getMoney("money2")
    }

    fun putMoney2(money: Float): DataLoader {
        return putMoney("money2", money)
    }

    @get:JvmName("money3Prop") val money3: Float get() = getMoney3()
    fun getMoney3(): Float {
        return getMoney("money3")
    }

    fun putMoney3(money: Float): DataLoader {
        return putMoney("money3", money)
    }

    @get:JvmName("money4Prop") val money4: Float get() = getMoney4()
    fun getMoney4(): Float {
        return getMoney("money4")
    }

    fun putMoney4(money: Float): DataLoader {
        return putMoney("money4", money)
    }

    private fun getMoney(key: String): Float {
        return sp?.getFloat(key, 0F) ?: 0F
    }

    private fun putMoney(key: String, money: Float): DataLoader {
        editor?.putFloat(key, money)
        return this
    }

    @get:JvmName("yinsiStatusProp") val yinsiStatus: Boolean get() = getYinsiStatus()
    fun getYinsiStatus(): Boolean {
        return sp?.getBoolean("yinsiAgree", false) ?: false
    }

    fun putYinsiStatus(enable: Boolean): DataLoader {
        editor?.putBoolean("yinsiAgree", enable)

        return this
    }

    companion object {
        fun instance(): DataLoader {
            return DataLoader.SingletonHolder.loader
        }
    }
}
