/*
 * Each request method reports through its own LiveData, as a Pair of success flag and payload. The
 * first three set value at once, which LiveData allows only on the main thread. queryPayOrder
 * alone reaches the pay helper, and its answer goes either to the caller's listener or to
 * wxQueryResult. Observers must be attached before a call to see its result, unless they rely on
 * LiveData handing them the latest value.
 */
package viewmodel

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.uu.plugin.base.BaseHttpPresenter
import com.uu.plugin.bean.PayParam
import com.uu.plugin.bean.request.CheckReportOrderListener
import com.uu.plugin.bean.request.OrderQueryListener
import com.uu.plugin.entity.CheckReportOrderEntity
import com.uu.plugin.entity.PayCenterEntity
import com.uu.plugin.manager.PayManager

/** The order to pay: its channel, the channel's pay string or page, and the server's message. */
class PayOrder(val payway: Int?, val url: String, val msg: String?)

/**
 * The pay centre's requests; each result is a success flag and its data. Of these calls the
 * server API (ApiService) has only the order query: the pay-centre data, the order on a chosen
 * channel and coupon, and the report check are not among its calls, so they answer failure.
 */
class PayViewModel : BaseHttpPresenter() {
    /**
     * Observed for the pay-centre data; every call sets it to failure with null.
     */
    val payCenterResult = MutableLiveData<Pair<Boolean, PayCenterEntity?>>()
    val createOrderResult = MutableLiveData<Pair<Boolean, PayOrder?>>()
    val wxQueryResult = MutableLiveData<Pair<Boolean, String?>>()
    val reportResult = MutableLiveData<Pair<Boolean, CheckReportOrderEntity?>>()

    fun loadPayCenter(param: PayParam) {
        // Sets the failure at once, before the method returns.
        payCenterResult.value = false to null
    }

    fun createOrder(param: PayParam, orderId: String?, couponId: String, payType: String, showLoading: Boolean, activity: Activity) {
        // A failure still carries a PayOrder, with a null channel and an empty url, so observers
        // can read its fields without a null check.
        createOrderResult.value = false to PayOrder(null, "", null)
    }

    fun checkReportOrder(orderNo: String, payChannel: Int, showLoading: Boolean, listener: CheckReportOrderListener?) {
        // Reports failure with no data; the listener is never called.
        reportResult.value = false to null
    }

    fun queryPayOrder(payType: String, orderNo: String, listener: OrderQueryListener?) {
        // A caller's listener replaces the default, and then wxQueryResult is never set. With
        // null, the default listener writes the result into wxQueryResult.
        PayManager.instance.getPayHelper().queryOrder(payType, orderNo, listener ?: object : OrderQueryListener {
            override fun orderQueryResult(isSuccess: Boolean, orderNo: String?) {
                wxQueryResult.value = isSuccess to orderNo
            }
        })
    }
}
