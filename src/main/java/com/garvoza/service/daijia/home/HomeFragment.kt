/*
 * Runs the chauffeur-booking home screen on top of a map owned by the host activity, which it
 * reaches through IHome. Location fixes and camera stops from the host set the pickup site and
 * load nearby drivers. A destination chosen in SiteActivity slides the panel up, and the
 * ViewModel's route, price and order LiveData feed the observers that draw the route, the fare and
 * the next page. The ViewModel fields (bookSite, desSite, coupon, businessType, user) hold the
 * booking state, and isRefresLoc and lockChange decide when a camera move may rewrite the pickup
 * site. onActivityCreated must build viewModel before setViews, observe and detailArguments run.
 */
package com.garvoza.service.daijia.home

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.langwazi.loadingbutton.LoadingButton

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.google.android.material.tabs.TabLayout
import com.garvoza.sdk.address.SiteActivity
import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.app.FragmentBackHandler
import com.garvoza.sdk.devkit.lbs.LL
import com.garvoza.sdk.devkit.lbs.XLocation
import com.garvoza.sdk.devkit.lbs.overlay.DrivingRouteOverlay
import com.garvoza.sdk.devkit.lbs.overlay.EmployeeOverlay
import com.garvoza.sdk.devkit.util.ContactsHelper
import com.garvoza.sdk.devkit.util.UIDisplayHelper
import com.garvoza.sdk.devkit.widget.MultiStateView
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.dao.User
import com.garvoza.sdk.repository.event.EventUser
import com.garvoza.sdk.repository.pojo.DJBusiness
import com.garvoza.sdk.repository.pojo.Employee
import com.garvoza.service.daijia.R
import com.garvoza.service.main.home.Business
import com.garvoza.service.main.home.HomeActivity
import com.garvoza.service.main.home.IHome
import com.garvoza.service.main.home.OnHomeMapStatusChangeListener
import com.garvoza.service.main.order.ChoiceCouponActivity
import com.garvoza.service.main.util.EMUtil
import com.garvoza.service.main.web.RichTxtActivity
import com.garvoza.service.main.widget.TipPayDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.Locale

/**
 * 首页代驾
 */
@Route(path = "/daijia/home")
class HomeFragment : AppFragment(), Business, FragmentBackHandler, OnHomeMapStatusChangeListener {

    /**
     * Request codes told apart in onActivityResult, so each must stay distinct.
     */
    private val REQUEST_START = 1
    private val REQUEST_END = 2
    internal val REQUEST_CONTACTS = 3
    private val REQUEST_COUPON = 4
    private val REQUEST_CREATE = 5
    /**
     * Set by updateLatLng just before it moves the camera. The next onChangeFinish clears it and
     * returns without reverse geocoding.
     */
    private var isRefresLoc: Boolean = false//true 表示地图因定位而移动，跳过一次逆地理编码
    /**
     * Set when a pickup returns from SiteActivity. The next updateMapLocation then keeps that
     * site, copies only adCode and cityCode into it, and clears the flag.
     */
    private var lockChange: Boolean = false//手动选择起点后为 true，避免地图移动后覆盖起点
    internal lateinit var viewModel: HomeViewModel
    /**
     * Posts the delayed upAnimation after a destination is chosen. onDetach removes its pending
     * callbacks.
     */
    internal val mHandler = Handler()
    /**
     * Last started slide animation. Its isRunning state blocks a second expand or collapse and
     * swallows back presses while it plays.
     */
    private var mAnimatorSet: AnimatorSet? = null
    internal var orderTypeDialog: OrderTypeDialog? = null

    override fun getLayoutResId(): Int {
        return R.layout.dj_fragment_home
    }

    /**
     * Lazy because home().getMap() needs the host activity. Its isAddToMap flag also serves as the
     * "route mode" switch in onChange, onChangeFinish and updateLatLng.
     */
    private val routeOverlay: DrivingRouteOverlay by lazy {
        DrivingRouteOverlay(
            home().getMap()
        ).apply {
            setAnchor(0.5F, 1F)
            setLineWidth(35F)
            setTexture(R.mipmap.main_lbs_texture)
        }
    }
    /**
     * Lazy for the same reason as routeOverlay: it needs mActivity and the host map, which exist
     * only once the fragment is attached.
     */
    private val employeeMarker: EmployeeOverlay by lazy {
        EmployeeOverlay(mActivity!!, home().getMap(), R.mipmap.main_employee, 24, 43)
    }

    /**
     * While the camera moves with no route drawn and no hand-picked pickup, the old address is
     * cleared until onChangeFinish geocodes the new centre. Nothing happens before the host's
     * splash has finished.
     */
    override fun onChange(cameraPosition: CameraPosition) {
        if (!this.home().isSplashFinish()) return
        if (!routeOverlay.isAddToMap && !lockChange) {
            findViewById<TextView>(R.id.startPrev).text = null
            findViewById<TextView>(R.id.startNext).text = null
        }
    }

    /**
     * Once the camera stops, the centre is reverse geocoded unless the move came from updateLatLng
     * or a route is shown. The host reports the geocoded result through getGeoMapLoc, which the
     * observer passes to updateMapLocation.
     */
    override fun onChangeFinish(cameraPosition: CameraPosition) {
        Log.e("cameraChange", "onCameraChangeFinish")
        if (isRefresLoc) {
            isRefresLoc = false
            return
        }
        if (!this.home().isSplashFinish()) return
        if (!routeOverlay.isAddToMap) {//非路径计算模式
            val lat = cameraPosition.target.latitude
            val lng = cameraPosition.target.longitude
            this.home().geoLatLng(lat, lng)
        }
        EMUtil.jumpAnimation(findViewById<View>(R.id.pointerLine))
    }

    /**
     * The cast throws if the host activity does not implement IHome.
     */
    private fun home(): IHome {
        return mActivity as IHome
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The isRegistered check stops a second register call, which EventBus rejects with an
        // exception, when the activity is recreated.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        viewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)
        setViews()
        observe()
        detailArguments()
    }

    /**
     * Arguments may arrive after the fragment is already showing. They are applied only once the
     * views exist, which also means viewModel has been created.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        if (findViewById<TextView>(R.id.startNext) != null) {
            detailArguments()
        }
    }

    /**
     * A company position in the arguments centres the map on it at zoom 15. If either coordinate
     * is 0.0 (absent or real zero), the fragment uses the device location instead. Whenever
     * arguments exist, the business list is queried, with "" and 0 as defaults.
     */
    private fun detailArguments() {
        val arguments = arguments
        var lat = 0.0
        var lng = 0.0
        if (arguments != null) {
            lat = arguments.getDouble("company_latitude", 0.0)
            lng = arguments.getDouble("company_longitude", 0.0)
            val businessTag = arguments.getString("business_tag_name", "")
            val companyId = arguments.getLong("business_company_id", 0L)
            viewModel.queryBusiness(businessTag, companyId)
        }
        if (lat != 0.0 && lng != 0.0) {
            val update = CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), 15F)
            this.home().getMap().animateCamera(update)
        } else {
            setLoc()
        }
    }

    /**
     * Driver markers follow the fragment's visibility. When shown again, it re-runs location,
     * argument handling and onResume, which re-queries running orders.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        employeeMarker.setVisible(!hidden)
        if (!hidden) {
            // 重新请求一次定位
            setLoc()
            // 处理arguments
            detailArguments()
            onResume()
        }
    }

    /**
     * The host's cached geocoded location is used straight away when present. Otherwise a new fix
     * is requested, and its result arrives through the observers set up in observe.
     */
    private fun setLoc() {
        val xl = this.home().getGeoMapLoc().value
        if (xl != null) {
            updateMapLocation(xl)
        } else {
            this.home().requestLocation()
        }
    }

    private fun setViews() {
        findViewById<LoadingButton>(R.id.createDj).setOnClickListener(HomeCreateOrderClickListener(this))
        findViewById<ImageView>(R.id.back).setOnClickListener { downAndReset() }
        findViewById<ImageView>(R.id.djLoc).setOnClickListener {
            this.home().requestLocation()
        }
        findViewById<TextView>(R.id.tvCoupon).setOnClickListener { choiceCoupon() }
        findViewById<ImageView>(R.id.moreOperation)
            .setOnClickListener(HomeMoreOperationClickListener(this))

        findViewById<TextView>(R.id.startPrev).setOnClickListener(onStartCallback)
        findViewById<TextView>(R.id.startNext).setOnClickListener(onStartCallback)
        findViewById<TextView>(R.id.endPrev).setOnClickListener(onEndCallback)
        findViewById<TextView>(R.id.endNext).setOnClickListener(onEndCallback)

        // Starts the driver count at 1. This also sets the driverNum tag read elsewhere.
        setNum(1)
        findViewById<TextView>(R.id.driverNum).setOnClickListener(HomeDriverNumClickListener(this))
        findViewById<ImageView>(R.id.djMore).setOnClickListener(HomeMoreBusinessClickListener(this))
        // Opens the rich-text page titled "pricing rules" for the given content alias.
        findViewById<TextView>(R.id.payMoney).setOnClickListener {
            val intent = Intent(activity, RichTxtActivity::class.java)
            intent.putExtra(RichTxtActivity.TITLE, "计价规则")
            intent.putExtra(RichTxtActivity.TXT_ALIAS, "DaijiaCutomerPricingRules")
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.toContacts).setOnClickListener(HomeContactsClickListener(this))

    }

    /**
     * Sends the current coupon id, or 0 when none is chosen. The answer is stored in the
     * REQUEST_COUPON branch.
     */
    private fun choiceCoupon() {
        val intent = Intent(mActivity, ChoiceCouponActivity::class.java)
        intent.putExtra("couponId", viewModel.coupon?.couponId ?: 0L)
        startActivityForResult(intent, REQUEST_COUPON)
    }

    /**
     * Every observer is bound to this fragment's lifecycle, so updates stop once the fragment is
     * destroyed.
     */
    private fun observe() {
        viewModel.employees.observe(this, Observer { showNearEmployee(it) })
        viewModel.getUser().observe(this, Observer {
            showViewByUser(it)
            // Stored after the view update. upAnimation and downAndReset read viewModel.user to
            // decide whether the pickup group slides.
            viewModel.user = it
        })
        viewModel.businessList.observe(this, Observer {
            if (it != null) {
                showBusinessItem(it)
            }
        })
        viewModel.routeRes.observe(this, Observer { showDrivingRoute(it) })
        viewModel.costRes.observe(this, Observer {
            if (it != null) {
                showCost(it)
            }
        })
        viewModel.createOrderResult.observe(this, Observer {
            if (it != null) {
                createOrderResult(it)
            }
        })
        viewModel.notPayNum.observe(this, Observer { if (it != null) showNoPayOrder(it) })
        // A status of 1 gives the button state 1. Any other value, or null, gives state 2.
        viewModel.loadingStatus.observe(this, Observer {
            if (it != null) {
                if (it == 1) {
                    findViewById<LoadingButton>(R.id.createDj).setStatus(1)
                } else {
                    findViewById<LoadingButton>(R.id.createDj).setStatus(2)
                }
            } else {
                findViewById<LoadingButton>(R.id.createDj).setStatus(2)
            }
        })
        viewModel.appSetting.observe(
            this,
            HomeAppSettingObserver(
                this
            )
        )
        // Raw fixes move the camera through updateLatLng. Geocoded locations set the pickup and
        // load drivers through updateMapLocation.
        this.home().getCurrentLatLng().observe(this, Observer {
            if (it != null) {
                updateLatLng(it)
            }
        })
        this.home().getGeoMapLoc().observe(this, Observer {
            if (it != null) {
                updateMapLocation(it)
            }
        })
    }

    /**
     * When either user flag is 0, the button reads dj_call and the extra menu is shown. Every
     * other case, a null user included, shows dj_next_step and hides the menu. upAnimation and
     * downAndReset use the same test.
     */
    private fun showViewByUser(user: User?) {
        if (user != null && (user.wasEc == 0 || user.canQiyeYouhui == 0)) {
            findViewById<LoadingButton>(R.id.createDj).setText(getString(R.string.dj_call))
            findViewById<ImageView>(R.id.moreOperation).visibility = View.VISIBLE
        } else {
            findViewById<LoadingButton>(R.id.createDj).setText(getString(R.string.dj_next_step))
            findViewById<ImageView>(R.id.moreOperation).visibility = View.INVISIBLE
        }
    }

    /**
     * Collapses the panel before navigating to the order page with the created ids, then clears
     * the booking state.
     */
    private fun createOrderResult(orderIds: LongArray) {
        downAndReset()
        val args = Bundle()
        args.putLongArray("orderIds", orderIds)
        toFg("/daijia/order", args)
        viewModel.resetData()
    }

    /**
     * Collapses the panel, then shows the unpaid-order dialog. Its action opens the travel page.
     * fragmentManager must be non-null here.
     */
    private fun showNoPayOrder(num: Int) {
        downAndReset()
        val f = TipPayDialog.newInstance(num) {
            toFg("/main/travel")
        }
        f.showNow(fragmentManager!!, "")
    }

    /**
     * ARouter builds the target by path. A result that is not an AppFragment gives null, and
     * nothing happens. A fragment already tagged with that class name is not added again, and the
     * new arguments are dropped. Otherwise this fragment is hidden behind it and the change goes
     * on the back stack, so Back returns here. commitAllowingStateLoss also commits after state is
     * saved, at the cost that the change may be lost on restore.
     */
    private fun toFg(path: String, argument: Bundle? = null) {
        val manager = fragmentManager
        if (manager == null) return
        val fg: Fragment? = ARouter.getInstance().build(path).navigation() as? AppFragment
        if (fg != null) {
            if (manager.findFragmentByTag(fg.javaClass.name) == null) {
                if (argument != null) {
                    fg.arguments = argument
                }
                val ft = manager.beginTransaction()
                ft.hide(this).add(home().containerId(), fg, fg.javaClass.name)
                ft.addToBackStack(null)
                ft.commitAllowingStateLoss()
            }
        }
    }

    /**
     * Copies the current booking state into CreateFragment's arguments. The target fragment with
     * REQUEST_CREATE lets CreateFragment hand created order ids back to onActivityResult here.
     */
    internal fun toCreate() {
        val manager = fragmentManager
        if (manager == null) return
        val createDj = CreateFragment()
        val args = Bundle()
        args.putParcelable("businessType", viewModel.businessType)
        args.putParcelable("bookSite", viewModel.bookSite)
        args.putParcelable("desSite", viewModel.desSite)
        args.putLong("bookTime", viewModel.bookTime)
        args.putParcelable("mFee", viewModel.mFee)
        args.putParcelable("coupon", viewModel.coupon)
        args.putInt("useReason", viewModel.useReason)
        createDj.arguments = args
        createDj.setTargetFragment(this, REQUEST_CREATE)
        val ft = manager.beginTransaction()
        ft.hide(this).add(home().containerId(), createDj, createDj.javaClass.name)
        ft.addToBackStack("create")
        ft.commitAllowingStateLoss()
    }

    /**
     * Old markers are removed first so repeated queries do not stack up. A null or empty list
     * shows "no service staff". Three drivers show "3" over "drivers" and plot three points.
     */
    private fun showNearEmployee(employees: List<Employee>?) {
        findViewById<MultiStateView>(R.id.stateView).setStatus(10001)
        employeeMarker.removeFromMap()
        if (employees == null || employees.isEmpty()) {
            findViewById<TextView>(R.id.employeeNumber).text = "暂无服务人员"
        } else {
            findViewById<TextView>(R.id.employeeNumber).text =
                "${employees.size}\n位司机"
            val lls = employees.map {
                LatLng(it.lat, it.lng)
            }
            employeeMarker.setPoints(lls)
            employeeMarker.addToMap()
        }
    }

    /**
     * The fare is the budget total less the coupon. Type 1 applies a percentage: total 50 with
     * discount 80 gives 40, and the label reads a deduction of 10.0. Any other type subtracts
     * deductible: 60 off 50 gives -10, and the label is capped at 50.0. The fare is then floored
     * at 0 and raised to minCost if below it.
     */
    private fun showCost(costMoney: Cost) {
        val total = costMoney.budget?.total ?: 0F
        var cost = total
        val coupon = costMoney.coupon
        if (coupon != null) {
            when {
                coupon.type != 1 -> cost -= coupon.deductible//优惠金额
                else -> cost = cost * coupon.discount / 100//按折扣计算
            }
        }
        val decrease = Math.max(total - cost, 0F)
        if (decrease > 0) {
            findViewById<TextView>(R.id.tvCoupon).text = String.format(
                Locale.CHINESE,
                "优惠券抵扣%.1f元",
                if (decrease > total) total else decrease
            )
        } else {
            findViewById<TextView>(R.id.tvCoupon).text = "选择优惠券"
        }
        cost = Math.max(cost, 0F)
        if (cost < costMoney.budget?.minCost ?: 0F) {
            cost = costMoney.budget?.minCost ?: 0F
        }
        // The spans run from index 1 to length-1, so only the number is black and enlarged. In
        // "约40.0元" that is "40.0", leaving the leading "约" (about) and the trailing "元" (yuan)
        // plain.
        val text = String.format(Locale.CHINESE, "约%.1f元", cost)
        val ss = SpannableString(text)
        ss.setSpan(ForegroundColorSpan(Color.BLACK), 1, text.length - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        ss.setSpan(AbsoluteSizeSpan(20, true), 1, text.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.payMoney).text = ss
    }

    /**
     * The pickup is changed only while the fragment is visible. With lockChange set, the
     * hand-picked site keeps its address and only takes the region codes. If stored codes exist
     * and differ from this location's, the host reloads the company. Otherwise drivers are queried
     * here. The codes are saved last, so each call compares against the previous location.
     * cityCode and adCode must be non-null.
     */
    private fun updateMapLocation(location: XLocation) {
        if (this.isVisible && this.userVisibleHint) {
            if (lockChange) {
                viewModel.bookSite?.adCode = location.adCode
                viewModel.bookSite?.cityCode = location.cityCode
                lockChange = false
            } else {
                viewModel.bookSite = location
                findViewById<TextView>(R.id.startPrev).text = location.adrName
                findViewById<TextView>(R.id.startNext).text = location.adrName
            }
        }
        if (!TextUtils.isEmpty(DataLoader.instance().cityCode) && !TextUtils.isEmpty(DataLoader.instance().adCode)
            && (location.cityCode != DataLoader.instance().cityCode || location.adCode != DataLoader.instance().adCode)
        ) {
            this.home().reloadCompany(location.cityCode!!, location.adCode!!)
        } else {
            viewModel.queryEmployee(LL(location.latitude, location.longitude))
        }
        DataLoader.instance().cityCode = location.cityCode!!
        DataLoader.instance().adCode = location.adCode!!
    }

    /**
     * 更新位置
     */
    private fun updateLatLng(ll: LL) {
        // isRefresLoc is set before the camera moves, so the camera-stop callback skips reverse
        // geocoding this programmatic move. In route mode the route is re-fitted instead of
        // centring on the fix.
        if (this.isVisible && this.userVisibleHint) {
            isRefresLoc = true
            if (!routeOverlay.isAddToMap) {
                val update =
                    CameraUpdateFactory.newLatLngZoom(LatLng(ll.latitude, ll.longitude), 15F)
                this.home().getMap().moveCamera(update)
            } else {
                routeOverlay.zoomToSpan()
            }
            this.home().updateLocMarker(ll.latitude, ll.longitude)

        }
    }

    /**
     * The price is requested as a booking whenever the time label is not "现在出发" (depart now).
     * Driver markers and any earlier route are removed.
     */
    private fun showDrivingRoute(route: DrivingRoute?) {
        viewModel.getPrice(findViewById<TextView>(R.id.formTime).text.toString() != "现在出发")
        employeeMarker.removeFromMap()
        routeOverlay.removeFromMap()
        if (route != null) {
            // 地图让出底部空间
            var btmPadding = findViewById<FrameLayout>(R.id.btnWarp).height
            btmPadding += findViewById<View>(R.id.groupNext).height
            btmPadding += findViewById<FrameLayout>(R.id.tabGroup).height
            btmPadding += UIDisplayHelper.dp2px(XAPP.instance().ctx(), 40)
            var topPadding = UIDisplayHelper.dp2px(XAPP.instance().ctx(), 40)
            var leftPadding = (0.2F * UIDisplayHelper.getScreenWidth(XAPP.instance().ctx())).toInt()
            // 绘制路径
            routeOverlay.setPath(route.path)
            routeOverlay.setStart(route.start, R.mipmap.main_lbs_start)
            routeOverlay.setEnd(route.end, R.mipmap.main_lbs_end)
            routeOverlay.setPadding(leftPadding, topPadding, leftPadding, btmPadding)
            routeOverlay.addToMap()
            routeOverlay.zoomToSpan()
        }
    }


    // 显示时若没有优惠券则隐藏优惠券入口
    fun setCouponAndMoney(visibility: Int) {
        // With VISIBLE and no available coupon, the price shows while the coupon entry and its
        // divider are GONE. In every other case, all three follow the argument.
        findViewById<TextView>(R.id.payMoney).visibility = visibility
        if (visibility == View.VISIBLE) {
            if (!viewModel.haveCoupon) {
                findViewById<TextView>(R.id.tvCoupon).visibility = View.GONE
                findViewById<View>(R.id.centerLine).visibility = View.GONE
                return
            }
        }
        findViewById<TextView>(R.id.tvCoupon).visibility = visibility
        findViewById<View>(R.id.centerLine).visibility = visibility
    }

    private fun showBusinessItem(businessList: List<DJBusiness.Item>) {
        // Listeners are cleared before the tabs are removed, so the old listener does not fire on
        // the stale items.
        findViewById<TabLayout>(R.id.djTab).clearOnTabSelectedListeners()
        findViewById<TabLayout>(R.id.djTab).removeAllTabs()

        businessList.forEach {
            val tab = findViewById<TabLayout>(R.id.djTab).newTab().setText(it.textName)
            tab.tag = it
            findViewById<TabLayout>(R.id.djTab).addTab(tab)
        }
        findViewById<TabLayout>(R.id.djTab).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            // Selecting a tab requires login. orderType is read by the characters it contains. "0"
            // and "1" together show "depart now" and keep the time picker. Only "0" shows "depart
            // now" and disables the picker. Only "1" shows "choose booking time" with the picker.
            // If neither is present, the label is left as it was.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (!EMUtil.isLogin()) {
                    EMUtil.toLogin(mActivity)
                    return
                }
                viewModel.businessType = tab?.tag as? DJBusiness.Item
                viewModel.businessType?.orderType?.let {
                    if (it.contains("0") && it.contains("1")) {
                        findViewById<TextView>(R.id.formTime).text = "现在出发"
                        selectBookTime()
                    } else if (it.contains("0") && !it.contains("1")) {
                        findViewById<TextView>(R.id.formTime).text = "现在出发"
                        findViewById<TextView>(R.id.formTime).setOnClickListener(null)
                    } else if (it.contains("1") && !it.contains("0")) {
                        findViewById<TextView>(R.id.formTime).text = "选择预约时间"
                        selectBookTime()
                    }
                }
                viewModel.getPrice(findViewById<TextView>(R.id.formTime).text.toString() != "现在出发")
            }

        })
        // 默认选择第一个 业务
        viewModel.businessType = businessList[0]
        findViewById<TabLayout>(R.id.djTab).getTabAt(0)?.select()
        viewModel.businessType = findViewById<TabLayout>(R.id.djTab).getTabAt(0)?.tag as? DJBusiness.Item

        // 处理 预约时间问题
        viewModel.businessType?.orderType?.let {
            if (it.contains("0") && it.contains("1")) {
                findViewById<TextView>(R.id.formTime).text = "现在出发"
                selectBookTime()
            } else if (it.contains("0") && !it.contains("1")) {
                findViewById<TextView>(R.id.formTime).text = "现在出发"
                findViewById<TextView>(R.id.formTime).setOnClickListener(null)
            } else if (it.contains("1") && !it.contains("0")) {
                findViewById<TextView>(R.id.formTime).text = "选择预约时间"
                selectBookTime()
            }
        }
        viewModel.getPrice(findViewById<TextView>(R.id.formTime).text.toString() != "现在出发")
    }

    private fun selectBookTime() {
        findViewById<TextView>(R.id.formTime)
            .setOnClickListener(HomeBookTimeClickListener(this))
    }

    /**
     * Counts below 1 become 1. The count is kept in the view's tag. The colour span from 3 to
     * length-3 covers just the digits: "已选择2位司机" highlights index 3, and a count of 12 highlights
     * indices 3 to 4.
     */
    fun setNum(_num: Int) {
        var num = _num
        if (num <= 0) num = 1
        findViewById<TextView>(R.id.driverNum).tag = num
        val text = String.format(Locale.CHINESE, "已选择%d位司机", num)
        val spannable = SpannableString(text)
        val span = ForegroundColorSpan(Color.parseColor("#007ccb"))
        spannable.setSpan(span, 3, text.length - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.driverNum).text = spannable
    }

    /**
     * The pickup picker opens at the current pickup, or at 0.0/0.0 when none is set. The result is
     * handled under REQUEST_START.
     */
    private val onStartCallback = View.OnClickListener {
        if (!EMUtil.isLogin()) {
            EMUtil.toLogin(mActivity)
        } else {
            val intent = Intent(mActivity, SiteActivity::class.java)
            intent.putExtra("is_end", false)
            intent.putExtra("lat", viewModel.bookSite?.latitude ?: 0.0)
            intent.putExtra("lng", viewModel.bookSite?.longitude ?: 0.0)
            startActivityForResult(intent, REQUEST_START)
        }

    }
    /**
     * The destination picker gets no starting coordinates. Its result hides the centre pointer and
     * expands the panel.
     */
    private val onEndCallback = View.OnClickListener {
        if (!EMUtil.isLogin()) {
            EMUtil.toLogin(mActivity)
        } else {
            val intent = Intent(mActivity, SiteActivity::class.java)
            intent.putExtra("is_end", true)
            startActivityForResult(intent, REQUEST_END)
        }
    }

    /**
     * A user with either flag at 0 also slides the pickup group. offset is the height difference
     * between groupNext and groupPrev: 300 and 120 give 180. groupNext rises from 180 to 0 while
     * the tabs and the locate button move up by 180. The host's top bar always slides off by its
     * own height.
     */
    internal fun upAnimation() {
        val needUpSite = viewModel.user != null && (viewModel.user!!.wasEc == 0) || ((viewModel.user != null) && (viewModel.user!!.canQiyeYouhui == 0))

        if (mAnimatorSet?.isRunning == true) {
            return
        }
        val anim = { view: View, va: Float, vb: Float -> ObjectAnimator.ofFloat(view, "translationY", va, vb).setDuration(200) }
        val list = mutableListOf<Animator>()
        if (needUpSite) {
            val offset = (findViewById<View>(R.id.groupNext).height - findViewById<View>(R.id.groupPrev).height).toFloat()
            findViewById<View>(R.id.groupNext).visibility = View.VISIBLE
            findViewById<View>(R.id.groupPrev).visibility = View.INVISIBLE
            list.add(anim(findViewById(R.id.groupNext), offset, 0f))
            list.add(anim(findViewById(R.id.tabGroup), 0f, -offset))
            list.add(anim(findViewById(R.id.djLoc), 0f, -offset))
        }
        val offsetTop = this.home().getTopBar().height.toFloat()
        list.add(anim(this.home().getTopBar(), 0f, -offsetTop))
        mAnimatorSet = AnimatorSet()
        mAnimatorSet!!.playTogether(list)
        mAnimatorSet!!.start()
        findViewById<ImageView>(R.id.back).visibility = View.VISIBLE
    }

    internal fun downAndReset() {
        val needUpSite = viewModel.user != null && (viewModel.user!!.wasEc == 0) || ((viewModel.user != null) && (viewModel.user!!.canQiyeYouhui == 0))

        // The route is removed even when the call then returns because an animation is running.
        routeOverlay.removeFromMap()
        if (mAnimatorSet?.isRunning == true) {
            return
        }
        findViewById<ImageView>(R.id.back).visibility = View.INVISIBLE
        // For those users, a panel already in its collapsed layout returns here, before the
        // animation and the state reset below.
        if (findViewById<View>(R.id.groupNext).visibility == View.INVISIBLE && findViewById<View>(R.id.groupPrev).visibility == View.VISIBLE && needUpSite) {
            return
        }
        val anim = { view: View, va: Float, vb: Float -> ObjectAnimator.ofFloat(view, "translationY", va, vb).setDuration(200) }
        val list = mutableListOf<Animator>()
        if (needUpSite) {
            val offset = (findViewById<View>(R.id.groupNext).height - findViewById<View>(R.id.groupPrev).height).toFloat()
            list.add(anim(findViewById(R.id.tabGroup), -offset, 0f))
            list.add(anim(findViewById(R.id.djLoc), -offset, 0f))
            // The visibility swap waits for the slide to end, so groupPrev appears only once
            // groupNext has moved down out of place.
            val animatorDown = anim(findViewById(R.id.groupNext), 0F, offset)
            animatorDown.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    findViewById<View>(R.id.groupNext).visibility = View.INVISIBLE
                    findViewById<View>(R.id.groupPrev).visibility = View.VISIBLE
                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationStart(animation: Animator?) {

                }
            })
            list.add(animatorDown)
        }
        val offsetTop = this.home().getTopBar().height.toFloat()
        list.add(anim(this.home().getTopBar(), -offsetTop, 0f))
        mAnimatorSet = AnimatorSet()
        mAnimatorSet!!.playTogether(list)
        mAnimatorSet!!.start()

        // After the slide starts, the booking is cleared: the price is hidden, the pickup pointer
        // comes back, the driver count returns to 1, the destination and contact are emptied, and
        // a new location fix is requested.
        setCouponAndMoney(View.GONE)
        findViewById<RelativeLayout>(R.id.pointerContainer).visibility = View.VISIBLE

        viewModel.resetData()
        setNum(1)
        findViewById<TextView>(R.id.endPrev).text = null
        findViewById<EditText>(R.id.etContacts).setText(null)
        findViewById<TextView>(R.id.endNext).text = null
        this.home().requestLocation()
    }

    /**
     * The host must be a HomeActivity, which is asked for running orders on every resume,
     * including the manual call from onHiddenChanged.
     */
    override fun onResume() {
        super.onResume()
        (activity as HomeActivity).queryRunOrders()
    }

    /**
     * Back is consumed while an animation plays. An expanded panel, shown by the visible back
     * arrow, is collapsed instead of leaving. Otherwise the default handler decides.
     */
    override fun onKeyBack(): Boolean {
        if (mAnimatorSet?.isRunning == true) {
            return true
        }
        if (findViewById<ImageView>(R.id.back).visibility == View.VISIBLE) {
            downAndReset()
            return true
        }
        return super<FragmentBackHandler>.onKeyBack()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data are ignored for every request code.
        if (data == null || resultCode != Activity.RESULT_OK)
            return
        when (requestCode) {
            REQUEST_START -> {
                viewModel.bookSite = data.getParcelableExtra("site_data")
                val site = viewModel.bookSite
                if (site != null) {
                    findViewById<TextView>(R.id.startPrev).text = site.adrName
                    findViewById<TextView>(R.id.startNext).text = site.adrName
                    // lockChange is set before the camera moves, so the geocode that follows this
                    // move keeps the chosen pickup instead of replacing it.
                    lockChange = true
                    this.home().getMap().animateCamera(
                        CameraUpdateFactory.newLatLng(
                            LatLng(
                                site.latitude,
                                site.longitude
                            )
                        )
                    )
                }
            }
            REQUEST_END -> {
                findViewById<RelativeLayout>(R.id.pointerContainer).visibility = View.INVISIBLE

                viewModel.desSite = data.getParcelableExtra("site_data")
                val site = viewModel.desSite
                if (site != null) {
                    findViewById<TextView>(R.id.endPrev).text = site.adrName
                    findViewById<TextView>(R.id.endNext).text = site.adrName
                }
                // The panel expands only if it is not already expanded. The 600ms delay is posted
                // on mHandler and is cancelled in onDetach if still pending.
                if (findViewById<ImageView>(R.id.back).visibility != View.VISIBLE) {
                    setCouponAndMoney(View.VISIBLE)
                    mHandler.postDelayed({ upAnimation() }, 600)
                }
            }
            REQUEST_COUPON -> {
                viewModel.coupon = data.getParcelableExtra("coupon")
            }
            REQUEST_CONTACTS -> {
                val contact = ContactsHelper.onHandContacts(mActivity!!, data)
                if (contact != null) {
                    findViewById<EditText>(R.id.etContacts).setText(contact.phoneNo)
                }
            }
            // CreateFragment returns the ids through the target-fragment link set in toCreate.
            // They go on to the order page.
            REQUEST_CREATE -> {//下单成功跳转
                val orderIds = data.getLongArrayExtra("orderIds")
                createOrderResult(orderIds)
            }
        }
    }

    /**
     * Called on the main thread for each EventUser. It calls viewModel.getUser(), and the returned
     * value is not used here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventUser) {
        viewModel.getUser()
    }

    override fun onDetach() {
        // Drops a pending upAnimation and unregisters from EventBus so neither reaches a detached
        // fragment.
        mHandler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
        super.onDetach()
    }
}
