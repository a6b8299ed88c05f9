/*
 * Holds a route's estimated duration and distance, plus steps that each carry a polyline, duration
 * and distance.
 */
package com.garvoza.service.daijia.home

import java.util.ArrayList

data class Route (
    var duration:Int = 0, // 预计持续
    var distance:Int = 0, // 预计距离
    var steps: ArrayList<Step> = arrayListOf()) {
    data class Step(var polyLine: String = "", var duration:Int = 0, var distance:Int = 0)
}
