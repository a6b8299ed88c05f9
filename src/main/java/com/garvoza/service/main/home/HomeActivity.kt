/*
 * Runs the home screen: a map, a city picker, a user drawer and one business fragment at a time,
 * chosen from the current company's business list. A fresh start shows a splash fragment, and
 * onSplashDismiss then runs login-time init and the default company query; a recreation skips the
 * splash, attaches the map lifecycle and drops fragments left over from before. HomeViewModel
 * holds the LiveData, and observe() pushes company, user, city, order and notice updates into the
 * views. updateCompany adds the first business fragment, the top tabs switch between businesses by
 * hide/show, and toFg stacks other pages above the current one on the back stack. Map camera moves
 * that finish are forwarded to visible fragments that implement OnHomeMapStatusChangeListener.
 */
package com.garvoza.service.main.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.garvoza.sdk.address.company.CompanyActivity
import com.garvoza.sdk.devkit.app.AppActivity
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.app.FragmentBackHelper
import com.garvoza.sdk.devkit.glide.CropCircleTransformation
import com.garvoza.sdk.devkit.lbs.LL
import com.garvoza.sdk.devkit.lbs.XLocation
import com.garvoza.sdk.devkit.widget.MsgView
import com.garvoza.sdk.repository.dao.User
import com.garvoza.sdk.repository.event.EventInit
import com.garvoza.sdk.repository.pojo.Company
import com.garvoza.service.main.R
import com.garvoza.service.main.service.InfoService
import com.garvoza.service.main.splash.ISplash
import com.garvoza.service.main.splash.SplashFragment
import com.garvoza.service.main.util.EMUtil
import com.garvoza.service.main.widget.TipBusinessDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * HomeActivity 处理框架核心功能主页，涉及到地址获取，跳转，页面初始化，行业兼容等等
 */
@Route(path = "/app/home")
class HomeActivity : AppActivity(), ISplash, IHome, AMap.OnCameraChangeListener {
    /**
     * Stays false from startSplash until onSplashDismiss runs or a recreation sets it in
     * onCreateProxy.
     */
    override fun isSplashFinish(): Boolean = splashFinish
    /**
     * The view model takes adCode before cityCode, the reverse of this method's parameter order.
     */
    override fun reloadCompany(cityCode: String, adCode: String) {
        viewModel.queryCompany(adCode, cityCode)
    }

    override fun getLayoutResId() = R.layout.main_activity_home
    override fun containerId(): Int = R.id.fgContainer
    private lateinit var mMap: AMap
    /**
     * mMap is assigned only in initLBS, so calling this before createProxy throws
     * UninitializedPropertyAccessException.
     */
    override fun getMap(): AMap {
        return mMap
    }

    override fun getTopBar(): View {
        return findViewById<LinearLayout>(R.id.appLayout)
    }

    /**
     * Returns the view model's own LiveData, so fragments observe and post to the same instance
     * the activity uses.
     */
    override fun getGeoMapLoc(): MutableLiveData<XLocation> {
        return viewModel.mMapGeoLoc
    }

    override fun getCurrentLatLng(): MutableLiveData<LL> {
        return viewModel.mLatLng
    }

    /**
     * When fine location is denied, the user only sees an explanation dialog whose confirm button
     * is handled by RequestLocationPermissionListener, and the method returns without locating;
     * the view model is asked for a location only when the permission is not denied.
     */
    override fun requestLocation() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_DENIED
        ) {
            val dialog =
                AlertDialog.Builder(this).setMessage("我们需要申请定位权限来获取您的位置").setPositiveButton(
                    "确认",
                    RequestLocationPermissionListener(this)
                ).setNegativeButton("取消", DismissDialogListener).create()
            dialog.show()
            return
        }
        viewModel.requestLocation()
    }

    override fun geoLatLng(latitude: Double, longitude: Double, mapTarget: Boolean) {
        viewModel.geoLatLng(latitude, longitude, mapTarget)
    }

    override fun loadAppInfo() {
        viewModel.loadAppInfo()
    }

    /**
     * Uses both mapLifecycle and mMap, so this needs createProxy to have run first.
     */
    override fun updateLocMarker(lat: Double, lng: Double, hide: Boolean) {
        mapLifecycle.updateMarker(lat, lng, mMap, hide)

    }

    /**
     * Sets the flag before anything else so that isSplashFinish is already true during the init
     * and the company query that follow.
     */
    override fun onSplashDismiss() {
        splashFinish = true
        //开屏结束时如果已经登陆，则触发初始化事件
        if (EMUtil.isLogin()) {
            // Calls the subscriber directly instead of posting an EventInit, so only this
            // activity's handler runs.
            onReceiveInit(EventInit())
        }
        //启动城市
        queryDefaultCity()
    }

    override fun onCameraChange(p0: CameraPosition?) {

    }

    /**
     * Only the finish callback is forwarded; type 2 is the one case dispatchStatus acts on.
     */
    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        cameraPosition?.let {
            dispatchStatus(
                2, it
            )
        }
    }

    /**
     * 函数用来处理状态分发给具体的Fragment进行状态分发
     */
    private fun dispatchStatus(type: Int, cameraPosition: CameraPosition) {
        // Picks fragments that are visible, have userVisibleHint set and implement the listener,
        // so business fragments hidden by a tab switch or by toFg get nothing. Example: with
        // business A shown and B hidden, only A receives onChangeFinish. Any type other than 2 is
        // ignored.
        supportFragmentManager?.let { fgManager ->
            fgManager.fragments?.let { list ->
                val visibleList = list.filter { item ->
                    item.isVisible && item.userVisibleHint && item is OnHomeMapStatusChangeListener
                }
                visibleList.forEach {
                    val listener = it as? OnHomeMapStatusChangeListener ?: return@forEach
                    when (type) {
                        2 -> {
                            listener.onChangeFinish(cameraPosition)
                        }
                    }
                }
            }
        }
    }

    /**
     * Assigned in onCreateProxy; it receives the saved state and the main Handler, and is added as
     * a lifecycle observer only in createProxy.
     */
    private lateinit var mapLifecycle: MapLifecycle
    /**
     * The same request code is used for the city picker, for TipBusinessDialog and for the check
     * in onActivityResult.
     */
    private val REQUEST_SWITCH_CITY = 1
    internal lateinit var viewModel: HomeViewModel
    var splashFinish = false
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper; it is shared with MapLifecycle and runs the delayed push init and the delayed drawer
     * close.
     */
    private val mMainHandler = Handler()
    /**
     * Registers with EventBus first so onReceiveInit can be delivered, and creates mapLifecycle
     * and the view model before initViews and observe use them.
     */
    override fun onCreateProxy(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        // The bundle passed here is the one MapView filled in onSaveInstanceState.
        mapLifecycle = MapLifecycle(this, findViewById(R.id.mapView), savedInstanceState).apply {
            //主线程Handler传入
            mMainHandler = this@HomeActivity.mMainHandler
        }
        viewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)
        initViews()
        observe()
        if (savedInstanceState == null) {
            startSplash()
        } else {
            splashFinish = true
            // On recreation the map is set up at once and the splash is not shown again.
            createProxy()
            restoreMemory()
        }
    }

    /**
     * Must run before getMap, updateLocMarker or anything else that reads mMap or relies on the
     * map lifecycle being attached.
     */
    fun createProxy() {
        lifecycle.addObserver(mapLifecycle)
        initLBS()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the MapView's state into the same bundle that MapLifecycle is given on recreation.
        findViewById<MapView>(R.id.mapView).onSaveInstanceState(outState)
    }

    private fun startSplash() {
        splashFinish = false
        val fragment = SplashFragment.newInstance()
        // commitAllowingStateLoss avoids an exception if the activity's state has already been
        // saved.
        supportFragmentManager.beginTransaction().add(
            R.id.splashContainer,
            fragment,
            fragment::class.java.name
        ).commitAllowingStateLoss()
    }

    /**
     * 被系统回收后重建时，清空回退栈并移除内存中残留的子Fragment
     */
    private fun restoreMemory() {
        // After recreation mTypeFragment is null, so every restored AppFragment is removed and the
        // next updateCompany builds the business fragment again from the data reloaded by
        // loadAppInfo.
        supportFragmentManager.run {
            //先清空回退栈
            for (i in 0 until backStackEntryCount) {
                // popBackStack is asynchronous; the loop queues one pop for each entry counted
                // when it started.
                popBackStack()
            }
            //移除内存中的Fragment，等待重新初始化
            val transaction = beginTransaction()
            fragments?.filter {
                it is AppFragment
            }?.forEach {
                transaction.remove(it)
            }
            transaction.commitAllowingStateLoss()
        }
        loadAppInfo()
    }


    /**
     * The camera listener is registered here, so onCameraChangeFinish, and through it
     * dispatchStatus, only fires once createProxy has run.
     */
    private fun initLBS() {
        viewModel.initLocationClient()
        viewModel.initGeocodeSearch()
        mapLifecycle.initSensor(this)
        val mapView = findViewById<MapView>(R.id.mapView)
        val aMap = mapView.map.apply {
            mapType = AMap.MAP_TYPE_NORMAL
            isMyLocationEnabled = false
            setOnCameraChangeListener(this@HomeActivity)
        }
        this@HomeActivity.mMap = aMap
        aMap.uiSettings.let {
            it.isCompassEnabled = false
            //2D模式
            it.isTiltGesturesEnabled = false
            //隐藏比例尺
            it.isScaleControlsEnabled = false
            //禁止地图旋转
            it.isRotateGesturesEnabled = false
            //隐藏缩放按钮
            it.isZoomControlsEnabled = false
            // Pinch zoom is anchored on the map center, so the center target stays put while
            // zooming.
            it.setGestureScaleByMapCenter(true)
        }
    }

    private fun observe() {
        viewModel.mCompany.observe(this, Observer {
            updateCompany(it)
        })
        // Null users are skipped, so the drawer keeps whatever user data it showed last.
        viewModel.getUser().observe(this, Observer {
            if (it != null) {
                updateUser(it)
            }
        })
        viewModel.mMapCity.observe(this, Observer {
            findViewById<TextView>(R.id.cityName).text = it
        })
        // Scans orders in list order and stops at the first one with status 30 and pay type "在线支付"
        // or "onlinePay"; only if that order's business is "daijia" is /daijia/order opened with
        // its id. Example: [A status 20, B status 30 onlinePay business other, C status 30 daijia]
        // stops at B and opens nothing.
        viewModel.runOrders.observe(this, Observer {
            it?.let { orders ->
                orders.forEach { item ->
                    if ((item.status == 30)
                        && ("在线支付" == item.payType
                                || "onlinePay" == item.payType)
                    ) {
                        if (TextUtils.equals("daijia", item.business)) {
                            toFg(
                                "/daijia/order",
                                Bundle().apply {
                                    putLongArray(
                                        "orderIds",
                                        longArrayOf(item.id)
                                    )
                                })
                        }
                        // Returns from the whole observer lambda, not just the current forEach
                        // step, so later orders are never checked.
                        return@Observer
                    }
                }
            }
        })
        // Each notice replaces the message view's text and opens it.
        viewModel.notice.observe(this, Observer {
            findViewById<MsgView>(R.id.msgView).text = it
            findViewById<MsgView>(R.id.msgView).open()
        })

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveInit(event: EventInit) {
        // Each call queues another InitPushTask 5000 ms later on the main Handler.
        mMainHandler.postDelayed(InitPushTask, 5000)
        InfoService.startTask(this)
    }

    /**
     * The result arrives through runOrders, which the observer in observe() handles.
     */
    fun queryRunOrders() {
        viewModel.queryRunOrders()
    }

    /**
     * The business fragment currently shown; null until updateCompany adds one, and toFg and tab
     * switching do nothing while it is null.
     */
    private var mTypeFragment: AppFragment? = null
    private fun updateCompany(company: Company?) {
        //不在服务区时弹窗提示
        if (company?.info == null || company.businessList.isNullOrEmpty()) {
            TipBusinessDialog(this, REQUEST_SWITCH_CITY).show()
            return
        }
        // The tab bar appears only with two or more businesses; with one it is hidden.
        if (company.businessList?.size!! >= 2) {
            findViewById<FrameLayout>(R.id.topTabGroup).visibility = View.VISIBLE
            setTopTab(company.businessList!!)
        } else {
            findViewById<FrameLayout>(R.id.topTabGroup).visibility = View.GONE
        }
        // The first time, any Business fragments already in the manager are removed and the first
        // business in the list is added.
        if (mTypeFragment == null) {
            //确保没有残留
            supportFragmentManager.run {
                //移除旧ui
                val transaction = beginTransaction()
                fragments?.filter {
                    it is Business
                }?.forEach {
                    transaction.remove(it)
                }
                //初始化新的界面
                val business = company.businessList!![0]
                // ARouter builds the fragment from the business's path; if the result is not an
                // AppFragment the method returns and mTypeFragment stays null.
                val instance = ARouter.getInstance().build(business.clazzPath).navigation()
                val fragment = instance as? AppFragment ?: return
                fragment.arguments = Bundle().apply {
                    putString("business_tag_name", business.tagName)
                    putLong("business_company_id", business.companyId)
                    // Company coordinates are added only when the company came from a city switch.
                    if (company.fromSwitch) {
                        putDouble(
                            "company_latitude",
                            company.info!!.latitude
                        )
                        putDouble(
                            "company_longitude",
                            company.info!!.longitude
                        )
                    }
                }
                // The fragment is tagged with clazzPath, which is the tag the tab listener looks
                // up.
                transaction.add(
                    containerId(),
                    fragment,
                    business.clazzPath
                ).commitAllowingStateLoss()
                mTypeFragment = fragment

            }
        } else {
            //存在当前界面，更新其参数
            val business = company.businessList!![0]
            // The existing fragment is not replaced or re-added, so it sees the new business and
            // coordinates only when it reads its arguments again.
            mTypeFragment?.let {
                it.arguments = (Bundle().apply {
                    putString("business_tag_name", business.tagName)
                    putLong("business_company_id", business.companyId)
                    if (company.fromSwitch) {
                        putDouble(
                            "company_latitude",
                            company.info!!.latitude
                        )
                        putDouble(
                            "company_longitude",
                            company.info!!.longitude
                        )
                    }
                })
            }

        }

    }

    /**
     * Listeners are cleared first so rebuilding the tabs does not run the old listener.
     */
    private fun setTopTab(list: List<Company.Business>) {
        findViewById<TabLayout>(R.id.topTab).clearOnTabSelectedListeners()
        findViewById<TabLayout>(R.id.topTab).removeAllTabs()
        list.forEach {
            findViewById<TabLayout>(R.id.topTab).addTab(
                findViewById<TabLayout>(R.id.topTab).newTab().setText(it.textName).setTag(it)
            )
        }
        // Added after the tabs because adding the first tab selects it, and that initial selection
        // must not switch fragments.
        findViewById<TabLayout>(R.id.topTab).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            // Looks up the tapped business's fragment by its clazzPath tag, creates and adds it if
            // missing, otherwise hides the current fragment and shows the target. Fragments
            // created here get no company coordinates.
            override fun onTabSelected(tab: TabLayout.Tab) {
                mTypeFragment?.let { nowFg ->
                    (tab.tag as? Company.Business)?.let { business ->
                        supportFragmentManager?.let { manager ->
                            var targetFg: AppFragment? =
                                manager.findFragmentByTag(business.clazzPath) as? AppFragment
                            if (targetFg == null) {
                                //桥接
                                val fragment = ARouter.getInstance().build(
                                    business.clazzPath
                                ).navigation() as? AppFragment ?: return
                                fragment.arguments = Bundle().apply {
                                    putString(
                                        "business_tag_name",
                                        business.tagName
                                    )
                                    putLong(
                                        "business_company_id",
                                        business.companyId
                                    )
                                }
                                manager.beginTransaction().hide(nowFg).add(
                                    containerId(),
                                    fragment,
                                    business.clazzPath
                                ).commitAllowingStateLoss()
                                targetFg = fragment

                            } else {
                                //隐藏当前，显示目标
                                manager.beginTransaction().hide(nowFg).show(targetFg)
                                    .commitAllowingStateLoss()
                            }
                            // The selected fragment becomes the one toFg hides and the next tab
                            // switch works from.
                            mTypeFragment = targetFg

                        }
                    }
                }
            }

            override fun onTabReselected(p0: TabLayout.Tab) {
            }

            override fun onTabUnselected(p0: TabLayout.Tab) {
            }

        })
    }

    /**
     * Fills the drawer header from the user record; the phone is masked to its first 3 and last 4
     * characters, e.g. "12345678901" becomes "123****8901".
     */
    private fun updateUser(info: User) {
        findViewById<TextView>(R.id.userName).text = info.userName
        info.userPhone?.let {
            val phone = StringBuilder(it.substring(0, 3))
                .append("****")
                .append(it.substring(it.length - 4, it.length))
                .toString()
            findViewById<TextView>(R.id.tvPhone).let {
                it.text = phone
            }
        }
        // INVISIBLE rather than GONE keeps the row's space in the layout.
        if (info.qiyeName == null || info.qiyeName.isNullOrBlank()) {
            findViewById<TextView>(R.id.tvQiyeName).visibility = View.INVISIBLE

        } else {
            findViewById<TextView>(R.id.tvQiyeName).visibility = View.VISIBLE

            findViewById<TextView>(R.id.tvQiyeName).text = info.qiyeName
        }

        findViewById<TextView>(R.id.tvGrade).text = info.gradeName

        // Shows the default head image until the avatar loads.
        val build = Glide.with(this)
            .load(info.userAvatar)
            .placeholder(R.mipmap.main_default_head)
        build.bitmapTransform(CropCircleTransformation(this))
        build.into(findViewById<ImageView>(R.id.userHead))
    }

    private fun initViews() {
        // Opening messages requires login, and the message view is closed once the page is opened.
        findViewById<MsgView>(R.id.msgView).setOnClickListener {
            if (!EMUtil.isLogin()) {
                EMUtil.toLogin(this)
            } else {
                toFg("/personal/message")
                findViewById<MsgView>(R.id.msgView).close(false)
            }
        }
        // Requires login; the drawer is opened only when it is not already open.
        findViewById<ImageView>(R.id.btnUser).setOnClickListener {
            if (!EMUtil.isLogin()) {
                EMUtil.toLogin(this)
            } else
                if (!findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(
                        GravityCompat.START
                    )
                ) {
                    findViewById<DrawerLayout>(R.id.drawer).openDrawer(
                        GravityCompat.START
                    )
                }
        }
        // The picked city comes back through onActivityResult with REQUEST_SWITCH_CITY.
        findViewById<TextView>(R.id.cityName).setOnClickListener {
            //打开城市选择
            startActivityForResult(
                Intent(
                    this@HomeActivity,
                    CompanyActivity::class.java
                ), REQUEST_SWITCH_CITY
            )
        }

        // Locked closed so a swipe cannot open the drawer; the listener unlocks it while open so
        // it can be swiped shut, then locks it again on close.
        findViewById<DrawerLayout>(R.id.drawer).setDrawerLockMode(
            DrawerLayout.LOCK_MODE_LOCKED_CLOSED
        )
        findViewById<DrawerLayout>(R.id.drawer).addDrawerListener(object :
            DrawerLayout.DrawerListener {
            override fun onDrawerOpened(p0: View) {
                findViewById<DrawerLayout>(R.id.drawer).setDrawerLockMode(
                    DrawerLayout.LOCK_MODE_UNLOCKED
                )
            }

            override fun onDrawerSlide(p0: View, p1: Float) {

            }

            override fun onDrawerClosed(p0: View) {
                findViewById<DrawerLayout>(R.id.drawer).setDrawerLockMode(
                    DrawerLayout.LOCK_MODE_LOCKED_CLOSED
                )

            }

            override fun onDrawerStateChanged(p0: Int) {

            }
        })
        findViewById<ImageView>(R.id.userHead).setOnClickListener {
            toFg("/personal/account")
        }
        findViewById<TextView>(R.id.wallet).setOnClickListener {
            toFg("/personal/wallet")
        }

        findViewById<TextView>(R.id.message).setOnClickListener {
            toFg("/personal/message")
        }

        findViewById<ImageView>(R.id.imvEvent).setOnClickListener {
            toFg("/personal/event")
        }

        findViewById<TextView>(R.id.travel).setOnClickListener {
            toFg("/main/travel")
        }

        findViewById<TextView>(R.id.favor).setOnClickListener {
            toFg("/personal/favor")
        }

        findViewById<TextView>(R.id.recommend).setOnClickListener {
            toFg("/personal/recommend")
        }

        findViewById<TextView>(R.id.setup).setOnClickListener {
            toFg("/personal/setup")
        }


    }

    /**
     * Does nothing until mTypeFragment exists or when ARouter gives no AppFragment. If a fragment
     * of the same class is already in the manager it returns, so repeated taps do not stack
     * copies. Otherwise the current fragment is hidden and the new one added on the back stack, so
     * Back removes it; mTypeFragment is left unchanged.
     */
    private fun toFg(path: String, shared: Bundle? = null) {
        mTypeFragment?.let { nowFg ->
            supportFragmentManager?.let { manager ->
                val targetFg = ARouter.getInstance().build(path).navigation() as? AppFragment
                    ?: return
                targetFg.let {
                    manager.findFragmentByTag(targetFg::class.java.name)
                }?.let {
                    return
                }
                if (shared != null) {
                    targetFg.arguments = shared
                }
                manager.beginTransaction().hide(nowFg).add(
                    containerId(),
                    targetFg,
                    targetFg::class.java.name
                ).addToBackStack(null)
                    .commitAllowingStateLoss()
                // The drawer is closed 240 ms later rather than at once, after the transaction has
                // been queued.
                if (findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(GravityCompat.START)) {
                    //延迟关闭抽屉
                    mMainHandler.postDelayed(object : Runnable {
                        override fun run() {
                            findViewById<DrawerLayout>(R.id.drawer).closeDrawer(GravityCompat.START)
                        }
                    }, 240)
                }
            }

        }
    }

    override fun onBackPressed() {
        // FragmentBackHelper gets the first chance at Back; true means it consumed the press.
        if (FragmentBackHelper.handleBackPress(this)) {
            return
        }
        super.onBackPressed()
    }


    override fun onDestroy() {
        // Stops InfoService and unregisters from EventBus before the activity is torn down.
        InfoService.stopTask(this)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    //查询默认启动城市
    fun queryDefaultCity() {
        // Passes fixed codes in the view model's adCode, cityCode order, with the same true flag
        // used for a city picked in onActivityResult.
        viewModel.queryCompany("100105", "010", true)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Continues only for RESULT_OK with non-null data on REQUEST_SWITCH_CITY.
        if (!(Activity.RESULT_OK == resultCode && data != null) || requestCode != REQUEST_SWITCH_CITY) return
        // is_current reloads app info instead of querying a company; otherwise city_code is
        // required and ad_code falls back to it, e.g. city_code "X" with no ad_code gives
        // queryCompany("X", "X", true).
        if ((data.extras?.getBoolean("is_current")) == true) {
            viewModel.loadAppInfo()
        } else {
            data.extras?.getString("city_code")?.let {
                viewModel.queryCompany(data.extras?.getString("ad_code") ?: it, it, true)
            }
        }
    }
}
