/*
 * Screen at route "/personal/recommend" that shows the user's invitation summary and offers four
 * share targets. On creation it gets a RecommendViewModel, wires the views and registers observers
 * on the view model's share data and award LiveData. Only after that does it call loadInfo, so the
 * observers are in place before results arrive. Share data is kept in fields, and a Sharer is
 * created only once the data carries both a url and a QR bitmap. Until then the share buttons do
 * nothing. The award detail button pushes AwardDetailFragment over this screen.
 */
package com.garvoza.service.personal.recommend

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Route
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.share.Sharer
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.pojo.MyAward
import com.garvoza.service.main.home.IHome
import com.garvoza.service.personal.R

import kotlinx.android.synthetic.main.p_fragment_recommend.*

import java.util.Locale

@Route(path = "/personal/recommend")
class RecommendFragment : AppFragment() {

    private lateinit var viewModel: RecommendViewModel
    private var shareUrl: String? = null
    private var qrBitmap: Bitmap? = null
    private var localImgUrl: String? = null

    override fun getLayoutResId(): Int = R.layout.p_fragment_recommend

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // ViewModelProviders.of(this) scopes the view model to this fragment, so it is kept across
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(RecommendViewModel::class.java)

        setViews()
        observe()
        viewModel.loadInfo()
    }

    private fun setViews() {

        toolbar.findViewById<TextView>(R.id.toolbar_title).setText(R.string.p_recommend)
        toolbar.setNavigationOnClickListener { fragmentManager?.popBackStack() }

        wechat.setOnClickListener { share("wechat") }
        moments.setOnClickListener { share("moments") }
        qq.setOnClickListener { share("qq") }
        qzone.setOnClickListener { share("qzone") }

        // Details open only when the loaded award has a total above zero and a non-null awardList.
        // Otherwise a toast is shown.
        awardDetail.setOnClickListener {
            if (viewModel.myAward.value != null
                    && viewModel.myAward.value!!.total > 0
                    && viewModel.myAward.value!!.awardList != null) {
                fragmentManager?.apply {
                    val fragment = AwardDetailFragment.newInstance(viewModel.myAward.value!!.awardList!!)

                    // This fragment is hidden rather than replaced, so its views stay alive. The
                    // back stack entry lets the detail fragment's popBackStack show this fragment
                    // again. commitAllowingStateLoss commits even after state is saved, but the
                    // transaction is then not restored.
                    val ft = this.beginTransaction()
                    ft.hide(this@RecommendFragment)
                            .add(home().containerId(), fragment, fragment.javaClass.name)
                    ft.addToBackStack(null)
                    ft.commitAllowingStateLoss()
                }
            } else {
                Toastly.i("暂无奖励数据")
            }
        }
    }

    private fun observe() {

        viewModel.mShareData.observe(this, Observer {
            it?.let { shareData ->
                handShare(shareData)
            }
        })

        viewModel.myAward.observe(this, Observer {
            showRelation(it)
        })
    }

    private fun showRelation(data: MyAward?) {
        // A null award shows zeros, giving 0 friends and 0.0 yuan.
        val total = data?.total ?: 0
        val money = data?.totalMoney ?: 0.0f
        recommendTips.text = String.format(Locale.CHINESE, "已成功邀请%d位好友，累计奖励%.1f元", total, money)
    }

    private var mSharer: Sharer? = null

    private fun handShare(shareData: ShareContent) {

        // Content with an empty url or a null bitmap is ignored entirely, so mSharer stays null
        // and sharing stays disabled.
        if (!TextUtils.isEmpty(shareData.url)
                && shareData.qrBitmap != null) {
            shareUrl = shareData.url
            qrBitmap = shareData.qrBitmap
            localImgUrl = shareData.localImgPath

            logo.setImageBitmap(qrBitmap)
            mSharer = Sharer(mActivity)
            mSharer?.setQQShareListener(null)
        }
    }

    private fun share(type: String) {

        // mSharer is set only in handShare, together with a non-null qrBitmap, which is why the
        // qrBitmap!! calls below hold.
        if (TextUtils.isEmpty(type)
                || mSharer == null) {
            return
        }

        val req = Sharer.ShareReq()
                .setTitle("分享得好礼")
                .setDescription("推荐好友，获取奖励")
                .setShareUrl(shareUrl ?: "")

        when (type) {
            "wechat" -> {
                // WeChat and Moments get the bitmap itself. QQ and Qzone get the saved image's
                // file path instead.
                req.setImage(qrBitmap!!)
                mSharer?.share2Wechat(req)
            }

            "moments" -> {
                req.setImage(qrBitmap!!)
                mSharer?.share2Moments(req)
            }

            "qq" -> {
                req.setImageUrl(localImgUrl)
                mSharer?.share2QQ(mActivity, req)
            }

            "qzone" -> {
                req.setImageUrl(localImgUrl)
                mSharer?.share2Qzone(mActivity, req)
            }
        }
    }

    /**
     * The host activity is cast to IHome. If it does not implement IHome, the cast throws a
     * ClassCastException.
     */
    private fun home(): IHome = mActivity as IHome
}
