/*
 * Requests and checks SMS codes for the phone in loginData and decides what follows a correct
 * code. A code request starts a countdown whose length comes from the server, reported through
 * mDown; a correct code either sets mCheckRes to 1 or runs login or registration, which sets it to
 * 2. loginData must be set before either request. Each Rx subscription is added to mRxManager.
 */
package com.garvoza.service.main.login

import android.app.Application
import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.logger.Logger
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.dao.User
import io.reactivex.Observable

/**
 * Requests and verifies the SMS code, then continues to password setup or login/registration.
 */
class SmsCodeViewModel(application: Application) : BaseViewModel(application) {
    internal lateinit var loginData: LoginData
    /**
     * Kept so a new countdown can cancel the old one and onCleared can stop it.
     */
    private var downTimer: CountDownTimer? = null
    /**
     * Seconds left before resend, or -1 once the timer finishes.
     */
    internal val mDown = MutableLiveData<Int>()
    /**
     * 1 means go to password setup, 2 means login or registration succeeded.
     */
    internal val mCheckRes = MutableLiveData<Int>()

    internal fun getSmsCode() {
        val phone = loginData.phone
        val disposable = LoginModel.getSmsCode(phone, loginData.country)
                .subscribe({
                    downCount(it.downTime)
                }, {
                    it.printStackTrace()
                    // On failure no countdown starts, so mDown keeps its previous state.
                    Toastly.e(NetDataUtil.message(it))
                })
        mRxManager.add(disposable)
    }

    internal fun checkCode(code: String) {
        val phone = loginData.phone
        val disposable = LoginModel.checkCode(phone, loginData.country, code, "sms")
                .subscribe({
                    // fromInputPS 2 always goes to password setup; 1 goes straight to login or
                    // registration; any other value goes to setup only when isFactor is set.
                    // Registration runs when loginData.code is 30044, otherwise login with the
                    // stored password.
                    when {
                        loginData.fromInputPS == 2 -> mCheckRes.value = 1
                        loginData.fromInputPS == 1 -> {
                            if (loginData.code == 30044) {
                                handleObservable(LoginModel.register(loginData.phone, loginData.country, loginData.password))
                            } else {
                                handleObservable(LoginModel.login(loginData.phone, loginData.password))
                            }
                        }
                        else -> if (loginData.isFactor) mCheckRes.value = 1 else {
                            if (loginData.code == 30044) {
                                handleObservable(LoginModel.register(loginData.phone, loginData.country, loginData.password))
                            } else {
                                handleObservable(LoginModel.login(loginData.phone, loginData.password))
                            }
                        }
                    }
                }, {
                    // Every verification failure, network errors included, shows this same fixed
                    // toast.
                    Toastly.e("输入错误")
                    it.printStackTrace()
                })
        mRxManager.add(disposable)
    }

    /**
     * Success posts 2, on which the fragment posts EventInit and finishes the activity.
     */
    private fun handleObservable(observable: Observable<User>) {
        val disposable = observable.subscribe({
            mCheckRes.value = 2
        }, {
            it.printStackTrace()
            Toastly.e(NetDataUtil.message(it))
        })
        mRxManager.add(disposable)
    }


    private fun downCount(count: Int) {
        Logger.d("count = $count")
        // Cancelling first keeps two timers from writing to mDown at once.
        downTimer?.cancel()
        // For count 60 this runs 60000 ms in 1000 ms ticks; integer division truncates, so a tick
        // at 59400 ms posts 59.
        val downTimer = object : CountDownTimer(count * 1000L, 1000) {
            override fun onFinish() {
                mDown.value = -1
            }

            override fun onTick(millisUntilFinished: Long) {
                mDown.value = (millisUntilFinished / 1000).toInt()
            }
        }
        downTimer.start()
        // The local shadows the field and is saved only after it has started.
        this.downTimer = downTimer

    }

    override fun onCleared() {
        // Stops the timer so it no longer posts to mDown once the view model is cleared.
        downTimer?.cancel()
        super.onCleared()
    }

}
