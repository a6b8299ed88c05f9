/*
 * City entry for a sticky-header list; lateinit fields throw if read before being set, and
 * getGroupTag groups by title.
 */
package com.garvoza.sdk.repository.pojo

import cn.langwazi.rvhelper.decoration.Sticky

/**
 * Description: 城市信息
 *
 */
class City : Sticky {

    lateinit var cityName: String

    lateinit var pinyin: String

    lateinit var title: String

    override fun getGroupTag(): String {
        return title
    }
}
