/*
 * Pairs an integer type, which is -1 until set, with an optional XLocation.
 */
package com.garvoza.sdk.repository.event

import com.garvoza.sdk.devkit.lbs.XLocation

class EventSite() {

    var type: Int = -1
    var loc: XLocation? = null
}
