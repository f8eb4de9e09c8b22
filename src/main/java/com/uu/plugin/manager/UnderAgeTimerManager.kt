/*
 * Runs anti-addiction timing with two CountDownTimers. A reminder timer is armed from
 * updateTanInfo when isUnderAge() is false. It counts tanInfo.time seconds, then shows the
 * real-name dialog and sends 2012 to the host. An exit timer is armed from setInitialTanInfo or
 * the presenter callbacks when the type is 2. It counts the remaining time, then shows a tip
 * dialog or, failing that, toasts and closes the app three seconds later. Each timer starts only
 * while its field is null, and ticks write the remaining time back, so a restart resumes from the
 * last tick.
 */
package com.uu.plugin.manager

import android.os.CountDownTimer
import android.text.TextUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.qihoo360.replugin.RePlugin
import com.uu.plugin.R
import com.uu.plugin.account.callback.UnderAgeTimeCallback
import com.uu.plugin.account.callback.UnderAgeTimePresenter
import com.uu.plugin.config.AppConfig
import com.uu.plugin.entity.GetUnderAgeGameTimeEntity
import com.uu.plugin.entity.IsTanEntity
import com.uu.plugin.entity.LoginUserInfoEntity
import com.uu.plugin.http.error.HttpException
import com.uu.plugin.utils.ToastUtils
import kotlin.Lazy
import kotlin.LazyThreadSafetyMode

class UnderAgeTimerManager private constructor() : UnderAgeTimeCallback {
    companion object {
        val instance: UnderAgeTimerManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            UnderAgeTimerManager()
        }
    }

    private var exitTimer: CountDownTimer? = null
    private var reminderTimer: CountDownTimer? = null
    /**
     * -1 means no time is known yet, and onGameTimeError then does nothing. After a finish it is
     * 0, which startExitTimer refuses until a positive value arrives.
     */
    private var exitMillis: Long = -1
    private var reminderMillis: Long = -1
    /**
     * Set to true when the locked state is shown; callers read it with isFlagged and reset it with
     * setNotified.
     */
    private var flagged = false
    /**
     * The presenter is created only on the first fetch.
     */
    private val modelLazy: Lazy<UnderAgeTimePresenter> = lazy {
        UnderAgeTimePresenter()
    }
    private var tanInfo: IsTanEntity? = null
    private var initialTanInfo: IsTanEntity? = null

    /**
     * 检查防沉迷状态，并在需要时请求未成年人剩余游戏时长
     */
    fun refreshTanStatus() {
        // The reminder is restarted before the remaining-time fetch is requested.
        checkTanStatus()
        registerTanCallback()
    }


    fun updateTanInfo(initTan: IsTanEntity?) {
        if (initTan == null) return
        tanInfo = initTan

        // When isUnderAge() is true no reminder is set; only the exit timer applies.
        if (isUnderAge()) return

        // Type 1 sets no reminder. Null or other types with time 600 give 600000 ms in 10 s ticks.
        // Type 2 locks at once without a timer.
        if (tanInfo!!.type == null || tanInfo!!.type != 1) {
            if (tanInfo!!.time == null) return

            reminderMillis = tanInfo!!.time!! * 1000
            if (tanInfo!!.type != null && tanInfo!!.type == 2) {
                startReminderTimer(true)
            } else {
                startReminderTimer(false)
            }
        }
    }

    fun cancelReminderTimer() {
        if (reminderTimer != null) {
            reminderTimer!!.cancel()
            reminderTimer = null
        }
    }

    private fun startExitTimer(isHide: Boolean, tick: Long) {
        if (exitTimer == null && exitMillis > 0L) {
            // tick is the onTick interval; the countdown length is exitMillis at start.
            exitTimer = object : CountDownTimer(exitMillis, tick) {
                override fun onTick(millisUntilFinished: Long) {
                    exitMillis = millisUntilFinished
                }

                override fun onFinish() {
                    // Zeroed before anything else, so a start attempt before new data is refused.
                    exitMillis = 0L
                    cancelExitTimer()
                    if (isHide) {
                        //关闭
                        ActivityUtils.startHomeActivity()
                        AppUtils.exitApp()
                    } else {
                        // The false branch leads to the tip dialog or to the three-second close
                        // timer.
                        exitIfUnderAge()
                    }
                }
            }.start()
        }
    }

    private fun getModel() = modelLazy.value

    private fun cancelExitTimer() {
        exitTimer?.cancel()
        exitTimer = null
    }

    fun exitIfUnderAge() {
        // When showTipDialog returns false, a toast is shown and a 3 s timer ticking each second
        // closes the app. This works from onFinish because cancelExitTimer has already cleared the
        // field.
        if (!DialogManager.instance.showTipDialog(false, "")) {
            ToastUtils.showToast(RePlugin.getPluginContext().resources?.getString(R.string.string_under_age_exit_game))
            exitMillis = 3000L
            startExitTimer(true, 1000)
        }
    }

    fun isFlagged(): Boolean {
        return flagged
    }

    fun setNotified(flagged: Boolean) {
        this.flagged = flagged
    }

    fun isUnderAge(): Boolean {
        // True when identity_card is non-empty and does not contain the no-card mark.
        return (!TextUtils.isEmpty(LoginManager.instance.currentUser.identity_card)
                && LoginManager.instance.currentUser.identity_card?.contains(AppConfig.cardStatus) != true)
    }


    private fun checkTanStatus() {
        if (tanInfo != null) {
            // Types 1 and 2 leave the reminder alone. Any other type, including null, restarts it
            // from reminderMillis when none is running and time remains.
            if (tanInfo!!.type != null && tanInfo!!.type == 1) {
                // type 为 1 时不启动提醒倒计时
            } else if (tanInfo!!.type == null || tanInfo!!.type != 2) {
                if (reminderTimer == null) {
                    startReminderTimer(false)
                }
            }
        }
    }


    private fun registerTanCallback() {
        // The fetch is made only when the initial type is exactly 2; the result arrives in
        // onGameTimeSuccess or onGameTimeError.
        if (initialTanInfo == null || initialTanInfo!!.type == null) return
        if (initialTanInfo!!.type == 2)
            getModel().fetchUnderAgeGameTime(this)
    }


    //每10秒回调一次
    private fun startReminderTimer(isHide: Boolean) {
        if (isHide) {
            notifyLockedState()
            return
        }
        if (reminderTimer == null && reminderMillis > 0) {
            // Ticks every 10 s and saves the remaining time. For example, 25000 ms ticks at about
            // 10 s and 20 s and finishes at 25 s.
            reminderTimer = object : CountDownTimer(reminderMillis, 10000L) {
                override fun onTick(millisUntilFinished: Long) {
                    reminderMillis = millisUntilFinished
                }

                override fun onFinish() {
                    reminderMillis = 0
                    // The timer is cleared, so a later login can start its own. When isUnderAge()
                    // is false the locked state is shown and reported with 2012.
                    cancelReminderTimer()
                    if (!isUnderAge()) notifyLockedState()
                }
            }.start()
        }
    }

    private fun notifyLockedState() {
        // flagged is set before the dialog and before 2012 goes to the host.
        flagged = true
        DialogManager.instance.showRealNameVerify(10005)
        sendLockedEvent()
    }


    override fun onGameTimeSuccess(entity: GetUnderAgeGameTimeEntity?) {
        if (entity == null) return
        // entity.time is used as milliseconds directly, while setInitialTanInfo multiplies seconds
        // by 1000.
        exitMillis = entity.time!!
        cancelExitTimer()
        // The tick is capped at 10 s, so 4000 ms gives a single 4000 ms interval. The old timer is
        // cancelled because startExitTimer refuses while one exists.
        startExitTimer(false, if (exitMillis < 10000L) exitMillis else 10000L)
    }

    override fun onGameTimeError(error: HttpException?) {
        if (exitMillis < 0) return
        cancelExitTimer()
        // Resumes from the last ticked value; at 0 startExitTimer refuses to start.
        startExitTimer(false, if (exitMillis < 10000L) exitMillis else 10000L)
    }

    fun setInitialTanInfo(isTan: IsTanEntity?) {
        //未成年人防沉迷信息
        if (isTan == null) return
        initialTanInfo = isTan
        // Only type 2 arms the exit timer. time 90 gives 90000 ms in 10 s ticks; a null or
        // non-positive time goes straight to exitIfUnderAge.
        if (isTan.type == null || isTan.type != 2) return
        if (isTan.time != null && isTan.time!! > 0) {
            exitMillis = isTan.time!! * 1000
            cancelExitTimer()
            startExitTimer(false, if (exitMillis < 10000L) exitMillis else 10000L)
        } else {
            exitIfUnderAge()
        }
    }

    fun saveLoginUserInfo(loginUserInfoEntity: LoginUserInfoEntity) {
        // Copies the fields isUnderAge reads into the current user, then sends 2011 to the host.
        LoginManager.instance.currentUser.identity_card = loginUserInfoEntity.identity_card
        LoginManager.instance.currentUser.user_type = loginUserInfoEntity.user_type
        sendLockedStateEvent()
    }

    fun showTip(content: String) {
        // Shows the tip dialog with content; the exit toast is shown only when showTipDialog
        // returns false.
        if (!DialogManager.instance.showTipDialog(true, content))
            ToastUtils.showToast(RePlugin.getPluginContext().resources?.getString(R.string.string_under_age_exit_game))
    }


    private fun sendLockedStateEvent() {
        HostMessageDispatcher.instance.sendCode(2011)
    }

    private fun sendLockedEvent() {
        HostMessageDispatcher.instance.sendCode(2012)
    }

}
