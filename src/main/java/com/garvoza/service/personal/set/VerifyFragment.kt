/*
 * Runs the SMS-verification step before changing a password. The count button asks VerifyViewModel
 * for a code, and the down LiveData drives the countdown label. A code of at least four characters
 * enables next, which submits it for checking. When smsRes turns true, the flag is cleared and
 * PasswordFragment is pushed onto the host container.
 */
package com.garvoza.service.personal.set

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.service.main.home.IHome
import com.garvoza.service.personal.R
import kotlinx.android.synthetic.main.p_fragment_verify.*

/**
 * 验证码入口页面
 */
@Route(path = "/personal/verify")
class VerifyFragment : AppFragment() {

    private fun home(): IHome {
        // The host activity must implement IHome, otherwise this cast throws.
        return mActivity as IHome
    }

    private lateinit var viewModel: VerifyViewModel

    override fun getLayoutResId(): Int {
        return R.layout.p_fragment_verify
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(VerifyViewModel::class.java)

        setViews()
        observe()
    }

    private fun setViews() {

        toolbar.findViewById<TextView>(R.id.toolbar_title).setText(R.string.p_safe)
        toolbar.setNavigationOnClickListener { fragmentManager?.popBackStack() }

        count.setOnClickListener { viewModel.getSmsCode() }

        next.setOnClickListener { viewModel.verifySmsCode(etCode.text.toString()) }

        etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                val code = s.toString()
                // The next button stays disabled until at least four characters are entered.
                next.setEnabled(!TextUtils.isEmpty(code) && s.length >= 4)
            }
        })

    }

    private fun observe() {
        viewModel.down.observe(this, Observer { seconds ->
            if (seconds == null || seconds < 0) {
                count.text = getString(R.string.main_get_code)
                count.isClickable = true
            } else {
                count.text = seconds.toString() + "s重发"
                count.isClickable = false
            }
        })

        viewModel.smsRes.observe(this, Observer { res ->
            if (res == true) {
                // Clearing the flag stops LiveData from re-delivering true and opening the
                // password screen twice when this fragment observes again.
                viewModel.smsRes.value = null
                val manager = fragmentManager
                if (manager != null) {
                    val fragment = PasswordFragment.newInstance()
                    val transaction = manager.beginTransaction()
                    // Hiding rather than replacing keeps this fragment alive, and the back-stack
                    // entry returns to it.
                    transaction.hide(this)
                            .add(home().containerId(), fragment, fragment.javaClass.name)
                    transaction.addToBackStack(null)
                    // Allows committing after state is saved, at the cost of the transaction not
                    // being restored.
                    transaction.commitAllowingStateLoss()
                }
            }
        })
    }

}
