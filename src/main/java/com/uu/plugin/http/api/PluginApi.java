/*
 * Retrofit service interface listing the plugin's server endpoints. Each is a POST that returns an
 * RxJava Observable of an HttpResponse wrapping a typed payload. Every method sends the request
 * signature in a sign header. All of them except randZHString also send a body object, which the
 * Retrofit converter serializes. The Observables suit HttpSubscriber, which casts each emitted
 * item to HttpResponse and checks its status.
 */
package com.uu.plugin.http.api;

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
 * Paths are relative and resolve against the base URL of the Retrofit instance that creates this
 * interface. No request is sent until the returned Observable is subscribed. Login, auto-login,
 * phone login, visitor registration, card binding and phone binding all return
 * LoginUserInfoEntity. getGiftRole and bindRole share GiftBaseBody as input. bindAli, transferGift
 * and queryOrder leave their data untyped as Object, and aliAppPay returns its data as a plain
 * String.
 */
public interface PluginApi {

    /**
     * 随机获取中文名称
     */
    @POST("user/randZHString")
    Observable<HttpResponse<RandZHStrignEntity>> randZHString(@Header("sign") String sign);


    /**
     * 账号密码登录
     */
    @POST("user/userLogin")
    Observable<HttpResponse<LoginUserInfoEntity>> userLogin(@Header("sign") String sign, @Body AccountLoginBody body);

    /**
     * 自动登录
     */
    @POST("user/userAutoLogin")
    Observable<HttpResponse<LoginUserInfoEntity>> userAutoLogin(@Header("sign") String sign, @Body AutoLoginBody body);

    /**
     * 绑定身份证
     */
    @POST("user/bindCard")
    Observable<HttpResponse<LoginUserInfoEntity>> bindCard(@Header("sign") String sign, @Body BindCardBody body);

    /**
     * 绑定手机号
     */
    @POST("user/bindPhone")
    Observable<HttpResponse<LoginUserInfoEntity>> bindPhone(@Header("sign") String sign, @Body BindPhoneBody body);

    /**
     * 修改密码
     */
    @POST("user/editPass")
    Observable<HttpResponse<ForgetPsdEnity>> editPass(@Header("sign") String sign, @Body ChangePsaBody body);

    /**
     * 创建订单
     */
    @POST("order/createOrderAnd")
    Observable<HttpResponse<CreateOrderEntity>> createOrder(@Header("sign") String sign, @Body CreateOrderBody body);

    /**
     * 忘记密码
     */
    @POST("user/forgetPass")
    Observable<HttpResponse<ForgetPsdEnity>> forgetPass(@Header("sign") String sign, @Body ForgetPsdBody body);

    /**
     * 获取验证码
     */
    @POST("user/getCode")
    Observable<HttpResponse<SendCodeEntity>> getCode(@Header("sign") String sign, @Body GetCodeBody body);

    /**
     * 获取账号关联角色信息
     */
    @POST("gift/getRole")
    Observable<HttpResponse<GiftRoleInfoEntity>> getGiftRole(@Header("sign") String sign, @Body GiftBaseBody body);

    /**
     * 绑定支付宝
     */
    @POST("gift/bindAli")
    Observable<HttpResponse<Object>> bindAli(@Header("sign") String sign, @Body GiftBindAliBody body);

    /**
     * 获取礼包列表
     */
    @POST("gift/giftList")
    Observable<HttpResponse<GiftListEntity>> getGiftList(@Header("sign") String sign, @Body GiftListBody body);

    /**
     * 获取任务状态
     */
    @POST("gift/taskStatus")
    Observable<HttpResponse<GiftTaskEntity>> getTaskStatus(@Header("sign") String sign, @Body GiftTaskBody body);

    /**
     * 礼包转移
     */
    @POST("gift/transfer")
    Observable<HttpResponse<Object>> transferGift(@Header("sign") String sign, @Body GiftTransferBody body);

    /**
     * 查询订单
     */
    @POST("pay/orderQuery")
    Observable<HttpResponse<Object>> queryOrder(@Header("sign") String sign, @Body OrderQueryBody body);

    /**
     * 支付宝app支付
     */
    @POST("pay/aliAppPay")
    Observable<HttpResponse<String>> aliAppPay(@Header("sign") String sign, @Body PayBody body);

    /**
     * 手机号码登录
     */
    @POST("user/phoneLogin")
    Observable<HttpResponse<LoginUserInfoEntity>> phoneLogin(@Header("sign") String sign, @Body PhoneLoginBody body);

    /**
     * 游客注册
     */
    @POST("user/visitorReg")
    Observable<HttpResponse<LoginUserInfoEntity>> visitorReg(@Header("sign") String sign, @Body RegBody body);

    /**
     * 系统初始化
     */
    @POST("game/SysInit")
    Observable<HttpResponse<SysInitEntity>> sysInit(@Header("sign") String sign, @Body SysInitBody body);


    /**
     * 绑定礼包角色
     */
    @POST("gift/bindRole")
    Observable<HttpResponse<GiftBindRoleEntity>> bindRole(@Header("sign") String sign, @Body GiftBaseBody body);

    /**
     * 微信支付
     */
    @POST("pay/Wxpay")
    Observable<HttpResponse<WxPayEntity>> wxPay(@Header("sign") String sign, @Body PayBody body);
}
