/*
 * A started-only background service that refreshes system info, user info and app settings in that
 * order once it is created. Each request's result is checked for code 1 and its values saved to
 * DataLoader inside map, so the subscriber's onNext does nothing. When all three complete the
 * service stops itself. On any error it retries the whole chain every 10 seconds and stops after
 * the 50th retry. onDestroy cancels pending retries and disposes the running chain.
 */
package com.garvoza.service.main.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import com.google.gson.Gson
import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.devkit.network.NetException
import com.garvoza.sdk.devkit.rx.RxManager
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.event.EventUser
import com.garvoza.sdk.repository.pojo.Setting
import com.garvoza.sdk.repository.pojo.SubSetting
import com.garvoza.service.main.util.EMUtil
import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class InfoService : Service() {
    internal val rxManager: RxManager = RxManager()
    /**
     * Read once in onCreate. Every retry reuses this value.
     */
    private var userId: Long = 0
    internal val mHandler = Handler()
    /**
     * Counts retry runnables that have run and is never reset.
     */
    internal var errorCount = 0

    override fun onCreate() {
        super.onCreate()
        val loader = DataLoader.instance().begin()
        userId = loader.userId
        loader.apply()
        beginTask()
    }

    override fun onDestroy() {
        // Drops queued retry runnables so a destroyed service does not start the chain again.
        mHandler.removeCallbacksAndMessages(null)
        rxManager.clear()
        super.onDestroy()
    }

    internal fun beginTask() {
        val sys = updateSysInfo()
        val user = updateUser()
        val setting = updateAppSetting()
        // concat subscribes to each source only after the previous one completes. An error in any
        // source ends the chain, so later sources are skipped.
        val concat = Observable.concat(sys, user, setting)
        handle(concat)
    }

    private fun updateUser(): Observable<BaseRes> {
        return Api.instance().service
            .queryUserInfo(userId, XAPP.instance().appKey)
            .map { passenger ->
                if (passenger?.code != 1 || passenger.info == null) {
                    throw NetException(passenger)
                } else {
                    EMUtil.saveUser(passenger)
                    broadUserChange()
                }
                // passenger cannot be null here, because the null case threw above.
                return@map passenger!!
            }
    }

    private fun broadUserChange() {
        val event = EventUser()
        EventBus.getDefault().post(event)
    }


    private fun updateAppSetting(): Observable<BaseRes> {
        // companyId is read when beginTask builds the chain, not when the request is subscribed.
        val loader = DataLoader.instance().begin()
        val companyId = loader.companyId
        loader.apply()
        return Api.instance().service.getAppSetting(XAPP.instance().appKey, companyId)
            .map { res ->
                if (res?.code != 1) {
                    throw NetException(res)
                } else {
                    // These defaults are stored when no entry has businessType "daijia". If
                    // several such entries exist, the last one wins.
                    var money1 = 100.0f
                    var money2 = 300.0f
                    var money3 = 500.0f
                    var money4 = 1000.0f

                    // appSetting is itself a JSON string holding an array, and each entry's
                    // subJson is another JSON string parsed into a Setting.
                    val settings = Gson().fromJson(res.appSetting, Array<SubSetting>::class.java)
                    settings.forEach {
                        if ("daijia" == it.businessType) {
                            val newSetting = Gson().fromJson(it.subJson, Setting::class.java)
                            money1 = newSetting.payMoney1
                            money2 = newSetting.payMoney2
                            money3 = newSetting.payMoney3
                            money4 = newSetting.payMoney4
                        }
                    }
                    //储存参数
                    DataLoader.instance().begin().putMoney1(money1).putMoney2(money2)
                        .putMoney3(money3).putMoney4(money4).apply()
                }
                return@map res!!
            }
    }

    private fun updateSysInfo(): Observable<BaseRes> {
        return Api.instance().service.getSysInfo(XAPP.instance().appKey)
            .map { res ->
                if (res?.code == 1) {
                    val payChannel = res.payChannel
                    // A null payChannel makes all three flags false. If payChannel holds only
                    // "CHANNEL_APP_ALI", the result is ali true, wechat false and union false.
                    val isAliPay = payChannel?.contains("CHANNEL_APP_ALI") ?: false
                    val isWxPay = payChannel?.contains("CHANNEL_APP_WECHAT") ?: false
                    val isUnion = payChannel?.contains("CHANNEL_APP_UNION") ?: false
                    DataLoader.instance().begin().putAliPay(isAliPay)
                        .putWxPay(isWxPay).putUnion(isUnion)
                        .putPackagePermission(
                            if (res.packagePermission.isNullOrEmpty()) {
                                ""
                            } else {
                                res.packagePermission!!
                            }
                        ).apply()

                } else {
                    throw NetException(res)
                }
                return@map res!!
            }
    }

    /**
     * Both the request work and the callbacks run on io threads, while retries are scheduled
     * through mHandler.
     */
    private fun handle(observable: Observable<BaseRes>) {
        val disposable = observable
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(
                Consumer { },
                Consumer {
                    // Disposes this failed chain and anything else held by rxManager before a new
                    // chain is queued.
                    rxManager.clear()
                    //失败后10秒重试，累计50次后停止
                    mHandler.postDelayed(Runnable {
                        beginTask()
                        errorCount += 1
                        if (errorCount == 50) {
                            stopSelf()
                        }
                    }, 10000)

                },
                Action {
                    // Completion means all three requests passed their code check, so the work for
                    // this start is done.
                    this@InfoService.stopSelf()
                }
            )
        rxManager.add(disposable)
    }

    /**
     * Returning null means clients cannot bind to this service. It only runs through startService.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    companion object {

        fun startTask(context: Context) {
            // If the service is already running, Android does not call onCreate again, so this
            // does not start a second chain.
            context.startService(Intent(context, InfoService::class.java))
        }

        fun stopTask(context: Context) {
            context.stopService(Intent(context, InfoService::class.java))
        }
    }
}
