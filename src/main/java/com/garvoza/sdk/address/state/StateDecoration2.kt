/*
 * Draws the same grouped, pinned headers as CityDecoration2, unchanged.
 */
package com.garvoza.sdk.address.state

import android.content.Context

import com.garvoza.sdk.address.city.CityDecoration2

class StateDecoration2(context: Context, heightPx: Int, orientation: Int) : CityDecoration2(context, heightPx, orientation)
