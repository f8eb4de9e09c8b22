/*
 * Declares the Retrofit endpoints for the account, payment, gift-pack, gift-task, activity and
 * age-check flows. Each one is a POST to a path relative to the shared base URL. Every method
 * sends its sign argument as the sign header; Retrofit leaves a null header out. Request bodies go
 * to JSON through the Gson converter. The coroutine call adapter starts each request when the
 * method is called and returns a Deferred. Awaiting it gives the parsed HttpResponse, or throws on
 * network failure or a non-2xx status.
 */
package com.uu.plugin.http.api

import com.uu.plugin.bean.request.AccountLoginBody
import com.uu.plugin.bean.request.AutoLoginBody
import com.uu.plugin.bean.request.BindCardBody
import com.uu.plugin.bean.request.BindPhoneBody
import com.uu.plugin.bean.request.ChangePsaBody
import com.uu.plugin.bean.request.CreateOrderBody
import com.uu.plugin.bean.request.ForgetPsdBody
import com.uu.plugin.bean.request.GameGiftExchangeBody
import com.uu.plugin.bean.request.GetCodeBody
import com.uu.plugin.bean.request.GetPowerBody
import com.uu.plugin.bean.request.GiftBaseBody
import com.uu.plugin.bean.request.GiftBindAliBody
import com.uu.plugin.bean.request.GiftListBody
import com.uu.plugin.bean.request.GiftTaskBody
import com.uu.plugin.bean.request.GiftTransferBody
import com.uu.plugin.bean.request.OrderQueryBody
import com.uu.plugin.bean.request.PackListBody
import com.uu.plugin.bean.request.PayBody
import com.uu.plugin.bean.request.PhoneLoginBody
import com.uu.plugin.bean.request.RegBody
import com.uu.plugin.bean.request.SysInitBody
import com.uu.plugin.entity.ActiveEntity
import com.uu.plugin.entity.CreateOrderEntity
import com.uu.plugin.entity.ForgetPsdEnity
import com.uu.plugin.entity.GameGiftExchangeEntity
import com.uu.plugin.entity.GameGiftListEntity
import com.uu.plugin.entity.GameGiftRecordEntity
import com.uu.plugin.entity.GetUnderAgeGameTimeEntity
import com.uu.plugin.entity.GiftBindRoleEntity
import com.uu.plugin.entity.GiftListEntity
import com.uu.plugin.entity.GiftRoleInfoEntity
import com.uu.plugin.entity.GiftTaskEntity
import com.uu.plugin.entity.LoginUserInfoEntity
import com.uu.plugin.entity.PowerEntity
import com.uu.plugin.entity.RandZHStrignEntity
import com.uu.plugin.entity.SendCodeEntity
import com.uu.plugin.entity.SysInitEntity
import com.uu.plugin.entity.WxPayEntity
import com.uu.plugin.http.response.HttpResponse
import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface ApiService {


  @POST("game/SysInit")
  fun sysInit(@Header("sign") sign: String?, @Body body: SysInitBody): Deferred<HttpResponse<SysInitEntity>>

  /**
   * Visitor registration, the three login routes, phone binding and card binding all return
   * LoginUserInfoEntity, so callers can handle their results the same way.
   */
  @POST("user/visitorReg")
  fun visitorReg(@Header("sign") sign: String?, @Body body: RegBody): Deferred<HttpResponse<LoginUserInfoEntity>>

  @POST("user/phoneLogin")
  fun phoneLogin(@Header("sign") sign: String?, @Body body: PhoneLoginBody): Deferred<HttpResponse<LoginUserInfoEntity>>

  @POST("user/userLogin")
  fun userLogin(@Header("sign") sign: String?, @Body body: AccountLoginBody): Deferred<HttpResponse<LoginUserInfoEntity>>

  @POST("user/userAutoLogin")
  fun autoLogin(@Header("sign") sign: String?, @Body body: AutoLoginBody): Deferred<HttpResponse<LoginUserInfoEntity>>


  /**
   * There is no body parameter, so the POST carries no payload. Only the sign header and the
   * interceptor's headers describe the request.
   */
  @POST("user/randZHString")
  fun getRandZhString(@Header("sign") sign: String?): Deferred<HttpResponse<RandZHStrignEntity>>

  /**
   * Password reset and password change share the ForgetPsdEnity result type and differ only in
   * path and request body.
   */
  @POST("user/forgetPass")
  fun forgetPassword(@Header("sign") sign: String?, @Body body: ForgetPsdBody): Deferred<HttpResponse<ForgetPsdEnity>>

  @POST("user/editPass")
  fun editPassword(@Header("sign") sign: String?, @Body body: ChangePsaBody): Deferred<HttpResponse<ForgetPsdEnity>>

  /**
   * wxPay and aliAppPay take the same PayBody. wxPay parses its data into WxPayEntity, while
   * aliAppPay reads its data as a plain String.
   */
  @POST("pay/Wxpay")
  fun wxPay(@Header("sign") sign: String?, @Body body: PayBody): Deferred<HttpResponse<WxPayEntity>>

  @POST("order/createOrderAnd")
  fun createOrder(@Header("sign") sign: String?, @Body body: CreateOrderBody): Deferred<HttpResponse<CreateOrderEntity>>

  /**
   * Because the result is typed Any, Gson fills data with generic maps, lists, strings or Doubles.
   * For example, a JSON 1 arrives as 1.0.
   */
  @POST("pay/orderQuery")
  fun queryOrder(@Header("sign") sign: String?, @Body body: OrderQueryBody): Deferred<HttpResponse<Any>>

  /**
   * The pack list and the receive records both take PackListBody and return lists. They differ
   * only in path and element type.
   */
  @POST("pack/packlist")
  fun getPackList(@Header("sign") sign: String?, @Body body: PackListBody): Deferred<HttpResponse<List<GameGiftListEntity>>>

  @POST("pack/receive")
  fun getPackReceive(@Header("sign") sign: String?, @Body body: PackListBody): Deferred<HttpResponse<List<GameGiftRecordEntity>>>

  @POST("pack/exchange")
  fun exchangeGameGift(@Header("sign") sign: String?, @Body body: GameGiftExchangeBody): Deferred<HttpResponse<GameGiftExchangeEntity>>

  /**
   * The String type argument makes Gson read the data value as text. A JSON object there would
   * fail to parse.
   */
  @POST("pay/aliAppPay")
  fun aliAppPay(@Header("sign") sign: String?, @Body body: PayBody): Deferred<HttpResponse<String>>


  /**
   * Reading the gift role and binding it both send GiftBaseBody, but they hit different paths and
   * return different entities.
   */
  @POST("gift/getRole")
  fun getGiftRole(@Header("sign") sign: String?, @Body body: GiftBaseBody): Deferred<HttpResponse<GiftRoleInfoEntity>>

  @POST("gift/taskStatus")
  fun getGiftTaskStatus(@Header("sign") sign: String?, @Body body: GiftTaskBody): Deferred<HttpResponse<GiftTaskEntity>>

  @POST("gift/giftList")
  fun getGiftList(@Header("sign") sign: String?, @Body body: GiftListBody): Deferred<HttpResponse<GiftListEntity>>

  /**
   * Binding Alipay and transferring gifts return untyped data, so callers can really only check
   * the HttpResponse wrapper itself.
   */
  @POST("gift/bindAli")
  fun bindGiftAli(@Header("sign") sign: String?, @Body body: GiftBindAliBody): Deferred<HttpResponse<Any>>

  @POST("gift/transfer")
  fun transferGift(@Header("sign") sign: String?, @Body body: GiftTransferBody): Deferred<HttpResponse<Any>>

  @POST("gift/bindRole")
  fun bindGiftRole(@Header("sign") sign: String?, @Body body: GiftBaseBody): Deferred<HttpResponse<GiftBindRoleEntity>>

  /**
   * There is no body here either: the active list depends only on the sign header and the
   * interceptor's headers.
   */
  @POST("activity/getactive")
  fun getActiveList(@Header("sign") sign: String?): Deferred<HttpResponse<List<ActiveEntity>>>

  @POST("activity/getpower")
  fun getPower(@Header("sign") sign: String?, @Body body: GetPowerBody): Deferred<HttpResponse<PowerEntity>>


  @POST("user/getCode")
  fun getCode(@Header("sign") sign: String?, @Body body: GetCodeBody): Deferred<HttpResponse<SendCodeEntity>>

  @POST("user/bindPhone")
  fun bindPhone(@Header("sign") sign: String?, @Body body: BindPhoneBody): Deferred<HttpResponse<LoginUserInfoEntity>>

  @POST("user/bindCard")
  fun bindCard(@Header("sign") sign: String?, @Body body: BindCardBody): Deferred<HttpResponse<LoginUserInfoEntity>>

  /**
   * There is no body; this endpoint takes no parameters beyond the headers and returns
   * GetUnderAgeGameTimeEntity.
   */
  @POST("game/ch")
  fun getUnderAgeGameTime(@Header("sign") sign: String?): Deferred<HttpResponse<GetUnderAgeGameTimeEntity>>

}
