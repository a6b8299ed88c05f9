/*
 * Shows a picture code for the phone in the passed LoginData and moves on to the SMS-code step
 * once the entry is accepted. newInstance stores the LoginData in the arguments, and
 * onActivityCreated hands it to PicCodeViewModel. It then wires the refresh, input, close and back
 * controls, observes the view model's LiveData and fetches the first picture. An accepted code
 * arrives through mPicRes, which triggers toSmsCode.
 */
package com.garvoza.service.main.login

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.widget.CodeInput
import com.garvoza.sdk.devkit.widget.CodeView
import com.garvoza.service.main.R

class PicCodeFragment : AppFragment() {

    private lateinit var viewModel: PicCodeViewModel

    companion object {
        fun newInstance(data: LoginData): PicCodeFragment {
            val fragment = PicCodeFragment()
            val args = Bundle()
            // The "loginData" key must match the one read in onActivityCreated.
            args.putParcelable("loginData", data)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutResId(): Int = R.layout.main_fragment_login_pic_code

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(PicCodeViewModel::class.java)

        // If there are no arguments or no LoginData, nothing gets wired, so the screen stays inert
        // with no listeners and no fetch.
        arguments.takeIf { it != null }?.let {
            val loginData = it.getParcelable<LoginData>("loginData")
            loginData.takeIf { it != null }?.let {
                viewModel.loginData = it

                requireView().findViewById<TextView>(R.id.refresh).setOnClickListener {
                    viewModel.getPicCode()
                }
                requireView().findViewById<CodeInput>(R.id.picCode).setOnCodeListener {
                    viewModel.checkCode(it)
                }
                requireView().findViewById<ImageView>(R.id.picClose).setOnClickListener {
                    // Close finishes the whole activity, while back pops only this fragment.
                    mActivity?.run { ActivityCompat.finishAfterTransition(this) }
                }
                requireView().findViewById<ImageView>(R.id.picBack).setOnClickListener {
                    fragmentManager?.popBackStack()
                }
                // Null picture values are skipped, so the view keeps its last code.
                viewModel.mPicCode.observe(this, Observer { pic ->
                    pic.takeIf { it != null }?.let {
                        requireView().findViewById<CodeView>(R.id.picView).setCode(it)
                    }
                })
                // Any posted value counts as success, and the value itself is ignored.
                viewModel.mPicRes.observe(this, Observer {
                    toSmsCode()
                })
                // This runs after the observers are attached, so the first result reaches them.
                viewModel.getPicCode()
            }
        }
    }

    private fun toSmsCode() {
        fragmentManager?.also { fm ->
            val ft = fm.beginTransaction()
            val fragment = SmsCodeFragment.newInstance(viewModel.loginData)
            // Hiding instead of replacing keeps this fragment alive, so popping the back stack
            // restores it. commitAllowingStateLoss still commits after state has been saved, at
            // the cost of that state.
            ft.hide(this@PicCodeFragment)
                    .add(R.id.login_container, fragment, fragment.javaClass.name)
            ft.addToBackStack(null)
            ft.commitAllowingStateLoss()
        }
    }
}
