/*
 * Runs the screen where the user types the SMS code for the phone number carried in a LoginData
 * argument. Clicks and the code entry go to SmsCodeViewModel, and two LiveData streams come back:
 * a resend countdown and a check result that either opens SetPsFragment or ends the activity.
 * Set-up happens in onActivityCreated in a fixed order: the view model gets loginData before the
 * views read its phone, then observers attach, then the first code is requested.
 */
package com.garvoza.service.main.login

import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.app.FragmentBackHandler
import com.garvoza.sdk.repository.event.EventInit
import com.garvoza.service.main.R
import kotlinx.android.synthetic.main.main_fragment_login_sms_code.*
import org.greenrobot.eventbus.EventBus

/**
 * Screen for entering the SMS verification code sent to the user's phone.
 */
class SmsCodeFragment : AppFragment(), FragmentBackHandler {
    /**
     * Scoped to this fragment through ViewModelProviders.of(this), so it outlives configuration
     * changes of the fragment.
     */
    private lateinit var viewModel: SmsCodeViewModel

    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_login_sms_code
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(SmsCodeViewModel::class.java)
        // With no LoginData in the arguments nothing is wired and no code is requested.
        arguments?.getParcelable<LoginData>("loginData")?.run {
            viewModel.loginData = this
            setViews()
            observe()
            viewModel.getSmsCode()
        }

    }

    private fun setViews() {
        codeTips.text = "验证码发送至${viewModel.loginData.phone}"
        codeSend.text = getString(R.string.main_get_code)
        codeBack.setOnClickListener { back() }
        // Close ends the whole activity, not just this fragment.
        codeClose.setOnClickListener { mActivity?.let { ActivityCompat.finishAfterTransition(it) } }
        smsCodeView.setOnCodeListener { viewModel.checkCode(it) }
        codeSend.setOnClickListener { viewModel.getSmsCode() }
    }

    private fun observe() {
        viewModel.mDown.observe(this, Observer {
            // A null or negative value re-enables resend; the view model posts -1 when its timer
            // ends, while 42 shows a 42 second label and blocks clicks.
            if (it != null && it >= 0) {
                codeSend.text = "${it}s重发"
                codeSend.isClickable = false
            } else {
                codeSend.text = getString(R.string.main_get_code)
                codeSend.isClickable = true
            }
        })
        viewModel.mCheckRes.observe(this, Observer {
            when (it) {
                // Result 1 hides this screen and adds SetPsFragment into login_container with a
                // back stack entry, so popping returns here; commitAllowingStateLoss lets the
                // commit run even after state has been saved.
                1 -> fragmentManager?.run {
                    beginTransaction().apply {
                        val fragment = SetPsFragment.newInstance(viewModel.loginData)
                        hide(this@SmsCodeFragment)
                        add(R.id.login_container, fragment, fragment.javaClass.name)
                        addToBackStack(null)
                        commitAllowingStateLoss()
                    }
                }
                // Result 2 posts EventInit before closing the activity.
                2 -> {
                    EventBus.getDefault().post(EventInit())
                    mActivity?.let { ActivityCompat.finishAfterTransition(it) }
                }
            }
        })
    }

    /**
     * Returning true marks the back press as consumed by this fragment.
     */
    override fun onKeyBack(): Boolean {
        back()
        return true
    }

    private fun back() {
        fragmentManager?.run {
            // The entry count is read once, and each popBackStack call queues one pop, so the
            // whole stack is unwound.
            repeat(backStackEntryCount) {
                this.popBackStack()
            }
        }
    }

    companion object {
        /**
         * Stores data under the same "loginData" key that onActivityCreated reads back.
         */
        fun newInstance(data: LoginData) = SmsCodeFragment().apply {
            this.arguments = Bundle().also { it.putParcelable("loginData", data) }
        }

    }
}
