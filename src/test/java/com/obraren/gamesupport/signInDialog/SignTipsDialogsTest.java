/*
 * Robolectric tests that launch both sign-in dialogs with data given directly, then check grid
 * cells, chest clickability, tip placement, close handling and EventBus registration. The static
 * helpers data, shown, text and cell are also imported by the server-backed test.
 */
package com.obraren.gamesupport.signInDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obraren.gamesupport.R;
import com.obraren.gamesupport.signInDialog.controller.SignInDialogController;
import com.obraren.gamesupport.signInDialog.data.SignDay;
import com.obraren.gamesupport.signInDialog.data.SignTipsDialogData;
import com.obraren.gamesupport.signInDialog.event.SignInTipDataEvent;
import com.obraren.sceneadsdk.event.EventBusUtil;
import com.obraren.sceneadsdk.event.MessageEvent;
import com.obraren.stepaward.business.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignTipsDialogsTest {

    private Activity activity;

    @Before
    public void setUp() {
        // No server here: the dialogs' statistics go to a closed port of this machine.
        System.setProperty(SignInDialogController.SERVER_ADDRESS_PROPERTY, "http://127.0.0.1:9/");
        // Built after the property is set, so any request the launch screen or dialogs make
        // already uses the closed port.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Seven entries build the grid data: days one to six are worth 10 times the day (day 3 is 30),
     * and the seventh entry, 100, is the chest. signDay is 1-based.
     */
    static SignTipsDialogData data(int signDay, int signStatus) {
        List<SignDay> config = new ArrayList<>();
        for (int value : new int[]{10, 20, 30, 40, 50, 60, 100}) {
            config.add(new SignDay(value));
        }
        return new SignTipsDialogData(signDay, signStatus, config);
    }

    static Dialog shown() {
        // Advances the main looper's clock by 100 ms, running posted work and layout so that the
        // latest dialog is drawn before its views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ShadowDialog.getLatestDialog();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The day's grid cell, or null while the grid has not drawn it. */
    static View cell(Dialog dialog, int day) {
        // Days are 1-based but adapter positions start at 0, so day 3 is position 2. The result is
        // null until the RecyclerView has bound that position.
        RecyclerView.ViewHolder holder = ((RecyclerView) dialog.findViewById(R.id.sign_days_rv)).findViewHolderForAdapterPosition(day - 1);
        return holder == null ? null : holder.itemView;
    }

    static Rect onScreen(View view) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        // Converts a view's on-screen origin and size into a Rect, so that views in different
        // parents can be compared.
        return new Rect(xy[0], xy[1], xy[0] + view.getWidth(), xy[1] + view.getHeight());
    }

    @Test
    public void signDialogDrawsDaysAndChestStates() {
        // Day 3 and status 1 mean today is signed and doubling is open. The grid shows six cells
        // because the seventh entry is the chest, and the chest stays unclickable because day 7
        // has not been reached.
        SignTipsDialog.launch(activity, data(3, 1));
        Dialog dialog = shown();
        assertEquals(6, ((RecyclerView) dialog.findViewById(R.id.sign_days_rv)).getAdapter().getItemCount());
        assertEquals("已领", text(cell(dialog, 2), R.id.coin_num));
        // Past days are faded to half opacity and carry a hook.
        assertEquals(0.5f, cell(dialog, 2).findViewById(R.id.coin_num).getAlpha(), 0f);
        assertEquals(View.VISIBLE, cell(dialog, 2).findViewById(R.id.hook_iv).getVisibility());
        assertEquals("翻倍奖励", text(cell(dialog, 3), R.id.coin_num));
        assertEquals("+40", text(cell(dialog, 4), R.id.coin_num));
        assertEquals("已签3天", text(dialog.getWindow().getDecorView(), R.id.receive_result_tips));
        assertFalse(dialog.findViewById(R.id.treasure_chest).isClickable());

        // Today not signed yet: its cell shows the reward, not the doubling.
        SignTipsDialog.launch(activity, data(3, 0));
        assertEquals("+30", text(cell(shown(), 3), R.id.coin_num));

        // Day 7 not yet signed shows the last-day tip text, and the chest is still not clickable.
        SignTipsDialog.launch(activity, data(7, 0));
        dialog = shown();
        assertEquals(activity.getString(R.string.gamesupport_sign_tips_dialog_last_day_signed_tips),
                text(dialog.getWindow().getDecorView(), R.id.last_sign_day_tips));
        assertFalse(dialog.findViewById(R.id.treasure_chest).isClickable());

        // On day 7 with status 1, doubling moves to the chest, so the chest becomes clickable.
        SignTipsDialog.launch(activity, data(7, 1));
        assertTrue(shown().findViewById(R.id.treasure_chest).isClickable());
    }

    @Test
    public void goldDialogPlacesTipOverTodayOrChest() {
        GoldSignTipsDialog.launch(activity, data(5, 1));
        Dialog dialog = shown();
        View tip = dialog.findViewById(R.id.lottie_view);
        assertEquals(View.VISIBLE, tip.getVisibility());
        Rect today = onScreen(cell(dialog, 5));
        Rect tipRect = onScreen(tip);
        // Only the tip's top-left corner must fall inside today's cell, so a tip larger than the
        // cell still passes.
        assertTrue(today + " holds " + tipRect, today.contains(tipRect.left, tipRect.top));

        // On day 7 the tip sits over the chest instead of a grid cell.
        GoldSignTipsDialog.launch(activity, data(7, 1));
        dialog = shown();
        assertTrue(Rect.intersects(onScreen(dialog.findViewById(R.id.treasure_chest)),
                onScreen(dialog.findViewById(R.id.lottie_view))));
        assertTrue(dialog.findViewById(R.id.treasure_chest).isClickable());

        // After day 7 with no doubling left, the gold dialog shows the gift-received text and its
        // own last-day hook.
        GoldSignTipsDialog.launch(activity, data(7, 0));
        dialog = shown();
        assertEquals("已领取大礼包", text(dialog.getWindow().getDecorView(), R.id.last_gold_sign_day_tips));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.glod_last_day_hook).getVisibility());
        assertFalse(dialog.findViewById(R.id.treasure_chest).isClickable());
    }

    @Test
    public void tipEventsHideAndMoveTheTip() {
        GoldSignTipsDialog.launch(activity, data(2, 1));
        Dialog dialog = shown();
        View tip = dialog.findViewById(R.id.lottie_view);
        // The assertion right after posting relies on the subscriber running on the posting
        // thread.
        EventBus.getDefault().post(new SignInTipDataEvent(SignInTipDataEvent.HIDE_TIP_ANIM));
        assertEquals(View.GONE, tip.getVisibility());

        // The second argument names the day to move the tip to, and shown() lets layout run before
        // positions are measured.
        EventBus.getDefault().post(new SignInTipDataEvent(SignInTipDataEvent.SHOW_TIP_ANIM, 6));
        shown();
        Rect tipRect = onScreen(tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertTrue(onScreen(cell(dialog, 6)).contains(tipRect.left, tipRect.top));
    }

    @Test
    public void closeButtonTellsListenerAndLeavesTheBus() {
        // A one-element array, because a lambda can only change a captured effectively-final value
        // through its contents.
        int[] told = new int[1];
        SignTipsDialog.launch(activity, data(3, 1), () -> told[0]++);
        Dialog plain = shown();
        GoldSignTipsDialog.launch(activity, data(3, 1), () -> told[0]++);
        Dialog gold = shown();
        // Each dialog is registered on the bus while it shows, and clicking close both dismisses
        // it and unregisters it.
        for (Dialog dialog : new Dialog[]{plain, gold}) {
            assertTrue(EventBus.getDefault().isRegistered(dialog));
            dialog.findViewById(R.id.close_btn).performClick();
            assertFalse(dialog.isShowing());
            assertFalse(EventBus.getDefault().isRegistered(dialog));
        }
        // Two means each dialog's close listener ran exactly once.
        assertEquals(2, told[0]);
    }

    public static class Receiver {
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void onMessage(MessageEvent event) {
            codes.add(event.getWhat());
        }
    }

    @Test
    public void messagesReachRegisteredSubscribersOnly() {
        Receiver receiver = new Receiver();
        // Code 5 arrives while the receiver is registered, and code 6, sent after unregistering,
        // does not, which leaves exactly [5].
        EventBusUtil.register(receiver);
        EventBusUtil.setEvent(5);
        EventBusUtil.unregister(receiver);
        EventBusUtil.setEvent(6);
        assertEquals(java.util.Collections.singletonList(5), receiver.codes);
    }
}
