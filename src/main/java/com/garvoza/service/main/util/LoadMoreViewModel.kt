/*
 * Paging contract that LoadMoreView binds to: the view calls refreshData and loadData, renders
 * pages posted to mData and maps mState values 1 to 3 onto view statuses.
 */
package com.garvoza.service.main.util

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.repository.pojo.Page

abstract class LoadMoreViewModel<T>(application: Application) : BaseViewModel(application) {

    protected var pageData = Page<T>()

    val mState: MutableLiveData<Int> = MutableLiveData()

    val mData: MutableLiveData<Page<T>> = MutableLiveData<Page<T>>()



    abstract fun refreshData()

    abstract fun loadData()

}
