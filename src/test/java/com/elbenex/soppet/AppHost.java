package com.elbenex.soppet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.elbenex.soppet.biz.GameApp;
import com.elbenex.soppet.biz.PetGrowupLogic;
import com.elbenex.soppet.views.PetSpritePanel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Plays Android's part around the app under Robolectric: it launches each activity the app asks
 * for, pauses the one below, hands a finished activity's result back to the one that asked for it,
 * and lets the main looper and the app's worker threads run.
 */
public class AppHost {
    private static class Running {
        ActivityController<? extends Activity> controller;
        Intent intent;
        Activity caller;
        boolean paused;
    }

    public final Application app = RuntimeEnvironment.getApplication();
    private final List<Running> running = new ArrayList<Running>();
    /** Every activity intent the app started, in order, this package's and others'. */
    public final List<Intent> started = new ArrayList<Intent>();

    public AppHost() throws Exception {
        restartApp();
    }

    /**
     * What a new process of the app starts from: the game's threads stopped, its windows and
     * activities gone and its static fields cleared, while the saved values stay. A test's sandbox
     * keeps static fields from the tests before it, so each host starts here too.
     */
    public void restartApp() throws Exception {
        shutdown();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (PetSpritePanel panel : overlays()) {
            wm.removeView(panel);
        }
        for (int i = running.size() - 1; i >= 0; i--) {
            running.get(i).controller.get().finish();
            close(running.get(i));
        }
        Field instance = GameApp.class.getDeclaredField("Instance");
        instance.setAccessible(true);
        instance.set(null, null);
        GameApp.setStillAlive(false);
        GameApp.IsGameOperActivityInFrount = false;
        GameOperActivity.LastInstance = null;
        PetSpritePanel.Current = null;
    }

    /** The pet panels added to the WindowManager. */
    public List<PetSpritePanel> overlays() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<PetSpritePanel> panels = new ArrayList<PetSpritePanel>();
        for (View view : ((ShadowWindowManagerImpl) shadowOf(wm)).getViews()) {
            if (view instanceof PetSpritePanel) {
                panels.add((PetSpritePanel) view);
            }
        }
        return panels;
    }

    /** Stops the game's growth thread and waits for it to end. */
    public void shutdown() throws Exception {
        if (GameApp.getInstance() != null) {
            Thread growth = growthThread();
            // Asked again while it lives: a wake-up that comes while it saves can be lost.
            for (int i = 0; i < 50 && growth.isAlive(); i++) {
                GameApp.getInstance().petGrowupLogic.stopGrow();
                growth.join(100);
            }
        }
    }

    private static Thread growthThread() throws ReflectiveOperationException {
        Field worker = PetGrowupLogic.class.getDeclaredField("worker");
        worker.setAccessible(true);
        return (Thread) worker.get(GameApp.getInstance().petGrowupLogic);
    }

    /**
     * True when no other thread changes the saved pet or account: the growth thread sleeps between
     * ticks with no wake-up pending, and no offer-wall answer is on its way. Saving can swallow a
     * wake-up (SharedPreferences' commit awaits a latch), so tests wake the growth thread only
     * when it is quiet.
     */
    public boolean quiet() {
        try {
            // Looked at twice: a sleeping thread clears its wake-up flag a moment before it wakes.
            if (!quietNow()) {
                return false;
            }
            Thread.sleep(10);
            return quietNow();
        } catch (InterruptedException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean quietNow() throws ReflectiveOperationException {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("com.waps.")) {
                    return false;
                }
            }
        }
        Thread growth = growthThread();
        StackTraceElement[] stack = growth.getStackTrace();
        int caller = 0;
        while (caller < stack.length && stack[caller].getClassName().equals(Thread.class.getName())) {
            caller++;
        }
        return growth.getState() == Thread.State.TIMED_WAITING && !growth.isInterrupted()
                && caller > 0 && caller < stack.length && stack[caller].getMethodName().equals("growing");
    }

    /** The MAIN/LAUNCHER activity, resolved from the manifest and started as a launcher would. */
    public Activity launchLauncher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return launch(main, null);
    }

    public Activity launch(Intent intent, Activity caller) {
        Running below = top();
        if (below != null && !below.paused) {
            below.controller.pause();
            below.paused = true;
        }
        Running r = new Running();
        r.intent = intent;
        r.caller = caller;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            r.controller = Robolectric.buildActivity(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        running.add(r);
        r.controller.setup();
        return r.controller.get();
    }

    /** The activity in front, or null when none is running. */
    public Activity front() {
        Running r = top();
        return r == null ? null : r.controller.get();
    }

    private Running top() {
        return running.isEmpty() ? null : running.get(running.size() - 1);
    }

    /**
     * Runs the main looper, starts the activities asked for and closes the finished ones until
     * nothing changes.
     */
    public void settle() {
        boolean changed;
        do {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            IntentForResult next;
            while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
                started.add(next.intent);
                changed = true;
                if (next.intent.getComponent() != null
                        && app.getPackageName().equals(next.intent.getComponent().getPackageName())) {
                    launch(next.intent, next.requestCode >= 0 ? front() : null);
                }
            }
            for (int i = running.size() - 1; i >= 0; i--) {
                if (running.get(i).controller.get().isFinishing()) {
                    close(running.get(i));
                    changed = true;
                }
            }
        } while (changed);
    }

    private void close(Running r) {
        boolean wasTop = r == top();
        if (!r.paused) {
            r.controller.pause();
        }
        r.controller.stop().destroy();
        running.remove(r);
        Activity caller = r.caller;
        if (caller != null && !caller.isFinishing() && !caller.isDestroyed()) {
            Activity finished = r.controller.get();
            shadowOf(caller).receiveResult(r.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
        Running now = top();
        if (wasTop && now != null && now.paused && !now.controller.get().isFinishing()) {
            now.controller.resume();
            now.paused = false;
        }
    }

    /** Lets the app's threads and the main looper run until done holds, for at most timeoutMillis. */
    public void runUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        // Counted in real sleeps, whatever time the app and Robolectric read.
        for (long waited = 0; ; waited += 20) {
            settle();
            if (done.getAsBoolean()) {
                return;
            }
            if (waited > timeoutMillis) {
                throw new AssertionError("the app did not get there in " + timeoutMillis + " ms");
            }
            Thread.sleep(20);
        }
    }
}
