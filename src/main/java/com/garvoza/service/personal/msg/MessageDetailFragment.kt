/*
 * Shows one message's title, formatted time and content. newInstance stores the record in the
 * arguments under "msg_data", and onActivityCreated reads it back once the view exists. The
 * toolbar's back button pops the back stack.
 */
package com.garvoza.service.personal.msg

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.util.CommonUtil
import com.garvoza.sdk.repository.pojo.MsgRecords
import com.garvoza.service.personal.R

internal class MessageDetailFragment : AppFragment() {

    companion object {
        fun newInstance(msgData: MsgRecords.Record): MessageDetailFragment {
            val bundle = Bundle()
            // This key must match the one read back in onActivityCreated.
            bundle.putParcelable("msg_data", msgData)
            return MessageDetailFragment()
                .apply { arguments = bundle }
        }
    }

    override fun getLayoutResId(): Int = R.layout.p_fragment_message_detail

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.toolbar_title)
            .text = "消息详情"
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            // MessageFragment hides itself and adds this fragment in one back-stack transaction.
            // Popping reverses that transaction and shows the list again.
            fragmentManager?.popBackStack()
        }

        arguments?.apply {
            val msgData = getParcelable<MsgRecords.Record>("msg_data")
            requireView().findViewById<TextView>(R.id.msgTitle).text = msgData.title
            requireView().findViewById<TextView>(R.id.time).text =
                CommonUtil.dateFormat(msgData.time * 1000, "yyyy-MM-dd HH:mm")
            requireView().findViewById<TextView>(R.id.content).text = msgData.content
        }
    }

}
