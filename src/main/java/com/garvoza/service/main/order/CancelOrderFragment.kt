/*
 * Lets the user cancel an order by choosing reason tags and typing free text. initVm copies the
 * orderId and queryType arguments into CancelOrderViewModel, and the fragment then wires its
 * buttons to that view model and observes three LiveData fields. Tags arrive one page at a time
 * into a two-column grid, and the refresh button asks for the next page. On a successful cancel
 * the target fragment gets RESULT_OK and the back stack is popped.
 */
package com.garvoza.service.main.order

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProviders
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.service.main.R

class CancelOrderFragment:AppFragment() {
    companion object {
         fun newInstance(queryType: String, orderId: Long): CancelOrderFragment {
            val bundle = Bundle()
            bundle.putLong("orderId", orderId)
            bundle.putString("queryType", queryType)
            val cancelOrderFragment = CancelOrderFragment()
            cancelOrderFragment.arguments = bundle
            return cancelOrderFragment
        }
    }

    private lateinit var viewModel:CancelOrderViewModel
    override fun getLayoutResId(): Int = R.layout.main_fragment_cancel_order

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must run first: viewModel is lateinit, and getTags below needs the view model's type to
        // be set already.
        initVm()
        requireView().findViewById<TextView>(R.id.refresh).setOnClickListener {
            viewModel.getTags()
        }
        requireView().findViewById<Button>(R.id.notCancel).setOnClickListener { fragmentManager?.popBackStack() }
        val adapter = TagAdapter(R.layout.main_item_tag)
        // Only flips the item's checked flag; the view model clears every flag whenever it hands
        // out a page, so selections are lost on refresh.
        adapter.setOnItemClickListener { _, data -> data.checked = !data.checked }
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = GridLayoutManager(mActivity, 2)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter
        requireView().findViewById<Button>(R.id.cancelOrder).setOnClickListener {
            val etReason = requireView().findViewById<EditText>(R.id.etReason)
            // The typed text and the adapter's tag string are joined, so the empty check below
            // rejects only when both contribute nothing.
            val content = etReason.text.toString() + adapter.getTags()
            if (TextUtils.isEmpty(content)) {
                Toastly.e("取消理由不能为空")
                return@setOnClickListener
            }
            viewModel.cancelOrder(content)
        }

        viewModel.mTags.observe(this, Observer {
            if (it != null) adapter.resetData(it)
        })

        viewModel.mNextStatus.observe(this, Observer {
            // The refresh button shows only when the view model reports more tags than fit on one
            // page.
            requireView().findViewById<TextView>(R.id.refresh).visibility = if(it==true) View.VISIBLE else View.GONE
        })
        // Any emitted value triggers success; the view model only ever posts true here.
        viewModel.mCancelRes.observe(this, Observer { cancelSucceed() })

        viewModel.getTags()
    }

    private fun initVm() {
        viewModel = ViewModelProviders.of(this).get(CancelOrderViewModel::class.java)
        val arguments = arguments
        if(arguments!=null){
            viewModel.orderId = arguments.getLong("orderId")
            viewModel.type = arguments.getString("queryType")
        }
    }

    private fun cancelSucceed() {
        // Tells the fragment that opened this one that the order was cancelled, sending no data
        // Intent.
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
        fragmentManager?.popBackStack()
    }

}
