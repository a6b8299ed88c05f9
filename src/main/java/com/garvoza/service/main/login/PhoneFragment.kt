/*
 * Login step that reads a phone number and a country code, checks the number with
 * LoginModel.checkUser, and moves to the next step fragment. The next fragment is added on top
 * while this one is hidden. The result of the check decides the target and the isFactor flag
 * carried in LoginData. The country label is filled from StateActivity's result, delivered to
 * onActivityResult.
 */
package com.garvoza.service.main.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import cn.langwazi.loadingbutton.LoadingButton
import com.garvoza.sdk.address.state.StateActivity
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.rx.RxManager
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.service.main.R

/**
 * 输入手机号：已注册去输入密码，未注册(30044)去图片验证码 → 短信验证码 → 设置密码
 */
class PhoneFragment : AppFragment() {

    /**
     * Holds the checkUser subscription so that onDetach can clear it when the fragment leaves.
     */
    private val rxManager = RxManager()
    private val REQUEST_STATE = 1

    override fun getLayoutResId(): Int = R.layout.main_fragment_login_phone

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<ImageView>(R.id.phoneClose).setOnClickListener {
            mActivity?.let { ActivityCompat.finishAfterTransition(it) }
        }
        requireView().findViewById<TextView>(R.id.stateCode).setOnClickListener {
            startActivityForResult(Intent(mActivity, StateActivity::class.java), REQUEST_STATE)
        }
        requireView().findViewById<LoadingButton>(R.id.nextBtn).setOnClickListener { checkUser() }
    }

    private fun checkUser() {
        val phone = requireView().findViewById<EditText>(R.id.phoneEdit).text.toString()
        // Only the length is checked. For example, 10 characters are rejected, while any 11 or
        // more characters, digits or not, pass.
        if (phone.length < 11) {
            Toastly.e("请输入正确的手机号")
            return
        }
        val data = LoginData().apply {
            this.phone = phone
            // Country is whatever the stateCode label currently shows, which a StateActivity
            // result may have replaced.
            country = requireView().findViewById<TextView>(R.id.stateCode).text.toString()
        }
        val nextBtn = requireView().findViewById<LoadingButton>(R.id.nextBtn)
        nextBtn.setStatus(1)
        // Both callbacks set the button status to 2 before acting, so the status set to 1 above is
        // undone whether the check succeeds or fails.
        rxManager.add(LoginModel.checkUser(phone).subscribe({
            nextBtn.setStatus(2)
            data.isFactor = it.isFactor == 1
            toFg(InputPsFragment.newInstance(data))
        }, {
            nextBtn.setStatus(2)
            if (NetDataUtil.errorCode(it) == 30044) {
                // 新用户须设置密码
                data.isFactor = true
                data.code = 30044
                toFg(PicCodeFragment.newInstance(data))
            } else {
                Toastly.e(NetDataUtil.message(it))
            }
        }))
    }

    /**
     * Hides this fragment instead of replacing it and adds the transaction to the back stack, so
     * back brings it back with the typed number intact. commitAllowingStateLoss avoids the
     * IllegalStateException a plain commit throws after state has been saved.
     */
    private fun toFg(fragment: AppFragment) {
        fragmentManager?.beginTransaction()
                ?.hide(this)
                ?.add(R.id.login_container, fragment, fragment.javaClass.name)
                ?.addToBackStack(null)
                ?.commitAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores other request codes, cancelled results and empty data; a valid result replaces
        // the label text with the returned code.
        if (requestCode == REQUEST_STATE && resultCode == Activity.RESULT_OK && data != null) {
            requireView().findViewById<TextView>(R.id.stateCode).text = data.getStringExtra(StateActivity.STATE_CODE)
        }
    }

    override fun onDetach() {
        rxManager.clear()
        super.onDetach()
    }
}
