/*
 * Shows the driver card for a running order and tracks the driver on the host IHome activity's
 * map. The order comes from arguments or from later update calls and is kept on RunViewModel.
 * EventEmployee events, delivered on the main thread, move the mover marker, may recalculate the
 * route, and refresh the marker bubble that getInfoWindow builds. RunViewModel's routeRes redraws
 * the route overlay, and myPhone opens the privacy-number dialog. EventBus registration in
 * onActivityCreated is paired with unregistration and overlay removal in onDetach.
 */
package com.garvoza.service.daijia.order

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.amap.api.maps.model.Marker
import com.bumptech.glide.Glide
import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.glide.CropCircleTransformation
import com.garvoza.sdk.devkit.lbs.overlay.DrivingRouteOverlay
import com.garvoza.sdk.devkit.lbs.overlay.MoverOverlay
import com.garvoza.sdk.devkit.util.SysUtil
import com.garvoza.sdk.devkit.widget.PrivacyNumberDialog
import com.garvoza.sdk.repository.event.EventEmployee
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.sdk.repository.pojo.RunningInfo
import com.garvoza.service.daijia.R
import com.garvoza.service.main.home.HomeInfoWindowAdapterProxy
import com.garvoza.service.main.home.IHome
import com.garvoza.service.main.order.OrderMenuDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

class RunFragment : AppFragment(), HomeInfoWindowAdapterProxy {

    private lateinit var viewModel: RunViewModel
    private var info: RunningInfo? = null
    /**
     * Created on first use from the host activity's map, so it must not be touched before the
     * fragment is attached to an IHome activity.
     */
    private val routeOverlay: DrivingRouteOverlay by lazy {
        DrivingRouteOverlay(home().getMap()).apply {
            setAnchor(0.5f, 1.0f)
            setLineWidth(35f)
            setTexture(R.mipmap.main_lbs_texture)
        }
    }
    /**
     * Marker overlay that follows the driver's position. It is built lazily for the same reason as
     * the route overlay and needs mActivity to be non-null when first used.
     */
    private val mover: MoverOverlay by lazy { MoverOverlay(mActivity!!, home().getMap(), R.mipmap.main_employee, 24, 43) }

    override fun getLayoutResId(): Int = R.layout.dj_fragment_run

    /**
     * Casts the host activity; a host that does not implement IHome throws ClassCastException
     * here.
     */
    private fun home() = mActivity as IHome

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Guarded because EventBus throws when the same subscriber registers twice, which would
        // happen if onActivityCreated ran again on this instance.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        viewModel = ViewModelProviders.of(this).get(RunViewModel::class.java)
        // Every new route first removes the previous polyline and markers, so only one route is on
        // the map at a time.
        viewModel.routeRes.observe(this, Observer {
            routeOverlay.removeFromMap()
            routeOverlay.setPath(it?.path)
            routeOverlay.setStart(it?.start, R.mipmap.main_lbs_start)
            routeOverlay.setEnd(it?.end, R.mipmap.main_lbs_end)
            routeOverlay.addToMap()
            routeOverlay.zoomToSpan()
        })
        // Each myPhone emission opens a new privacy-number dialog. changeChannel dials the order's
        // own phone, read from viewModel.order, while callPhone dials privacy_phone from the
        // emitted value.
        viewModel.myPhone.observe(this, Observer { my ->
            PrivacyNumberDialog(mActivity!!, my.phone ?: "", my.called, object : PrivacyNumberDialog.PrivacyCallback {
                override fun changeChannel() = SysUtil.callPhone(mActivity!!, viewModel.order?.phone)
                override fun bindNewPhone(phone: String) {}
                override fun callPhone(phone: String) = SysUtil.callPhone(mActivity!!, my.privacy_phone)
            }).show()
        })
        requireView().findViewById<ImageView>(R.id.djLoc).setOnClickListener { home().requestLocation() }
        // When the fragment was made by newInstance, the order stored in arguments fills the views
        // immediately.
        arguments?.getParcelable<Order>("order")?.let { update(it) }
    }

    /**
     * Stores the order on the view model first, because changeChannel later reads its phone from
     * there. It then rebinds every view and click listener, so calling update again with a newer
     * order replaces the previous bindings.
     */
    fun update(order: Order) {
        viewModel.order = order
        Glide.with(activity)
                .load(XAPP.instance().hostPic + order.avatar)
                .error(R.mipmap.dj_default_driver)
                .bitmapTransform(CropCircleTransformation(XAPP.instance().ctx()))
                .into(requireView().findViewById<ImageView>(R.id.runHead))
        requireView().findViewById<TextView>(R.id.runName).text = order.employName
        // Shows the score with one decimal and the order count, defaulting to "0"; for example,
        // score 4.83 with employOrders null gives "4.8分  0单".
        requireView().findViewById<TextView>(R.id.runTitle).text = String.format(Locale.CHINESE, "%.1f分  %s单", order.score, order.employOrders ?: "0")
        // Tapping does nothing while the order has no privacyPhoneBindId.
        requireView().findViewById<ImageView>(R.id.runCall).setOnClickListener { order.privacyPhoneBindId?.let { viewModel.getLocalnumber(it) } }
        requireView().findViewById<ImageView>(R.id.runMenu).setOnClickListener {
            // Assumes the parent fragment is an OrderFragment; the cast throws otherwise.
            OrderMenuDialog.newInstance(order).cancelCallback { (parentFragment as OrderFragment).toCancelOrder(id) }
                    .showNow(requireFragmentManager(), "")
        }
        // 状态变化后（去预约地 → 去目的地）按司机最后位置重算路线
        viewModel.lastEmployeeLL?.let { viewModel.calculateRouteIfNecessary(it.latitude, it.longitude, true) }
    }

    /**
     * Events that viewModel.checkOrder rejects are dropped. Otherwise the latest info is kept for
     * the bubble, the marker moves to the new coordinates, the route may be recalculated, and the
     * info window is shown again so it picks up the new figures.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventEmployee) {
        if (!viewModel.checkOrder(event.info)) return
        info = event.info!!.apply {
            mover.update(lat, lng)
            viewModel.calculateRouteIfNecessary(lat, lng)
        }
        mover.showInfoWindow()
    }

    /**
     * Builds the bubble from the last accepted event, with mileage and amount each to one decimal.
     * For example, 3.26 and 18.0 show "已行驶3.3公里 约18.0元". It returns null while no event has
     * arrived.
     */
    override fun getInfoWindow(marker: Marker?): View? = info?.let {
        TextView(mActivity).apply { text = String.format(Locale.CHINESE, "已行驶%.1f公里 约%.1f元", it.mileges, it.totalamount) }
    }

    /**
     * Touching routeOverlay and mover here creates them through lazy if they were never used
     * before removing them.
     */
    override fun onDetach() {
        EventBus.getDefault().unregister(this)
        routeOverlay.removeFromMap()
        mover.removeFromMap()
        super.onDetach()
    }

    companion object {

        /**
         * Stores the order under the key "order", the same key onActivityCreated reads back.
         */
        fun newInstance(order: Order): RunFragment = RunFragment().apply {
            arguments = Bundle().apply { putParcelable("order", order) }
        }
    }
}
