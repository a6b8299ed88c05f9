/*
 * Fetches the share link and the invitation relations for the current user through Api. init
 * copies userId and companyId from DataLoader once, so later requests use the ids held at
 * construction time. loadData requests the link on an io thread and turns it into ShareContent.
 * That content holds a QR code bitmap and a copy of the code saved to external storage, and it is
 * delivered on the main thread. queryRelation requests the award relations using the
 * RxSchedulers.ts transformer.
 */
package com.garvoza.service.personal.recommend

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.network.NetException
import com.garvoza.sdk.devkit.qr.utils.QRUtil
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.devkit.util.BitmapUtil
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.MyAward
import com.garvoza.sdk.repository.pojo.ShareData
import com.garvoza.service.personal.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RecommendModel {

    private var userId: Long = 0L
    private var companyId: Long = 0L
    private val PATH = "/emdj/picture"
    private val QR_FILE_NAME = "qr_img.png"

    init {
        DataLoader.instance().begin().apply {
            this@RecommendModel.userId = this.userId
            this@RecommendModel.companyId = this.companyId
        }.apply()
    }

    internal fun loadData(): Observable<ShareContent> {
        // map sits after subscribeOn and before observeOn, so the QR generation and the file write
        // in mapData run on the io thread, not the main thread.
        return Api.instance().service.shareLink(userId, companyId, 2, XAPP.instance().appKey)
                .subscribeOn(Schedulers.io())
                .map { mapData(it) }
                .observeOn(AndroidSchedulers.mainThread())
    }

    // Builds the QR code for the share link and saves it to external storage
    private fun mapData(data: ShareData?): ShareContent {
        if (data == null) {
            // Throwing here turns a null response into an error emission of the Observable.
            throw NetException(data)
        }

        var bitmap: Bitmap? = null
        // Without a url, bitmap stays null and nothing is written, yet the path below is still
        // returned. That path may name a file from an earlier call or no file at all.
        if (data.url != null) {
            val iconBitmap: Bitmap = BitmapFactory.decodeResource(XAPP.instance().ctx().resources, R.mipmap.ic_launcher)
            bitmap = QRUtil.createCode(data.url, iconBitmap, 30)

            val path = Environment.getExternalStorageDirectory().absolutePath + PATH
            BitmapUtil.saveBitmap(XAPP.instance().ctx(), path, QR_FILE_NAME, bitmap)
        }

        // This path is built the same way as the save path above, so it names the file just
        // written.
        val localPath = Environment.getExternalStorageDirectory().absolutePath + PATH + "/" + QR_FILE_NAME
        return ShareContent(data.url, bitmap, localPath)
    }

    internal fun queryRelation(): Observable<MyAward> {
        return Api.instance().service
                .queryMyRelation(userId, 1, 80, 1, XAPP.instance().appKey)
                .compose(RxSchedulers.ts())
    }
}
