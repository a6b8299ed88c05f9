/*
 * Lets the user set a password of 6 to 12 characters, which SetPsViewModel then uses to register
 * or modify the account. When mLoginRes reports success, the fragment posts EventInit and finishes
 * the activity. The back key clears the whole back stack instead of returning to the previous
 * step.
 */
package com.garvoza.service.main.login

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.app.FragmentBackHandler
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.event.EventInit
import com.garvoza.service.main.R
import org.greenrobot.eventbus.EventBus

class SetPsFragment : AppFragment(), FragmentBackHandler {
    /**
     * This queues one popBackStack for every entry, so 3 entries give 3 pops and leave the stack
     * empty. Returning true consumes the back event.
     */
    override fun onKeyBack(): Boolean {
        fragmentManager?.also { fm ->
            for (i in 0 until fm.backStackEntryCount) {
                fm.popBackStack()
            }
        }
        return true
    }

    private lateinit var viewModel: SetPsViewModel

    companion object {
        fun newInstance(data: LoginData): SetPsFragment {
            val fragment = SetPsFragment()
            val args = Bundle()
            args.putParcelable("loginData", data)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutResId(): Int = R.layout.main_fragment_login_setps

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(SetPsViewModel::class.java)

        // If there are no arguments or no LoginData, no listeners or observers are set up.
        arguments.takeIf { it != null }?.let {
            val loginData = it.getParcelable<LoginData>("loginData")
            loginData.takeIf { it != null }?.let { data ->
                viewModel.loginData = data

                requireView().findViewById<Button>(R.id.setPsNext).setOnClickListener {
                    val etPs = requireView().findViewById<EditText>(R.id.setEtPs)
                    val ps = etPs.text.toString()
                    // The click checks the length again using inclusive bounds: 5 characters shows
                    // the toast, 6 and 12 are sent, and 13 shows the toast.
                    if (!TextUtils.isEmpty(ps) && ps.length >= 6 && ps.length <= 12) {
                        viewModel.registerOrModify(ps)
                    }else{
                        Toastly.e("请输入6至12位密码")
                    }
                }
                requireView().findViewById<EditText>(R.id.setEtPs).addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable) {
                        val nickName = s.toString()
                        // This enables the button only within the same 6 to 12 range as the click
                        // check, so the two bounds must change together.
                        requireView().findViewById<Button>(R.id.setPsNext).isEnabled =
                                !TextUtils.isEmpty(nickName) && nickName.length >= 6 && nickName.length <= 12
                    }

                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                })
                // Focus goes to the field so the user can start typing straight away.
                requireView().findViewById<EditText>(R.id.setEtPs).requestFocus()

                viewModel.mLoginRes.observe(this, Observer {
                    // EventInit is posted before the finish, so subscribers receive it while the
                    // activity is still alive.
                    EventBus.getDefault().post(EventInit())
                    mActivity?.run { ActivityCompat.finishAfterTransition(this) }
                })
            }
        }
    }
}
