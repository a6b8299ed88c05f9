/*
 * Message list screen reached through the "/personal/message" route. It creates MessageViewModel
 * and hands MessageAdapter, the refresh, state and more views, and the view model to LoadMoreView,
 * which drives paging. Tapping a row marks it read, both locally and through the view model, then
 * opens the detail fragment over the list.
 */
package com.garvoza.service.personal.msg

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.repository.pojo.MsgRecords
import com.garvoza.service.main.home.IHome
import com.garvoza.service.main.util.LoadMoreView
import com.garvoza.service.personal.R

@Route(path = "/personal/message")
internal class MessageFragment : AppFragment() {

    /**
     * Throws ClassCastException if the host activity does not implement IHome.
     */
    private fun home(): IHome = mActivity as IHome

    private lateinit var viewModel: MessageViewModel

    override fun getLayoutResId(): Int = R.layout.p_fragment_message

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view model must be assigned before the click listener and LoadMoreView below use it.
        viewModel = ViewModelProviders.of(this).get(MessageViewModel::class.java)
        requireView().findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.toolbar_title)
            .setText(R.string.p_message)
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            fragmentManager?.popBackStack()
        }

        MessageAdapter(R.layout.p_item_message)
            .apply {
                setOnItemClickListener { _, msg ->
                    if (msg.state != 0) {
                        msg.state = 0
                        viewModel.readMessage(msg.id)
                        this.notifyDataSetChanged()
                    }
                    this@MessageFragment.fragmentManager?.apply {
                        val newFragment = MessageDetailFragment.newInstance(msg)
                        // Hiding this fragment instead of replacing it keeps it and its list state
                        // alive. addToBackStack lets the detail screen's popBackStack bring it
                        // back.
                        beginTransaction()
                            .hide(this@MessageFragment)
                            .add(
                                home().containerId(),
                                newFragment, newFragment.javaClass.name
                            ).apply {
                                addToBackStack(null)
                                // This also commits after state has been saved, but in that case
                                // the transaction can be lost when the state is restored.
                                commitAllowingStateLoss()
                            }
                    }
                }
                LoadMoreView<MsgRecords.Record>().initViews(
                    this@MessageFragment,
                    requireView().findViewById(R.id.refresh),
                    requireView().findViewById(R.id.multiStateView),
                    this,
                    viewModel,
                    requireView().findViewById(R.id.more)
                )
            }
    }
}
