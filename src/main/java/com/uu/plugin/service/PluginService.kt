/*
 * Bound service whose messenger passes every incoming message to the shared host dispatcher,
 * recording the message's replyTo first.
 */
package com.uu.plugin.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import com.uu.plugin.manager.HostMessageDispatcher

class PluginService : Service() {

    private val messenger = Messenger(IncomingHandler())

    override fun onBind(intent: Intent): IBinder {
        return messenger.binder
    }


    private class IncomingHandler : Handler() {
        override fun handleMessage(message: Message) {
            super.handleMessage(message)
            // Replaces the stored messenger on every message, so the latest sender's replyTo wins.
            HostMessageDispatcher.instance.setMessenger(message.replyTo)
            HostMessageDispatcher.instance.handleMessage(message)
        }
    }
}
