/*
 * Contract shared by map overlays for visibility, adding, removing and zooming to their content.
 */
package com.garvoza.sdk.devkit.lbs.overlay

interface Overlay {

    fun setVisible(visible: Boolean)


    fun addToMap()

    fun removeFromMap()

    /**
     * 缩放到图标可见范围
     */
    fun zoomToSpan()
}
