/*
 * Response model carrying one notice, parsed as a MsgRecords.Record.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class OneMsg : BaseRes() {

    @SerializedName("notice")
    var noticeRecord: MsgRecords.Record? = null
}
