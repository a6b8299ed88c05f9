/*
 * Hosts three TravelListFragment tabs in a ViewPager under a TabLayout and opens order detail
 * screens on top of itself. Each child gets this fragment as its listener, so item clicks arrive
 * in toFg(order). That method routes through ARouter and adds the resulting fragment to the host
 * container while hiding this one. When this fragment is shown again, the visible list tab
 * reloads.
 */
package com.garvoza.service.main.order

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.util.UIDisplayHelper
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.service.main.R
import com.garvoza.service.main.home.IHome

@Route(path = "/main/travel")
class TravelOrdersFragment: AppFragment(), TravelJumpListener {

    /**
     * Built at construction with flags 0, 1 and 2, so only those three status groups get tabs.
     */
    private val fragments = ArrayList<AppFragment>().apply {
        repeat(3) {
            val fragment = TravelListFragment()
            val bundle = Bundle()
            bundle.putInt("flag", it)
            fragment.arguments = bundle
            fragment.listener = this@TravelOrdersFragment
            add(fragment)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_travel
    }

    /**
     * The host activity must implement IHome; otherwise this cast throws.
     */
    private fun home(): IHome {
        return mActivity as IHome
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.toolbar_title).setText(R.string.main_travel)
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            fragmentManager?.popBackStack()
        }

        val adapter = TravelFragmentAdapter(childFragmentManager)
        adapter.setData(fragments)

        // A limit of 3 keeps all three list pages alive instead of recreating them on swipe.
        requireView().findViewById<ViewPager>(R.id.travelFragmentVp).offscreenPageLimit = 3
        requireView().findViewById<ViewPager>(R.id.travelFragmentVp).adapter = adapter

        //绑定tab
        requireView().findViewById<TabLayout>(R.id.travelFragmentTab).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.travelFragmentVp))

        // Titles are set after setupWithViewPager, which creates the tabs from the adapter. The
        // non-null assertions need the adapter to report at least three pages.
        requireView().findViewById<TabLayout>(R.id.travelFragmentTab).getTabAt(0)!!.text = "服务中"
        requireView().findViewById<TabLayout>(R.id.travelFragmentTab).getTabAt(1)!!.text = "未支付"
        requireView().findViewById<TabLayout>(R.id.travelFragmentTab).getTabAt(2)!!.text = "已完成"
        requireView().findViewById<TabLayout>(R.id.travelFragmentTab).getTabAt(0)!!.select()

        setTabLine(requireView().findViewById(R.id.travelFragmentTab))

    }

    private fun setTabLine(tabLayout: TabLayout) {

        // Posted so that it runs after the tabs have been laid out and their widths are known.
        tabLayout.post {
            try {
                val tabStrip = tabLayout.getChildAt(0) as LinearLayout
                for (i in 0 until tabStrip.childCount) {
                    val tabView = tabStrip.getChildAt(i)

                    // Reads the tab view's private mTextView field by reflection. If the field is
                    // missing or cannot be accessed, the exception is printed and the remaining
                    // tabs keep their margins.
                    val textViewField = tabView.javaClass.getDeclaredField("mTextView")
                    textViewField.isAccessible = true

                    val mTextView = textViewField.get(tabView) as TextView

                    tabView.setPadding(0, 0, 0, 0)

                    // 获取文字宽度
                    var width = mTextView.width
                    if (width == 0) {
                        // measure(0, 0) passes UNSPECIFIED specs, so measuredWidth is the text's
                        // natural width.
                        mTextView.measure(0, 0)
                        width = mTextView.measuredWidth
                    }

                    // 设置tab左右间距
                    val params = tabView.layoutParams as LinearLayout.LayoutParams

                    // Centres the text in an equal share of the screen width: a 1080px screen, 3
                    // tabs and 120px text give (360 - 120) / 2 = 120px on each side.
                    val left = (UIDisplayHelper.getScreenWidth(mActivity) / tabLayout.tabCount - width) / 2
                    params.leftMargin = left
                    params.rightMargin = left
                    tabView.layoutParams = params
                    tabView.invalidate()
                }
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Only "daijia" orders open a detail page, which receives the order id in a one-element
     * orderIds array; any other business value is ignored.
     */
    override fun toFg(order: Order) {
        order.run {
            when(business) {
                "daijia" -> {
                    //代驾订单
                    val bd = Bundle()
                    bd.putLongArray("orderIds", longArrayOf(id))
                    toFg("/daijia/order", bd)
                }
            }
        }
    }

    private fun toFg(path: String, argument: Bundle? = null) {
        fragmentManager?.let { fm ->
            (ARouter.getInstance().build(path).navigation() as? AppFragment)?.let {
                // Skips the add when a fragment tagged with the same class name already exists, so
                // repeated clicks don't stack duplicates.
                if (fm.findFragmentByTag(it.javaClass.name) == null) {
                    if (argument != null) run {
                        it.arguments = argument
                    }
                    val transaction = fm.beginTransaction()
                    // Hiding instead of replacing keeps this fragment's state. The back stack
                    // entry lets back navigation remove the detail screen and show this one again,
                    // which triggers onHiddenChanged.
                    transaction.hide(this).add(home().containerId(), it, it.javaClass.name)
                    transaction.addToBackStack(null)
                    transaction.commitAllowingStateLoss()
                }
            }
        }

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            val fragments = childFragmentManager.fragments
            for (fragment in fragments) {
                // Only children whose userVisibleHint is true reload from page 1.
                if (fragment is TravelListFragment && fragment.userVisibleHint) {
                    fragment.refreshData()
                }
            }
        }
    }
}
