/*
 * Sticky list item grouped by its nullable title; name and code are lateinit.
 */
package com.garvoza.sdk.repository.pojo

import cn.langwazi.rvhelper.decoration.Sticky

class State : Sticky {
    override fun getGroupTag(): String? = title

    var flag: Int = 0
    lateinit var name: String
    lateinit var code: String
    var title: String? = null
}
