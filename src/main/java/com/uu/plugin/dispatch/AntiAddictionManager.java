/*
 * Runs two countdowns driven by server responses. The tip timer, on expiry, opens real-name dialog
 * 10005 and sends message 2012 to the host. The play timer, on expiry, either shows the cert
 * dialog or exits the app. handleTanInfo and handleTipInfo store the entities and arm the timers,
 * checkOnStart re-arms them from the stored entities, and the loader callbacks restart the play
 * timer with fresh or remaining time. Both remaining-time fields are updated on every tick, so a
 * cancelled timer can be recreated from the time left; a timer is created only when its field is
 * null and its remaining time is positive.
 */
package com.uu.plugin.dispatch;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.uu.plugin.R;
import com.uu.plugin.config.AppConfig;
import com.uu.plugin.entity.GetUnderAgeGameTimeEntity;
import com.uu.plugin.entity.IsTanEntity;
import com.uu.plugin.entity.LoginUserInfoEntity;
import com.uu.plugin.http.model.ApiException;
import com.uu.plugin.init.listener.UnderAgeTimeCallback;
import com.uu.plugin.init.listener.UnderAgeTimeLoader;
import com.uu.plugin.utils.ContextProvider;
import com.uu.plugin.utils.ToastUtils;

public class AntiAddictionManager implements UnderAgeTimeCallback {

    private static AntiAddictionManager instance;
    public CountDownTimer playTimer;
    public CountDownTimer tipTimer;
    /**
     * -1 means not yet set and onFinish sets 0; startTipTimer builds a timer only when this is
     * positive.
     */
    private long tipRemaining = -1;
    /**
     * At -1 onFailure does not restart; at 0 startPlayTimer still creates nothing because it needs
     * a positive value.
     */
    private long playRemaining = -1;
    private IsTanEntity playInfo;
    private IsTanEntity tipInfo;
    private UnderAgeTimeLoader loader = new UnderAgeTimeLoader();

    private AntiAddictionManager() {

    }

    //DCL
    public static AntiAddictionManager getInstance() {
        if (instance == null) {
            synchronized (AntiAddictionManager.class) {
                if (instance == null)
                    instance = new AntiAddictionManager();
            }
        }
        return instance;
    }


    public void checkOnStart() {
        checkPlayLimit();
        checkTip();
    }

    /**
     * Re-arms the tip timer only when the stored entity's type is neither 1 nor 2 and no tip timer
     * is running. It counts from the stored tipRemaining, so after expiry (0) nothing starts.
     */
    private void checkPlayLimit() {
        if (playInfo == null) {
            return;
        }
        if (playInfo.getType() == 1 || playInfo.getType() == 2) {
            return;
        }
        if (tipTimer == null) {
            startTipTimer(false);
        }
    }

    /**
     * With exact true the timeout fires at once. Otherwise the timer counts down tipRemaining with
     * 10-second ticks; for example 25000 ms ticks near 25 s, 15 s and 5 s, then finishes.
     */
    public void startTipTimer(boolean exact) {
        if (exact) {
            onTipTimeout();
            return;
        }
        //如果剩余时间还足够
        if (tipTimer == null && tipRemaining > 0) {
            tipTimer = new CountDownTimer(tipRemaining, 10000L) {
                @Override
                public void onFinish() {
                    tipRemaining = 0;
                    // For a user where isMinor is true, expiry takes no action beyond clearing the
                    // timer.
                    if (isMinor()) {
                        cancelTipTimer();
                        return;
                    }
                    onTipTimeout();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    tipRemaining = millisUntilFinished;
                }
            }.start();
        }
    }

    private void onTipTimeout() {
        DialogManager.getInstance().openRealName(10005);
        //通知游戏方
        notifyTimeUp();
    }

    public void notifyTimeUp() {
        MessageDispatcher.getInstance().sendEmpty(2012);
    }

    /**
     * Requests fresh time from the server only when the stored tip entity has type 2; the answer
     * arrives in onSuccess or onFailure.
     */
    private void checkTip() {
        if (tipInfo == null) {
            return;
        }
        if (tipInfo.getType() != 2) {
            return;
        }
        //重新请求参数
        loader.requestUnderAgeTime(this);
    }

    @Override
    public void onSuccess(GetUnderAgeGameTimeEntity response) {
        if (response == null) {
            return;
        }
        playRemaining = response.getTime();
        cancelPlayTimer();
        // The tick interval is capped at 10 seconds, and a smaller remainder becomes the interval.
        // For example, 4000 ms gives one tick and then onFinish.
        startPlayTimer(false, playRemaining < 10000 ? playRemaining : 10000);
    }

    /**
     * Other types are only stored. For type 2, zero or negative time goes straight to
     * checkUnderAge, while positive time is seconds: 90 becomes 90000 ms and restarts the play
     * timer.
     */
    public void handleTipInfo(IsTanEntity response) {
        if (response == null) {
            return;
        }
        tipInfo = response;
        if (tipInfo.getType() == 2) {
            if (response.getTime() <= 0) {
                checkUnderAge();
                return;
            }
            playRemaining = response.getTime() * 1000L;
            cancelPlayTimer();
            startPlayTimer(false, playRemaining < 10000 ? playRemaining : 10000);
        }
    }

    @Override
    public void onFailure(ApiException e) {
        // Falls back to the last known remaining time; at -1 no timer is started.
        if (playRemaining >= 0) {
            cancelPlayTimer();
            startPlayTimer(false, playRemaining < 10000 ? playRemaining : 10000);
        }
    }

    /**
     * If the cert dialog cannot be shown, it shows an error toast and starts a 3-second exact
     * timer with 1-second ticks. That timer's finish sends the user home and exits the app.
     */
    public void checkUnderAge() {
        boolean success = DialogManager.getInstance().showCertDialog(false, "");
        if (!success) {
            ToastUtils.showError(ContextProvider.getContext().getResources().getString(R.string.string_under_age_exit_game));
            playRemaining = 3000;
            startPlayTimer(true, 1000);
        }
    }

    /**
     * exact chooses the finish action: go to the home screen and exit, or run checkUnderAge again.
     */
    private void startPlayTimer(boolean exact, long cycle) {
        if (playTimer == null && playRemaining > 0) {
            playTimer = new CountDownTimer(playRemaining, cycle) {
                @Override
                public void onFinish() {
                    playRemaining = 0;
                    // The field is cleared before acting so that checkUnderAge can start a new
                    // timer, since startPlayTimer skips while one exists.
                    cancelPlayTimer();
                    if (exact) {
                        ActivityUtils.startHomeActivity();
                        AppUtils.exitApp();
                    } else {
                        checkUnderAge();
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    playRemaining = millisUntilFinished;
                }
            }.start();
        }
    }

    public void cancelTipTimer() {
        if (tipTimer != null) {
            tipTimer.cancel();
        }
        // Nulling the field is what allows startTipTimer to build a new timer later.
        tipTimer = null;
    }

    private void cancelPlayTimer() {
        if (playTimer != null) {
            playTimer.cancel();
        }
        playTimer = null;
    }

    /**
     * True only when the logged-in user's identity card is non-empty and does not contain
     * AppConfig.cardStatus. It requires LoginManager to hold user info.
     */
    public boolean isMinor() {
        return !TextUtils.isEmpty(LoginManager.getInstance().getUserInfo().getIdentity_card())
                && !LoginManager.getInstance().getUserInfo().getIdentity_card().contains(AppConfig.cardStatus);
    }

    /**
     * Copies identity card and user type into the held user info, then notifies the host with
     * message 2011.
     */
    public void updateUserInfo(LoginUserInfoEntity response) {
        LoginManager.getInstance().getUserInfo().setIdentity_card(response.getIdentity_card());
        LoginManager.getInstance().getUserInfo().setUser_type(response.getUser_type());

        //发送用户信息
        MessageDispatcher.getInstance().sendEmpty(2011);
    }

    public void showUnderAgeTip(String message) {
        //显示提示信息
        boolean success = DialogManager.getInstance().showCertDialog(true, message);
        if (!success) {
            ToastUtils.showError(ContextProvider.getContext().getResources().getString(R.string.string_under_age_exit_game));
        }
    }

    /**
     * Stores the entity for checkOnStart, then arms the tip timer only when isMinor is false and
     * the type is not 1. The time is in seconds (60 becomes 60000 ms), and type 2 fires the
     * timeout at once instead of counting down.
     */
    public void handleTanInfo(IsTanEntity response) {
        if (response == null) {
            return;
        }
        playInfo = response;
        if (isMinor()) {
            return;
        }
        if (response.getType() == 1) {
            return;
        }
        tipRemaining = response.getTime() * 1000L;
        startTipTimer(response.getType() == 2);
    }
}
