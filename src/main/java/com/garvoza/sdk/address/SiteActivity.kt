/*
 * Hosts the site-picking screen. On a fresh start it reads is_end, lat and lng from the launching
 * intent and adds a SiteFragment into R.id.container. When a location is picked, backSite hands it
 * back to the caller and closes the screen.
 */
package com.garvoza.sdk.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.garvoza.sdk.devkit.app.AppActivity
import com.garvoza.sdk.devkit.lbs.XLocation

class SiteActivity : AppActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.address_activity_site
    }

    override fun onCreateProxy(savedInstanceState: Bundle?) {
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // existing fragment, so adding it again would stack a second copy.
        if (null == savedInstanceState) {
            var isEnd = false
            var lat = 0.0
            var lng = 0.0
            intent?.apply {
                isEnd = getBooleanExtra("is_end", false)
                lat = getDoubleExtra("lat", 0.0)
                lng = getDoubleExtra("lng", 0.0)
            }
            val ft = supportFragmentManager.beginTransaction()
            val contentFragment = SiteFragment.newInstance(isEnd, lat, lng, R.id.container)
            ft.add(R.id.container, contentFragment, contentFragment.javaClass.name).commitAllowingStateLoss()
        }
    }

    internal fun backSite(location: XLocation) {
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("site_data", location)
        })
        // The chosen XLocation goes back under "site_data" with RESULT_OK.
        ActivityCompat.finishAfterTransition(this)
    }
}
