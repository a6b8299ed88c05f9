/*
 * Shows the payment panel for one Order: the driver's details, the amount due, and the route drawn
 * on the map owned by the hosting activity. onActivityCreated reads the Order from the fragment
 * arguments and gets an OrderViewModel scoped to the parent fragment, so fee, detail items and
 * pathway are shared with that parent. It then fills the views and either draws the pathway
 * already cached in the view model or asks for it and draws it when it arrives. The pay button
 * opens PayActivity, and a successful result is announced by posting EventOrder on the default
 * EventBus.
 */
package com.garvoza.service.daijia.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.bumptech.glide.Glide
import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.glide.CropCircleTransformation
import com.garvoza.sdk.devkit.lbs.LL
import com.garvoza.sdk.devkit.lbs.overlay.PathOverlay
import com.garvoza.sdk.devkit.util.UIDisplayHelper
import com.garvoza.sdk.repository.event.EventOrder
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.sdk.repository.pojo.Pathway
import com.garvoza.service.daijia.R
import com.garvoza.service.main.home.IHome
import com.garvoza.service.main.pay.FeeDetailActivity
import com.garvoza.service.main.pay.PayActivity
import java.io.Serializable
import java.util.Locale
import org.greenrobot.eventbus.EventBus

class PayFragment : AppFragment() {
    /**
     * Request code sent with the PayActivity launch and matched again in onActivityResult.
     */
    private val REQUEST_PAY_DJ: Int = 1
    private lateinit var orderViewModel: OrderViewModel
    /**
     * Built on first access against the host's map, so the hosting activity must implement IHome
     * by then.
     */
    private val routeOverlay: PathOverlay by lazy {
        val pathOverlay = PathOverlay(home().getMap())
        pathOverlay.setAnchor(0.5f, 1.0f)
        pathOverlay.setLineWidth(35f)
        pathOverlay.setTexture(R.mipmap.main_lbs_texture)
        pathOverlay
    }

    override fun getLayoutResId(): Int {
        return R.layout.dj_fragment_pay
    }

    /**
     * The cast throws if the hosting activity does not implement IHome.
     */
    private fun home(): IHome {
        return mActivity as IHome
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without a parent fragment or an "order" argument nothing is set up, and orderViewModel
        // stays unassigned. It is assigned before setViews because setViews reads it.
        parentFragment?.let {
            orderViewModel = ViewModelProviders.of(it).get(OrderViewModel::class.java)
            arguments?.getParcelable<Order>("order")?.let {
                setViews(it)
                observe(it)
            }
        }
    }

    private fun observe(order: Order) {
        // A pathway already loaded in the shared view model is drawn at once. Otherwise this
        // fragment observes the LiveData, tied to its lifecycle, and requests the pathway by order
        // id.
        if (orderViewModel.pathWay.value != null) {
            showPath(order, orderViewModel.pathWay.value!!)
        } else {
            orderViewModel.pathWay.observe(this, Observer {
                if (it != null) showPath(order, it)
            })
            orderViewModel.getPathway(order.id)
        }
    }

    private fun showPath(order: Order, pathWays: List<Pathway.Point>) {
        // A destination with either coordinate at 0.0 counts as missing, so only the start marker
        // is placed.
        val show = order.destinationLat != 0.0 && order.destinationLng != 0.0
        // Clearing first keeps repeated calls from stacking markers and lines on the map.
        routeOverlay.removeFromMap()
        routeOverlay.setStart(LL(order.bookLat, order.bookLng), R.mipmap.main_lbs_start)
        if (show) {
            routeOverlay.setEnd(LL(order.destinationLat, order.destinationLng), R.mipmap.main_lbs_end)
        }
        routeOverlay.setPath(pathWays.map { LL(it.lat, it.lng) })
        routeOverlay.addToMap()
        val root = requireView().findViewById<RelativeLayout>(R.id.root)
        // Posting waits for layout, so root.height is measured rather than 0 when the padding is
        // worked out.
        root.post {
            // Keep the route clear of the bottom panel when zooming
            val padTop = UIDisplayHelper.dp2px(XAPP.instance().ctx(), 90)
            // The bottom padding is the panel's full height plus 10dp, which keeps the zoomed
            // route above the panel.
            val padBottom = root.height + UIDisplayHelper.dp2px(XAPP.instance().ctx(), 10)
            // The side padding is 20% of the screen width on each side; a 1080px-wide screen gives
            // 216px.
            val padSide = (UIDisplayHelper.getScreenWidth(XAPP.instance().ctx()) * 0.2f).toInt()
            routeOverlay.setPadding(padSide, padTop, padSide, padBottom)
            routeOverlay.zoomToSpan()
        }
    }

    private fun setViews(order: Order) {
        // Centres on the booking point at zoom 14 until showPath zooms to the route.
        val latLng = CameraUpdateFactory.newLatLngZoom(LatLng(order.bookLat, order.bookLng), 14f)
        home().getMap().animateCamera(latLng)
        val liWriteOff = requireView().findViewById<LinearLayout>(R.id.li_write_off)
        // Hidden by default and shown only when confirmCode is non-null.
        liWriteOff.visibility = View.GONE
        if (order.confirmCode != null) {
            val liWriteOff = requireView().findViewById<LinearLayout>(R.id.li_write_off)
            liWriteOff.visibility = View.VISIBLE
            val textWriteOffCode = requireView().findViewById<TextView>(R.id.text_write_off_code)
            textWriteOffCode.text = order.confirmCode
        }
        val imageView = requireView().findViewById<ImageView>(R.id.payHead)
        Glide.with(activity)
                .load(XAPP.instance().hostPic + order.avatar)
                .error(R.mipmap.dj_default_driver)
                .bitmapTransform(CropCircleTransformation(XAPP.instance().ctx()))
                .into(imageView)
        requireView().findViewById<TextView>(R.id.payName).text = order.employName
        requireView().findViewById<TextView>(R.id.payScore).text = "${order.score}"
        if (!order.employExperience.isNullOrBlank()) {
            requireView().findViewById<TextView>(R.id.cExperience).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.cExperience).text = String.format(Locale.CHINESE, "驾龄%s年", order.employExperience)
        }
        if (!order.employOrders.isNullOrBlank()) {
            requireView().findViewById<TextView>(R.id.payTotal).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.payTotal).text = String.format(Locale.CHINESE, "%s单", order.employOrders)
        }

        // Charges the larger of the minimum cost and the real fee, with a minimum of 0 when no fee
        // is loaded. For example, minCost 35 and realFee 28.5 give "¥35.0".
        val amount = Math.max(orderViewModel.orderFee?.minCost ?: 0.0, order.realFee)
        val text = String.format(Locale.CHINESE, "¥%.1f", amount)
        val spannableString = SpannableString(text)
        // Sets the first character (¥) and the last character (the one decimal digit) to 16dp. The
        // other digits keep the TextView's own size.
        var span = AbsoluteSizeSpan(16, true)
        spannableString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span = AbsoluteSizeSpan(16, true)
        spannableString.setSpan(span, text.length - 1, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.payMoney).text = spannableString
        requireView().findViewById<Button>(R.id.payButton).setOnClickListener {
            val intent = Intent(activity, PayActivity::class.java)
            intent.putExtra("order_id", order.id)
            // Recomputed at click time, so a fee loaded after the views were filled is still used.
            val orderAmount = Math.max(orderViewModel.orderFee?.minCost ?: 0.0, order.realFee)
            intent.putExtra("order_amount", orderAmount)
            // The fee detail items travel to the payment screen as a Serializable extra.
            intent.putExtra("order_details", orderViewModel.detailItems as Serializable)
            intent.putExtra("order_type", "daijia")
            startActivityForResult(intent, REQUEST_PAY_DJ)
        }
        requireView().findViewById<TextView>(R.id.payDetails).setOnClickListener {
            val intent = Intent(activity, FeeDetailActivity::class.java)
            intent.putExtra("fee_detail", orderViewModel.detailItems as Serializable)
            val amount = Math.max(orderViewModel.orderFee?.minCost ?: 0.0, order.realFee)
            intent.putExtra("fee_amount", amount)
            // Passed as a plain string key for FeeDetailActivity to use.
            intent.putExtra("fee_rules", "DaijiaCutomerPricingRules")
            startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled payment, or one that returns no data, is ignored. Only a successful pay
        // result refreshes order state through EventOrder.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                REQUEST_PAY_DJ -> {
                    EventBus.getDefault().post(EventOrder())
                }
            }
        }
    }

    override fun onDetach() {
        // Removes the route from the map, which is shared with the host, before this fragment
        // leaves.
        routeOverlay.removeFromMap()
        super.onDetach()
    }

    companion object {
        /**
         * Stores the order under the "order" key that onActivityCreated reads back.
         */
        fun newInstance(order: Order): PayFragment {
            val fragment = PayFragment()
            val args = Bundle()
            args.putParcelable("order", order)
            fragment.arguments = args
            return fragment
        }
    }


}
