/*
 * Backs the account screen: it exposes the locally stored user as LiveData and runs the profile
 * edit, user refresh, logout-config and account-cancellation requests through AccountModel. Each
 * request reports its outcome through its own MutableLiveData field. A successful putInfo chains
 * into updateUser(true), which then sets mUpRes. Every subscription is registered with mRxManager
 * from BaseViewModel.
 */
package com.garvoza.service.personal.account

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.AppDatabase
import com.garvoza.sdk.repository.dao.User
import com.garvoza.sdk.repository.pojo.ShowLogOut

class AccountViewModel(application: Application) : BaseViewModel(application) {

    private val mModel = AccountModel()

    /**
     * Set to 1 only by updateUser when needExit is true and the user query succeeds; nothing here
     * ever resets it.
     */
    internal val mUpRes = MutableLiveData<Int>()

    /**
     * Loading flag for putInfo: 1 when the request starts, 2 once it finishes, whether it
     * succeeded or failed.
     */
    internal val mLoadingRes : MutableLiveData<Int> = MutableLiveData()

    internal val sLogOut: MutableLiveData<Boolean> = MutableLiveData()

    internal val baseRes: MutableLiveData<BaseRes> = MutableLiveData()

    internal fun getUser(): LiveData<User> {
        return AppDatabase.getInstance().userDao().getUser()
    }

    internal fun putInfo(user: User?, avatarUrl: String?, name: String?, gender: Int, urgentName: String?, urgentPhone: String?) {
        // With no user, nothing is sent and mLoadingRes is left untouched, so no loading state is
        // shown.
        if (user == null) {
            return
        }
        mLoadingRes.setValue(1)
        val disposable = mModel.putInfo(user, avatarUrl, name, gender, urgentName, urgentPhone)
                .subscribe({ res ->
                    mLoadingRes.setValue(2)
                    Toastly.i("修改成功")
                    // 更新用户信息
                    updateUser(true)
                }) { e ->
                    mLoadingRes.setValue(2)
                    e.printStackTrace()
                    Toastly.e(NetDataUtil.message(e))
                }
        mRxManager.add(disposable)
    }

    /**
     * 更新用户信息
     *
     * @param needExit 是否通知界面退出
     */
    internal fun updateUser(needExit: Boolean) {
        val disposable = mModel.queryUser()
                .subscribe({ user ->
                    if (needExit) {
                        mUpRes.setValue(1)
                    }
                }) { e ->
                    e.printStackTrace()
                    Toastly.e(NetDataUtil.message(e))
                }
        mRxManager.add(disposable)
    }

    /** 获取注销账号显示数据 */
    internal fun showLogout(){
        // On failure only a toast appears and sLogOut keeps its previous value.
        val disposable = mModel.logoutConfig()
            .subscribe({ out ->
                sLogOut.setValue(out.is_logout)
            }) { e ->
                Toastly.e(NetDataUtil.message(e))
            }
        mRxManager.add(disposable)
    }

    /**
     * 注销账号
     */
    internal fun logoutAccount(){
        // The response is posted as it is, so observers must inspect it themselves; on a network
        // error only a toast appears and baseRes is not set.
        val disposable = mModel.logoutAccount()
            .subscribe({ res ->
                baseRes.setValue(res)
            }) { e ->
                Toastly.e(NetDataUtil.message(e))
            }
        mRxManager.add(disposable)
    }
}
