/*
 * Screen, reachable by the /account/cancellation route, that lets the user cancel their account
 * and then signs them out on this device. The button calls logoutAccount on AccountViewModel. When
 * baseRes emits a response with code 1, a toast is shown and doLoginOut runs. doLoginOut tears
 * down push, clears the login flag and deletes stored users on an IO thread, then pops two
 * back-stack entries on the main thread.
 */
package com.garvoza.service.personal.account

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.AppDatabase
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.service.main.push.XPushManger
import com.garvoza.service.personal.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

@Route(path = "/account/cancellation")
class AccountCancellationFragment : AppFragment() {

    /**
     * Created in onActivityCreated and scoped to this fragment.
     */
    private lateinit var viewModel: AccountViewModel

    override fun getLayoutResId(): Int {
        return R.layout.p_fragment_cancellation
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(AccountViewModel::class.java)

        requireView().findViewById<Toolbar>(R.id.toolbar)
            .findViewById<TextView>(R.id.toolbar_title).setText(R.string.p_account_cancellation)
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            fragmentManager?.popBackStack()
        }

        // Only code 1 counts as success; any other code leaves the user on this screen with no
        // message from this observer.
        viewModel.baseRes.observe(this, Observer {
            if (it.code == 1) {
                Toastly.e("注销成功")
                doLoginOut()
            }
        })

        requireView().findViewById<Button>(R.id.btn_cancellation).setOnClickListener { viewModel.logoutAccount() }
    }

    private fun doLoginOut() {
        // The emitter sends a single true, which the subscriber uses only as a signal that the
        // cleanup has finished.
        Observable.create<Boolean> {
            // 注销Push
            XPushManger.instance().destroyPush()

            //重置登录状态
            val loader = DataLoader.instance().begin()
            loader.putLogin(false)
            loader.apply()

            //清除用户数据
            AppDatabase.instance.userDao().deleteAllUsers()
            it.onNext(true)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Two pops leave both this screen and the entry beneath it; each pop is skipped
                // when fragmentManager is null.
                fragmentManager?.popBackStack()
                fragmentManager?.popBackStack()
            }

    }
}
