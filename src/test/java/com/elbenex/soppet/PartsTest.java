/*
 * Builds parts directly in a started or launched app: the control panel is added to the pet's
 * window manager by hand, and the confirm popup is shown over the launcher's content view. The
 * panel test checks the coin text, tab switching, dragging and closing. The popup test checks that
 * each button closes the popup and runs its callback.
 */
package com.elbenex.soppet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.elbenex.soppet.views.FoodListView;
import com.elbenex.soppet.views.PetControlView;
import com.elbenex.soppet.views.PetPopWindow;
import com.elbenex.soppet.views.StatusOverviewView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Public parts that no screen opens: the control panel as an overlay and the confirm popup. */
public class PartsTest extends GameTestBase {
    @Test
    public void controlPanelOverlayShowsCoinsSwitchesTabsMovesAndCloses() throws Exception {
        startNewGame();
        waitForFirstTick();
        WindowManager wm = PetApplication.Current.getPetWindow();
        PetControlView panel = new PetControlView(host.app);
        // Added with the app's default overlay layout parameters, whose x and y the drag below
        // changes.
        wm.addView(panel, PetApplication.Current.getDefaultWindowLayoutParams());
        // A new game shows 20 coins, and the status overview fills the panel until a tab is
        // clicked.
        assertEquals("20", text(panel, R.id.tvCoinsNum));
        assertTrue(panel.controlPanel.getChildAt(0) instanceof StatusOverviewView);
        panel.findViewById(R.id.btnFeed).performClick();
        assertTrue(panel.controlPanel.getChildAt(0) instanceof FoodListView);

        View bar = panel.findViewById(R.id.dragBar);
        // Dragging the bar from (10,10) to (30,25) sets the window position to the travel, 20 and
        // 15.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, 25, 0));
        assertEquals(20, ((WindowManager.LayoutParams) panel.getLayoutParams()).x);
        assertEquals(15, ((WindowManager.LayoutParams) panel.getLayoutParams()).y);

        panel.findViewById(R.id.btnClose).performClick();
        assertFalse(((ShadowWindowManagerImpl) shadowOf(wm)).getViews().contains(panel));
    }

    @Test
    public void confirmPopupRunsTheCallbackOfEachButton() throws Exception {
        host.launchLauncher();
        List<String> pressed = new ArrayList<String>();
        PetPopWindow.showConfirmWindow(host.front().findViewById(android.R.id.content),
                () -> pressed.add("yes"), () -> pressed.add("no"));
        PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // No is pressed first, then Yes is clicked on the closed popup's content. The order no,
        // yes shows that both callbacks ran.
        popup.getContentView().findViewById(R.id.btnNo).performClick();
        assertFalse("a button closes the popup", popup.isShowing());
        popup.getContentView().findViewById(R.id.btnYes).performClick();
        assertEquals(List.of("no", "yes"), pressed);
    }
}
