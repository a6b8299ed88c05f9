/*
 * Shares a web link to WeChat chat or Moments through the WeChat SDK; the QQ entries only show a
 * toast. ShareReq is a builder for the title, description, link and an optional thumbnail bitmap.
 * share2Wx scales the thumbnail to 150×150 and sends one SendMessageToWX request with a time-based
 * transaction.
 */
package com.garvoza.sdk.devkit.share

import android.app.Activity
import android.graphics.Bitmap
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 分享：微信好友/朋友圈走微信 SDK；QQ 无 SDK，不可用
 */
class Sharer(activity: Activity?) {

    /**
     * Thumbnail side in pixels; non-square images are stretched to fit.
     */
    private val THUMB_SIZE = 150
    private val wxApi: IWXAPI = WXAPIFactory.createWXAPI(activity, null)

    /**
     * QQ SDK 不可用，监听器不会被回调
     */
    fun setQQShareListener(listener: Any?) {
    }

    fun share2Wechat(req: ShareReq) {
        share2Wx(req, SendMessageToWX.Req.WXSceneSession)
    }

    fun share2Moments(req: ShareReq) {
        share2Wx(req, SendMessageToWX.Req.WXSceneTimeline)
    }

    /**
     * Does not share; only shows a toast saying it isn't supported.
     */
    fun share2QQ(activity: Activity?, req: ShareReq) {
        Toastly.e("暂不支持QQ分享")
    }

    fun share2Qzone(activity: Activity?, req: ShareReq) {
        Toastly.e("暂不支持QQ空间分享")
    }

    private fun share2Wx(req: ShareReq, scene: Int) {
        // Without WeChat, only a toast shows and nothing is reported back.
        if (!wxApi.isWXAppInstalled) {
            Toastly.e("未安装微信")
            return
        }
        val msg = WXMediaMessage(WXWebpageObject(req.shareUrl))
        msg.title = req.title
        msg.description = req.description
        // A null image sends no thumbnail.
        req.image?.let { msg.setThumbImage(Bitmap.createScaledBitmap(it, THUMB_SIZE, THUMB_SIZE, true)) }
        val sendReq = SendMessageToWX.Req()
        // A millisecond timestamp makes each transaction distinct unless two are sent within the
        // same millisecond.
        sendReq.transaction = "webpage" + System.currentTimeMillis()
        sendReq.message = msg
        // WXSceneSession sends to a chat; WXSceneTimeline posts to Moments.
        sendReq.scene = scene
        wxApi.sendReq(sendReq)
    }

    /**
     * Each setter returns this for chaining. The fields are internal, so share2Wx reads them
     * directly.
     */
    class ShareReq {
        @JvmField internal var title: String? = null
        @JvmField internal var description: String? = null
        @JvmField internal var shareUrl: String? = null
        @JvmField internal var image: Bitmap? = null
        @JvmField internal var imageUrl: String? = null

        fun setTitle(title: String) = apply { this.title = title }

        fun setDescription(description: String) = apply { this.description = description }

        fun setShareUrl(shareUrl: String) = apply { this.shareUrl = shareUrl }

        fun setImage(image: Bitmap) = apply { this.image = image }

        fun setImageUrl(imageUrl: String?) = apply { this.imageUrl = imageUrl }
    }
}
