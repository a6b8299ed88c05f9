/*
 * Shows a bottom-sheet picker with day, hour and minute wheels. Its range runs from a start moment
 * (now plus PRE_MINUTE seconds plus one minute) to an end moment (now plus PASS_DAY seconds). Both
 * constructors store the offsets and call initView, which inflates the layout, wires the buttons,
 * installs change listeners and fills the wheels through initTimeData. The three string lists are
 * shared state: initTimeData and the listeners rebuild them and hand them to initWheelView, and
 * ensure later indexes them by each wheel's position.
 */
package com.garvoza.service.main.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.garvoza.sdk.devkit.widget.wheelview.WheelView
import com.garvoza.sdk.devkit.widget.wheelview.adapter.AbstractWheelTextAdapter
import com.garvoza.service.main.R
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar

class TimePicker : BottomSheetDialog {

    /**
     * Added to the current time, together with one extra minute, to get the earliest selectable
     * moment.
     */
    private var PRE_MINUTE = 10 //开始时间偏移(秒)
    /**
     * Added to the current time to get the latest selectable moment; its whole days decide how
     * many day entries exist.
     */
    private var PASS_DAY = 3 // 截止时间偏移(秒)
    private lateinit var currentCalendar: Calendar
    private lateinit var orderCalendar: Calendar
    private lateinit var laterCalendar: Calendar
    /**
     * Each TimeWheelAdapter keeps a reference to one of these lists, so a wheel shows whatever the
     * list holds; every clear-and-refill is followed by initWheelView to rebind.
     */
    private val dayList = ArrayList<String>()
    private val hourList = ArrayList<String>()
    private val minuteList = ArrayList<String>()
    private lateinit var hourWheelView: WheelView  //时WheeView
    private lateinit var dayWheelView: WheelView //日期WheelView
    private lateinit var minuteWheelView: WheelView //分 WheelView
    private lateinit var mView: View
    /**
     * Receives one string made of the selected day, hour and minute labels.
     */
    private var onSelectListener: ((String) -> Unit)? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    /**
     * The offsets are stored before initView because initTimeData reads them while building the
     * lists.
     */
    constructor(context: Context, preMinute: Int, passDay: Int) : super(context) {
        PRE_MINUTE = preMinute
        PASS_DAY = passDay
        initView(context)
    }

    private fun initView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.main_layout_picker_time, null)
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.btn_confirm).setOnClickListener { ensure() }

        dayWheelView = view.findViewById(R.id.day)
        hourWheelView = view.findViewById(R.id.hour)
        minuteWheelView = view.findViewById(R.id.minute)
        initTimeData()
        // Going back to the first hour of the first day rebuilds everything from the current time,
        // which also resets the day and hour wheels to item 0. On the last day's last hour the
        // minutes stop at the end moment's minute; any other hour gets 00 to 59. Each rebind moves
        // the minute wheel back to item 0.
        hourWheelView.addChangingListener { wheel, _, _ ->
            if (wheel.currentItem == 0 && dayWheelView.currentItem == 0) {
                initTimeData()
            } else {
                if (dayWheelView.currentItem == dayWheelView.viewAdapter.itemsCount - 1
                    && wheel.currentItem == wheel.viewAdapter.itemsCount - 1
                ) {
                    //选择的是最大的值的时候  这个值不能超过最后面设置的最大时间
                    val lMinute = laterCalendar.get(Calendar.MINUTE)
                        minuteList.clear()
                        (0..lMinute).forEach { minute -> minuteList.add("${df.format(minute.toLong())}分") }
                        initWheelView(minuteWheelView, minuteList)
                } else {
                    //都设置为初始值
                   minuteList.clear()
                        (0..59).forEach { minute -> minuteList.add("${df.format(minute.toLong())}分") }
                        initWheelView(minuteWheelView, minuteList)
                }
            }
        }
        minuteWheelView.addChangingListener { _, _, _ -> }
        // The first day restores the start-limited ranges through initTimeData. The last day
        // limits hours to 0 through the end hour, and minutes are cut to the end minute only when
        // that hour is 0: an end of 00:20 gives hour 00 with minutes 00 to 20, while an end of
        // 15:20 gives hours 00 to 15 with minutes 00 to 59. Middle days get full ranges.
        dayWheelView.addChangingListener { wheel, _, _ ->
            if (wheel.currentItem == 0) {
                initTimeData()
            } else {
                if (wheel.currentItem == wheel.viewAdapter.itemsCount - 1) {
                    //选择大的值  就调整时分的范围
                    //开始设置小时的界面
                    val lHour = laterCalendar.get(Calendar.HOUR_OF_DAY)
                   hourList.clear()
                        (0..lHour).forEach { hour -> hourList.add("${df.format(hour.toLong())}点") }

                    val lMinute = if (lHour == 0) laterCalendar.get(Calendar.MINUTE) else 59
                        minuteList.clear()
                        (0..lMinute).forEach { minute -> minuteList.add("${df.format(minute.toLong())}分") }
                        initWheelView(hourWheelView, hourList)
                        initWheelView(minuteWheelView, minuteList)
                } else {
                        hourList.clear()
                        (0..23).forEach { hour -> hourList.add("${df.format(hour.toLong())}点") }

                        minuteList.clear()
                        (0..59).forEach { minute -> minuteList.add("${df.format(minute.toLong())}分") }


                        initWheelView(hourWheelView, hourList)
                        initWheelView(minuteWheelView, minuteList)
                }
            }
        }

        mView = view
        setCancelable(true)
        setContentView(view)
    }

    override fun show() {
        // The content view has a parent only once it sits in the sheet container; making the
        // behavior non-hideable stops the sheet from being dragged closed.
        val parent = mView.parent as? View
        if (parent != null) {
            val behavior = BottomSheetBehavior.from(parent)
            behavior.isHideable = false
        }
        super.show()
    }

    /**
     * Wheel positions are used as list indexes, so this relies on each list matching its wheel's
     * adapter. For labels "09点" and "05分" the result is the day label followed by "09点05分".
     */
    private fun ensure() {
        dismiss()
        val currentItem = dayWheelView.currentItem

        val hour = hourWheelView.currentItem
        val minute = minuteWheelView.currentItem
        var hourTxt: String? = null
        var minuteTxt: String? = null
        if (currentItem != -1) {
            hourTxt = hourList[hour]
            minuteTxt = minuteList[minute]
        }
        val s = dayList[currentItem] + hourTxt + minuteTxt
        onSelectListener?.invoke(s)
    }

    /**
     * Fresh Calendar instances make each call start from the present moment.
     */
    private fun initTimeData() {
        currentCalendar = Calendar.getInstance()
        orderCalendar = Calendar.getInstance()
        laterCalendar = Calendar.getInstance()
        orderCalendar.add(Calendar.SECOND, PRE_MINUTE)
        orderCalendar.add(Calendar.MINUTE, 1)//默认比当前时间大一分钟
        laterCalendar.add(Calendar.SECOND, PASS_DAY)
        dayList.clear()
        hourList.clear()
        minuteList.clear()
        // Integer division drops partial days: the default of 3 seconds gives 0, so only one day
        // entry exists, while 259200 seconds gives 3, so four entries.
        val days = PASS_DAY / 60 / 60 / 24;//总共相差几天
        for (index in 0..days) {
            // orderCalendar itself is advanced, so after the loop it points at the last listed day
            // but still holds the start hour and minute used below.
            orderCalendar.add(Calendar.DAY_OF_MONTH, if (index == 0) 0 else 1)
            val day = df.format(orderCalendar.get(Calendar.DAY_OF_MONTH).toLong())
            val month = df.format((orderCalendar.get(Calendar.MONTH) + 1).toLong())
            val time = orderCalendar.get(Calendar.YEAR).toString() +
                    "年" + month +
                    "月" + day +
                    "日"
            dayList.add(time)
        }

        // Only the first day's range is built here, so the lists begin at the start time: a start
        // of 14:37 gives 14点 to 23点 and 37分 to 59分.
        val currentHour = orderCalendar.get(Calendar.HOUR_OF_DAY)
        for (hour in currentHour..23) {
            val mapHour = df.format(hour.toLong())+"点"
            hourList.add(mapHour)
        }

        val currentMinute = orderCalendar.get(Calendar.MINUTE)
        for (minute in currentMinute..59) {
            val map = df.format(minute.toLong())+"分"
            minuteList.add(map)
        }

        initWheelView(dayWheelView, dayList)
        initWheelView(hourWheelView, hourList)
        initWheelView(minuteWheelView, minuteList)
    }

    /**
     * currentItem is set to 0 before the new adapter is attached, so every rebind resets the
     * selection to the first label.
     */
    val initWheelView: (WheelView, List<String>) -> Unit = { wheelView, items ->
        val adapter = TimeWheelAdapter(items, wheelView.context)
        adapter.setItemResource(R.layout.main_item_picker)
        adapter.setItemTextResource(R.id.tvContent)
        wheelView.isCyclic = false
        wheelView.currentItem = 0
        wheelView.viewAdapter = adapter
        adapter.notifyDataChangedEvent()
    }

    private class TimeWheelAdapter(
        private val datas: List<String>,
        context: Context
    ) : AbstractWheelTextAdapter(context) {

        override fun getItemText(index: Int): CharSequence = datas[index]

        override fun getItemsCount(): Int = datas.size

    }

    /**
     * Pattern "00" pads to two digits, so 5 becomes "05" and 12 stays "12".
     */
    val df: DecimalFormat by lazy {
        DecimalFormat().run {
            applyPattern("00")
            this
        }
    }

    /**
     * Returns the dialog so the call can be chained before show.
     */
    fun setOnSelectListener(listener: ((String) -> Unit)): TimePicker {
        onSelectListener = listener
        return this
    }

    val tt: SimpleDateFormat by lazy { SimpleDateFormat("yyyy-MM--dd HH:mm:ss") }
    private val currentTime: Long by lazy { System.currentTimeMillis() }

}
