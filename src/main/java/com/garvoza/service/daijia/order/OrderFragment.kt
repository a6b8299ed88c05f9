/*
 * Shows one order, or one of several picked with bottom tabs, by observing the view model's order
 * LiveData and swapping a child fragment in orderGroup according to the order's status.
 * onActivityCreated sets up EventBus, the view model, the map host and the menu. setData must run
 * before setViews because setViews reads the order ids that setData stores. When a cancel event
 * arrives for the displayed order, the fragment pops after a delay; if the fragment is stopped,
 * needBack is set and onResume does the pop. onDetach unregisters, drops pending callbacks and
 * restores the map host.
 */
package com.garvoza.service.daijia.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.google.android.material.tabs.TabLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.event.EventCancelOrder
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.service.daijia.R
import com.garvoza.service.main.home.IHome
import com.garvoza.service.main.order.CancelOrderFragment
import com.garvoza.service.main.order.EvaluateFragment
import com.garvoza.service.main.order.OrderMenuDialog

import kotlinx.android.synthetic.main.dj_fragment_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/daijia/order")
class OrderFragment : AppFragment() {

    /**
     * Request code set as the target request code of CancelOrderFragment and checked again in
     * onActivityResult.
     */
    private val REQUEST_CANCEL_ORDER = 1

    /**
     * True from onStop until the next onResume; decides whether a cancel event pops now or waits
     * for onResume.
     */
    private var isBackGrouping = false

    /**
     * Set by a cancel event that arrives while stopped, and cleared by the first onResume that
     * acts on it.
     */
    private var needBack = false

    /**
     * Delayed pops are posted here, and onDetach clears its queue so no pop runs after detach.
     */
    private val mHandler = Handler()

    private lateinit var viewModel: OrderViewModel

    /**
     * Unchecked cast, so the host activity must implement IHome; clearMap and resetMap use a safe
     * cast instead.
     */
    private fun home(): IHome {
        return (mActivity as IHome)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The guard keeps a repeated onActivityCreated from registering twice; onDetach
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

        viewModel = ViewModelProviders.of(this).get(OrderViewModel::class.java)
        toolbar.findViewById<TextView>(R.id.toolbar_title).text = " "
        toolbar.setNavigationOnClickListener {
            fragmentManager?.popBackStack()
        }
        // Hides the host top bar and moves the location marker; resetMap restores both on detach.
        clearMap()
        setData()
        setViews()
        observe()
        menu.setOnClickListener {

            viewModel.order.value?.run {
                OrderMenuDialog.newInstance(this).cancelCallback {
                    // Status above 20 blocks cancelling: status 25 shows an error toast, while
                    // status 20 opens the cancel screen.
                    if (status > 20) {
                        Toastly.e("已开始行程，不能取消订单")
                    } else {
                        toCancelOrder(id)
                    }
                }.showNow(fragmentManager!!, "")
            }
        }
    }

    /**
     * Hides this fragment and adds the cancel screen to the host container on the back stack; the
     * target fragment makes its result arrive in onActivityResult.
     */
    fun toCancelOrder(orderId: Long) {
        fragmentManager?.run {
            val fg = CancelOrderFragment.newInstance("daijiaOrderCancel", orderId)
            fg.setTargetFragment(this@OrderFragment, REQUEST_CANCEL_ORDER)
            beginTransaction().hide(this@OrderFragment).add(home().containerId(), fg, fg.javaClass.name).apply {
                addToBackStack(null)
            }.commitAllowingStateLoss()
        }
    }

    private fun setData() {
        // Null when the argument is absent; queryOrder(0) asks for the first order.
        viewModel.orderIds = arguments?.getLongArray("orderIds")
        viewModel.queryOrder(0)
    }

    private fun setViews() {
        viewModel.orderIds?.run {
            // Only more than one id gets tabs, labelled from 1, so with three ids tab positions 0
            // to 2 map to the index given to queryOrder; if orderIds is null, the tabs are left
            // untouched.
            if (size > 1) {
                bottomTab.visibility = View.VISIBLE
                for (i in 1..size) {
                    val tab = bottomTab.newTab().setText("订单$i")
                    bottomTab.addTab(tab)
                }
            } else {
                bottomTab.visibility = View.GONE
                // With a single order, the method returns before a tab listener is attached.
                return
            }

            bottomTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

                override fun onTabReselected(tab: TabLayout.Tab?) {}

                override fun onTabUnselected(tab: TabLayout.Tab?) {}

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    viewModel.queryOrder(tab?.position ?: 0)
                }
            })
        }
    }


    override fun getLayoutResId(): Int {
        return R.layout.dj_fragment_order
    }

    private fun clearMap() {
        val host = (mActivity as? IHome)
        // Called with 0.0, 0.0 and true here; resetMap later passes the stored location from
        // DataLoader.
        host?.updateLocMarker(0.00, 0.00, true)
        host?.getTopBar()?.visibility = View.GONE
    }

    private fun resetMap() {
        val host = (mActivity as? IHome)
        host?.getTopBar()?.visibility = View.VISIBLE
        // The camera moves, at zoom 15, only if the host has a current geo location value.
        host?.getGeoMapLoc()?.value?.run {
            host.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), 15f))
        }
        host?.updateLocMarker(DataLoader.instance().latitude, DataLoader.instance().longitude)
    }

    private fun observe() {
        // Each non-null order emission sets the child fragment and the title again.
        viewModel.order.observe(this, Observer { it->
            it?.run { showOrderInfo(this) }
        })
    }

    private fun showOrderInfo(order: Order) {
        clearMap()
        // Each branch routes the child fragment and yields the title; statuses 10 to 28 take their
        // title from toRunStatus, and unlisted statuses keep the current child with a blank title.
        val title: String = when (order.status) {
            1, 5 -> {
                menu.visibility = View.VISIBLE
                // Only this branch passes the order, so toFg can refresh an existing WaitFragment
                // through setTabStatus.
                toFg(WaitFragment.newInstance(order), order)
                "派单中"
            }
            10, 15, 20, 25, 28 -> {
                menu.visibility = View.VISIBLE
                toRunStatus(order)
            }
            30 -> {
                menu.visibility = View.GONE
                toFg(PayFragment.newInstance(order))
                "到达目的地"
            }
            35 -> {
                menu.visibility = View.GONE
                toFg(EvaluateFragment.newInstance("daijiaOrderRate", order))
                "待评价"
            }
            40 -> {
                menu.visibility = View.GONE
                toFg(CompleteFragment.newInstance(order))
                "行程结束"
            }
            else -> {
                " "
            }
        }
        toolbar.findViewById<TextView>(R.id.toolbar_title).text = title
    }

    /**
     * Picks the title by status and reuses an existing RunFragment through update instead of
     * replacing it, so going from status 15 to 20 keeps the same fragment.
     */
    private fun toRunStatus(order: Order): String {
        val title: String = when (order.status) {
            10 -> {"服务人员已接单"}
            15 -> {"前往预约地"}
            20 -> {"等待出发"}
            25, 28 -> {"前往目的地"}
            else -> {
                " "
            }
        }

        val fg: RunFragment? = childFragmentManager.findFragmentByTag(RunFragment::class.java.name) as? RunFragment
        if (fg != null) {
            fg.update(order)
        } else {
            toFg(RunFragment.newInstance(order))
        }
        return title
    }

    /**
     * Replaces the child when no fragment with that class tag exists, or when the existing one is
     * not a WaitFragment and its "order" argument has a different id. Example: a PayFragment for
     * id 7 over a shown PayFragment for id 7 is kept, while one for id 8 replaces it. An existing
     * WaitFragment is never replaced; it only gets setTabStatus when an order is given.
     */
    private fun toFg(fragment: AppFragment, order: Order? = null) {
        val tag = childFragmentManager.findFragmentByTag(fragment.javaClass.name)
        if (tag == null || tag !is WaitFragment && tag.arguments?.getParcelable<Order>("order")?.id != fragment.arguments?.getParcelable<Order>("order")?.id) {
            childFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.main_fragment_push_in, 0)
                    .replace(R.id.orderGroup, fragment, fragment.javaClass.name).commitAllowingStateLoss()
        } else {
            val waitFragment = tag as? WaitFragment
            if (order != null) {
                waitFragment?.setTabStatus(order)
            }
        }
    }

    override fun onDetach() {
        EventBus.getDefault().unregister(this)
        // Removes any pending backFragmentFromPush runnables.
        mHandler.removeCallbacksAndMessages(null)
        resetMap()
        super.onDetach()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A RESULT_OK from the cancel screen pops the back stack once.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CANCEL_ORDER) {
            fragmentManager?.popBackStack()
        }
    }

    override fun onResume() {
        super.onResume()
        isBackGrouping = false
        // The deferred pop runs one second after resuming.
        if (needBack) {
            needBack = false
            mHandler.postDelayed(object : Runnable{
                override fun run() {
                    backFragmentFromPush()
                }
            }, 1000)
        }
    }

    override fun onStop() {
        super.onStop()
        isBackGrouping = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveCancelOrder(event: EventCancelOrder) {
        val id = event.id
        val order = viewModel.order.value
        // Events for other orders are ignored, and so are events that arrive before any order is
        // loaded.
        if (order != null && id == order.id) {
            if (!isBackGrouping) {
                // Pops two seconds after the event while the fragment is in the foreground.
                mHandler.postDelayed(object : Runnable{
                    override fun run() {
                        backFragmentFromPush()
                    }
                }, 2000)
            } else {
                needBack = true
            }
        }
    }

     // Pops this fragment, plus the cancel screen on top of it if it is open.
     private fun backFragmentFromPush() {
        var popCount = 1
        // Looks for the cancel screen by class name, the same tag that toCancelOrder adds it
        // under.
        val cancelFragment = fragmentManager?.findFragmentByTag(CancelOrderFragment::class.java.getName())

        if (cancelFragment != null) {
            popCount = 2
        }
        for (i in 0 until popCount) {
            fragmentManager?.popBackStack()
        }
     }
}
