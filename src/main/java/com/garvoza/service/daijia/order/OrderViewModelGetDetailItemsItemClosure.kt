package com.garvoza.service.daijia.order

import com.garvoza.sdk.repository.pojo.FeeItem

internal object OrderViewModelGetDetailItemsItemClosure : Function2<String, String, FeeItem> {
    override fun invoke(titleStr: String, value: String): FeeItem {
        return FeeItem().apply {
            title = titleStr
            this.value = value
        }
    }
}
