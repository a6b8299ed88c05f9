/*
 * Shows a finished order's summary (driver avatar, name, score, rating, experience, order count,
 * charged fee and rating tags) and draws the travelled route on the host activity's map. When the
 * activity is created it reads the order from its arguments and fills the views. It then draws the
 * route at once if the parent fragment's shared OrderViewModel already holds it, or observes the
 * model and asks it to load the route. The route overlay is built lazily and removed from the map
 * when the fragment detaches.
 */
package com.garvoza.service.daijia.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.glide.CropCircleTransformation
import com.garvoza.sdk.devkit.lbs.LL
import com.garvoza.sdk.devkit.lbs.overlay.PathOverlay
import com.garvoza.sdk.devkit.util.UIDisplayHelper
import com.garvoza.sdk.devkit.widget.RatingBar
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.sdk.repository.pojo.Pathway
import com.garvoza.sdk.repository.pojo.Tag
import com.garvoza.service.daijia.R
import com.garvoza.service.main.home.IHome
import com.garvoza.service.main.order.TagAdapter
import com.garvoza.service.main.pay.FeeDetailActivity
import java.io.Serializable
import java.util.Locale

class CompleteFragment : AppFragment() {

    /**
     * Built on the host's map the first time showPath or onDetach touches it, so every redraw
     * reuses this one styled overlay.
     */
    private val routeOverlay: PathOverlay by lazy {
        val lineOverlay = PathOverlay(home().getMap())
        lineOverlay.setAnchor(0.5f, 1f)
        lineOverlay.setLineWidth(35f)
        lineOverlay.setTexture(R.mipmap.main_lbs_texture)
        return@lazy lineOverlay
    }

    override fun getLayoutResId(): Int {
        return R.layout.dj_fragment_complete
    }

    /**
     * Assumes the hosting activity implements IHome; any other host throws a cast exception when
     * the overlay is first built.
     */
    private fun home(): IHome {
        return mActivity as IHome
    }

    private lateinit var orderViewModel: OrderViewModel

    /**
     * The model is scoped to the parent fragment so its data is shared with it. Without a parent
     * or an "order" argument, nothing is shown.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (parentFragment != null)
        {
            orderViewModel = ViewModelProviders.of(parentFragment!!).get(OrderViewModel::class.java)
            val order = arguments?.getParcelable<Order>("order") ?: return
            setView(order)
            observe(order)
        }
    }

    /**
     * The observer is registered before getPathway is called so the result cannot be missed, and
     * null emissions are ignored.
     */
    private fun observe(order: Order) {
        if (orderViewModel.pathWay.value != null)
        {
            showPath(order, orderViewModel.pathWay.value!!)
        }
        else
        {
            orderViewModel.pathWay.observe(this, Observer {
                it?.let {
                    showPath(order, it)
                }
            })
            orderViewModel.getPathway(order.id)
        }
    }

    /**
     * A destination with either coordinate exactly 0.0 counts as absent, so only the start marker
     * is placed. Removing the overlay first makes a repeated call replace the route rather than
     * stack it.
     */
    private fun showPath(order: Order, path: List<Pathway.Point>) {
        val hasEnd = order.destinationLat != 0.0 && order.destinationLng != 0.0

        routeOverlay.removeFromMap()
        routeOverlay.setStart(LL(order.bookLat, order.bookLng), R.mipmap.main_lbs_start)
        if (hasEnd) {
            routeOverlay.setEnd(LL(order.destinationLat, order.destinationLng), R.mipmap.main_lbs_end)
        }
        routeOverlay.setPath(path.map { LL(it.lat, it.lng) })
        routeOverlay.addToMap()

        // Fit the route between the top margin and the bottom info panel once it is laid out
        requireView().findViewById<RelativeLayout>(R.id.croot)?.post {
            val top = UIDisplayHelper.dp2px(XAPP.instance().ctx(), 100)
            val bottom = requireView().findViewById<RelativeLayout>(R.id.croot).height + UIDisplayHelper.dp2px(XAPP.instance().ctx(), 10)
            // Each side gets 20% of the screen width, e.g. 216px on a 1080px screen, leaving the
            // middle 60% for the route; the bottom padding is the panel's measured height plus
            // 10dp.
            val lr = (UIDisplayHelper.getScreenWidth(XAPP.instance().ctx()) * 0.2f).toInt()
            routeOverlay.setPadding(lr, top, lr, bottom)
            routeOverlay.zoomToSpan()
        }
    }

    private fun setView(order: Order) {
        Glide.with(activity)
            .load(XAPP.instance().hostPic + order.avatar)
            .error(R.mipmap.dj_default_driver)
            .bitmapTransform(CropCircleTransformation(XAPP.instance().ctx()))
            .into(requireView().findViewById<ImageView>(R.id.completeHead))
        requireView().findViewById<TextView>(R.id.cName).text = order.employName
        requireView().findViewById<TextView>(R.id.cScore).text = order.score.toString()
        requireView().findViewById<RatingBar>(R.id.rateStar).setMark(order.orderScore)

        // Experience and order count keep their layout visibility unless the order supplies a
        // non-blank value.
        if (!order.employExperience.isNullOrBlank()) {
            requireView().findViewById<TextView>(R.id.cExperience).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.cExperience).text =
                String.format(Locale.CHINESE, "驾龄%s年", order.employExperience)
        }

        if (!order.employOrders.isNullOrBlank()) {
            requireView().findViewById<TextView>(R.id.cTotal).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.cTotal).text =
                String.format(Locale.CHINESE, "%s单", order.employOrders)
        }

        // The larger of the model's minimum cost (0.0 when none is loaded) and the real fee is
        // shown, e.g. minCost 30.0 and realFee 27.5 display as "¥30.0".
        val fee = if (orderViewModel.orderFee == null) 0.0 else orderViewModel.orderFee!!.minCost
        requireView().findViewById<TextView>(R.id.rateMoney).text =
            String.format(Locale.CHINESE, "¥%.1f", Math.max(fee, order.realFee))

        // Bands are inclusive upper bounds checked in order, so a score of 3 picks the third label
        // and anything above 5 leaves the text empty.
        requireView().findViewById<TextView>(R.id.rateContent).text = when {
            order.orderScore <= 1 -> "非常不满意"
            order.orderScore <= 2 -> "不满意"
            order.orderScore <= 3 -> "一般"
            order.orderScore <= 4 -> "比较满意"
            order.orderScore <= 5 -> "非常满意"
            else -> ""
        }

        requireView().findViewById<TextView>(R.id.rateMoneyDetails).setOnClickListener {
            val mIntent = Intent(activity as Context, FeeDetailActivity::class.java)
            mIntent.putExtra("fee_detail", orderViewModel.detailItems as Serializable?)
            // Recomputed at click time with the same rule as the display, so a fee the model
            // loaded after setView is used here.
            val feeAmount = if (orderViewModel.orderFee == null) 0.0 else orderViewModel.orderFee!!.minCost
            mIntent.putExtra("fee_amount", Math.max(feeAmount, order.realFee))
            mIntent.putExtra("fee_rules", "DaijiaCutomerPricingRules")
            startActivity(mIntent)
        }

        // Each comma-separated part becomes one Tag, laid out two per row; when rateSign is null
        // the list is left unset.
        order.rateSign?.let {
            val sign = it.split(",").map { s ->
                Tag().apply { this.tag = s }
            }
            requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = GridLayoutManager(mActivity as Context, 2)
            val adapter = TagAdapter(R.layout.main_item_tag, true)
            requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter
            adapter.resetData(sign)
        }
    }

    companion object {
        /**
         * Uses the "order" key that onActivityCreated reads back.
         */
        fun newInstance(order: Order): CompleteFragment {
            val fragment = CompleteFragment()
            val bundle = Bundle()
            bundle.putParcelable("order", order)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDetach() {
        // Touching the lazy overlay here builds it if showPath never ran, which also needs an
        // IHome host.
        routeOverlay.removeFromMap()
        super.onDetach()
    }
}
