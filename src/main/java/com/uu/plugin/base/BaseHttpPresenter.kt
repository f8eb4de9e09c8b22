/*
 * Runs network requests as coroutines on the main thread and turns every outcome into either a
 * success callback with the response data or an HttpException passed to a catch callback.
 * requestData launches each request in one shared scope, tryCatchFinally maps thrown exceptions to
 * negative error codes, and handleResponse branches on the response status. A status of 1104 also
 * resets the login session and opens the login flow. showLoading and dismissLoading drive an
 * optional progress dialog through loadingHandler, and cancel() stops every request still running.
 */
package com.uu.plugin.base

import android.app.Activity
import com.uu.plugin.config.LoginMode
import com.uu.plugin.entity.MessageEvent
import com.uu.plugin.http.error.HttpException
import com.uu.plugin.http.progress.ProgressCancelListener
import com.uu.plugin.http.progress.ProgressDialogHandler
import com.uu.plugin.http.response.HttpResponse
import com.uu.plugin.manager.LoginManager
import com.uu.plugin.utils.ToastUtils
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

open class BaseHttpPresenter : ProgressCancelListener {
    /**
     * Created on first use; all requests share this Job, so one cancel() stops them together and
     * callers get no Job for a single request.
     */
    private val scope by lazy { CoroutineScope(Dispatchers.Main + Job()) }
    private var loadingHandler: ProgressDialogHandler? = null
    private fun launch(block: suspend CoroutineScope.() -> Unit) {
        scope.launch(block = block)
    }

    /**
     * Status 200 runs successBlock, 1104 handles token expiry, and any other status goes to
     * catchBlock with the response's status and msg.
     */
    private suspend fun <T> handleResponse(
        response: HttpResponse<T>?,
        successBlock: suspend CoroutineScope.() -> Unit,
        catchBlock: suspend CoroutineScope.(HttpException) -> Unit
    ) = coroutineScope {
        if (response == null) {
            catchBlock(HttpException(-7, "网络错误，数据丢失"))
        } else {
            when (response.status) {
                200 -> successBlock()
                // The session is reset and the event posted before catchBlock runs, and the login
                // screen starts only after catchBlock returns.
                1104 -> {
                    ToastUtils.showToast("token已过期，请重新登录")
                    EventBus.getDefault().post(MessageEvent(1005))
                    LoginManager.instance.resetSession(true)
                    catchBlock(HttpException(response.status, "token已过期，请重新登录"))
                    LoginManager.instance
                        .startLogin(LoginMode.SwitchAccountLogin)
                }
                else -> catchBlock(HttpException(response.status, response.msg))
            }
        }
    }


    private suspend fun <T> tryCatchFinally(
        tryBlock: suspend CoroutineScope.() -> HttpResponse<T>,
        successBlock: suspend CoroutineScope.(T) -> Unit,
        catchBlock: suspend CoroutineScope.(HttpException) -> Unit,
        finallyBlock: suspend CoroutineScope.() -> Unit
    ) = coroutineScope {
        try {
            val response = tryBlock()
            // The catch lambda ignores the exception handleResponse builds and rebuilds it from
            // response.status and response.msg, so on 1104 the caller sees response.msg.
            handleResponse(
                response,
                { successBlock(response.data as T) },
                { catchBlock(HttpException(response.status, response.msg)) }
            )
        } catch (e: UnknownHostException) {
            catchBlock(HttpException(-5, "网络错误，请检查网络"))
        } catch (e: SocketTimeoutException) {
            catchBlock(HttpException(-3, "访问超时，请检查网络"))
        } catch (e: AssertionError) {
            catchBlock(HttpException(-6, "网络错误，请检查网络"))
        } catch (e: Throwable) {
            // Any other failure, including one thrown inside successBlock or catchBlock, is
            // reported with code -1 and the original throwable.
            catchBlock(HttpException(-1, e))
        } finally {
            // Runs after success and after every caught failure alike.
            finallyBlock()
        }
    }

    fun cancel() = scope.cancel()

    protected fun showLoading(message: String, activity: Activity) {
        // Each call replaces the stored handler, so dismissLoading only reaches the most recent
        // one.
        loadingHandler = ProgressDialogHandler(activity, this, message, false)
        loadingHandler?.obtainMessage(1)?.sendToTarget()
    }

    /**
     * 通用请求
     * @param tryBlock 请求体
     * @param successBlock 请求数据成功后的处理
     * @param catchBlock 有异常抛出提示
     * @param finallyBlock 可以做一些收尾工作
     */
    fun <T> requestData(
        tryBlock: suspend CoroutineScope.() -> HttpResponse<T>,
        successBlock: suspend CoroutineScope.(T) -> Unit,
        catchBlock: suspend CoroutineScope.(HttpException) -> Unit,
        finallyBlock: suspend CoroutineScope.() -> Unit
    ) = launch {
        tryCatchFinally(tryBlock, successBlock, catchBlock, finallyBlock)
    }

    protected fun dismissLoading() {
        loadingHandler?.obtainMessage(2)?.sendToTarget()
        // Dropping the reference makes a second dismissLoading call a no-op.
        loadingHandler = null
    }

    /**
     * Cleared here too, so a later dismissLoading sends nothing.
     */
    override fun onCancel() {
        loadingHandler = null
    }

}
