/*
 * When created, this view model takes SiteViewModel's city and coordinates from DataLoader's
 * stored location, using an empty city when none is stored.
 */
package com.garvoza.sdk.address.usual

import android.app.Application

import com.garvoza.sdk.address.SiteViewModel
import com.garvoza.sdk.repository.DataLoader

/**
 * SiteViewModel's search around the located city and position.
 */
class ChoiceUsualViewModel(application: Application) : SiteViewModel(application) {
    init {
        DataLoader.instance().let {
            mCity = it.city ?: ""
            mLat = it.latitude
            mLng = it.longitude
        }
    }
}
