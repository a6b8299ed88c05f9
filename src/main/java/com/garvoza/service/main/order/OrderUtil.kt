/*
 * Loads an order's GPS track points, preferring a copy cached in external app storage over the
 * network. queryPathway checks for a file named after the order id. If the file exists, it parses
 * that file; otherwise it fetches the track from the API and writes a successful result to the
 * same file before emitting it. Both paths run on the io scheduler and deliver on the main thread.
 */
package com.garvoza.service.main.order

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.devkit.network.JsonUtil
import com.garvoza.sdk.devkit.network.NetException
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.pojo.Pathway
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.internal.Util
import okio.BufferedSink
import okio.BufferedSource
import okio.Okio

object OrderUtil {

    fun queryPathway(orderId: Long): Observable<List<Pathway.Point>> {
        return (if (existsPoint(orderId))
            //读取本地
            Observable.create<List<Pathway.Point>> { emitter ->
                val localPoint = readPoint(orderId)
                // readPoint returns null on any read or parse failure, and that null becomes an
                // error with code -1000 rather than a fallback to the network.
                if (localPoint == null) {
                    emitter.onError(NetException(BaseRes().apply {
                        code = -1000
                        msg = "读取本地轨迹异常"
                    }))
                } else {
                    emitter.onNext(localPoint)
                }
            }
        else
            //读取线上
            Api.instance().service.queryPathway(orderId, XAPP.instance().appKey)
                .map { res ->
                    if (res?.code != 1 || res.gpsPoints == null) throw NetException(res)
                    // Only a response with code 1 and a non-null point list reaches this line; any
                    // other response is raised as a NetException carrying that response.
                    writeLocal(orderId, res.gpsPoints)
                    res.gpsPoints
                }
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    internal fun writeLocal(orderId: Long, pointList: List<Pathway.Point>?) {
        val localDir = XAPP.instance().ctx().getExternalFilesDir(null)
        // A null or empty list is not cached, so the next query for that order goes to the network
        // again.
        if (localDir == null || !localDir.exists() || pointList == null || pointList.isEmpty()) return
        var sink: BufferedSink? = null
        try {
            // The file name is the bare order id, for example "12345" inside the external files
            // directory, matching readPoint and existsPoint.
            val pathwayFile = File("${localDir.absolutePath}/$orderId")
            if (pathwayFile.exists() && !pathwayFile.delete() && !pathwayFile.createNewFile()) {
                return
            }
            sink = Okio.buffer(Okio.sink(pathwayFile))
            val source = JsonUtil.toJson(pointList)
            if (source != null) {
                sink.writeUtf8(source)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            Util.closeQuietly(sink)
        }
    }

    internal fun readPoint(orderId: Long): List<Pathway.Point>? {
        val localList = XAPP.instance().ctx().getExternalFilesDir(null)
        var bs: BufferedSource? = null
        if (localList != null && localList.exists()) {
            try {
                val pathwayFile = File("${localList.absolutePath}/$orderId")
                if (pathwayFile.exists()) {
                    bs = Okio.buffer(Okio.source(pathwayFile))
                    val jsonPathwayObj = bs!!.readUtf8()
                    return JsonUtil.parseToList(jsonPathwayObj, Array<Pathway.Point>::class.java)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                Util.closeQuietly(bs)
            }
        }
        // Also reached when the directory or file is missing, or when reading or parsing threw.
        return null
    }

    private fun existsPoint(orderId: Long): Boolean {
        return try {
            val localList = XAPP.instance().ctx().getExternalFilesDir(null)
            localList != null && localList.exists() && File("${localList.absolutePath}/$orderId").exists()
        } catch (e: Exception) {
            // A failure during the check counts as no cache, so queryPathway falls back to the
            // network.
            e.printStackTrace()
            false
        }
    }

}
