package com.garvoza.service.main.splash

/**
 * Description: 欢迎页面的抽象接口
 *
 */
interface ISplash {

    /**
     * 加载应用信息
     */
    fun loadAppInfo()


    /**
     * 欢迎页隐藏后回调
     */
    fun onSplashDismiss() {}
}
