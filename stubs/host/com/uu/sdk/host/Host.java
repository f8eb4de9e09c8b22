package com.uu.sdk.host;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.uu.plugin.service.PluginService;
import com.uu.sdk.util.ContextUtil;
import com.uu.stub.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The example host, under Robolectric: its activity, the server stand-in on loopback, the plug-in's
 * PluginService bound and driven with Messages whose replyTo collects what the plug-in sends back.
 * Used by the README's start (HostStart) and by the tests.
 */
public class Host {
    /** One message the plug-in sent to the host. */
    public static class Reply {
        public final int code;
        public final String payload;

        Reply(int code, String payload) {
            this.code = code;
            this.payload = payload;
        }

        @Override
        public String toString() {
            return code + (payload == null ? "" : " " + payload);
        }
    }

    public final StubServer server;
    public final HostActivity activity;
    public final List<Reply> replies = new ArrayList<>();
    private final Messenger plugin;
    private final Messenger replyTo;
    private Consumer<String> log = s -> { };
    private int dialogsSeen;
    private int toastsSeen;

    public Host() {
        server = StubServer.start(0);
        com.uu.plugin.http.RetrofitFactory.Companion.setBaseUrl(server.baseUrl());
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        ContextUtil.setContext(activity);
        replyTo = new Messenger(new Handler(Looper.getMainLooper(), msg -> {
            Reply reply = new Reply(msg.what, msg.obj == null ? null : msg.obj.toString());
            replies.add(reply);
            log.accept("host <- " + reply);
            return true;
        }));
        PluginService service = Robolectric.buildService(PluginService.class).create().get();
        plugin = new Messenger(service.onBind(new Intent()));
    }

    /** Prints what the host sees: the plug-in's messages, each new dialog and toast. */
    public Host printing() {
        log = System.out::println;
        return this;
    }

    /** What a game does at launch: 1016, 1000, 1008, then Agree on the consent dialog if shown. */
    public Reply startPlugin() {
        send(1016, "{}");
        send(1000, null);
        send(1008, null);
        run(4);
        if (dialog() != null && dialog().getClass().getSimpleName().equals("UserAgreementDialog")) {
            click("btn_agree");
        }
        return waitFor(2016, 10);
    }

    /** Logs in with 1001 and the account screen (from the phone-code screen on a first login). */
    public Reply login(String user, String password) {
        send(1001, null);
        run(1);
        if (dialog() != null && dialog().getClass().getSimpleName().equals("LoginDialog2")) {
            click("btn_have_account");
        }
        type("edit_account", user);
        type("edit_psd", password);
        click("btn_login");
        return waitFor(2002, 10);
    }

    public void send(int code, String payload) {
        Message message = Message.obtain(null, code);
        message.obj = payload;
        message.replyTo = replyTo;
        try {
            plugin.send(message);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
        run(0.2);
    }

    /** Lets the main looper run for about this many seconds (its clock moves with it). */
    public void run(double seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        do {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            watch();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.nanoTime() < end);
    }

    /** Runs until the plug-in sends this code, or the time is up; the reply or null. */
    public Reply waitFor(int code, double seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (System.nanoTime() < end) {
            for (Reply reply : replies) {
                if (reply.code == code) return reply;
            }
            run(0.1);
        }
        return null;
    }

    public Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public View view(String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", "com.uu.plugin");
        Dialog dialog = dialog();
        View view = dialog == null ? null : dialog.findViewById(id);
        if (view == null) view = activity.getWindow().getDecorView().findViewById(id);
        if (view == null) throw new IllegalStateException("no view " + idName + " on screen");
        return view;
    }

    public void click(String idName) {
        view(idName).performClick();
        run(0.3);
    }

    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
    }

    /** The text of the latest toast, or null. */
    public String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        View view = toast.getView();
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        TextView text = view == null ? null : view.findViewById(
                activity.getResources().getIdentifier("tv_message", "id", "com.uu.plugin"));
        return text == null ? ShadowToast.getTextOfLatestToast() : text.getText().toString();
    }

    private void watch() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < shown.size(); dialogsSeen++) {
            log.accept("dialog: " + shown.get(dialogsSeen).getClass().getSimpleName());
        }
        int toasts = ShadowToast.shownToastCount();
        if (toasts > toastsSeen) {
            toastsSeen = toasts;
            log.accept("toast: " + toast());
        }
    }

    public void close() {
        server.stop();
    }

    /** Makes the latest dialog still showing dialog() again (a closed loading dialog hid it); returns it or null. */
    public Dialog showing() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                ShadowDialog.setLatestDialog(org.robolectric.shadow.api.Shadow.extract(shown.get(i)));
                return shown.get(i);
            }
        }
        return null;
    }
}
