/*
 * Lets the user set a new password and, once the server accepts it, logs them out.
 * onActivityCreated gets a PasswordViewModel, then setViews wires the toolbar, the confirm button
 * and a text watcher, and observe listens on modifyRes. A true result runs reLoginOut: on an io
 * thread it destroys push, stores login as false and deletes all users, then on the main thread
 * pops three back-stack entries. Back navigation from the toolbar or the back key pops two
 * entries. The logout subscription is held in rxManager, which is cleared in onDetach.
 */
package com.garvoza.service.personal.set

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.app.FragmentBackHandler
import com.garvoza.sdk.devkit.rx.RxManager
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.AppDatabase
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.service.main.push.XPushManger
import com.garvoza.service.personal.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PasswordFragment : AppFragment(), FragmentBackHandler {

    companion object {
        fun newInstance(): PasswordFragment {
            return PasswordFragment()
        }
    }

    private lateinit var viewModel: PasswordViewModel
    private val rxManager = RxManager()

    override fun getLayoutResId(): Int {
        return R.layout.p_fragment_password
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model must be assigned before setViews and observe, since both read it through
        // the lateinit field.
        viewModel = ViewModelProviders.of(this).get(PasswordViewModel::class.java)
        setViews()
        observe()
    }

    private fun setViews() {
        view!!.findViewById<Toolbar>(R.id.toolbar)!!.findViewById<TextView>(R.id.toolbar_title)!!
                .setText(R.string.p_set_ps)
        view!!.findViewById<Toolbar>(R.id.toolbar)!!.setNavigationOnClickListener {
            // Pops two back-stack entries, the same count as onKeyBack, so both ways back leave
            // the same screen.
            repeat(2) {
                fragmentManager?.popBackStack()
            }
        }

        view!!.findViewById<Button>(R.id.ensure).setOnClickListener {
            val ps = view!!.findViewById<EditText>(R.id.etPs).text.toString()
            // Allows lengths 6 to 16 inclusive: "abc12" (5) shows the error toast, a 16-character
            // entry is sent, and 17 characters are rejected.
            if (TextUtils.isEmpty(ps) || ps.length < 6 || ps.length > 16) {
                Toastly.e("密码由6-16位英文字母，数字或字符组成")
            } else {
                // Reads the field again rather than reusing ps; both hold the same text at this
                // point.
                viewModel.modifyPassword(
                        view!!.findViewById<EditText>(R.id.etPs).text.toString())
            }
        }

        view!!.findViewById<EditText>(R.id.etPs).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val ps = s.toString()
                // Applies the same 6 to 16 rule on every edit, so the button is enabled only for a
                // valid length; the click handler still checks on its own.
                view!!.findViewById<Button>(R.id.ensure).isEnabled = !(TextUtils.isEmpty(ps) || ps.length < 6 || ps.length > 16)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
    }

    private fun observe() {
        viewModel.modifyRes.observe(this, Observer { res ->
            if (res == true) {
                Toastly.i("重置成功，请重新登录")
                reLoginOut()
            }
        })
    }

    private fun reLoginOut() {
        // All the logout steps run on Schedulers.io(), off the main thread; only the subscriber
        // runs on the main thread.
        val disposable = Observable.create<Boolean> { emitter ->
            //销毁推送服务
            XPushManger.instance().destroyPush()
            // putLogin(false) is written between begin() and apply() on the DataLoader object.
            DataLoader.instance().begin().apply {
                this.putLogin(false)
                this.apply()
            }
            AppDatabase.getInstance().userDao().deleteAllUsers()
            emitter.onNext(true)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Pops three entries, one more than ordinary back navigation.
                    repeat(3) {
                        fragmentManager?.popBackStack()
                    }
                }
        // Kept in rxManager so that onDetach disposes it if the fragment detaches before the
        // logout finishes.
        rxManager.add(disposable)
    }

    override fun onDetach() {
        // Clears pending subscriptions before the superclass detach runs.
        rxManager.clear()
        super.onDetach()
    }

    override fun onKeyBack(): Boolean {
        repeat(2) {
            fragmentManager?.popBackStack()
        }
        return true
    }

}
