/*
 * Callbacks for home map camera moves, during the change and when it finishes.
 */
package com.garvoza.service.main.home

import com.amap.api.maps.model.CameraPosition

interface OnHomeMapStatusChangeListener {

    fun onChange(cameraPosition: CameraPosition)

    fun onChangeFinish(cameraPosition: CameraPosition)

}
