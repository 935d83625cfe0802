/*
 * Checks the floating pet overlay: sprite animation, dragging, the menu, the startup chat, the
 * status icons, the per-tick stat changes, the notification toggle and the broadcasts the app
 * handles. Five of the six tests start a new game. The tick tests then force one update through
 * the growth logic and wait on the overlay's status icon panel. Drawables are told apart by the
 * resource id they were created from, read through Robolectric shadows.
 */
package com.elbenex.soppet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.elbenex.soppet.biz.GameApp;
import com.elbenex.soppet.biz.PetAnimationsRepo;
import com.elbenex.soppet.biz.data.DataRepo;
import com.elbenex.soppet.biz.data.PetRecord;
import com.elbenex.soppet.views.PetSpritePanel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

public class PetOverlayTest extends GameTestBase {
    /**
     * Returns the resource id behind a view's background, which is how the status icons are
     * compared.
     */
    private static int shownResId(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void petAnimatesMovesWhenDraggedAndOpensTheMenu() throws Exception {
        startNewGame();
        waitForFirstTick();
        PetSpritePanel panel = PetSpritePanel.Current;
        // After the switch to this animation, each 200 ms idle of the main looper must advance one
        // frame: atm0, atm1, then atm2.
        panel.petSprite.changeSpriteResource(GameApp.getInstance().getPetAnimationsRepo()
                .getSpriteResource(PetAnimationsRepo.PET_NORMAL_ACTIVE1));
        List<Integer> frames = new ArrayList<Integer>();
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            frames.add(shadowOf(panel.petSprite.getDrawable()).getCreatedFromResId());
        }
        assertEquals(Arrays.asList(R.drawable.atm0, R.drawable.atm1, R.drawable.atm2), frames);

        // Down at (10,10) and up at (40,50) moves the overlay by the travel, to x 30 and y 40.
        touch(panel, MotionEvent.ACTION_DOWN, 10, 10);
        touch(panel, MotionEvent.ACTION_MOVE, 40, 50);
        touch(panel, MotionEvent.ACTION_UP, 40, 50);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) panel.getLayoutParams();
        assertEquals(30, params.x);
        assertEquals(40, params.y);

        // A touch down on the menu icon alone opens the control screen.
        touch(panel.findViewById(R.id.imgMenu), MotionEvent.ACTION_DOWN, 5, 5);
        host.settle();
        assertTrue(host.front() instanceof GameOperActivity);
    }

    @Test
    public void startupChatHidesAfterFiveSeconds() throws Exception {
        startNewGame();
        View chat = PetSpritePanel.Current.findViewById(R.id.chatPanel);
        assertEquals(View.VISIBLE, chat.getVisibility());
        String said = text(PetSpritePanel.Current, R.id.tvChat);
        List<String> startupChats = new ArrayList<String>();
        // Collects the twelve startup lines by reflection on the R.string fields PetStartup0 to
        // PetStartup11, and the shown line must be one of them.
        for (int i = 0; i < 12; i++) {
            startupChats.add(host.app.getString(R.string.class.getField("PetStartup" + i).getInt(null)));
        }
        assertTrue(said, startupChats.contains(said));
        // The wait is real time. At 3.5 s the chat still shows, and it must hide within 4 s more,
        // which brackets five seconds.
        Thread.sleep(3500);
        host.settle();
        assertEquals(View.VISIBLE, chat.getVisibility());
        host.runUntil(() -> chat.getVisibility() == View.GONE, 4000);
    }

    @Test
    public void statusIconsFollowEachTick() throws Exception {
        startNewGame();
        ViewGroup icons = waitForFirstTick();
        assertEquals(R.drawable.hungry, shownResId(icons.getChildAt(0)));

        DataRepo repo = GameApp.getInstance().DataRepo;
        PetRecord pr = repo.getPetRecord();
        // Full hunger with low current intelligence and strength must give three icons, in this
        // order: study, rest, angry.
        pr.setHungry(100);
        pr.setCurrentIntelligence(10);
        pr.setCurrentStrength(10);
        repo.savePetRecord(pr);
        GameApp.getInstance().petGrowupLogic.updateImmediately();
        host.runUntil(() -> icons.getChildCount() == 3, 3000);
        assertEquals(R.drawable.needstudy, shownResId(icons.getChildAt(0)));
        assertEquals(R.drawable.needrest, shownResId(icons.getChildAt(1)));
        assertEquals(R.drawable.angry, shownResId(icons.getChildAt(2)));
    }

    @Test
    public void eachTickAgesThePetAndTheOverlayHearsIt() throws Exception {
        startNewGame();
        ViewGroup icons = waitForFirstTick();
        View iconBefore = icons.getChildAt(0);
        DataRepo repo = GameApp.getInstance().DataRepo;
        PetRecord pr = repo.getPetRecord();
        pr.setClean(50);
        pr.setCurrentStrength(50);
        // liveTime is read from the saved record so the tick's changes are compared against the
        // saved values.
        repo.savePetRecord(pr);
        long liveTime = pr.getLiveTime();

        // The sleep lets measurable time pass, so live time must grow.
        Thread.sleep(50);
        GameApp.getInstance().petGrowupLogic.updateImmediately();
        // The icon must be a new view, since each tick rebuilds the icons. That tells the forced
        // tick apart from the first one.
        host.runUntil(() -> icons.getChildCount() == 1 && icons.getChildAt(0) != iconBefore && host.quiet(), 3000);
        PetRecord after = repo.getPetRecord();
        // Per tick, hunger and cleanliness fall by 0.1 and current intelligence by 0.05, while
        // current strength, set to 50, rises by 0.1.
        assertEquals(pr.getHungry() - 0.1, after.getHungry(), 1e-9);
        assertEquals(49.9, after.getClean(), 1e-9);
        assertEquals(pr.getCurrentIntelligence() - 0.05, after.getCurrentIntelligence(), 1e-9);
        assertEquals(50.1, after.getCurrentStrength(), 1e-9);
        assertTrue("live time grows by the time waited", after.getLiveTime() > liveTime);
        assertNotSame(iconBefore, icons.getChildAt(0));
    }

    @Test
    public void notificationTapHidesAndShowsThePetOrOffersRestart() throws Exception {
        startNewGame();
        // The first tap hides the pet and switches the text to the show prompt; the second tap
        // shows the pet again.
        petNotification().contentIntent.send();
        host.settle();
        assertEquals(View.GONE, PetSpritePanel.Current.getVisibility());
        assertEquals(host.app.getString(R.string.notify_visible), notificationText());
        petNotification().contentIntent.send();
        host.settle();
        assertEquals(View.VISIBLE, PetSpritePanel.Current.getVisibility());
        assertEquals(host.app.getString(R.string.notify_hide), notificationText());

        // After a restart, the HVPET broadcast leaves the notification offering a restart, and its
        // tap opens FaceActivity.
        host.restartApp();
        host.app.sendBroadcast(new Intent(IntentActionContract.HVPET));
        host.settle();
        assertEquals(host.app.getString(R.string.notify_restart), notificationText());
        assertEquals(FaceActivity.class.getName(),
                shadowOf(petNotification().contentIntent).getSavedIntent().getComponent().getClassName());
    }

    private String notificationText() {
        return petNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void bootRunsTheAdCallsAndExitIsLogged() throws Exception {
        // The boot broadcast must make the four calls logged under that tag, in this order.
        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        host.settle();
        List<String> adCalls = new ArrayList<String>();
        for (LogItem item : ShadowLog.getLogsForTag("KuguoAdsManager")) {
            adCalls.add(item.msg);
        }
        assertEquals(Arrays.asList("setCooId", "receivePushMessage", "showKuguoSprite", "setKuzaiPosition"), adCalls);

        // The exit broadcast is checked only through its first log line under the spy tag.
        host.app.sendBroadcast(new Intent(IntentActionContract.EXIT_GAME));
        host.settle();
        assertEquals("receive exitgame", ShadowLog.getLogsForTag("spy").get(0).msg);
    }
}
