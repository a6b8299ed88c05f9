/*
 * Runs the password step of the phone login. The fragment reads a LoginData from its arguments,
 * shows its phone number and passes the typed password to InputPsViewModel.checkPs. The view model
 * answers through mLoginRes: 1 posts an EventInit on the default EventBus and finishes the
 * activity, and 2 opens PicCodeFragment with the same LoginData. The forgot-password link also
 * opens PicCodeFragment, after setting fromInputPS to 2. New screens are added over this one
 * inside login_container by toFg, so going back pops to this screen.
 */
package com.garvoza.service.main.login

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.repository.event.EventInit
import com.garvoza.service.main.R

import org.greenrobot.eventbus.EventBus

class InputPsFragment : AppFragment() {

    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_login_input_ps
    }

    private lateinit var viewModel: InputPsViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to this fragment, so loginData and mLoginRes survive
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(InputPsViewModel::class.java)
        // Without a LoginData argument the method returns here, so no listeners, watcher or
        // observer are set up.
        val loginData = arguments?.getParcelable<LoginData>("loginData") ?: return
        viewModel.loginData = loginData

        val psPhone = requireView().findViewById<TextView>(R.id.psPhone)
        psPhone.text = viewModel.loginData.phone
        requireView().findViewById<Button>(R.id.psLogin).setOnClickListener {
            viewModel.checkPs(requireView().findViewById<EditText>(R.id.etInputPs).text.toString())
        }
        requireView().findViewById<ImageView>(R.id.psBack).setOnClickListener {
            fragmentManager?.popBackStack()
        }
        requireView().findViewById<ImageView>(R.id.psClose).setOnClickListener {
            mActivity?.let { ActivityCompat.finishAfterTransition(it) }
        }
        requireView().findViewById<TextView>(R.id.forget).setOnClickListener {
            viewModel.loginData.fromInputPS = 2
            toFg(PicCodeFragment.newInstance(viewModel.loginData))
        }
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val contentStr = s.toString()
                val btn = requireView().findViewById<Button>(R.id.psLogin)
                // The button is enabled only from six characters up: five characters keep it
                // disabled, and six enable it.
                btn.isEnabled = if (TextUtils.isEmpty(contentStr)) false else contentStr.length >= 6
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        }
        requireView().findViewById<EditText>(R.id.etInputPs).addTextChangedListener(textWatcher)
        // Values other than 1 and 2 are ignored.
        viewModel.mLoginRes.observe(this, Observer {
            when (it) {
                1 -> {
                    EventBus.getDefault().post(EventInit())
                    mActivity?.let { activity -> ActivityCompat.finishAfterTransition(activity) }
                }
                2 -> toFg(PicCodeFragment.newInstance(viewModel.loginData))
            }
        })
        requireView().findViewById<EditText>(R.id.etInputPs).requestFocus()
    }

    /**
     * Hides this fragment instead of replacing it and adds the new one to the back stack, so
     * popping brings this screen back with its typed text. commitAllowingStateLoss lets the commit
     * run even after the state was saved.
     */
    private fun toFg(fragment: AppFragment) {
        val fmt = fragmentManager?.beginTransaction()
        fmt?.let {
            it.hide(this)
                    .add(R.id.login_container, fragment, fragment.javaClass.name)
                    .addToBackStack(null)
                    .commitAllowingStateLoss()
        }
    }

    companion object {

        /**
         * Stores the data under the key "loginData", which onActivityCreated reads back.
         */
        fun newInstance(data: LoginData): InputPsFragment {
            val fragment = InputPsFragment()
            val bundle = Bundle()
            bundle.putParcelable("loginData", data)
            fragment.arguments = bundle
            return fragment
        }
    }

}
