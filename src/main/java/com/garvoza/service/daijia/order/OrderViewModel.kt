/*
 * Loads and exposes one order out of a list of order ids, its fee breakdown, its route and the
 * state of remote dispatch for an order screen. Each query subscribes to an Rx stream from
 * OrderModel, registers the subscription with mRxManager, and publishes the result through
 * MutableLiveData fields the screen observes. Fee data comes from two requests: the main order
 * lookup sets orderFee, and a later fence lookup copies extra costs into it. The EventBus
 * registration made at construction is undone in onCleared, which also cancels the remote-dispatch
 * countdown.
 */
package com.garvoza.service.daijia.order

import android.app.Application
import android.graphics.Color
import android.os.CountDownTimer
import android.os.Handler
import androidx.lifecycle.MutableLiveData
import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.event.EventOrder
import com.garvoza.sdk.repository.pojo.FeeItem
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.sdk.repository.pojo.OrderFee
import com.garvoza.sdk.repository.pojo.Pathway
import com.garvoza.sdk.repository.pojo.RemoteDispatchConfig
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

class OrderViewModel(application: Application) : BaseViewModel(application) {

    private val mModel: OrderModel = OrderModel()
    /**
     * Its pending callbacks are cleared at the start of every order query and again in onCleared.
     */
    private val mErrorHandle = Handler()

    internal var order:MutableLiveData<Order> = MutableLiveData<Order>()
    internal var pathWay: MutableLiveData<List<Pathway.Point>> = MutableLiveData<List<Pathway.Point>>()

    /**
     * Ids that queryOrder indexes into; while this is null or empty, queries do nothing.
     */
    internal var orderIds: LongArray? = null
    /**
     * Set by the main order lookup and then extended by the fence lookup; detailItems builds its
     * rows from it.
     */
    internal var orderFee: OrderFee? = null
    private var countDownTimer: CountDownTimer? = null

    init {
        // Has to be balanced by the unregister in onCleared, or the bus keeps a reference to this
        // view model after it is cleared.
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveOrder(event: EventOrder) {
        // Any order event reloads the first id in orderIds, whatever order the event is about.
        queryOrder(0)
    }

    internal fun queryOrder(position: Int) {
        mErrorHandle.removeCallbacksAndMessages(null)
        // Only positions from 0 to size - 1 are accepted, so with three ids, position 3 or -1 is
        // ignored.
        if (orderIds != null && orderIds!!.size > 0 && position <= orderIds!!.size - 1 && position >= 0) {
            // Clears the previous route so a stale path is not shown while the new order loads.
            pathWay.value = null
            // cache() lets the fence chain and the subscriber below share one emission of the
            // lookup rather than sending two requests.
            val one = mModel.findOne(orderIds!![position]).cache()
            try {
                // 费用明细到达后再查围栏费用，写入本次的 orderFee
                var order = mModel.findFence(orderIds!![position]).delaySubscription(one)
                order.subscribe(Consumer {
                    // Each !! throws on a missing value; the throw goes to the error consumer, so
                    // the fields after it are not copied.
                    orderFee?.protect_distance_cost = it?.cost?.common_cost?.protect_distance_cost!!
                    orderFee?.protect_time_cost = it?.cost?.common_cost?.protect_time_cost!!
                    orderFee?.particular_premium = it?.cost?.common_cost?.particular_premium!!
                    orderFee?.back_premium = it?.cost?.common_cost?.back_premium!!
                    orderFee?.remote_dispatch_cost = it?.cost?.common_cost?.remote_dispatch_fee?.remote_dispatch_cost!!
                    orderFee?.outside_cost = it?.cost?.common_cost?.outside_cost!!
                    orderFee?.inside_cost = it?.cost?.common_cost?.inside_cost!!
                }, Consumer { it.printStackTrace() }).let(mRxManager::add)
            } catch (e: Exception) {

            } finally {
                // The subscription is made in finally so the order is still published even if
                // setting up the fence chain throws.
                one.apply {
                    subscribe(Consumer {
                        orderFee = it.orderFee
                        var order = it.order
                        // If realPay is null, the !! throws into the empty error consumer and the
                        // order is not published.
                        order?.realFee = orderFee?.realPay!!
                        this@OrderViewModel.order.setValue(order)
                    }, Consumer {}).let(mRxManager::add)
                }
            }
        }
    }

    internal fun getPathway(orderId: Long) {
         mModel.queryPathway(orderId).apply {
            subscribe(Consumer {
                pathWay.setValue(it)
            }, Consumer { it.printStackTrace() }).let(mRxManager::add)
        }
    }

    /**
     * Returns null until orderFee is set; otherwise it builds the fee rows on every read.
     */
    internal val detailItems: ArrayList<FeeItem>? get() {
        return if (orderFee != null) {
            val item = { titleStr: String, value: String ->
                FeeItem().apply {
                    title = titleStr
                    this.value = value
                }
            }
            ArrayList<FeeItem>().apply {
                add(item("起步价", String.format(Locale.CHINESE, "%.1f元", orderFee!!.startPrice)))
                // The distance row adds the protected distance cost to the distance fee, so 12.0
                // and 3.0 show as 15.0; the time row below does the same with the protected time
                // cost.
                add(item(String.format(Locale.CHINESE, "里程费(%.2f公里)", orderFee!!.distance), String.format(Locale.CHINESE, "%.1f元", orderFee?.distanceFee!! + orderFee?.protect_distance_cost!!)))
                add(item(String.format(Locale.CHINESE, "时间费(%d分钟)", orderFee!!.time), String.format(Locale.CHINESE, "%.1f元", orderFee?.timeFee!! + orderFee?.protect_time_cost!!)))
                add(item(String.format(Locale.CHINESE, "等待费用(%d分钟)", orderFee!!.waitTime), String.format(Locale.CHINESE, "%.1f元", orderFee!!.waitFee)))
                add(item("垫付费", String.format(Locale.CHINESE, "%.1f元", orderFee!!.crossFee)))
                add(item("已支付", String.format(Locale.CHINESE, "%.1f元", orderFee!!.prePay)))
                add(item("优惠券抵扣", String.format(Locale.CHINESE, "%.1f元", orderFee!!.couponFee)))
                add(item("附加费", String.format(Locale.CHINESE, "%.1f元", orderFee!!.otherFee)))
                add(item("特殊溢价", String.format(Locale.CHINESE, "%.1f元", orderFee!!.premiumAmount)))
                // The rows from here on are added only when their amount is above zero; a zero or
                // negative amount leaves the row out.
                if (orderFee?.minCost!! > 0) {
                    add(item("最低消费", String.format(Locale.CHINESE, "%.1f元", orderFee!!.minCost)))
                }
                if (orderFee?.qiyeDikouMoney!! > 0) {
                    add(item("企业优惠抵扣", String.format(Locale.CHINESE, "%.1f元", orderFee!!.qiyeDikouMoney)))
                }
                if (orderFee?.particular_premium!! > 0) {
                    add(item("特殊溢价", String.format(Locale.CHINESE, "%.1f元", orderFee!!.particular_premium)))
                }
                if (orderFee?.back_premium!! > 0) {
                    add(item("返程溢价", String.format(Locale.CHINESE, "%.1f元", orderFee!!.back_premium)))
                }
                if (orderFee?.remote_dispatch_cost!! > 0) {
                    add(item("远程调度", String.format(Locale.CHINESE, "%.1f元", orderFee!!.remote_dispatch_cost)))
                }
                if (orderFee?.outside_cost!! > 0) {
                    add(item("出圈加价", String.format(Locale.CHINESE, "%.1f元", orderFee!!.outside_cost)))
                }
                if (orderFee?.inside_cost!! > 0) {
                    add(item("进圈加价", String.format(Locale.CHINESE, "%.1f元", orderFee!!.inside_cost)))
                }
                var payType: String? = null
                // Only six pay types are mapped here; any other value leaves payType null and adds
                // no pay-type row.
                when(orderFee!!.payType) {
                    "alipay"-> payType = "支付宝支付"
                    "weixin"-> payType = "微信支付"
                    "balance"-> payType = "余额支付"
                    "unionpay"-> payType = "银联支付"
                    "helppay"-> payType = "线下收款"
                    "sign"-> payType = "签单支付"
                }
                if (payType != null) {
                    add(item("支付类型", payType).apply {
                        // The pay-type row is the only one given its own title and value colours.
                        titleColor = Color.parseColor("#ffcc00")
                        valueColor = Color.parseColor("#ffcc00")
                    })
                }

            }
        } else null
    }

    /**
     * Maps a wider set of pay-type codes than detailItems and returns an empty string for unknown
     * codes.
     */
    private fun getPayTypeText(payType: String) : String {
        return when(payType) {
            "sign"-> "签单支付"
            "baidu"-> "百度支付"
            "alipay"-> "支付宝支付"
            "weixin"-> "微信支付"
            "onlinePay"-> "在线支付"
            "helppay"-> "线下收款"
            "unionpay"-> "银联支付"
            "balance"-> "余额支付"
            "swift_scan"-> "威富通扫码支付"
            "swift_mina"-> "威富通微信小程序支付" // 威富通扫码支付 | 威富通微信小程序支付
            "quickpass"-> "云闪付支付"
            "enterprise"-> "企业支付"
            else-> ""
        }
    }

    fun cancelTimer() {
        countDownTimer?.cancel()
    }

    val timer: CountDownTimer?
        get() = countDownTimer

    // region 远程调度
    internal val dispatch: MutableLiveData<RemoteDispatchConfig> by lazy { MutableLiveData<RemoteDispatchConfig>() }
    internal val remoteOrder: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    internal val isEnable: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /**
     * 判断远程调度是否可用
     */
    internal fun getEnableDispatch(cid: Long) {
        val loader = DataLoader.instance().begin()
        var userId = loader.userId
        val companyId = loader.companyId
        loader.apply()
        // Posts true only when the response contains a config whose open flag is 1; any other
        // response posts false.
        mModel.remoteDispatch(cid, companyId, passengerId = userId).subscribe(Consumer {
            if (it != null &&
                it.remote_dispatch_config != null &&
                it.remote_dispatch_config?.open == 1) {
                isEnable.postValue(true)
            } else {
                isEnable.postValue(false)
            }
        }, Consumer { it.printStackTrace() }).let (mRxManager::add)
    }

    /**
     * 远程调度
     * @param cid Long
     * @param isTime Boolean
     */
    internal fun remoteDispatch(cid: Long, isTime: Boolean = false) {
        // Cancelling first means at most one countdown is pending, so a new call replaces an
        // earlier delayed request.
        countDownTimer?.cancel()
        if (isTime) {
            // Waits 60 seconds before querying; the 1-second ticks are ignored.
            countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                }
                override fun onFinish() {
                    getRemoteDispatch(cid)
                    // Clearing the reference after the query means timer reads null once the
                    // countdown has fired.
                    countDownTimer = null
                }
            }
            countDownTimer?.start()
        } else {
            getRemoteDispatch(cid)
        }
    }

    /**
     * 调用远程调度接口
     * @param cid Long
     */
        private fun getRemoteDispatch(cid: Long) {
            val loader = DataLoader.instance().begin()
            var userId = loader.userId
            val companyId = loader.companyId
            loader.apply()
            mModel.remoteDispatch(cid, companyId, passengerId = userId)
                .subscribe(Consumer {
                    if (it != null &&
                        it.remote_dispatch_config != null &&
                        it.remote_dispatch_config?.open == 1) {
                        // Observers get the config only when dispatch is open; otherwise they get
                        // null.
                        dispatch.postValue(it)
                    } else {
                        dispatch.postValue(null)
                    }
                }, Consumer { it.printStackTrace() }).let(mRxManager::add)
    }

    /**
     * 远程单
     * @param orderId Long
     */
    internal fun upRemote(orderId: Long) {
        mModel.upRemote(orderId)
            .subscribe(Consumer {
                // Only the response code is published; the rest of the response is dropped.
                remoteOrder.postValue(it.code)
            }, Consumer { it.printStackTrace() }).let(mRxManager::add)
    }
    // endregion

    override fun onCleared() {
        EventBus.getDefault().unregister(this);
        mErrorHandle.removeCallbacksAndMessages(null)
        // Stops a pending countdown so it cannot start a remote-dispatch query after the view
        // model is cleared.
        countDownTimer?.cancel()
        super.onCleared()
    }


}
