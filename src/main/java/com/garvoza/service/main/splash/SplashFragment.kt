/*
 * Runs the full-screen splash: it first asks for privacy consent once, then starts the host's
 * setup and a countdown that removes the fragment. Consent is stored through DataLoader, so later
 * launches go straight to initData. The host activity supplies loadAppInfo and onSplashDismiss
 * when it implements ISplash. The countdown and the skip button both end in exitSplash, which
 * removes the fragment and then notifies the host.
 */
package com.garvoza.service.main.splash

import android.app.AlertDialog
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.amap.api.location.AMapLocationClient
import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.util.SysUtil
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.service.main.R
import com.garvoza.service.main.home.HomeActivity
import com.garvoza.service.main.util.EMUtil
import com.garvoza.service.main.widget.NoUnderLineSpan
import java.util.Locale
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

/**
 * Description: 闪屏页
 *
 */
class SplashFragment : AppFragment() {

    /**
     * Only assigned when checkYinSi shows the consent dialog; the hint dialogs call show() on it,
     * which throws if it was never assigned.
     */
    lateinit var yinSiDialog: AlertDialog

    lateinit var onceHintDialog: AlertDialog

    lateinit var twiceHintDialog: AlertDialog

    /**
     * Kept so onDetach can cancel it; stays null until readyGo runs.
     */
    private var downTimer: CountDownTimer? = null


    companion object {
        fun newInstance(): SplashFragment {
            return SplashFragment()
        }
    }

    /**
     * Returns null when the host does not implement ISplash, so host callbacks are then skipped.
     */
    private fun splashService(): ISplash? {
        return mActivity as? ISplash
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_splash
    }


    /**
     * Full screen is set here and cleared again in exitSplash.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = activity?.window
        window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)

        checkYinSi()
    }

    /**
     * Runs only after consent, either stored or just given. The host is cast to HomeActivity, and
     * createProxy runs before loadAppInfo and the countdown.
     */
    fun initData() {
        requireView().findViewById<TextView>(R.id.skip)?.run {
            setOnClickListener { exitSplash() }
        }

        activity?.let {
            (it as HomeActivity).createProxy()

        }


        onGrantedPermissions()

    }

    /**
     * A false stored status shows the consent dialog; a true one goes straight to initData.
     */
    private fun checkYinSi() {
        var dl = DataLoader.instance().begin()
        if (!dl.yinsiStatus) {//从来没有检测过隐私状态，弹出隐私弹窗
            val v = LayoutInflater.from(context).inflate(R.layout.yinsi_dialog, null, false)
            val textView = v.findViewById<TextView>(R.id.yinsiTextView)
            val span = NoUnderLineSpan(context,
                    "${XAPP.instance().hostUrl}api/v1/privacy?privacy_type=2&app_key=${XAPP.instance().appKey}",
                    R.string.driver_policy)
            val string = SpannableString("亲，感谢您的使用！\n\n我们非常重视您的个人信息和隐私保护。为了可以更好地保障您的个人权益，在您使用我们的产品前，请您认真仔细的阅读《用户协议与隐私政策》的全部内容，" +
                    "同意并接受全部条款后开始使用我们的产品，以及享受我们提供的服务。")
            // The end offset is exclusive, so the link covers characters 65 to 75; any edit to the
            // text above must move both offsets.
            string.setSpan(span, 65, 76, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = string
            textView.movementMethod = LinkMovementMethod.getInstance()
            val agreeBtn = v.findViewById<Button>(R.id.agree_yinsi)
            val disAgreeBtn = v.findViewById<Button>(R.id.dis_agree_yinsi)
            // The AMap privacy flags are set before the location SDK is used, and consent is saved
            // before initData, so the dialog is not shown on the next launch.
            agreeBtn.setOnClickListener {
                AMapLocationClient.updatePrivacyShow(activity, true, true)
                AMapLocationClient.updatePrivacyAgree(activity, true)
                dl.putYinsiStatus(true).apply()
                yinSiDialog.dismiss()
                initData()
            }
            // Declining ends the whole process.
            disAgreeBtn.setOnClickListener {
                yinSiDialog.dismiss()
                System.exit(0)
            }
            yinSiDialog = AlertDialog.Builder(context)
                    .setView(v)
                    .create()
            yinSiDialog.setCanceledOnTouchOutside(false)
            yinSiDialog.setCancelable(false)
            yinSiDialog.show()
        } else {
            initData()
        }

    }

    /**
     * Leaving goes on to the second hint, and viewing the terms reopens the consent dialog.
     */
    private fun showOnceHint() {
        val v = LayoutInflater.from(context).inflate(R.layout.once_hint_dialog, null, false)
        val disAgreeBtn = v.findViewById<Button>(R.id.once_dis_agree)
        val showYinSiBtn = v.findViewById<Button>(R.id.once_show_yinsi)
        disAgreeBtn.setOnClickListener {
            onceHintDialog.dismiss()
            showTwiceHint()
        }
        showYinSiBtn.setOnClickListener {
            onceHintDialog.dismiss()
            yinSiDialog.show()
        }
        onceHintDialog = AlertDialog.Builder(context).setView(v)
                .create()
        onceHintDialog.setCanceledOnTouchOutside(false)
        onceHintDialog.setCancelable(false)
        onceHintDialog.show()
    }

    /**
     * Leaving here finishes the host activity; viewing the terms reopens the consent dialog.
     */
    private fun showTwiceHint() {
        val v = LayoutInflater.from(context).inflate(R.layout.twice_hint_dialog, null, false)
        val disAgreeBtn = v.findViewById<Button>(R.id.twice_dis_agree)
        val showYinSiBtn = v.findViewById<Button>(R.id.twice_show_yinsi)
        disAgreeBtn.setOnClickListener {
            twiceHintDialog.dismiss()
            activity?.finish()
        }
        showYinSiBtn.setOnClickListener {
            twiceHintDialog.dismiss()
            yinSiDialog.show()
        }
        twiceHintDialog = AlertDialog.Builder(context).setView(v)
                .create()
        twiceHintDialog.setCanceledOnTouchOutside(false)
        twiceHintDialog.setCancelable(false)
        twiceHintDialog.show()
    }

    private fun onGrantedPermissions() {
        splashService()?.loadAppInfo() //Activity处理load_appInfo
        readyGo()
    }

    /**
     * Shows a toast, opens the app's settings page and closes the host.
     */
    private fun onDeniedPermissions() {
        mActivity?.let {
            Toast.makeText(it, "请开启应用权限", Toast.LENGTH_SHORT).show()
            SysUtil.toSelfSetting(it)
            it.finish()
        }
    }


    /**
     * The skip label is made visible and the GIF is set to play once, before the countdown length
     * is worked out.
     */
    private fun readyGo() {
        var timeCount = 4000L

        requireView().findViewById<TextView>(R.id.skip)?.apply {
            visibility = View.VISIBLE
        }
        requireView().findViewById<GifImageView>(R.id.gifImv)?.apply {
            setImageResource(R.drawable.splash_animation)
        }

        val gifDrawable = requireView().findViewById<GifImageView>(R.id.gifImv)?.drawable as? GifDrawable
        gifDrawable?.loopCount = 1
        // A GIF with 20 frames and a 3000 ms duration gives 5000 ms. With fewer than 15 frames or
        // no GifDrawable, it falls back to 7000 ms.
        timeCount = if ((gifDrawable?.numberOfFrames ?: 0) >= 15) ((gifDrawable?.duration ?: 4000) + 2000).toLong() else (7000).toLong()


        downTimer = object : CountDownTimer(timeCount, 1000) {
            override fun onFinish() {
                exitSplash()
            }

            // Shows whole seconds left, rounded down: 4999 ms shows "4跳过".
            override fun onTick(millisUntilFinished: Long) {
                requireView().findViewById<TextView>(R.id.skip)?.apply {
                    text = String.format(Locale.CHINESE, "%d跳过", millisUntilFinished / 1000)
                }
            }
        }
        downTimer?.start()
    }

    /**
     * Stores the current time whenever it returns true, so the next call on the same day returns
     * false.
     */
    private fun needShow(): Boolean {
        val loader = DataLoader.instance().begin()
        val splashTime = loader.splashTime
        // If no time was stored (0) or EMUtil.isNextDay reports a new day, the splash is needed.
        val need = !(splashTime > 0 && !EMUtil.isNextDay(splashTime))
        if (need) loader.putSplashTime(System.currentTimeMillis())
        loader.apply()
        return need
    }

    /**
     * Both the skip button and the timer finish here. commitAllowingStateLoss lets the removal go
     * through even after state is saved. With no fragmentManager, neither the removal nor the host
     * callback happens.
     */
    internal fun exitSplash() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        fragmentManager?.apply {
            beginTransaction().remove(this@SplashFragment).commitAllowingStateLoss()
            splashService()?.onSplashDismiss()
        }
    }


    /**
     * Cancelling stops onTick and onFinish from running after detach, when requireView would
     * throw.
     */
    override fun onDetach() {
        downTimer?.cancel()
        super.onDetach()
    }

}
