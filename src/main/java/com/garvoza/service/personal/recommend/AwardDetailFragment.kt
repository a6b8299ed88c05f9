/*
 * Shows the list of invitation awards passed in through the fragment arguments. newInstance stores
 * a copy of the awards in the arguments bundle under "list_award". onActivityCreated reads that
 * list back, writes the invite count into awardTips and gives the list to a private adapter. For
 * each row the adapter binds the date, a masked phone number and the amount. The toolbar's back
 * button pops the fragment back stack.
 */
package com.garvoza.service.personal.recommend

import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import cn.langwazi.rvhelper.adapter.EasyAdapter
import cn.langwazi.rvhelper.adapter.HelperHolder

import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.util.CommonUtil
import com.garvoza.sdk.repository.pojo.Award
import com.garvoza.service.personal.R

import kotlinx.android.synthetic.main.p_fragment_award_detail.*

import java.util.Locale

class AwardDetailFragment : AppFragment() {

    override fun getLayoutResId() = R.layout.p_fragment_award_detail

    companion object {

        fun newInstance(awardList: List<Award>): AwardDetailFragment {
            val fragment = AwardDetailFragment()
            // The awards are copied into an ArrayList because putParcelableArrayList only accepts
            // an ArrayList.
            val tmp = ArrayList<Award>().apply {
                this.addAll(awardList)
            }
            val bundle = Bundle()
            bundle.putParcelableArrayList("list_award", tmp)
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        toolbar.findViewById<TextView>(R.id.toolbar_title).setText(R.string.p_award_detail)
        toolbar.setNavigationOnClickListener { fragmentManager?.popBackStack() }

        // If the arguments or the list are missing, the count text is not set and the list is left
        // without an adapter.
        var list = arguments?.getParcelableArrayList<Award>("list_award")
        if (list != null) {
            awardTips.text = String.format(Locale.CHINESE, "已成功邀请%d位好友", list.size)

            val adapter = AwardAdapter(R.layout.p_item_award)
            rv.layoutManager = LinearLayoutManager(mActivity)
            rv.adapter = adapter

            adapter.resetData(list)
        }
    }

    private class AwardAdapter(layoutResId: Int) : EasyAdapter<Award>(layoutResId) {

        /**
         * data.time is multiplied by 1000, so it is read as seconds and turned into milliseconds
         * before it is formatted.
         */
        override fun convert(holder: HelperHolder, position: Int, data: Award) {
            (holder.findView(R.id.date) as TextView).text = CommonUtil.dateFormat(data.time * 1000, "yyyy-MM-dd")
            (holder.findView(R.id.phoneNo) as TextView).text = getPhoneStr(data.phone)
            (holder.findView(R.id.money) as TextView).text = CommonUtil.d2s(data.money, "0.0")
        }

        // Masks the four middle digits of the phone number
        private fun getPhoneStr(phone: String?): String? {
            phone?.apply {
                // Values of six characters or fewer are returned unmasked.
                if (length <= 6) {
                    return phone
                }

                // Four characters around the midpoint are replaced. An 11-character value gives
                // index 5, so characters 0 to 2 and 7 to 10 are kept. A 7-character value gives
                // index 3, so it keeps one leading and two trailing characters.
                val index = length / 2
                val head = substring(0, index - 2)
                val tail = substring(index + 2, length)

                return "$head****$tail"
            }
            return null
        }
    }
}
