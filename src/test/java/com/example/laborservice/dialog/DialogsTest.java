/*
 * Robolectric tests for the app's consent and notice dialogs and for its two document screens.
 * Each test shows a dialog on a bare Activity, clicks its views by id, and then checks four
 * things: whether the dialog is still showing, the next started activity, the "xieyi" and user id
 * entries in the "appSeeting" preferences, and what arrived on the default EventBus. The test
 * instance itself is the subscriber: it is registered in setUp and unregistered in tearDown. The
 * logoff test also routes HTTPS through a local server and waits on log output to know replies
 * arrived.
 */
package com.example.laborservice.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.laborservice.R;
import com.example.laborservice.bean.EventAdre;
import com.example.laborservice.config.KeyUtils;
import com.example.laborservice.ui.XieYiActivity;
import com.example.laborservice.ui.YinSiActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.Closeable;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.LogoffServer;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * A thread-safe list, because events may arrive off the test thread while assertions read it.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private Activity activity;
    private SharedPreferences prefs;

    /**
     * EventAdre posts are stored by their type string, so assertions compare against lists such as
     * ["2", "1"].
     */
    @Subscribe
    public void onEvent(EventAdre event) {
        events.add(event.getType());
    }

    /**
     * Meeee posts are stored as the object itself; the logoff test checks their class.
     */
    @Subscribe
    public void onEvent(Meeee event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // A plain Activity taken through setup serves as the host and context for every dialog.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialogs' "xieyi" flag and the user id are read back from this file by the
        // assertions.
        prefs = activity.getSharedPreferences("appSeeting", Context.MODE_PRIVATE);
        // Registration must come before any click, or posted events would reach no subscriber and
        // the list would stay empty.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Keeps a finished test instance from receiving events posted later on the shared default
        // bus.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns the dialog it just showed so a test can build, show and keep it in one expression.
     */
    private static <T extends Dialog> T show(T dialog) {
        dialog.show();
        return dialog;
    }

    /**
     * Every id looked up here is either clicked or read as text, so a TextView return fits all
     * callers.
     */
    private static TextView view(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    @Test
    public void agreDialogAgreeSavesAndPostsRefusePostsOnlyTextOpensPrivacyPolicy() {
        AgreDialog dialog = show(new AgreDialog(activity, R.style.MyDialogStyle));
        view(dialog, R.id.tv_dialog_info).performClick();
        assertEquals(YinSiActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        view(dialog, R.id.tv_jujue).performClick();
        assertFalse(dialog.isShowing());
        // Refusal posts only "2" and stores nothing, so the later agree must append "1" and set
        // "xieyi" to "0".
        assertEquals(List.of("2"), events);
        assertNull(prefs.getString("xieyi", null));

        // A new dialog is built because refusing dismissed the first one.
        dialog = show(new AgreDialog(activity, R.style.MyDialogStyle));
        view(dialog, R.id.tv_tongyi).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("2", "1"), events);
        assertEquals("0", prefs.getString("xieyi", null));
    }

    @Test
    public void agreDialog2ShowsMessageAgreeSavesRefuseOnlyCloses() {
        // AgreDialog2 takes its message from the constructor, and its info text opens
        // XieYiActivity rather than YinSiActivity.
        AgreDialog2 dialog = show(new AgreDialog2(activity, R.style.MyDialogStyle, "请阅读用户协议"));
        assertEquals("请阅读用户协议", view(dialog, R.id.tv_dialog_info).getText().toString());
        assertEquals("同意", view(dialog, R.id.tv_tongyi).getText().toString());
        view(dialog, R.id.tv_dialog_info).performClick();
        assertEquals(XieYiActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        view(dialog, R.id.tv_jujue).performClick();
        assertFalse(dialog.isShowing());
        assertNull(prefs.getString("xieyi", null));

        dialog = show(new AgreDialog2(activity, R.style.MyDialogStyle, "请阅读用户协议"));
        view(dialog, R.id.tv_tongyi).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("0", prefs.getString("xieyi", null));
        // Checked after both buttons ran: neither of AgreDialog2's buttons posts on the bus.
        assertTrue(events.isEmpty());
    }

    @Test
    public void agreDialog3HidesRefuseAndAcknowledgeSavesAndPosts() {
        AgreDialog3 dialog = show(new AgreDialog3(activity, R.style.MyDialogStyle));
        // AgreDialog3 offers a single button, so the refuse view must be GONE and the agree view
        // relabelled.
        assertEquals(View.GONE, view(dialog, R.id.tv_jujue).getVisibility());
        assertEquals("知道了", view(dialog, R.id.tv_tongyi).getText().toString());

        view(dialog, R.id.tv_tongyi).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("1"), events);
        assertEquals("0", prefs.getString("xieyi", null));
    }

    @Test
    public void tsDialog2ReadOpensAgreDialogAndExitPosts() {
        // Here the refuse id leads on to a new AgreDialog, found as the latest dialog Robolectric
        // recorded, while the agree id posts type "4".
        TsDialog2 dialog = show(new TsDialog2(activity, R.style.MyDialogStyle));
        view(dialog, R.id.tv_jujue).performClick();
        assertFalse(dialog.isShowing());
        Dialog agreDialog = ShadowDialog.getLatestDialog();
        assertTrue(agreDialog instanceof AgreDialog);
        assertTrue(agreDialog.isShowing());

        dialog = show(new TsDialog2(activity, R.style.MyDialogStyle));
        view(dialog, R.id.tv_tongyi).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("4"), events);
    }

    @Test
    public void tsDialogLogsOffKnownUserOnceAgainstStandIn() throws Exception {
        int port;
        // Binding port 0 picks a free port; the socket is closed at once so the server can bind
        // the same number.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // the stand-in speaks only HTTPS, so a logoff sent in plain HTTP gets no reply
        Closeable server = LogoffServer.start(port, "42");
        // These properties send the app's HTTPS requests through the local server by CONNECT and
        // let them trust its generated key.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
        System.setProperty("javax.net.ssl.trustStore", LogoffServer.keyStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", LogoffServer.PASSWORD);
        try {
            // commit rather than apply, so the write has finished before the dialog is shown.
            prefs.edit().putString(KeyUtils.userid, "42").commit();
            TsDialog dialog = show(new TsDialog(activity, R.style.MyDialogStyle));
            // Refusing only closes the dialog; no request goes out, which the later count of
            // exactly one reply confirms.
            view(dialog, R.id.tv_jujue).performClick();
            assertFalse(dialog.isShowing());

            // The same dialog instance is shown again after its dismissal.
            show(dialog);
            view(dialog, R.id.tv_tongyi).performClick();
            assertFalse(dialog.isShowing());
            // The server removes user 42 and answers 10200, so one reply is logged and one Meeee
            // is posted.
            awaitReplies(1);
            assertEquals(1, events.size());
            assertTrue(events.get(0) instanceof Meeee);
            assertFalse(LogoffServer.users.contains("42"));

            // A second logoff of the same id gets a code other than 10200, so a second reply is
            // logged but no second Meeee is posted, leaving one event.
            show(dialog);
            view(dialog, R.id.tv_tongyi).performClick();
            awaitReplies(2);
            assertEquals(1, events.size());
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            server.close();
        }
    }

    @Test
    public void documentScreensShowTheirText() {
        // YinSiActivity shows its default resources, while XieYiActivity must show its own, which
        // proves its constructor replaced the ids before onCreate.
        Activity yinSi = Robolectric.buildActivity(YinSiActivity.class).setup().get();
        assertEquals("隐私政策", yinSi.getTitle().toString());
        assertTrue(content(yinSi).contains("设备信息、操作日志"));
        Activity xieYi = Robolectric.buildActivity(XieYiActivity.class).setup().get();
        assertEquals("用户协议", xieYi.getTitle().toString());
        assertTrue(content(xieYi).contains("即时通讯、内容分享"));
    }

    /**
     * setContentView with a single view makes it child 0 of the content frame, so that child is
     * the TextView YinSiActivity created.
     */
    private static String content(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    /** TsDialog logs each reply it reads, then posts Meeee for code 10200. */
    private void awaitReplies(int count) throws InterruptedException {
        // Polls every 100 ms, for up to about 10 s, until the tag holds count entries.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("打印的数据").size() < count; i++) {
            Thread.sleep(100);
        }
        // The extra 300 ms lets the Meeee post that follows the log line, and any unexpected
        // further reply, arrive before the checks.
        Thread.sleep(300);
        // An exact count fails on a missing reply and on an extra one alike.
        assertEquals(count, ShadowLog.getLogsForTag("打印的数据").size());
    }
}
