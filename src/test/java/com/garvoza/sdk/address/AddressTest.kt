/*
 * Robolectric tests of the address features: place search in SiteViewModel, saved addresses
 * through UsualViewModel, and the city picker inside SiteActivity. The search helper clears
 * siteRes, starts a request and polls with Host.waitUntil for the next non-null result. The
 * saved-address test first logs in a freshly registered phone number against Host.server(). The
 * city test drives the real activity and fragment views with clicks, fragment transactions and
 * text input.
 */
package com.garvoza.sdk.address

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.garvoza.host.Host
import com.garvoza.sdk.address.city.CityAdapter
import com.garvoza.sdk.address.city.CityFragment
import com.garvoza.sdk.address.city.CityViewModel
import com.garvoza.sdk.address.usual.UsualViewModel
import com.garvoza.sdk.devkit.lbs.XLocation
import com.garvoza.sdk.repository.pojo.City
import com.garvoza.service.main.login.LoginModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AddressTest {

    /**
     * One application instance is shared by every view model and intent in these tests.
     */
    private val app = RuntimeEnvironment.getApplication()

    private fun search(viewModel: SiteViewModel, start: () -> Unit): List<XLocation> {
        // Without this reset the wait below would succeed at once on the previous search's value.
        // Every search would then return stale places.
        viewModel.siteRes.value = null
        start()
        assertTrue(Host.waitUntil { viewModel.siteRes.value != null })
        return viewModel.siteRes.value!!
    }

    /** A keyword gives the tips of the chosen city only; no match, an empty list; no keyword, the places around. */
    @Test
    fun searchGivesTheMatchingPlacesOfTheCity() {
        // The same view model serves all four searches; search resets siteRes between them.
        val viewModel = SiteViewModel(app).apply { mCity = "杭州市"; mLat = 30.2741; mLng = 120.1551 }
        assertEquals(listOf("全家便利店(文三路店)"), search(viewModel) { viewModel.requestInputTips("全家", "杭州市") }.map { it.adrName })
        // mCity is still 杭州市, yet the city argument decides the result: the same keyword gives a
        // different store here.
        assertEquals(listOf("全家便利店(淮海中路店)"), search(viewModel) { viewModel.requestInputTips("全家", "上海市") }.map { it.adrName })
        assertEquals(emptyList<XLocation>(), search(viewModel) { viewModel.requestInputTips("无此地名", "杭州市") })
        val near = search(viewModel) { viewModel.poiSearch("杭州市") }
        // Every nearby place must be in the requested city, and the list order is fixed, with 武林广场
        // first.
        assertTrue(near.isNotEmpty() && near.all { it.city == "杭州市" })
        assertEquals("武林广场", near[0].adrName)
    }

    /** Home set and deleted through UsualViewModel against the backend stand-in; SiteViewModel hears of the new home. */
    @Test
    fun usualAddressAddAndDelete() {
        Host.server()
        // The range holds only 9-digit numbers, so the phone number always has 11 digits. A random
        // one keeps each run's registration fresh.
        val phone = "13" + (100000000..999999999).random()
        val sms = LoginModel.getSmsCode(phone, "86").test()
        assertTrue(Host.waitUntil { sms.isTerminated })
        val code = Host.code("sms", phone)
        // flatMap means register runs only after checkCode has emitted.
        val login = LoginModel.checkCode(phone, "86", code, "sms").flatMap { LoginModel.register(phone, "86", "secret1") }.test()
        assertTrue(Host.waitUntil { login.isTerminated })
        login.assertNoErrors()

        val usual = UsualViewModel(app)
        val site = SiteViewModel(app)
        val home = XLocation(30.2741, 120.1551, "华星时代广场", "文三路478号")
        // The first argument, 0, comes back below as the stored entry's type.
        usual.updateUsual(0, home)
        // site was created before the update, so a non-null homeLoc shows that it received the
        // change.
        assertTrue(Host.waitUntil { site.homeLoc != null })
        assertEquals("华星时代广场", site.homeLoc!!.adrName)
        usual.queryUsual()
        assertTrue(Host.waitUntil { usual.mUsualAddress.value != null })
        // single() also asserts that exactly one saved address exists.
        val stored = usual.mUsualAddress.value!!.single()
        assertEquals(listOf(0, "华星时代广场", "文三路478号"), listOf(stored.type, stored.name, stored.address))

        usual.deleteUsual(0, stored.id)
        // The position reported back equals the first argument given to deleteUsual.
        assertTrue(Host.waitUntil { usual.mDeletePosition.value == 0 })
        // Cleared for the same reason as in search, so the wait below sees only the fresh query.
        usual.mUsualAddress.value = null
        usual.queryUsual()
        assertTrue(Host.waitUntil { usual.mUsualAddress.value != null })
        assertEquals(0, usual.mUsualAddress.value!!.size)
    }

    /** The destination's city list (CityFragment from SiteFragment): hot cities, then groups by pinyin initial; a pick comes back. */
    @Test
    fun cityListGroupsByPinyinInitial() {
        val activity = Robolectric.buildActivity(SiteActivity::class.java, Intent(app, SiteActivity::class.java).putExtra("is_end", true)).setup().get()
        activity.findViewById<TextView>(R.id.cityName).performClick()
        var list: RecyclerView? = null
        // The lookup repeats on every poll because the fragment and its list appear only after the
        // click has been handled.
        assertTrue(Host.waitUntil {
            list = activity.supportFragmentManager.findFragmentByTag(CityFragment::class.java.name)?.view?.findViewById(R.id.rvCity)
            (list?.adapter?.itemCount ?: 0) > 0
        })
        val adapter = list!!.adapter as CityAdapter
        val cities = (0 until adapter.itemCount).map { adapter.getSticky(it) as City }
        // A city can appear both among the hot cities and in its initial's group. last() picks the
        // group entry, for example 重庆市 under "C".
        fun tagOf(name: String) = cities.last { it.cityName == name }.groupTag
        assertEquals("热门城市", adapter.getSticky(0)!!.groupTag)
        assertEquals(listOf("C", "B", "S", "X"), listOf("重庆市", "北京市", "上海市", "厦门市").map { tagOf(it) })
        val initials = cities.filter { it.groupTag != "热门城市" }.map { it.groupTag }
        // After the hot cities, the groups come in alphabetical order of their initials.
        assertEquals(initials.sorted(), initials)

        // the list's view rebuilt (detached and attached) loads the cities again: a cleared search shows each once
        val cityScreen = activity.supportFragmentManager.findFragmentByTag(CityFragment::class.java.name)!!
        val loaded = ViewModelProviders.of(cityScreen).get(CityViewModel::class.java).cities
        // Captured by reference: the !== check below passes only when a new list object is loaded,
        // even if it holds equal cities.
        val before = loaded.value
        // commitNow destroys and rebuilds the view synchronously, so the rebuilt view exists right
        // after these two lines.
        activity.supportFragmentManager.beginTransaction().detach(cityScreen).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(cityScreen).commitNow()
        // The old RecyclerView belonged to the destroyed view, so it is looked up again.
        list = cityScreen.requireView().findViewById(R.id.rvCity)
        assertTrue(Host.waitUntil { loaded.value !== before })
        cityScreen.requireView().findViewById<EditText>(R.id.etSearch).run {
            // Filtering and then clearing must restore exactly the original count. That shows the
            // reload did not add the cities a second time.
            setText("北")
            setText("")
        }
        assertEquals(cities.size, list!!.adapter!!.itemCount)

        // As in tagOf, the last match is the 北京市 entry under "B", not the hot-city one.
        val pos = cities.indexOfLast { it.cityName == "北京市" }
        list!!.scrollToPosition(pos)
        // scrollToPosition binds rows later, so the test waits until that row has a view holder.
        assertTrue(Host.waitUntil { list!!.findViewHolderForAdapterPosition(pos) != null })
        list!!.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        val sites = activity.findViewById<RecyclerView>(R.id.rvSite).adapter as SiteAdapter
        assertTrue(Host.waitUntil { sites.datas.isNotEmpty() && sites.datas.all { it.city == "北京市" } })
        assertEquals("北京市", activity.findViewById<TextView>(R.id.cityName).text.toString())
    }
}
