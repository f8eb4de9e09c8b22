/*
 * Enforces the real-name check after login with a countdown. startCheck receives the check
 * settings of a new login and returns at once if the current user already has a valid identity
 * card. Otherwise type 2 triggers the real-name dialog immediately, and any type other than 1 or 2
 * starts a timer for the given number of seconds. When the timer ends without a valid identity,
 * the dialog opens with code 10005 and message 2012 is sent. remainingMillis and timer are shared
 * between startCountdown, its timer callbacks and resumeCountdown.
 */
package com.uu.plugin.flow;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.uu.plugin.config.AppConfig;
import com.uu.plugin.entity.LoginUserInfoEntity;

public class IdentityCheckManager {
    private static IdentityCheckManager instance;
    public CountDownTimer timer;
    private LoginUserInfoEntity.IsCheckEntity checkInfo;
    /**
     * -1 until a check starts. onTick keeps it current and onFinish sets it to 0, so
     * startCountdown(false) starts a timer only while time is left.
     */
    private long remainingMillis = -1;

    public static IdentityCheckManager getInstance() {
        if (instance == null) {
            synchronized (IdentityCheckManager.class) {
                if (instance == null) {
                    instance = new IdentityCheckManager();
                }
            }
        }
        return instance;
    }

    private void onCheckExpired() {
        DialogManager.getInstance().launchRealName(10005);
        notifyCheckStopped();
    }

    public void startCheck(LoginUserInfoEntity.IsCheckEntity checkInfo) {
        if (checkInfo == null) {
            return;
        }
        this.checkInfo = checkInfo;
        if (hasValidIdentity()) {
            return;
        }
        // Type 1 needs no check, type 2 forces it at once, other types wait for the countdown
        if (checkInfo.getType() != 1) {
            // Seconds to milliseconds: a time of 300 gives 300000 ms, counted down in 10 s ticks.
            remainingMillis = 1000 * checkInfo.getTime();
            startCountdown(checkInfo.getType() == 2);
        }
    }

    public void updateUserInfo(LoginUserInfoEntity user_info) {
        // Copies identity fields onto the logged-in user. With no user, each getUserInfoOrEmpty
        // call returns a new entity, so the values are not kept. Message 2011 is sent either way.
        LoginManager.getInstance().getUserInfoOrEmpty().setIdentity_card(user_info.getIdentity_card());
        LoginManager.getInstance().getUserInfoOrEmpty().setUser_type(user_info.getUser_type());
        MessageDispatcher.getInstance().sendMessage(2011);
    }

    public void startCountdown(boolean isForce) {
        if (isForce) {
            onCheckExpired();
        } else if (timer == null && remainingMillis > 0) {
            timer = new CountDownTimer(remainingMillis, 10000) {
                @Override
                public void onFinish() {
                    remainingMillis = 0;
                    // If the identity was filled in during the countdown, the check ends without
                    // opening the dialog.
                    if (hasValidIdentity()) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = null;
                        return;
                    }
                    // Cleared, so the next login's countdown can start.
                    timer = null;
                    onCheckExpired();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    remainingMillis = millisUntilFinished;
                }
            };
            timer.start();
        }
    }

    /**
     * Restarts a stopped countdown from remainingMillis. Types 1 and 2 never count down, and
     * nothing happens while a timer is still set.
     */
    public void resumeCountdown() {
        if (checkInfo == null || checkInfo.getType() == 1) {
            return;
        }
        if (checkInfo.getType() == 2) {
            return;
        }
        if (timer == null) {
            startCountdown(false);
        }
    }

    public boolean hasValidIdentity() {
        // Valid means non-empty and not containing AppConfig.INVALID_ID_CARD_MARK. The card is
        // read from the current login through LoginManager.
        return !TextUtils.isEmpty(LoginManager.getInstance().getUserInfoOrEmpty().getIdentity_card()) &&
                !LoginManager.getInstance().getUserInfoOrEmpty().getIdentity_card().contains(AppConfig.INVALID_ID_CARD_MARK);
    }

    public void notifyCheckStopped() {
        MessageDispatcher.getInstance().sendMessage(2012);
    }
}
