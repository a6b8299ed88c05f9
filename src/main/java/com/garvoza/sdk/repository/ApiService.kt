/*
 * Declares the passenger app's HTTP calls as a Retrofit interface. The calls cover app and system
 * settings, SMS, picture-code and password checks, login and registration, saved addresses, tags,
 * messages and wallet, two kinds of order (price, create, track, cancel, rate, pay), and articles,
 * adverts and sharing. Each method only describes a request. A Retrofit instance with an RxJava
 * call adapter builds it, and subscribing to the returned Observable sends it and parses the reply
 * into the named pojo, or into BaseRes where only a status comes back. Every call except uploadPic
 * sends app_key.
 */
package com.garvoza.sdk.repository

import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.repository.pojo.ActInfo
import com.garvoza.sdk.repository.pojo.Actives
import com.garvoza.sdk.repository.pojo.Advertise
import com.garvoza.sdk.repository.pojo.AppSetting
import com.garvoza.sdk.repository.pojo.Articles
import com.garvoza.sdk.repository.pojo.Budget
import com.garvoza.sdk.repository.pojo.CkUser
import com.garvoza.sdk.repository.pojo.Company
import com.garvoza.sdk.repository.pojo.CompanyAddress
import com.garvoza.sdk.repository.pojo.ContactsRes
import com.garvoza.sdk.repository.pojo.CostResult
import com.garvoza.sdk.repository.pojo.Coupons
import com.garvoza.sdk.repository.pojo.CreateOrderRes
import com.garvoza.sdk.repository.pojo.DJBusiness
import com.garvoza.sdk.repository.pojo.Employees
import com.garvoza.sdk.repository.pojo.Flow
import com.garvoza.sdk.repository.pojo.Likes
import com.garvoza.sdk.repository.pojo.MsgRecords
import com.garvoza.sdk.repository.pojo.MyAward
import com.garvoza.sdk.repository.pojo.MyPhone
import com.garvoza.sdk.repository.pojo.OneMsg
import com.garvoza.sdk.repository.pojo.OneOrder
import com.garvoza.sdk.repository.pojo.Passenger
import com.garvoza.sdk.repository.pojo.Pathway
import com.garvoza.sdk.repository.pojo.PayInfo
import com.garvoza.sdk.repository.pojo.Pic
import com.garvoza.sdk.repository.pojo.PicCode
import com.garvoza.sdk.repository.pojo.RemoteDispatchConfig
import com.garvoza.sdk.repository.pojo.RichTxt
import com.garvoza.sdk.repository.pojo.RunOrders
import com.garvoza.sdk.repository.pojo.ShareData
import com.garvoza.sdk.repository.pojo.ShowLogOut
import com.garvoza.sdk.repository.pojo.SmsRes
import com.garvoza.sdk.repository.pojo.SysInfo
import com.garvoza.sdk.repository.pojo.Tags
import com.garvoza.sdk.repository.pojo.TravelList
import com.garvoza.sdk.repository.pojo.UsualSite
import com.garvoza.sdk.repository.pojo.Wallet
import com.garvoza.sdk.repository.pojo.WechatShareInfo
import com.garvoza.sdk.repository.pojo.YinsiBean
import com.garvoza.sdk.repository.pojo.ZCBusiness

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiService {
    //获取APP配置
    @GET("api/v1/appSetting")
    fun getAppSetting(
        @Query("app_key") appKey: String,
        @Query("company_id") companyId: Long?
    ): Observable<AppSetting>

    //获取短信验证码
    @GET("passenger/api/v1/smsCode")
    fun getSmsCode(
        @Query("country") country: String?,
        @Query("phone") phone: String?,
        @Query("company_id") companyId: Long,
        @Query("app_key") app_key: String?,
        @Query("code_type") code_type: String?
    ): Observable<SmsRes>

    //校验验证码
    @FormUrlEncoded
    @POST("passenger/api/v1/checkCode")
    fun checkCode(
        @Field("country") country: String?,
        @Field("phone") phone: String?,
        @Field("code") code: String?,
        @Field("code_type") code_type: String?,
        @Field("app_key") app_key: String?
    ): Observable<BaseRes>

    //设备号上传
    @FormUrlEncoded
    @PUT("passenger/api/v1/device")
    fun putDevice(
        @Field("device_type") deviceType: String?, @Field("app_version") appVersion: String?,
        @Field("id") id: Long, @Field("information") deviceId: String?, @Field("app_key") appKey: String?
    ): Observable<BaseRes>

    //登录
    @FormUrlEncoded
    @POST("passenger/api/v1/login")
    fun login(
        @Field("phone") phone: String, @Field("app_key") appKey: String,
        @Field("password") password: String?
    ): Observable<Passenger>

    //查询优惠券
    @GET("api/v1/passenger/coupons")
    fun queryCoupons(
        @Query("is_invalid") is_invalid: Int, @Query("state") state: Int,
        @Query("passenger_id") passengerId: Long,
        @Query("app_key") appKey: String, @Query("page") page: Int, @Query("limit") limit: Int, @Query("channel") channel: Int
    ): Observable<Coupons>

    //更改密码
    @FormUrlEncoded
    @PUT("passenger/api/v1/changePassword")
    fun modifyPs(
        @Field("phone") phone: String?,
        @Field("password") password: String?,
        @Field("app_key") appKey: String?
    ): Observable<BaseRes>

    //校验密码
    @FormUrlEncoded
    @PUT("passenger/api/v1/checkPassword")
    fun checkPs(
        @Field("phone") phone: String?,
        @Field("password") password: String?,
        @Field("app_key") appKey: String?
    ): Observable<BaseRes>

    /**
     * Sends phone and app_key as query parameters of a GET with no body and parses the reply as
     * CkUser. Both are nullable, so passing null for phone drops the parameter and the server
     * receives only app_key, rather than an empty phone.
     */
    @GET("passenger/api/v1/check")
    fun checkUser(
        @Query("phone") phone: String?,
        @Query("app_key") app_key: String?
    ): Observable<CkUser>

    //获取本地接单点号码列表
    @GET("passenger/api/v1/localNumber")
    fun getLocalNumber(
        @Query("bind_id") bind_id: String?,
        @Query("app_key") app_key: String?
    ): Observable<MyPhone>

    //注册
    @FormUrlEncoded
    @POST("passenger/api/v1/register")
    fun register(
        @Field("password") password: String?,
        @Field("phone") phone: String?,
        @Field("app_key") app_key: String?,
        @Field("country") country: String?,
        @Field("company_id") company_id: Long,
        @Field("company_name") company_name: String?,
        @Field("channel") channel: String?
    ): Observable<Passenger>

    //切换城市获取城市
    @GET("passenger/api/v1/companyAddress")
    fun queryCity(@Query("app_key") appKey: String?): Observable<CompanyAddress>

    //根据城市id获取公司id
    @GET("passenger/api/v1/company")
    fun queryCompany(
        @Query("city_code") cityCode: String?, @Query("ad_code") adCode: String?,
        @Query("app_key") appKey: String?
    ): Observable<Company>

    //获取常用地址
    @GET("passenger/api/v1/address")
    fun queryAddress(
        @Query("passenger_id") passengerId: Long,
        @Query("app_key") appKey: String?
    ): Observable<UsualSite>

    //增加或编辑地址
    @FormUrlEncoded
    @POST("passenger/api/v1/address")
    fun updateAddress(
        @Field("passenger_id") passengerId: Long, @Field("address_type") type: Int,
        @Field("lat") lat: Double,
        @Field("lng") lng: Double, @Field("address") address: String?,
        @Field("detail") detail: String?, @Field("app_key") appKey: String?
    ): Observable<BaseRes>

    //删除常用地址
    @DELETE("passenger/api/v1/address")
    fun deleteAddress(
        @Query("id") id: Long,
        @Query("app_key") appKey: String?
    ): Observable<BaseRes>

    //短信前获取图片验证码
    @GET("passenger/api/v1/picCode")
    fun getPicCode(
        @Query("phone") phone: String?,
        @Query("app_key") appKey: String?
    ): Observable<PicCode>

    @FormUrlEncoded
    @PUT("passenger/api/v1/upRemote")
    fun upRemote(
        @Field("order_id") orderId: Long,
        @Field("app_key") appKey: String?
    ): Observable<BaseRes>

    //七牛云图片上传
    @Multipart
    @POST
    fun uploadPic(
        @Url url: String?, @Part("token") token: RequestBody?,
        @Part photo: MultipartBody.Part?
    ): Observable<Pic>

    //用户信息修改
    @FormUrlEncoded
    @PUT("passenger/api/v1/passenger")
    fun putInfo(
        @Field("id") passengerId: Long, @Field("app_key") appKey: String?,
        @Field("version") version: Int, @Field("avatar") avatar: String?,
        @Field("name") name: String?, @Field("gender") gender: Int,
        @Field("urgent_name") urgentName: String?, @Field("urgent_phone") urgentPhone: String?
    ): Observable<BaseRes>

    //用户信息获取
    @GET("passenger/api/v1/passenger")
    fun queryUserInfo(
        @Query("id") passengerId: Long,
        @Query("app_key") appKey: String?
    ): Observable<Passenger>

    //获取订单记录
    @GET("passenger/api/v1/orders")
    fun orders(
        @Query("passenger_id") passengerId: Long, @Query("app_key") appKey: String?,
        @Query("page") page: Int, @Query("limit") limit: Int, @Query("status") status: String?
    ): Observable<TravelList>

    //获取系统配置参数
    @GET("passenger/api/v1/systemConfig")
    fun getSysInfo(@Query("app_key") appKey: String?): Observable<SysInfo>

    //消息中心消息列表
    @GET("passenger/api/v1/notice")
    fun notices(
        @Query("passenger_id") passengerId: Long, @Query("app_key") appKey: String?,
        @Query("page") page: Int, @Query("limit") limit: Int
    ): Observable<MsgRecords>

    //获取余额消费记录
    @GET("passenger/api/v1/customerPreSaveSerials")
    fun accountRecord(
        @Query("cid") passengerId: Long, @Query("page") page: Int, @Query("limit") limit: Int,
        @Query("app_key") appKey: String?
    ): Observable<Flow>

    //消息中心单个查询
    @GET("passenger/api/v1/readNotice")
    fun readNotice(
        @Query("id") id: Long,
        @Query("app_key") appKey: String?
    ): Observable<OneMsg>

    //个人中心余额
    @GET("passenger/api/v1/customerPreSave")
    fun wallet(@Query("id") id: Long, @Query("app_key") app_key: String?): Observable<Wallet>

    //获取附近司机
    @GET("passenger/api/v1/getNearDrivers")
    fun getNearEmployee(
        @Query("lat") lat: Double, @Query("lng") lng: Double, @Query("distance") distance: Float,
        @Query("business") business: String?, @Query("cid") cid: Long?, @Query("app_key") appKey: String?,
        @Query("company_id") companyId: Long
    ): Observable<Employees>

    //获取常用标签
    @GET("passenger/api/v1/tags")
    fun queryTags(
        @Query("company_id") companyId: Long, @Query("app_key") appKey: String?,
        @Query("page") page: Int, @Query("limit") limit: Int, @Query("type") type: String?
    ): Observable<Tags>

    //获取电话本
    @GET("passenger/api/v1/busrecord")
    fun getContacts(
        @Query("page") page: Int, @Query("rows") rows: Int, @Query("passenger_id") passenger_id: Long,
        @Query("app_key") appKey: String?
    ): Observable<ContactsRes>

    //打标签
    @FormUrlEncoded
    @POST("passenger/api/v1/tag")
    fun commitTags(
        @Field("id") passengerId: Long, @Field("ids") ids: String?,
        @Field("app_key") appKey: String?
    ): Observable<BaseRes>

    //获取业务类型
    @GET("passenger/api/v1/getBusiness")
    fun queryDJBusiness(
        @Query("business") business: String?,
        @Query("company_id") companyId: Long,
        @Query("app_key") appKey: String?
    ): Observable<DJBusiness>

    //获取已选标签
    @GET("passenger/api/v1/tag")
    fun queryFavorTags(
        @Query("id") passengerId: Long, @Query("app_key") appKey: String?,
        @Query("page") page: Int, @Query("limit") limit: Int
    ): Observable<Likes>

    //获取预估价格
    @FormUrlEncoded
    @POST("passenger/api/v1/getBudgetPrice")
    fun getDJPrice(
        @Field("passenger_id") passengerId: Long,
        @Field("company_id") companyId: Long,
        @Field("distance") distance: Float,
        @Field("time") time: Int,
        @Field("order_time") orderTime: Long,
        @Field("channel") channel: String?,
        @Field("typeId") typeId: Long,
        @Field("app_key") appKey: String?,
        @Field("book_lng") book_lng: Double,
        @Field("book_lat") book_lat: Double,
        @Field("map") map:String?,
        @Field("is_book_order") is_book_order: Int
    ): Observable<Budget>

    /**
     * Non-null parameters are always sent: the three ids, book_time, pickup lat and lng,
     * company_id, budget_fee and number. Each nullable one is dropped when null, so passing null
     * for destination and both its coordinates sends no destination fields at all. The same holds
     * for coupon_id, enterprise_id, enterprise_member_deduction, order_type, is_book_order and
     * ad_code. Numbers go through Retrofit's String converter, toString by default, so a budgetFee
     * of 12.5f goes out as budget_fee=12.5. cid, passenger_id and order_person_id are separate
     * fields, and all three are posted.
     */
    @FormUrlEncoded
    @POST("passenger/api/v1/createOrder")
    fun createDJOrder(
        @Field("passenger_id") passengerId: Long,
        @Field("passenger_name") passengerName: String?,
        @Field("passenger_phone") passengerPhone: String?,
        @Field("book_time") bookTime: Long,
        @Field("book_address") bookAddress: String?,
        @Field("book_address_lat") bookLat: Double,
        @Field("book_address_lng") bookLng: Double,
        @Field("destination") destination: String?,
        @Field("destination_lat") destinationLat: Double?,//选填
        @Field("destination_lng") destinationLng: Double?,//选填
        @Field("company_id") companyId: Long,
        @Field("company_name") companyName: String?,
        @Field("budget_fee") budgetFee: Float,
        @Field("app_key") appKey: String?,
        @Field("cid") cid: Long,
        @Field("order_person") oderPerson: String?,
        @Field("order_person_id") orderPersonId: Long,
        @Field("coupon_id") couponId: Long?,
        @Field("number") number: Int,
        @Field("user_phone") userPhone: String?,
        @Field("enterprise_id") enterpriseId: Long?,
        @Field("enterprise_member_deduction") diKouMoney: Double?,
        @Field("order_type") orderType:Int?,
        @Field("is_book_order") is_book_order: Int?,
        @Field("ad_code") ad_code:String?
    ): Observable<CreateOrderRes>

    //查询打车订单信息
    @GET("passenger/api/v1/orderFindOne")
    fun findOrder(@Query("order_id") orderId: Long, @Query("app_key") appKey: String?): Observable<OneOrder>

    //查询轨迹点
    @GET("passenger/api/v1/gpsPoint")
    fun queryPathway(
        @Query("order_id") orderId: Long,
        @Query("app_key") appKey: String?
    ): Observable<Pathway>

    //取消订单
    @FormUrlEncoded
    @PUT("passenger/api/v1/cancelOrder")
    fun cancelOrder(
        @Field("order_id") orderId: Long, @Field("passenger_id") passengerId: Long,
        @Field("remark") remark: String?, @Field("app_key") appKey: String?
    ): Observable<BaseRes>

    //评价订单
    @FormUrlEncoded
    @PUT("passenger/api/v1/rateOrder")
    fun rate(
        @Field("order_id") orderId: Long, @Field("passenger_id") passengerId: Long,
        @Field("remark") remark: String?, @Field("rate_sign") rateSign: String?,
        @Field("score") score: Int, @Field("app_key") appKey: String?
    ): Observable<BaseRes>

    //查询进行中订单
    @GET("passenger/api/v1/runingOrders")
    fun queryRunOrders(@Query("passenger_id") passengerId: Long,
                       @Query("limit") limit: Int,
                       @Query("page") page: Int,
                        @Query("app_key") appKey: String?): Observable<RunOrders>

    //一键分享链接
    @GET("api/v1/shareLink")
    fun shareLink(@Query("id") passengerId: Long,
                  @Query("company_id") companyId: Long,
                  @Query("type") type:Int,
                  @Query("app_key") appKey: String?): Observable<ShareData>

    //获取活动信息
    @GET("driver/api/v1/activity")
    fun getActivity(@Query("id") id: Int,
                    @Query("app_key") app_key: String?):Observable<ActInfo>

    //获取微信分享信息
    @GET("api/v1/driver/wechat")
    fun shareWechat(@Query("app_key") app_key: String?):Observable<WechatShareInfo>

    //优惠券绑定
    @FormUrlEncoded
    @POST("api/v1/giftCouponByRandId")
    fun bindCoupon(
        @Field("passenger_id") passengerId: Long,
        @Field("rule_id") code: Int, @Field("app_key") appKey: String?,
        @Field("num") num: Int,
        @Field("rule_no") rule_no: String?,
        @Field("channel") channel: Int
    ): Observable<BaseRes>

    //广告点击
    @FormUrlEncoded
    @PUT("/api/v1/click_advertise")
    fun clickAdvertise(@Field("id") id: Int,
                       @Field("app_key") app_key: String?): Observable<BaseRes>

    //广告推送
    @FormUrlEncoded
    @PUT("/api/v1/read_advertise")
    fun getAdvertise(@Field("app_key") app_key: String?,
                     @Field("company_id") company_id: Long,
                     @Field("channel") channel: Int
    ): Observable<Advertise>

    //查询活动列表
    @GET("passenger/api/v1/activesInfo")
    fun queryActivitiesInfo(@Query("page") page: Int,
                          @Query("limit") limit: Int,
                          @Query("app_key") app_key: String?,
                          @Query("company_id") companyId: Long,
                          @Query("show_location") showLocation:Int,
                          @Query("channel") channel:String
    ): Observable<Actives>

    //文章列表
    @GET("passenger/api/v1/articles")
    fun queryArticleList(@Query("app_key") appKey: String?,
                         @Query("page") page: Int,
                         @Query("limit") limit: Int,
                         @Query("category_id") categoryId: Long
    ): Observable<Articles>

    //查询文章详情
    @GET("passenger/api/v1/article")
    fun getRichTxtById(@Query("app_key") appKey: String?,
                       @Query("id") id: Long
    ): Observable<RichTxt>

    //查询富文本
    @GET("passenger/api/v1/articlebyalias")
    fun getRichTxtByAlias(@Query("app_key") appKey: String?,
                          @Query("alias") alias: String?,
                          @Query("companyId") companyId: Long?
    ): Observable<RichTxt>

    //获取运行中订单计价
    @GET("driver/api/v1/employ/getRunningOrderCost")
    fun getRunningOrderCost(@Query("order_id") order_id: Long,
                            @Query("app_key") appKey: String?): Observable<CostResult>

    //注销账号
    @DELETE("/passenger/api/v1/logout")
    fun logoutAccount(@Query("app_key") app_key: String?,
                      @Query("passenger_id") passenger_id: Long): Observable<BaseRes>

    //注销账号过程中弹框
    @GET("passenger/api/v1/logout/config")
    fun logoutConfig(@Query("app_key") app_key: String?): Observable<ShowLogOut>

    //投诉建议
    @FormUrlEncoded
    @POST("api/v1/feedback")
    fun feedback(@Field("phone") phone: String,
                 @Field("user_id") passengerId: Long,
                 @Field("user_name") passengerName: String,
                 @Field("company_id") companyId: Long,
                 @Field("app_key") appKey: String?,
                 @Field("content") content: String,
                 @Field("user_type") type: Int
    ): Observable<BaseRes>

    //获取隐私协议
    @GET("api/v1/privacy")
    fun getYinsiText(@Query("app_key") appKey: String?,
                     @Query("privacy_type") privacy_type: Int
    ): Observable<YinsiBean>

    //专车获取车型
    @GET("api/v1/specialcar/bustree")
    fun queryZCBusiness(@Query("app_key") appKey: String?,
                        @Query("company_id") companyId: Long
    ): Observable<ZCBusiness>

    /**
     * Posts to createSpecialOrder and binds cid to businessId. Unlike createDJOrder,
     * destination_lat and destination_lng are non-null Doubles here, so both are always sent.
     * There are no enterprise, order_type, is_book_order or ad_code fields. channelName, car_type,
     * user_name and pri_user_phone are added instead. pri_user_phone is an Int, so it goes out as
     * digits such as pri_user_phone=1, not as a phone string. The reply is parsed into the same
     * CreateOrderRes that createDJOrder uses.
     */
    @FormUrlEncoded
    @POST("passenger/api/v1/createSpecialOrder")
    fun createZCOrder(
        @Field("passenger_id") passengerId: Long,
        @Field("passenger_name") passengerName: String?,
        @Field("passenger_phone") passengerPhone: String?,
        @Field("book_time") bookTime: Long,
        @Field("book_address") bookAddress: String?,
        @Field("book_address_lat") bookLat: Double,
        @Field("book_address_lng") bookLng: Double,
        @Field("destination") desAddress: String?,
        @Field("destination_lat") desLat: Double,
        @Field("destination_lng") desLng: Double,
        @Field("company_id") companyId: Long,
        @Field("company_name") companyName: String?,
        @Field("budget_fee") budgetFee: Float,
        @Field("app_key") appKey: String?,
        @Field("cid") businessId: Long,
        @Field("order_person") orderPersonName: String?,
        @Field("order_person_id") orderPersonId: Long,
        @Field("coupon_id") couponId: Long?,
        @Field("channelName") channelName: String?,
        @Field("number") number: Int,
        @Field("car_type") carType: Long,
        @Field("user_phone") userPhone: String?,
        @Field("user_name") userName: String?,
        @Field("pri_user_phone") priUser: Int
    ): Observable<CreateOrderRes>

    //查询推荐关系
    @GET("passenger/api/v1/queryMyRelation")
    fun queryMyRelation(@Query("referee_id") userId: Long,
                        @Query("referee_type") type: Int,
                        @Query("limit") limit:Int,
                        @Query("page") page:Int,
                        @Query("app_key") appKey: String?
    ): Observable<MyAward>

    //获取远程调度配置
    @GET("passenger/api/v1/fence/charge/remoteDispatch")
    fun remoteDispatch(@Query("cid") cid: Long,
                       @Query("company_id") company_id:Long,
                       @Query("manager_id") manager_id:Long,
                       @Query("passenger_id") passengerId: Long,
                       @Query("channel_name") channel_name:String,
                       @Query("app_key") appKey:String?): Observable<RemoteDispatchConfig>

    //专车价格获取
    @GET("api/v1/getSpecialBudgetPrice")
    fun getZCPrice(
        @Query("passenger_id") passengerId: Long,
        @Query("company_id") companyId: Long,
        @Query("distance") distance: Float,
        @Query("time") time: Int,
        @Query("order_time") orderTime: Long,
        @Query("channel") channel: String?,
        @Query("typeId") typeId: Long,
        @Query("model_id") modelId: Long,
        @Query("app_key") appKey: String?
    ): Observable<Budget>

    //查询专车订单信息
    @GET("api/v1/querySpecialOrderById")
    fun findZCOrder(@Query("order_id") orderId: Long, @Query("app_key") appKey: String?): Observable<OneOrder>

    //支付专车订单
    @FormUrlEncoded
    @PUT("api/v1/finishSpecialOrder")
    fun payZCOrder(
        @Field("id") id: Long,
        @Field("app_key") appKey: String?,
        @Field("pay_type") payType: String?
    ): Observable<PayInfo>

    //支付打车订单
    @FormUrlEncoded
    @PUT("api/v1/finishOrder")
    fun payOrder(
        @Field("id") id: Long,
        @Field("app_key") appKey: String?,
        @Field("pay_type") payType: String?
    ): Observable<PayInfo>

    //充值
    @FormUrlEncoded
    @PUT("api/v1/recharge")
    fun recharge(
        @Field("user_id") userId: Long, @Field("app_key") appKey: String,
        @Field("pay_type") payType: String?, @Field("money") money: Float,
        @Field("type") type: Int
    ): Observable<PayInfo>
}
