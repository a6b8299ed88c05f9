/*
 * Loads one category's articles through HelpSubModel and posts only the inner article list, not
 * the wrapping Articles object, to articleList for HelpSubFragment to observe. Failures are
 * printed and shown as a toast, and articleList keeps its previous value.
 */
package com.garvoza.service.personal.set

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.pojo.Articles

class HelpSubViewModel(application: Application) : BaseViewModel(application) {

    private val mModel: HelpSubModel = HelpSubModel()

    internal val articleList: MutableLiveData<List<Articles.Article>> = MutableLiveData()

    internal fun getArticleList(categoryId: Long) {
        val d = mModel.articleList(categoryId)
            .subscribe({
                articleList.value = it.articles
            }, {
                it.printStackTrace()
                Toastly.e(NetDataUtil.message(it))
            })
        mRxManager.add(d)
    }
}
