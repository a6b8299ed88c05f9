/*
 * Runs SMS verification for the phone number read once from DataLoader when the view model is
 * built. getSmsCode requests a code, then starts a countdown published through down; verifySmsCode
 * checks an entered code and sets smsRes on success. Both subscriptions go to mRxManager, and
 * onCleared stops the timer.
 */
package com.garvoza.service.personal.set

import android.app.Application
import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.logger.Logger
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.DataLoader

class VerifyViewModel(application: Application) : BaseViewModel(application) {

    private val mModel = VerifyModel()
    private val phone: String

    init {
        DataLoader.instance().begin().run {
            phone = userPhone
            apply()
        }
    }

    internal val down = MutableLiveData<Int>()

    internal val smsRes = MutableLiveData<Boolean>()

    internal fun getSmsCode() {
        val disposable = mModel.getSmsCode(phone, "中国")
            .subscribe({
                // The response's downTime is taken as the countdown length in seconds.
                downCount(it.downTime)
            }, {
                it.printStackTrace()
                Toastly.e(NetDataUtil.message(it))
            })
        mRxManager.add(disposable)
    }

    internal fun verifySmsCode(smsCode: String) {
        val disposable =
            mModel.checkCode(phone, "中国", smsCode, "sms")
                .subscribe({
                    // Only success writes smsRes, so observers never receive false; failure just
                    // shows a toast.
                    smsRes.value = true
                }, {
                    it.printStackTrace()
                    Toastly.e("验证失败")
                })
        mRxManager.add(disposable)
    }

    private var downTimer: CountDownTimer? = null

    private fun downCount(count: Int) {
        Logger.d("count = $count")
        // Cancelling first stops a repeated request from leaving two timers writing down.
        downTimer?.cancel()
        downTimer = object : CountDownTimer(count * 1000L, 1000L) {
            override fun onFinish() {
                // -1 marks the end of the countdown.
                down.value = -1
            }

            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds left, rounded down: 59500 ms gives 59.
                down.value = (millisUntilFinished / 1000).toInt()
            }

        }
        downTimer?.start()
    }

    override fun onCleared() {
        downTimer?.cancel()
        super.onCleared()
    }
}
