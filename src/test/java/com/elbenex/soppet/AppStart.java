/*
 * Polls the screen every 100 ms, describing the front activity, every dialog still showing and
 * each remaining window as an indented view tree. It stops once that text stays unchanged for 2.5
 * s, or after 15 s of polling. describe builds the text, print walks each view tree, and name
 * turns ids into resource names.
 */
package com.elbenex.soppet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The app's start, with Robolectric as its host (see the README): launches the MAIN/LAUNCHER
 * activity as a launcher would, lets the splash's worker thread and the main looper run until the
 * screen settles, then prints what each shown window holds. Its name keeps it out of the normal
 * test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        host.launchLauncher();
        String shown = "";
        // The loop ends once the text has matched the previous poll 25 times in a row (stableFor
        // reaches 2500), or after 150 polls. waited counts only the sleeps, so time spent in
        // settle adds to the real wait.
        for (int stableFor = 0, waited = 0; stableFor < 2500 && waited < 15000; waited += 100) {
            host.settle();
            Thread.sleep(100);
            String now = describe(host);
            stableFor = now.equals(shown) ? stableFor + 100 : 0;
            shown = now;
        }
        System.out.println(shown);
        // Stops the growth thread before the run ends.
        host.shutdown();
    }

    private static String describe(AppHost host) {
        StringBuilder sb = new StringBuilder();
        Activity front = host.front();
        if (front != null) {
            sb.append("activity ").append(front.getClass().getSimpleName()).append('\n');
            print(front.findViewById(android.R.id.content), 1, sb);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                sb.append("dialog\n");
                print(dialog.findViewById(android.R.id.content), 1, sb);
            }
        }
        WindowManager wm = (WindowManager) host.app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) shadowOf(wm)).getViews()) {
            // Skips decor-view roots, which activity and dialog windows use, so the windows
            // already printed above are not printed twice.
            if (!view.getClass().getName().contains("DecorView")) {
                sb.append("overlay window\n");
                print(view, 1, sb);
            }
        }
        return sb.toString();
    }

    private static void print(View view, int depth, StringBuilder sb) {
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(view.getClass().getSimpleName());
        // Views without an id carry View.NO_ID, which is -1, so only views that have an id are
        // named.
        if (view.getId() > 0) {
            sb.append(" #").append(name(view, view.getId()));
        }
        if (view.getVisibility() != View.VISIBLE) {
            sb.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // The Robolectric shadow records which resource the drawable was loaded from.
            // Drawables built in code report 0 and get no image label.
            int resId = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            if (resId > 0) {
                sb.append(" image=").append(name(view, resId));
            }
        }
        sb.append('\n');
        // The children of a gone or invisible group are left out, so hidden pages do not fill the
        // text.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1, sb);
            }
        }
    }

    /**
     * Ids with no resource entry, such as ids generated in code, make getResourceEntryName throw.
     * They are printed in hex instead.
     */
    private static String name(View view, int resId) {
        try {
            return view.getResources().getResourceEntryName(resId);
        } catch (RuntimeException e) {
            return Integer.toHexString(resId);
        }
    }
}
