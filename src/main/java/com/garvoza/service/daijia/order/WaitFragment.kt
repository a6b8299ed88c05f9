/*
 * Shows the waiting-for-driver screen for an order on the host activity's shared map. It draws a
 * ripple at the booking point and a route overlay, follows the device location, and switches the
 * remote-dispatch button and status text. newInstance puts the order into the arguments.
 * onActivityCreated reads it, calls setViews, and then observes the host location and the view
 * model's dispatch, remoteOrder and isEnable LiveData, each of which shows or hides img_remote.
 * setTabStatus repeats the tag check and the button and dialog wiring for a new order.
 */
package com.garvoza.service.daijia.order

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.lbs.LL
import com.garvoza.sdk.devkit.lbs.overlay.DrivingRouteOverlay
import com.garvoza.sdk.devkit.lbs.overlay.RippleOverlay
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.sdk.repository.pojo.RemoteDispatchConfig
import com.garvoza.service.daijia.R
import com.garvoza.service.daijia.view.RemoteDialog
import com.garvoza.service.main.home.IHome

class WaitFragment : AppFragment() {

    /**
     * Lazy, so the host map is only fetched on first use, once the fragment is attached to an
     * IHome activity.
     */
    private val rippleOverlay: RippleOverlay by lazy { RippleOverlay(home().getMap()) }
    private val routeOverlay: DrivingRouteOverlay by lazy { DrivingRouteOverlay(home().getMap()).apply { setAnchor(0.5f, 1.0f) } }

    private lateinit var viewModel: OrderViewModel
    private lateinit var remoteDialog: RemoteDialog

    override fun getLayoutResId(): Int = R.layout.dj_fragment_wait

    /**
     * Kotlin's as throws ClassCastException if the host activity does not implement IHome.
     */
    private fun home() = mActivity as IHome

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(OrderViewModel::class.java)
        // Without an "order" argument, setViews is skipped, so no overlays, click listeners or
        // dialog are set up.
        arguments?.getParcelable<Order>("order")?.let {
            setViews(it)
        }
        home().getCurrentLatLng().observe(this, Observer {
            it?.run { updateLatLng(it) }
        })
        // A null config hides the button; a non-null config shows it and hands the config to the
        // dialog.
        viewModel.dispatch.observe(this, Observer<RemoteDispatchConfig> {
            if (it == null) {
                requireView().findViewById<ImageView>(R.id.img_remote).visibility = View.GONE
            } else {
                requireView().findViewById<ImageView>(R.id.img_remote).visibility = View.VISIBLE
                remoteDialog?.showRemote(it)
            }

        })
        // Only the value 1 acts: it hides the button and switches to the remote-dispatch text. Any
        // other value leaves the view unchanged.
        viewModel.remoteOrder.observe(this, Observer<Int> {
            if (it == 1) {
                if (requireView().findViewById<ImageView>(R.id.img_remote).visibility == View.VISIBLE) {
                    requireView().findViewById<ImageView>(R.id.img_remote).visibility = View.GONE
                }
                requireView().findViewById<TextView>(R.id.dj_search).text = "正在为您远程调度司机..."
            }

        })
        viewModel.isEnable.observe(this, Observer {
            if (it!!) {
                requireView().findViewById<ImageView>(R.id.img_remote).visibility = View.VISIBLE

            } else {
                requireView().findViewById<ImageView>(R.id.img_remote).visibility = View.GONE
            }
        })

    }

    private fun setViews(order: Order) {
        // The location marker is placed from DataLoader's stored coordinates, while the camera
        // centres on the booking point at zoom 14.
        home().updateLocMarker(DataLoader.instance().latitude, DataLoader.instance().longitude)
        home().getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(order.bookLat, order.bookLng),14f))

        rippleOverlay.setLatLng(order.bookLat, order.bookLng)
        rippleOverlay.addToMap()
        routeOverlay.removeFromMap()
        routeOverlay.setStart(LL(order.bookLat, order.bookLng), R.mipmap.main_lbs_start)
        // A destination with either coordinate equal to 0.0 is treated as absent. For example,
        // 31.2 and 0.0 skips setEnd, so only the start marker is set.
        if (order.destinationLat != 0.0 && order.destinationLng != 0.0)
            routeOverlay.setEnd(LL(order.destinationLat, order.destinationLng), R.mipmap.main_lbs_end)
        routeOverlay.setPath(null)
        routeOverlay.addToMap()
        requireView().findViewById<ImageView>(R.id.img_remote).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Passes false for a button press, versus true for the automatic request made when
                // the screen opens.
                viewModel.remoteDispatch(order.cid, false)
            }
        })
        remoteDialog = RemoteDialog(activity!!, this) { which ->
            if (which == 1) viewModel.upRemote(order.id)
        }

        requireView().findViewById<ImageView>(R.id.djLoc).setOnClickListener {
            home().requestLocation()
        }
        // The tag is comma-separated, so "3,1" splits into "3" and "1", and the "1" sets the flag.
        // return@forEach only ends that element's lambda; iteration still continues.
        var isDistributionType = false
        order.tag?.run {
            split(",").forEach {
                if ("1" == it) {//标签含 "1" 时显示远程调度中
                    isDistributionType = true
                    return@forEach
                }
            }
        }
        // An order already tagged for remote dispatch only gets the status text. Other orders
        // query whether dispatch is enabled and request it with true.
        if (isDistributionType) {
            requireView().findViewById<TextView>(R.id.dj_search).text = "正在为您远程调度司机..."
        } else {
            viewModel.getEnableDispatch(order.cid)
            viewModel.remoteDispatch(order.cid, true)
        }
    }

    private fun updateLatLng(ll: LL) {
        // Camera moves are skipped while the fragment is hidden or not marked visible to the user.
        if (!isVisible || !userVisibleHint) return
        home().getMap().animateCamera(CameraUpdateFactory.newLatLng(LatLng(ll.latitude, ll.longitude)))
        home().updateLocMarker(ll.latitude, ll.longitude)
    }

    override fun onDetach() {
        // The overlays live on the host's map, so they are taken off on detach. Reading the lazy
        // properties here creates them if they were never used.
        rippleOverlay.removeFromMap()
        routeOverlay.removeFromMap()
        super.onDetach()
    }

    fun setTabStatus(order: Order) {
        var isDistributionType = false
        order.tag?.run {
            split(",").forEach {
                if ("1" == it) {//标签含 "1" 时显示远程调度中
                    isDistributionType = true
                    return@forEach
                }
            }
        }
        if (isDistributionType) {
            requireView().findViewById<TextView>(R.id.dj_search).text = "正在为您远程调度司机..."
        } else {
            requireView().findViewById<TextView>(R.id.dj_search).text = "正在为您寻找司机..."
        }
        // The branch is chosen from the text set just above, so it mirrors isDistributionType.
        if (requireView().findViewById<TextView>(R.id.dj_search).text == "正在为您远程调度司机...") {
            requireView().findViewById<ImageView>(R.id.img_remote).visibility = View.GONE
        } else {
            // The button is shown only while the view model's timer is null. getEnableDispatch
            // still runs, and its isEnable result can change visibility later.
            if (viewModel.timer == null) {
                requireView().findViewById<ImageView>(R.id.img_remote).visibility = View.VISIBLE
            }
            viewModel.getEnableDispatch(order.cid)

        }

        requireView().findViewById<ImageView>(R.id.img_remote).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewModel.remoteDispatch(order.cid, false)
            }
        })
        //远程调度确定弹框
        remoteDialog = activity?.let {
            RemoteDialog(it, this) { which ->
                if (which == 1) viewModel.upRemote(order.id)
            }
        }!!
    }

    companion object {

        /**
         * Stores the order under "order", the key onActivityCreated reads back.
         */
        fun newInstance(order: Order): WaitFragment = WaitFragment().apply {
            arguments = Bundle().apply { putParcelable("order", order) }
        }
    }
}
