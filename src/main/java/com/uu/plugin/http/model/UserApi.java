/*
 * Declares the account, payment, gift and initialization endpoints as Retrofit service methods.
 * Each is a POST to a path resolved against RetrofitClient's base URL. Every method takes a
 * per-call sign header, and all but two also send a request body built from a request bean. The
 * shared interceptor adds the token and identification headers. Each method returns a cold
 * Observable of HttpResponse, so nothing is sent until it is subscribed. The observable can be run
 * through RetrofitClient.subscribe with a ResultSubscriber, which unwraps the payload on status
 * 200.
 */
package com.uu.plugin.http.model;

import com.uu.plugin.bean.request.AccountLoginBody;
import com.uu.plugin.bean.request.AutoLoginBody;
import com.uu.plugin.bean.request.BindCardBody;
import com.uu.plugin.bean.request.BindPhoneBody;
import com.uu.plugin.bean.request.ChangePsaBody;
import com.uu.plugin.bean.request.CreateOrderBody;
import com.uu.plugin.bean.request.ForgetPsdBody;
import com.uu.plugin.bean.request.GetCodeBody;
import com.uu.plugin.bean.request.GiftBaseBody;
import com.uu.plugin.bean.request.GiftBindAliBody;
import com.uu.plugin.bean.request.GiftListBody;
import com.uu.plugin.bean.request.GiftTaskBody;
import com.uu.plugin.bean.request.GiftTransferBody;
import com.uu.plugin.bean.request.OrderQueryBody;
import com.uu.plugin.bean.request.PayBody;
import com.uu.plugin.bean.request.PhoneLoginBody;
import com.uu.plugin.bean.request.RegBody;
import com.uu.plugin.bean.request.SysInitBody;
import com.uu.plugin.entity.CreateOrderEntity;
import com.uu.plugin.entity.ForgetPsdEnity;
import com.uu.plugin.entity.GetUnderAgeGameTimeEntity;
import com.uu.plugin.entity.GiftBindRoleEntity;
import com.uu.plugin.entity.GiftListEntity;
import com.uu.plugin.entity.GiftRoleInfoEntity;
import com.uu.plugin.entity.GiftTaskEntity;
import com.uu.plugin.entity.LoginUserInfoEntity;
import com.uu.plugin.entity.RandZHStrignEntity;
import com.uu.plugin.entity.SendCodeEntity;
import com.uu.plugin.entity.SysInitEntity;
import com.uu.plugin.entity.WxPayEntity;
import com.uu.plugin.http.response.HttpResponse;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Proxies come from ApiFactory.getUserApi. Methods typed with Object (bindAlipay, transferGift,
 * queryOrder) carry no typed payload, and createAlipayOrder yields a plain String; the rest map
 * their data into entity classes. Each Observable issues its request per subscription, so
 * subscribing twice sends the request twice. That matters for calls such as createOrder or the
 * payment endpoints. The sign value is supplied by the caller and is not computed here.
 */
public interface UserApi {

    /**
     * 获取随机串
     */
    @POST("user/randZHString")
    Observable<HttpResponse<RandZHStrignEntity>> getRandomString(@Header("sign") String sign);


    /**
     * 账号登录
     */
    @POST("user/userLogin")
    Observable<HttpResponse<LoginUserInfoEntity>> loginAccount(@Header("sign") String sign, @Body AccountLoginBody reqBody);

    /**
     * 自动登录
     */
    @POST("user/userAutoLogin")
    Observable<HttpResponse<LoginUserInfoEntity>> autoLogin(@Header("sign") String sign, @Body AutoLoginBody reqBody);

    /**
     * 认证真实姓名
     */
    @POST("user/bindCard")
    Observable<HttpResponse<LoginUserInfoEntity>> bindCard(@Header("sign") String sign, @Body BindCardBody reqBody);

    /**
     * 绑定手机号码
     */
    @POST("user/bindPhone")
    Observable<HttpResponse<LoginUserInfoEntity>> bindPhone(@Header("sign") String sign, @Body BindPhoneBody reqBody);

    /**
     * 修改密码
     */
    @POST("user/editPass")
    Observable<HttpResponse<ForgetPsdEnity>> changePassword(@Header("sign") String sign, @Body ChangePsaBody reqBody);

    /**
     * 创建订单
     */
    @POST("order/createOrderAnd")
    Observable<HttpResponse<CreateOrderEntity>> createOrder(@Header("sign") String sign, @Body CreateOrderBody reqBody);

    /**
     * 忘记密码
     */
    @POST("user/forgetPass")
    Observable<HttpResponse<ForgetPsdEnity>> forgetPassword(@Header("sign") String sign, @Body ForgetPsdBody reqBody);

    /**
     * 获取验证码
     */
    @POST("user/getCode")
    Observable<HttpResponse<SendCodeEntity>> getVerifyCode(@Header("sign") String sign, @Body GetCodeBody reqBody);

    /**
     * 领取礼物时获取角色信息
     */
    @POST("gift/getRole")
    Observable<HttpResponse<GiftRoleInfoEntity>> getGiftRole(@Header("sign") String sign, @Body GiftBaseBody reqBody);

    /**
     * 绑定支付宝
     */
    @POST("gift/bindAli")
    Observable<HttpResponse<Object>> bindAlipay(@Header("sign") String sign, @Body GiftBindAliBody reqBody);

    /**
     * 获取礼物可用列表
     */
    @POST("gift/giftList")
    Observable<HttpResponse<GiftListEntity>> getGiftList(@Header("sign") String sign, @Body GiftListBody reqBody);

    /**
     * 获取任务状态信息
     */
    @POST("gift/taskStatus")
    Observable<HttpResponse<GiftTaskEntity>> getGiftTaskStatus(@Header("sign") String sign, @Body GiftTaskBody reqBody);

    /**
     * 礼包转账请求
     */
    @POST("gift/transfer")
    Observable<HttpResponse<Object>> transferGift(@Header("sign") String sign, @Body GiftTransferBody reqBody);

    /**
     * 订单查询
     */
    @POST("pay/orderQuery")
    Observable<HttpResponse<Object>> queryOrder(@Header("sign") String sign, @Body OrderQueryBody reqBody);

    /**
     * 支付宝下单
     */
    @POST("pay/aliAppPay")
    Observable<HttpResponse<String>> createAlipayOrder(@Header("sign") String sign, @Body PayBody reqBody);

    /**
     * 手机号码登录
     */
    @POST("user/phoneLogin")
    Observable<HttpResponse<LoginUserInfoEntity>> loginByPhone(@Header("sign") String sign, @Body PhoneLoginBody body);

    /**
     * 游客注册
     */
    @POST("user/visitorReg")
    Observable<HttpResponse<LoginUserInfoEntity>> registerVisitor(@Header("sign") String sign, @Body RegBody body);

    /**
     * SDK初始化接口
     */
    @POST("game/SysInit")
    Observable<HttpResponse<SysInitEntity>> initSystem(@Header("sign") String sign, @Body SysInitBody body);

    /**
     * 获取未成年实名认证用户的游戏时间等信息
     */
    @POST("game/ch")
    Observable<HttpResponse<GetUnderAgeGameTimeEntity>> getUnderAgeGameTime(@Header("sign") String sign);

    /**
     * 绑定礼包角色
     */
    @POST("gift/bindRole")
    Observable<HttpResponse<GiftBindRoleEntity>> bindGiftRole(@Header("sign") String sign, @Body GiftBaseBody body);

    /**
     * 微信支付下单
     */
    @POST("pay/Wxpay")
    Observable<HttpResponse<WxPayEntity>> createWxPayOrder(@Header("sign") String sign, @Body PayBody body);

}
