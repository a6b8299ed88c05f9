/*
 * Turns any Throwable raised by a network call into something the UI can use: the server payload,
 * a numeric code or a user-facing message. NetException wraps a server BaseRes, and it is the only
 * type whose payload and code are read. For it, message() looks the code up in a fixed table of
 * server error codes and falls back to the server's own msg. Transport and parsing failures map to
 * fixed texts by exception type. Any empty result is replaced by the generic fallback text, so
 * message() never returns an empty string.
 */
package com.garvoza.sdk.devkit.network

import android.text.TextUtils
import com.google.gson.JsonSyntaxException
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

/**
 * Holds no state; each result depends only on the throwable passed in.
 */
object NetDataUtil {

    /**
     * Returns the BaseRes carried by a NetException, cast to the caller's subtype. The function is
     * inline with a reified T, so the cast is checked against the real type at run time. The
     * result is null when the throwable is not a NetException, when it carries no payload, or when
     * the payload is some other BaseRes subtype, so callers must handle null.
     */
    inline fun <reified T : BaseRes> getData(throwable: Throwable): T? {
        val netException = throwable as? NetException
        return netException?._data as? T
    }

    /**
     * Gives the server's error code only for a NetException; every other throwable yields -1. A
     * NetException built with a null payload reports its own default of -999, so callers can tell
     * a non-server error (-1) from a server error without a body (-999).
     */
    fun errorCode(throwable: Throwable): Int {
        val netException = throwable as? NetException
        return netException?.code ?: -1
    }

    /**
     * Chooses a text by exception type, then the let block below post-processes it. For example, a
     * SocketTimeoutException gives the timeout text, and a NetException with code 20046 gives the
     * table entry for 20046. A NetException with an unlisted code such as 12345 gives its msg, and
     * an IllegalStateException reaches else and gives the generic fallback.
     */
    fun message(throwable: Throwable): String {
        return when (throwable) {
            is HttpException -> {
                // Retrofit's HttpException.message() is the HTTP status reason phrase, which can
                // be empty when the response carries none; the emptiness check below covers that.
                throwable.message()
            }
            is NetException -> {
                // The throwable is smart-cast to NetException here, so getErrorMsg never receives
                // null from this path; it may still return an empty server msg, which is handled
                // below.
                getErrorMsg(throwable)
            }
            is SocketTimeoutException -> {
                "网络连接超时"
            }
            is ConnectException -> {
                "网络连接失败"
            }
            is JsonSyntaxException, is UnsupportedOperationException -> {
                "数据异常"
            }
            else -> {
                "网络开小差了"
            }
        }.let {
            // TextUtils.isEmpty is true for both null and a zero-length string, so an empty reason
            // phrase or an empty server msg becomes the generic fallback.
            if (TextUtils.isEmpty(it)) {
                "网络开小差了"
            } else {
                // The isEmpty check just above guarantees a non-null value here, so the !! cannot
                // throw.
                it!!
            }
        }
    }

    /**
     * Maps a NetException's code to a fixed message; codes with no branch return the exception's
     * msg, taken from the server payload or from NetException's default. Each branch uses a
     * non-local return out of the let lambda, so it exits getErrorMsg itself rather than producing
     * a value for let.
     */
    private fun getErrorMsg(exception: NetException?): String? {
        if (exception == null) {
            // Only reachable through a direct null argument; message() always passes a non-null
            // NetException.
            return null
        }
        exception.let {
            // Branches are not sorted by code, and order has no effect because each label is
            // matched by exact value. A label repeated in a later branch would never be reached,
            // since the first matching branch wins.
            when (it.code) {
                // 20000 and 20012 share one text. In the 20000 block, 20002, 20021 and 20022 have
                // no branch, so they fall through to the server msg.
                20000, 20012 -> {
                    return "请求参数无效"
                }
                20001 -> {
                    return "appkey无效"
                }
                20006 -> {
                    return "无效id"
                }
                20011 -> {
                    return "无效pid"
                }
                20008 -> {
                    return "无效并行订单数量"
                }
                20009 -> {
                    return "无效单次下单数量"
                }
                20010 -> {
                    return "无效等级大小"
                }
                20004 -> {
                    return "电话无效"
                }
                20005 -> {
                    return "国家编码无效"
                }
                20003 -> {
                    return "公司id无效"
                }
                20007 -> {
                    return "无效等级名称"
                }
                20013 -> {
                    return "无效客户id"
                }
                20014 -> {
                    return "无效经度"
                }
                20015 -> {
                    return "无效纬度"
                }
                20016 -> {
                    return "无效地址"
                }
                20017 -> {
                    return "无效地址类"
                }
                20020 -> {
                    return "无效创建人"
                }
                20018 -> {
                    return "无效应用id"
                }
                20019 -> {
                    return "无效应用名称"
                }
                20023 -> {
                    return "无效修改者"
                }
                20024 -> {
                    return "无效集群名称"
                }
                20025 -> {
                    return "无效操作权限"
                }
                20026 -> {
                    return "无效环境名称"
                }
                20027 -> {
                    return "无效命名空间"
                }
                20028 -> {
                    return "无效key"
                }
                20029 -> {
                    return "无效value"
                }
                20030 -> {
                    return "用户锁定"
                }
                20031 -> {
                    return "用户冻结"
                }
                20032 -> {
                    return "数据不匹配"
                }
                // 20033 and 20043 share one text.
                20033, 20043 -> {
                    return "用户id无效"
                }
                20034 -> {
                    return "角色已被使用，不能删除"
                }
                20035 -> {
                    return "参数对象不能为空"
                }
                20036 -> {
                    return "公司名称不能为空"
                }
                20037 -> {
                    return "公司简称不能为空"
                }
                20038 -> {
                    return "公司所属国家不能为空"
                }
                20039 -> {
                    return "公司所属省份不能为空"
                }
                20040 -> {
                    return "公司所属城市不能为空"
                }
                20041 -> {
                    return "角色名称不能为空"
                }
                20042 -> {
                    return "是否是内置角色不能为空"
                }
                20044 -> {
                    return "无效的citycode"
                }
                20045 -> {
                    return "无效的adcode"
                }
                // The three codes 20046, 20048 and 20051 give the same text.
                20046, 20048, 20051 -> {
                    return "密码错误"
                }
                20047 -> {
                    return "无效的短信验证码"
                }
                20049 -> {
                    return "服务人员冻结"
                }
                20050 -> {
                    return "操作失败"
                }
                20052 -> {
                    return "无效类型"
                }
                20053 -> {
                    return "无效客户类型"
                }
                20054 -> {
                    return "无效的开始时间"
                }
                20055 -> {
                    return "无效的车牌号"
                }
                20056 -> {
                    return "无效优惠券编码"
                }
                20057 -> {
                    return "无效优惠券类型"
                }
                20058 -> {
                    return "无效优惠券折扣抵扣"
                }
                20059 -> {
                    return "无效的标题"
                }
                20060 -> {
                    return "无效的内容"
                }
                20061 -> {
                    return "无效的排序"
                }
                20062 -> {
                    return "无效开始时间"
                }
                20063 -> {
                    return "无效活动中心图片"
                }
                20064 -> {
                    return "无效服务类型"
                }
                20065 -> {
                    return "无效活动奖励类型"
                }
                20066 -> {
                    return "无效活动类型"
                }
                20067 -> {
                    return "无效订单类型"
                }
                20068 -> {
                    return "无效的分享平台"
                }
                20069 -> {
                    return "无效的发放时间"
                }
                20070 -> {
                    return "无效的奖励等级"
                }
                20071 -> {
                    return "无效执行时间"
                }
                20072 -> {
                    return "无效模板"
                }
                20073 -> {
                    return "无效语种"
                }
                20074 -> {
                    return "无效签名"
                }
                20075 -> {
                    return "数据已使用"
                }
                20076 -> {
                    return "含有屏蔽词"
                }
                20077 -> {
                    return "创建支付失败"
                }
                20078 -> {
                    return "支付通知失败"
                }
                20079 -> {
                    return "无效的推荐人"
                }
                20080 -> {
                    return "无效推荐人类型"
                }
                20081 -> {
                    return "无效的方式"
                }
                20082 -> {
                    return "优惠券已失效"
                }
                20083 -> {
                    return "无效注册渠道"
                }
                // 20084 and 20085 share one text.
                20084, 20085 -> {
                    return "无效订单数"
                }
                20086 -> {
                    return "无效客户等级"
                }
                20087 -> {
                    return "当前客户不能签单"
                }
                20088 -> {
                    return "当前客户余额不足"
                }
                20089 -> {
                    return "当前司机余额不足"
                }
                20090 -> {
                    return "代付未开启"
                }
                20091 -> {
                    return "超出订单数量上限，无法下新单"
                }
                20092 -> {
                    return "未找到收费标准"
                }
                20093 -> {
                    return "缓存添加失败"
                }
                // The same text is returned for 30048.
                20094 -> {
                    return "无效赠送金额"
                }
                20095-> {
                    return "时间重叠"
                }
                20096-> {
                    return "公里数重叠"
                }
                20097-> {
                    return "提成标准已被使用"
                }
                20098-> {
                    return "可提现金额不足"
                }
                20099-> {
                    return "无效优先级"
                }
                // Start of the 30000 block; 30006 has no branch, so it falls through to the server
                // msg.
                30001 -> {
                    return "无效司机类型"
                }
                30002 -> {
                    return "无效距离"
                }
                30003 -> {
                    return "无效金额"
                }
                30004 -> {
                    return "无效电话模式"
                }
                30005 -> {
                    return "无效设备类型"
                }
                30007 -> {
                    return "无效活动状态"
                }
                30008 -> {
                    return "无效条件"
                }
                30009 -> {
                    return "修改失败"
                }
                30010 -> {
                    return "删除失败"
                }
                30011 -> {
                    return "下单失败"
                }
                30012 -> {
                    return "脏数据"
                }
                30013 -> {
                    return "电话号码已存在"
                }
                30014 -> {
                    return "已是黑名单客户"
                }
                30015 -> {
                    return "不是黑名单客户"
                }
                30016 -> {
                    return "乘客不存在"
                }
                30017 -> {
                    return "收藏地址不能超过8个"
                }
                30018 -> {
                    return "收藏地址不存在"
                }
                30019 -> {
                    return "部门已存在"
                }
                30020 -> {
                    return "部门不存在"
                }
                30021 -> {
                    return "下属存在客户"
                }
                30022 -> {
                    return "下属存在部门"
                }
                30023 -> {
                    return "等级已存在"
                }
                30024 -> {
                    return "等级不存在"
                }
                30025 -> {
                    return "初始化等级失败"
                }
                30026 -> {
                    return "应用存在"
                }
                30027 -> {
                    return "应用不存在"
                }
                30028 -> {
                    return "存在下属集群"
                }
                30029 -> {
                    return "集群已经存在"
                }
                30030 -> {
                    return "集群不存在"
                }
                30031 -> {
                    return "存在下属命名空间"
                }
                30032 -> {
                    return "没有无权限操作"
                }
                30033 -> {
                    return "命名空间不存在"
                }
                30034 -> {
                    return "下属存在实例"
                }
                30035 -> {
                    return "发布失败"
                }
                30036 -> {
                    return "命名空间没有实例"
                }
                30037 -> {
                    return "回滚失败"
                }
                30038 -> {
                    return "实例不存在"
                }
                30039 -> {
                    return "实例已存在"
                }
                30040 -> {
                    return "命名空间存在"
                }
                30041 -> {
                    return "RSA加密失败"
                }
                30042 -> {
                    return "RSA解密失败"
                }
                30043 -> {
                    return "数据已存在"
                }
                30044 -> {
                    return "数据不存在"
                }
                30045 -> {
                    return "数据添加出错"
                }
                30046 -> {
                    return "新密码在最近5次修改密码中已使用"
                }
                30047 -> {
                    return "无效充值金额"
                }
                30048 -> {
                    return "无效赠送金额"
                }
                // Beyond 30048 the codes are individual values rather than a continuous run.
                31010 -> {
                    return "同时下多个订单，不能使用优惠券"
                }
                31012 -> {
                    return "选择多位司机时，不能使用优惠券"
                }
                90004 -> {
                    return "您的企业账户被冻结,不能使用因公出行!"
                }
                // 100042 and 120604 give near-identical texts that differ only in the comma
                // character.
                100042 -> {
                    return "订单类型不匹配，请刷新重试"
                }
                120604 -> {
                    return "订单类型不匹配,请刷新重试"
                }
                121102 -> {
                    return "您当前有未支付的订单，无法下新单"
                }
                // This branch is written after larger codes, which is harmless because matching is
                // by exact value; 50010, 50011 and 50012 share one text.
                50010, 50011, 50012 -> {
                    return "发送频繁，请稍后再试"
                }
                else -> {
                    // Any unlisted code returns msg. This includes -999 from a NetException
                    // without a payload, whose msg is NetException's default text. An empty server
                    // msg is replaced by the fallback in message().
                    return it.msg
                }

            }

        }

    }
}
