/*
 * Bound service that exposes a Messenger to clients. Each incoming Message has its replyTo stored
 * on the MessageDispatcher singleton and is then handed to that dispatcher.
 */
package com.uu.plugin.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.uu.plugin.flow.MessageDispatcher;

public class PluginService extends Service {

    private Messenger messenger = new Messenger(new IncomingHandler());

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    private static class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The reply Messenger is set before dispatch, so each message overwrites the previous
            // sender's one.
            MessageDispatcher.getInstance().setMessenger(msg.replyTo);
            MessageDispatcher.getInstance().handleMessage(msg);
        }
    }
}
