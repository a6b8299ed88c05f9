/*
 * Reads one Boolean, is_logout, which defaults to false when absent.
 */
package com.garvoza.sdk.repository.pojo

import com.garvoza.sdk.devkit.network.BaseRes

/**
 * 是否显示注销账号
 */
class ShowLogOut : BaseRes() {
  var is_logout: Boolean = false
}
