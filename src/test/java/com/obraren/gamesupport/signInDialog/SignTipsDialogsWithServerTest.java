/*
 * Drives the same dialogs against a SignInServer on the loopback, started fresh for each test at
 * day 3 and status 1 with the same seven values as data(). Requests answer on the controller's
 * thread and come back through the main looper, so await() keeps idling the looper until the
 * expected view state appears.
 */
package com.obraren.gamesupport.signInDialog;

import static com.obraren.gamesupport.signInDialog.SignTipsDialogsTest.cell;
import static com.obraren.gamesupport.signInDialog.SignTipsDialogsTest.data;
import static com.obraren.gamesupport.signInDialog.SignTipsDialogsTest.shown;
import static com.obraren.gamesupport.signInDialog.SignTipsDialogsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.obraren.gamesupport.R;
import com.obraren.gamesupport.signInDialog.controller.SignInDialogController;
import com.obraren.server.SignInServer;
import com.obraren.stepaward.business.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SignTipsDialogsWithServerTest {

    private Activity activity;
    private SignInServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Port 0 lets the system pick a free port, and getPort() reads the one actually bound.
        server = new SignInServer(0, 3, 1, 10, 20, 30, 40, 50, 60, 100);
        // The trailing slash matters, because the controller appends paths such as "sign/config"
        // directly.
        System.setProperty(SignInDialogController.SERVER_ADDRESS_PROPERTY, "http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void tearDown() {
        // Stopped after each test so no server outlives it, since each test starts a new one on a
        // fresh port.
        server.stop();
    }

    /** Lets the main looper run until the condition holds; requests answer from other threads. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms, running 100 ms of looper time each round through shown(), and fails
        // with "timed out" after 10 seconds of wall time.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shown();
        }
    }

    static boolean showsToday(Dialog dialog, String coinText) {
        View today = cell(dialog, 3);
        // A null cell counts as not ready yet, because the grid may still be waiting for the
        // config.
        return today != null && coinText.equals(text(today, R.id.coin_num));
    }

    @Test
    public void launcherButtonsOpenBothDialogsFromTheServer() throws Exception {
        ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(0).performClick();
        Dialog plain = shown();
        buttons.getChildAt(1).performClick();
        Dialog gold = shown();
        // Both dialogs loaded the server's day 3, status 1 state, so today's cell offers doubling
        // in each of them.
        await(() -> showsToday(plain, "翻倍奖励") && showsToday(gold, "翻倍奖励"));
        assertTrue(plain instanceof SignTipsDialog && gold instanceof GoldSignTipsDialog);
    }

    @Test
    public void launchWithoutDataDrawsServerConfigOrToastsAndCloses() throws Exception {
        SignTipsDialog.launch(activity, null);
        Dialog dialog = shown();
        await(() -> showsToday(dialog, "翻倍奖励"));
        assertEquals("+40", text(cell(dialog, 4), R.id.coin_num));

        // With the server gone the config request fails, and the gold dialog toasts and dismisses
        // itself.
        server.stop();
        GoldSignTipsDialog.launch(activity, null);
        Dialog failed = shown();
        await(() -> !failed.isShowing());
        assertEquals("没有配置参数...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOnTodayDoublesOnTheServerOrToasts() throws Exception {
        // Day 7 can be doubled, but the ad has not loaded yet.
        SignTipsDialog.launch(activity, data(7, 1));
        // The click comes before any looper idle, so the ad worker's posted loaded callback has
        // not run yet.
        ShadowDialog.getLatestDialog().findViewById(R.id.treasure_chest).performClick();
        assertEquals(activity.getString(R.string.gamesupport_winning_dialog_no_ad_tip), ShadowToast.getTextOfLatestToast());

        GoldSignTipsDialog.launch(activity, null);
        Dialog dialog = shown();
        await(() -> showsToday(dialog, "翻倍奖励"));
        // Tapping today's cell starts doubling, and the server moves to status 2. The REFRESH
        // event then reloads the config, and today turns into "已领" with a hook.
        cell(dialog, 3).findViewById(R.id.item_content_layout).performClick();
        await(() -> showsToday(dialog, "已领"));
        assertEquals(View.VISIBLE, cell(dialog, 3).findViewById(R.id.hook_iv).getVisibility());

        // The server has doubled today already and refuses a second time.
        SignTipsDialog.launch(activity, data(3, 1));
        // The server is already at status 2 and answers 409. request() throws, postDouble posts
        // DOUBLE_FAIL, and the dialog shows the failure toast.
        cell(shown(), 3).findViewById(R.id.item_content_layout).performClick();
        await(() -> "翻倍失败，稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reportsReachTheServer() throws Exception {
        SignTipsDialog.launch(activity, data(3, 1));
        shown().findViewById(R.id.close_btn).performClick();
        // The show report and the close report arrive in the order sent, because the controller's
        // single thread sends them one after another. drawValue is 40, the fourth entry, not
        // today's 30.
        await(() -> server.getStatistics().size() == 2);
        assertEquals("event=弹窗展示 popup=翻倍弹窗 drawValue=40 signDay=3", server.getStatistics().get(0));
        assertEquals("event=弹窗点击关闭 popup=翻倍弹窗 drawValue=40 signDay=3", server.getStatistics().get(1));
    }
}
