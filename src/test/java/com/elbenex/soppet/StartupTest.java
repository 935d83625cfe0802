/*
 * Drives app startup through the host and helpers of GameTestBase: the first launch, with nickname
 * dialog, guide pages, splash, pet overlay and ongoing notification; a later launch that skips the
 * dialog; and pet and account data kept over a restart.
 */
package com.elbenex.soppet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Notification;
import android.widget.EditText;

import com.elbenex.soppet.biz.GameApp;
import com.elbenex.soppet.biz.data.DataRepo;

import org.junit.Test;

public class StartupTest extends GameTestBase {
    @Test
    public void firstStartSavesProfileShowsGuideThenPlacesPet() throws Exception {
        Dialog dialog = launchToNicknameDialog();
        assertTrue(host.front() instanceof FaceActivity);
        ((EditText) dialog.findViewById(R.id.etNickName)).setText("豆豆");
        dialog.findViewById(R.id.btnSure).performClick();
        host.settle();

        // A new DataRepo is built here, not the app's own instance, to read back what the dialog
        // saved.
        DataRepo repo = new DataRepo();
        assertEquals("豆豆", repo.getPetRecord().getNickName());
        assertEquals(1, repo.getPetRecord().getLevel());
        // A new account starts with 20 and no VIP, the base that the restart test's 50 builds on.
        assertEquals(20, repo.getUserAccount().getUserPrice());
        assertFalse(repo.getUserAccount().getIsVip());

        // Each tap moves one guide page; the cap of 20 ends the loop if the guide never leaves, so
        // the count assert fails instead of the test hanging.
        int taps = 0;
        while (host.front() instanceof GuideActivity && taps < 20) {
            host.front().findViewById(R.id.viewpager).performClick();
            host.settle();
            taps++;
        }
        assertEquals("one tap a guide page", 8, taps);
        assertTrue("the splash shows while the game starts off the UI thread", host.front() instanceof FaceActivity);
        // The game is not yet alive while the splash shows; runUntil waits up to 5000 ms for it.
        assertFalse(GameApp.isStillAlive());
        host.runUntil(() -> GameApp.isStillAlive(), 5000);
        // Exactly one overlay is expected, the placed pet.
        assertEquals(1, host.overlays().size());
        Notification n = petNotification();
        assertEquals(host.app.getString(R.string.notify_hide), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // FLAG_ONGOING_EVENT keeps the notification from being swiped away.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void laterStartShowsSplashThenSavedPetOnce() throws Exception {
        // A game started and then restarted stands for any later start, so the saved nickname
        // exists and no dialog should appear.
        startNewGame();
        host.restartApp();

        host.launchLauncher();
        host.settle();
        // After a one-second wait the splash must still be in front, so the game does not start at
        // once.
        Thread.sleep(1000);
        host.settle();
        assertTrue("the splash still shows", host.front() instanceof FaceActivity);
        assertFalse(GameApp.isStillAlive());
        host.runUntil(() -> GameApp.isStillAlive(), 5000);
        assertNull("no nickname dialog", shownDialog());
        assertEquals(1, host.overlays().size());
        assertEquals("豆豆", new DataRepo().getPetRecord().getNickName());
        assertEquals(host.app.getString(R.string.notify_hide), petNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // A second launch while the game runs must reuse the pet already shown.
        host.launchLauncher();
        host.settle();
        assertEquals("launching again adds no second pet", 1, host.overlays().size());
    }

    @Test
    public void petAndAccountSurviveARestart() throws Exception {
        startNewGame();
        // Waiting for the first tick lets the game run before earn, so 20 plus 30 gives the 50
        // checked after restart.
        waitForFirstTick();
        GameApp.getInstance().PurcharseService.earn(30);
        // The birthday is read before restart to prove it is restored, not set anew.
        long birthday = new DataRepo().getPetRecord().getBirthday();
        host.restartApp();

        host.launchLauncher();
        host.runUntil(() -> GameApp.isStillAlive(), 5000);
        DataRepo repo = GameApp.getInstance().DataRepo;
        assertEquals("豆豆", repo.getPetRecord().getNickName());
        assertEquals(birthday, repo.getPetRecord().getBirthday());
        assertEquals(50, repo.getUserAccount().getUserPrice());
    }
}
