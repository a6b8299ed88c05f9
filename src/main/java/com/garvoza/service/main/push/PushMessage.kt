/*
 * Keeps data as an unparsed JsonElement, with type as a separate string.
 */
package com.garvoza.service.main.push

import com.google.gson.JsonElement

/**
 * 推送消息：msg 为消息类别，data 为其内容
 */
class PushMessage {
    var msg: String? = null
    var type: String? = null
    var data: JsonElement? = null
}
