package com.uu.sdk.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.uu.plugin.service.PluginService;
import com.uu.sdk.util.ContextUtil;
import com.uu.stub.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * The example host, under Robolectric: its activity, the server stand-in on loopback, the plug-in's
 * PluginService bound and driven with Messages whose replyTo collects what the plug-in sends back.
 * Like the host framework, it starts the activities the plug-in asks RePlugin to start.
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
    /** The latest activity the plug-in started, or null. */
    public ActivityController<? extends Activity> started;
    private int dialogsBeforeStarted;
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

    /** Prints what the host sees: the plug-in's messages, each new dialog with its texts, each activity and toast, each SMS. */
    public Host printing() {
        log = System.out::println;
        server.printCodes();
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
        if (dialog() != null && dialog().getClass().getSimpleName().equals("PhoneCodeLoginDialog")) {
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
        return view(idName, 0);
    }

    /** The n-th view (from 0) with this id on the topmost screen that has one, laid out so list rows exist. */
    public View view(String idName, int n) {
        int id = activity.getResources().getIdentifier(idName, "id", "com.uu.plugin");
        for (View screen : screens()) {
            screen.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1000, 3000);
            List<View> found = new ArrayList<>();
            find(screen, v -> v.getId() == id, found);
            if (found.size() > n) return found.get(n);
        }
        throw new IllegalStateException("no view " + idName + (n > 0 ? "@" + n : "") + " on screen");
    }

    /** Top first: a showing popup, the latest dialog unless it is under the started activity, that activity, the host's. */
    private List<View> screens() {
        List<View> screens = new ArrayList<>();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) screens.add(popup.getContentView());
        Activity top = started == null || started.get().isFinishing() ? null : started.get();
        Dialog dialog = dialog();
        if (dialog != null && (top == null || ShadowDialog.getShownDialogs().lastIndexOf(dialog) >= dialogsBeforeStarted)) {
            screens.add(dialog.getWindow().getDecorView());
        }
        if (top != null) screens.add(top.getWindow().getDecorView());
        screens.add(activity.getWindow().getDecorView());
        return screens;
    }

    private static void find(View view, Predicate<View> match, List<View> found) {
        if (match.test(view)) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), match, found);
        }
    }

    public void click(String idName) {
        click(idName, 0);
    }

    /** Taps the n-th view with this id; as a finger would, a tap on a view that takes none reaches the parent that does. */
    public void click(String idName, int n) {
        View view = view(idName, n);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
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
            Dialog dialog = shown.get(dialogsSeen);
            List<View> texts = new ArrayList<>();
            find(dialog.getWindow().getDecorView(), v -> v instanceof TextView && v.isShown() && ((TextView) v).length() > 0, texts);
            StringBuilder line = new StringBuilder("dialog: " + dialog.getClass().getSimpleName());
            for (View text : texts) line.append(" | ").append(((TextView) text).getText().toString().replace('\n', ' '));
            log.accept(line.toString());
        }
        int toasts = ShadowToast.shownToastCount();
        if (toasts > toastsSeen) {
            toastsSeen = toasts;
            log.accept("toast: " + toast());
        }
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent != null && intent.getComponent() != null) start(intent);
    }

    /** Starts the activity the plug-in asked for, as the host framework does. */
    private void start(Intent intent) {
        try {
            dialogsBeforeStarted = ShadowDialog.getShownDialogs().size();
            started = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        List<View> webViews = new ArrayList<>();
        find(started.get().getWindow().getDecorView(), v -> v instanceof WebView, webViews);
        String url = webViews.isEmpty() ? null : shadowOf((WebView) webViews.get(0)).getLastLoadedUrl();
        log.accept("activity: " + started.get().getClass().getSimpleName() + (url == null ? "" : " " + url));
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
