/*
 * Carries an optional RunningInfo; info stays null until the sender sets it.
 */
package com.garvoza.sdk.repository.event

import com.garvoza.sdk.repository.pojo.RunningInfo

class EventEmployee {

    var info: RunningInfo? = null
}
