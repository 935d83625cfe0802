package com.elbenex.soppet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elbenex.soppet.biz.GameApp;
import com.elbenex.soppet.views.PetSpritePanel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each test starts the app as a user does, through the launcher and the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected AppHost host;

    @Before
    public void setUpHost() throws Exception {
        host = new AppHost();
    }

    @After
    public void stopGame() throws Exception {
        host.shutdown();
    }

    /** Launches the app and waits for the first-run nickname dialog. */
    protected Dialog launchToNicknameDialog() throws InterruptedException {
        host.launchLauncher();
        host.runUntil(() -> shownDialog() != null, 5000);
        return shownDialog();
    }

    /** First start: nickname, then every guide page, until the pet overlay is placed. */
    protected void startNewGame() throws InterruptedException {
        Dialog dialog = launchToNicknameDialog();
        ((EditText) dialog.findViewById(R.id.etNickName)).setText("豆豆");
        dialog.findViewById(R.id.btnSure).performClick();
        host.settle();
        for (int page = 0; page < 20 && host.front() instanceof GuideActivity; page++) {
            host.front().findViewById(R.id.viewpager).performClick();
            host.settle();
        }
        host.runUntil(() -> GameApp.isStillAlive() && PetSpritePanel.Current != null, 5000);
    }

    /**
     * Waits for the tick that placing the pet asks for, which shows the hungry icon of a new pet,
     * and for the growth thread to sleep again.
     */
    protected ViewGroup waitForFirstTick() throws InterruptedException {
        ViewGroup icons = (ViewGroup) PetSpritePanel.Current.findViewById(R.id.statusPanel);
        host.runUntil(() -> icons.getChildCount() == 1 && host.quiet(), 3000);
        return icons;
    }

    /** A new game with its first tick done, and the control screen opened from the pet's menu. */
    protected GameOperActivity openControlScreen() throws InterruptedException {
        startNewGame();
        waitForFirstTick();
        PetSpritePanel.Current.findViewById(R.id.imgMenu).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        host.runUntil(host::quiet, 3000);
        return (GameOperActivity) host.front();
    }

    /** Shows a tab of the control screen and returns its list. */
    protected static ListView openTab(Activity screen, int tabId, int listId) {
        screen.findViewById(tabId).performClick();
        return (ListView) screen.findViewById(listId);
    }

    /** No Wi-Fi, no mobile data and no other network. */
    protected void cutNetwork() {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setActiveNetworkInfo(null);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }

    protected static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The message of the alert dialog shown last. */
    protected static String shownMessage() {
        Dialog dialog = shownDialog();
        assertTrue("an alert dialog shows", dialog instanceof AlertDialog);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    protected static String shownTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    protected static void press(int whichButton) {
        ((AlertDialog) shownDialog()).getButton(whichButton).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected Notification petNotification() {
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(GameApp.NOTIFY_PETSTATUS_ID);
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
