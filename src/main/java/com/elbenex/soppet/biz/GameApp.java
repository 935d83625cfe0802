/*
 * Holds the app's one shared game object, a static instance built around an Android Handler. Its
 * initialization loads and resets the saved pet record, starts pet growth, creates the purchase
 * service, game loop, random source and sprite repository, and then starts the loop. Other code
 * reaches these parts through getInstance() and the public fields. runOnDispatcher moves work onto
 * the Handler's thread after an optional delay on a background task. The static notification
 * helpers post or replace a single ongoing status notification.
 */
package com.elbenex.soppet.biz;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dradator.common.Action;
import com.dradator.common.parallel.ParallelOperator;
import com.dradator.common.sprites.GameLoop;
import com.elbenex.soppet.FaceActivity;
import com.elbenex.soppet.IntentActionContract;
import com.elbenex.soppet.R;
import com.elbenex.soppet.biz.data.DataRepo;
import com.elbenex.soppet.biz.data.PetRecord;
import com.elbenex.soppet.biz.data.PetStatus;

import java.util.Random;

public class GameApp {
    public static boolean IsGameOperActivityInFrount = false;

    private static GameApp Instance;

    public static boolean isInitialized() {
        return Instance != null;
    }

    /**
     * This checks isStillAlive, not Instance. Only setStillAlive changes that flag, so until some
     * caller sets it true, every call builds a fresh instance and reruns the whole initialization.
     */
    public static void InitializeOnce(Handler dispatcher) {
        if (isStillAlive() == false) {
            GameApp.Initialize(dispatcher);
        }
    }

    public static void Initialize(Handler dispatcher) {
        // Instance is assigned before initializeSync runs, so code reached during initialization
        // that calls getInstance() gets this object, even though its fields are still being filled
        // in one by one.
        Instance = new GameApp(dispatcher);
        Instance.initializeSync();
    }

    private static boolean isStillAlive = false;

    public static boolean isStillAlive() {
        return isStillAlive;
    }

    public static void setStillAlive(boolean isStillAlive) {
        GameApp.isStillAlive = isStillAlive;

    }

    public static GameApp getInstance() {
        return Instance;
    }

    private GameApp(Handler dispatcher) {
        this.dispatcher = dispatcher;
    }

    private Handler dispatcher;

    /**
     * The order matters: seed is created before PetAnimationsRepo because the repo's random
     * pickers read GameApp.getInstance().seed, and the loop starts last, once every field is set.
     */
    public void initializeSync() {
        loadPetAchriveSync();
        this.PurcharseService = new PurcharseService();

        this.GameLoop = new GameLoop(dispatcher);

        seed = new Random();

        this.petAnimationsRepo = new PetAnimationsRepo();
        this.GameLoop.startLoop();
    }

    /**
     * Runs on every initialization. The stored pet status is overwritten with idle and saved before
     * growth logic starts.
     */
    private void loadPetAchriveSync() {
        this.DataRepo = new DataRepo();
        PetRecord pr = DataRepo.getPetRecord();

        pr.setPetStatus(PetStatus.PET_IDLE);
        DataRepo.savePetRecord(pr);

        this.petGrowupLogic = new PetGrowupLogic();
        this.petGrowupLogic.beginGrow();
    }

    /**
     * This needs petGrowupLogic, which exists only after initializeSync has run
     * loadPetAchriveSync.
     */
    public void registerOnPetStatusChangedListener(Action<PetRecord> onChanged) {
        this.petGrowupLogic.setOnNotifyPetStatusChanged(onChanged);
    }

    public PetAnimationsRepo getPetAnimationsRepo() {
        return petAnimationsRepo;
    }

    public DataRepo DataRepo;
    public PetGrowupLogic petGrowupLogic;
    public GameLoop GameLoop;
    public PurcharseService PurcharseService;
    public Random seed;
    private PetAnimationsRepo petAnimationsRepo;

    public void runOnDispatcher(Runnable code) {
        runOnDispatcher(code, 0);
    }

    /**
     * The sleep runs on the task started by ParallelOperator.doAsync, not on the Handler's thread,
     * and code is posted to the Handler afterwards; for example, sleep 500 runs code about half a
     * second later on the dispatcher thread. If the sleep is interrupted, the trace is printed and
     * code is still posted at once, while a negative sleep makes Thread.sleep throw before
     * anything is posted.
     */
    public void runOnDispatcher(final Runnable code, final long sleep) {
        ParallelOperator.doAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                dispatcher.post(code);
            }
        });
    }

    /**
     * Both notification methods use this id, so each call replaces whichever pet notification is
     * showing.
     */
    public final static int NOTIFY_PETSTATUS_ID = 111;

    public static void showNotification(Context context, String statusText) {
        NotificationManager notification = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String tickerText = "主人我来啦！";
        Notification n = new Notification(R.drawable.llq0, tickerText, System.currentTimeMillis());

        Intent callbackIntent = new Intent(IntentActionContract.HVPET);
        // Request code 6 with FLAG_UPDATE_CURRENT reuses one broadcast PendingIntent across calls,
        // and tapping sends the IntentActionContract.HVPET broadcast rather than opening a screen.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 6, callbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 设置通知的内容
        n.setLatestEventInfo(context, "爱宠物", statusText, contentIntent);
        n.flags |= Notification.FLAG_ONGOING_EVENT; // 将此通知放到通知栏的"Ongoing"即"正在运行"组中
        // Only the sound bit is cleared from the defaults, so the notification stays silent while
        // keeping the other defaults.
        n.defaults = n.defaults & ~Notification.DEFAULT_SOUND;
        // 把Notification传递给NotificationManager
        notification.notify(NOTIFY_PETSTATUS_ID, n);
    }

    public static void showRestartNotify(Context context, String statusText) {
        NotificationManager notification = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String tickerText = "主人！";
        Notification n = new Notification(R.drawable.llq0, tickerText, System.currentTimeMillis());

        // Unlike showNotification, tapping this one opens FaceActivity directly.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, FaceActivity.class), 0);
        // 设置通知的内容

        n.setLatestEventInfo(context, "爱宠物", statusText, contentIntent);
        n.flags |= Notification.FLAG_ONGOING_EVENT; // 将此通知放到通知栏的"Ongoing"即"正在运行"组中
        n.defaults = n.defaults & ~Notification.DEFAULT_SOUND;
        // 把Notification传递给NotificationManager
        notification.notify(NOTIFY_PETSTATUS_ID, n);
    }

}
