/*
 * Shows the settings screen at the setup route: it reads the company phone from DataLoader, wires
 * each row to a routed screen, a dial action or a dialog, and handles logout. Rows opened through
 * toFg become fragments added over this one in the host's container, which the host must supply
 * through IHome. The agreement and privacy rows navigate with ARouter directly instead.
 * AccountViewModel decides whether the account-cancellation row is shown. The logout work runs on
 * an IO thread, and rxManager holds its subscription until onDetach.
 */
package com.garvoza.service.personal.set

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.rx.RxManager
import com.garvoza.sdk.devkit.util.SysUtil
import com.garvoza.sdk.repository.AppDatabase
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.service.main.home.IHome
import com.garvoza.service.main.push.XPushManger
import com.garvoza.service.personal.R
import com.garvoza.service.personal.account.AccountViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.p_fragment_setup.*

@Route(path = "/personal/setup")
class SetupFragment : AppFragment() {
    private lateinit var viewModel: AccountViewModel
    private val rxManager = RxManager()
    // Casts the host activity on every call, so the host must implement IHome or the cast throws;
    // toFg and the address row both rely on it.
    private fun home(): IHome = mActivity as IHome

    override fun getLayoutResId(): Int {
        return R.layout.p_fragment_setup
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        toolbar.findViewById<TextView>(R.id.toolbar_title).setText(R.string.main_more)
        toolbar.setNavigationOnClickListener {
            fragmentManager?.popBackStack()
        }
        viewModel = ViewModelProviders.of(this).get(AccountViewModel::class.java)
        // The phone is read once into a local value that the label and the dial action both use,
        // so a change in storage shows only after the screen is rebuilt.
        val loader = DataLoader.instance()
                .begin()
        val companyPhone = loader.companyPhone
        loader.apply()

        phoneNumb.text = companyPhone
        price.setOnClickListener {
            toFg("/personal/indexPrice")
        }
        userHelp.setOnClickListener {
            toFg("/personal/indexHelp")
        }
        callPhone.setOnClickListener {
            SysUtil.callPhone(mActivity!!, companyPhone)
        }
        us.setOnClickListener {
            toFg("/personal/us")
        }
        ps.setOnClickListener {
            toFg("/personal/verify")
        }
        suggest.setOnClickListener {
            toFg("/personal/suggest")
        }
        agreement.setOnClickListener {
            ARouter.getInstance()
                    .build("/main/richtxt")
                    .withString("txt_alias", "CustomerServiceAgreement")
                    .withString("title", "服务协议")
                    .navigation()
        }
        yinsi.setOnClickListener {
            ARouter.getInstance().build("/main/YinsiActivity").navigation()

        }
        language.setOnClickListener {
            toFg("/personal/language")
        }
        common.setOnClickListener {
            // This is the only row that passes arguments; toFg leaves every other target's
            // arguments as they are.
            toFg("/address/usual", Bundle().apply { putInt("containerId", home().containerId()) })
        }
        loginOut.setOnClickListener {
            AlertDialog.Builder(mActivity!!).setTitle("提示").setMessage("确认退出？")
                    .setNegativeButton("取消") { dialog, which ->
                    }
                    .setPositiveButton("确定") { dialog, which ->
                        doLoginOut()
                    }.create()
                    .show()
        }
        // The observer is registered before showLogout runs, and visibility follows each value:
        // true shows the cancellation row and false hides it.
        viewModel.sLogOut.observe(this, Observer {
            cancellation.visibility = if (it) View.VISIBLE else View.GONE
            cancellation.setOnClickListener {
                toFg("/account/cancellation")
            }
        })
        viewModel.showLogout()
    }

    // Resolves path with ARouter and goes on only if the result is an AppFragment. The fragment's
    // class name serves as its tag, so if the suggest screen is already added, another tap on its
    // row does nothing. Otherwise it hides this screen, adds the target to the host container and
    // puts the transaction on the back stack, so Back removes the target and shows this screen
    // again.
    private fun toFg(path: String, argument: Bundle? = null) {
        fragmentManager?.let { fm ->
            val obj = ARouter.getInstance().build(path).navigation()
            (obj as? AppFragment)?.let { fg ->
                if (fm.findFragmentByTag(fg.javaClass.name) == null) {
                    argument?.let {
                        fg.arguments = argument
                    }
                    val transaction = fm.beginTransaction()
                    transaction.hide(this)
                            .add(home().containerId(), fg, fg.javaClass.name)
                    transaction.addToBackStack(null)
                    transaction.commitAllowingStateLoss()
                }
            }
        }
    }

    // Clears push registration, login flag and stored users off the main thread, then leaves the screen
    fun doLoginOut() {
        val disposable = Observable.create<Boolean> {
            XPushManger.instance().destroyPush()
            val loader = DataLoader.instance().begin()
            loader.putLogin(false)
            loader.apply()
            AppDatabase.getInstance().userDao().deleteAllUsers()
            it.onNext(true)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    fragmentManager?.popBackStack()
                }
        // Kept so onDetach can dispose it if the fragment goes away before the IO work ends.
        rxManager.add(disposable)
    }

    override fun onDetach() {
        rxManager.clear()
        super.onDetach()
    }
}
