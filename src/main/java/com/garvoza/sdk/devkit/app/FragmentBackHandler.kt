package com.garvoza.sdk.devkit.app

interface FragmentBackHandler {

    /**
     * 是否拦截回退
     *
     * @return true 拦截，false 不拦截
     */
    fun onKeyBack(): Boolean {
        // By default back is not intercepted; implementers return true to consume it.
        return false
    }

}
