/*
 * Drives the pet control screen under Robolectric. Each test opens the screen, taps rows of the
 * feed, study, work and skill lists or the practice, PK and gift buttons, and answers the dialogs
 * that appear. It then checks the shown texts against the pet record and account read back from
 * the DataRepo. Timed tasks are finished by moving the growth logic's deadlines into the past and
 * waking its thread, then waiting through the host. The starting values checked in the first test,
 * such as 20 coins, are the ones the other tests count from.
 */
package com.elbenex.soppet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.elbenex.soppet.biz.GameApp;
import com.elbenex.soppet.biz.PetGrowupLogic;
import com.elbenex.soppet.biz.data.DataRepo;
import com.elbenex.soppet.biz.data.PetRecord;
import com.elbenex.soppet.biz.data.UserAccount;
import com.elbenex.soppet.views.LearnedSkillItemControl;
import com.elbenex.soppet.views.PetSpritePanel;
import com.waps.AppConnect;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ControlScreenTest extends GameTestBase {
    private GameOperActivity screen;

    /**
     * Looks the repository up through GameApp on each call instead of keeping it, so it always
     * follows the current instance.
     */
    private DataRepo repo() {
        return GameApp.getInstance().DataRepo;
    }

    /**
     * Asks the adapter for a fresh row view instead of reading the list's laid-out children, which
     * need not exist before layout.
     */
    private View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Clicks a row as a user would, then runs the main looper so that dialogs and updates posted
     * by the click are in place before anything is checked.
     */
    private void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the growth thread tick with the running task already due, and waits for its pay. */
    private void finishTask() throws InterruptedException {
        PetGrowupLogic logic = GameApp.getInstance().petGrowupLogic;
        // A deadline 1 ms in the past makes the next tick treat the running task as done.
        logic.taskEndPoint = System.currentTimeMillis() - 1;
        // Wakes the growth thread now instead of waiting for its regular tick.
        logic.updateImmediately();
        // Status 1 is the idle status a pet has before and after a task. Waiting for quiet() as
        // well means the thread has finished saving before the record is read.
        host.runUntil(() -> repo().getPetRecord().getPetStatus() == 1 && host.quiet(), 3000);
    }

    @Test
    public void controlScreenShowsCoinsAndPetStatusAndCloses() throws Exception {
        screen = openControlScreen();
        assertEquals("20", text(screen, R.id.tvCoinsNum));
        assertEquals("0", text(screen, R.id.tvOnlineCoinsNum));
        assertEquals("豆豆", text(screen, R.id.petNickname));
        assertEquals("空闲", text(screen, R.id.petStatus));
        assertEquals("1级", text(screen, R.id.petLevel));
        // Experience is shown as current over the amount the level needs, 52 at level 1.
        assertEquals("0/52", text(screen, R.id.petExp));
        assertEquals("19/100", text(screen, R.id.petHungry));
        assertEquals("100/100", text(screen, R.id.petStrength));
        assertEquals("99/100", text(screen, R.id.petIntelligence));
        assertEquals("0/100", text(screen, R.id.petClean));
        assertEquals("0/100", text(screen, R.id.petHappy));
        assertEquals("0日0小时0分钟", text(screen, R.id.petLiveTimes));
        // The birth date depends on the day of the run, so only its shape is checked.
        assertTrue(text(screen, R.id.petBirth).matches("\\d{4}年\\d{1,2}月\\d{1,2}日"));

        // Closing only finishes the activity; the host closes it on its next settle.
        screen.findViewById(R.id.btnClose).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void feedingSpendsCoinsOrOffersGemsWhenTooDear() throws Exception {
        screen = openControlScreen();
        ListView foods = openTab(screen, R.id.btnFeed, R.id.lvFood);
        View cake = row(foods, 0);
        assertEquals("小蛋糕", text(cake, R.id.tvItemName));
        assertEquals("香甜的奶油蛋糕，食物+20", text(cake, R.id.tvItemDesp));
        assertEquals("5", text(cake, R.id.costNum));
        assertNotNull(((ImageView) cake.findViewById(R.id.goodIcon)).getDrawable());
        assertEquals(View.GONE, cake.findViewById(R.id.iconLock).getVisibility());
        // Read before buying so the cake's +20 food can be checked exactly.
        double hungry = repo().getPetRecord().getHungry();

        tap(foods, 0);
        assertEquals("恭喜！", shownTitle());
        assertEquals("购买使用[小蛋糕]成功!", shownMessage());
        // The cake costs 5, so 20 coins drop to 15.
        assertEquals("15", text(screen, R.id.tvCoinsNum));
        assertEquals(hungry + 20, repo().getPetRecord().getHungry(), 1e-9);
        press(DialogInterface.BUTTON_POSITIVE);

        // Row 5 costs 30, more than the 15 coins left.
        tap(foods, 5);
        assertEquals("金币或宝石不够", shownTitle());
        assertTrue(shownMessage().contains("[活血丹]需要：30个金币或宝石"));
        assertEquals(15, repo().getUserAccount().getUserPrice());
        // Accepting the shortage dialog goes to the offer wall, and any log under the AppConnect
        // tag is taken as proof that it was asked for.
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse("the offer wall was asked for", ShadowLog.getLogsForTag("AppConnect").isEmpty());
    }

    @Test
    public void studyPaysThenTeachesWhenItsTimeIsUp() throws Exception {
        screen = openControlScreen();
        ListView studies = openTab(screen, R.id.btnStudy, R.id.lvFood);
        assertEquals("上学", text(row(studies, 1), R.id.tvItemName));
        tap(studies, 1);
        assertEquals("学习项目说明", shownTitle());
        assertTrue(shownMessage().endsWith("确认开始吗？"));
        // Accepting the explanation starts the study and pays for it.
        press(DialogInterface.BUTTON_POSITIVE);

        assertEquals("恭喜！", shownTitle());
        // Status 2 marks a pet at study.
        assertEquals(2, repo().getPetRecord().getPetStatus());
        // Schooling costs 10 coins, so 20 become 10.
        assertEquals(10, repo().getUserAccount().getUserPrice());
        // The pet's speech bubble must show one of the five PetStudy strings.
        assertTrue(text(PetSpritePanel.Current, R.id.tvChat), text(PetSpritePanel.Current, R.id.tvChat)
                .matches(chatPattern("PetStudy", 5)));

        finishTask();
        PetRecord pet = repo().getPetRecord();
        assertEquals(1, pet.getPetStatus());
        // 60 exp against the 52 needed at level 1 lifts the pet to level 2, and exp restarts at 0
        // with the other 8 dropped.
        assertEquals("60 exp passes the 52 of level 1", 2, pet.getLevel());
        assertEquals(0, pet.getExp(), 0);
        assertEquals(106, pet.getCurrentIntelligence(), 1e-9);
    }

    @Test
    public void studyRefusesABusyPetALowLevelAndTooFewCoins() throws Exception {
        screen = openControlScreen();
        ListView studies = openTab(screen, R.id.btnStudy, R.id.lvFood);
        // Row 3 needs level 3, so a level 1 pet is refused before anything is charged.
        tap(studies, 3);
        assertTrue(shownMessage().endsWith("需要等级到3后才可学习噢,努力升级吧!"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, repo().getPetRecord().getPetStatus());

        // Row 2 costs more than the 20 coins held. This time the shortage dialog is answered with
        // its negative button, and the coins stay at 20.
        tap(studies, 2);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("金币或宝石不够", shownTitle());
        assertEquals(20, repo().getUserAccount().getUserPrice());
        press(DialogInterface.BUTTON_NEGATIVE);

        // Row 0, the arithmetic lesson, costs 5 and starts. The second press closes its success
        // dialog.
        tap(studies, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        // A second study is refused while the first runs, and the coins stay at 15.
        tap(studies, 1);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("宠物在做别的事情！", shownTitle());
        assertEquals("宠物当前正在学习(算术)", shownMessage());
        assertEquals(15, repo().getUserAccount().getUserPrice());
    }

    @Test
    public void workSpendsStrengthAndFoodThenPaysCoins() throws Exception {
        screen = openControlScreen();
        ListView works = openTab(screen, R.id.btnWork, R.id.lvFood);
        // Row 2 is locked for a level 1 pet; the next test finds it needs level 2.
        assertEquals(View.VISIBLE, row(works, 2).findViewById(R.id.iconLock).getVisibility());
        PetRecord before = repo().getPetRecord();
        tap(works, 0);
        assertEquals("打工说明", shownTitle());
        press(DialogInterface.BUTTON_POSITIVE);

        PetRecord working = repo().getPetRecord();
        // Status 3 marks a pet at work.
        assertEquals(3, working.getPetStatus());
        // Starting work takes 5 food and 10 strength at once.
        assertEquals(before.getHungry() - 5, working.getHungry(), 1e-9);
        assertEquals(before.getCurrentStrength() - 10, working.getCurrentStrength(), 1e-9);
        assertTrue(text(PetSpritePanel.Current, R.id.tvChat).matches(chatPattern("PetWork", 5)));
        // Switching to the status tab shows the running job and its length.
        screen.findViewById(R.id.btnStatus).performClick();
        assertEquals("工作(扫地,5分钟完成)", text(screen, R.id.petStatus));

        finishTask();
        assertEquals(1, repo().getPetRecord().getPetStatus());
        // Sweeping pays 10 exp and 8 coins, so 20 coins become 28.
        assertEquals(10, repo().getPetRecord().getExp(), 0);
        assertEquals(28, repo().getUserAccount().getUserPrice());
    }

    @Test
    public void workRefusesShortStrengthShortFoodAndALowLevel() throws Exception {
        screen = openControlScreen();
        ListView works = openTab(screen, R.id.btnWork, R.id.lvFood);
        tap(works, 2);
        assertTrue(shownMessage().endsWith("需要等级到2后才可应聘此工作噢,努力升级吧!"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, repo().getPetRecord().getPetStatus());

        PetRecord pet = repo().getPetRecord();
        // Saved so that the next taps read the low strength and food from the repository.
        pet.setCurrentStrength(5);
        pet.setHungry(10);
        repo().savePetRecord(pet);
        // Rows 0 and 1 both need more than 5 strength.
        tap(works, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("体力值不足！", shownTitle());
        press(DialogInterface.BUTTON_POSITIVE);
        tap(works, 1);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("体力值不足！", shownTitle());
        // With strength back at 100, row 1 fails next on its food need, which is above 10.
        pet.setCurrentStrength(100);
        repo().savePetRecord(pet);
        tap(works, 1);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("食物值不足！", shownTitle());
        // None of the refusals changes the pet's status.
        assertEquals(1, repo().getPetRecord().getPetStatus());
    }

    @Test
    public void learningASkillShowsItsIconAndOffersTheNextStage() throws Exception {
        screen = openControlScreen();
        ListView skills = openTab(screen, R.id.btnSkill, R.id.lvSkill);
        // Four skills are offered at the start.
        assertEquals(4, skills.getAdapter().getCount());
        assertEquals("猛击", text(row(skills, 0), R.id.tvItemName));
        tap(skills, 0);
        assertEquals("宠物技能-猛击", shownTitle());
        assertTrue(shownMessage().endsWith("要学习吗？"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("恭喜您，获得技能［猛击］!", shownMessage());
        assertEquals(1, repo().getPetRecord().getSkillAttackLevel());

        // The learned skill shows as one icon drawn from the stage 1 attack drawable.
        ViewGroup learned = (ViewGroup) screen.findViewById(R.id.skillIconPanel);
        assertEquals(1, learned.getChildCount());
        LearnedSkillItemControl icon = (LearnedSkillItemControl) learned.getChildAt(0);
        assertEquals(R.drawable.attackskill_1, shadowOf(((ImageView) icon.findViewById(R.id.ivSkillIcon)).getDrawable())
                .getCreatedFromResId());
        // Tapping the icon describes the stage that was learned.
        icon.performClick();
        assertEquals("宠物技能-猛击", shownTitle());
        assertTrue(shownMessage().startsWith("1级猛击"));

        // The next stage is listed now, but locked.
        assertEquals(View.VISIBLE, row(skills, 0).findViewById(R.id.iconLock).getVisibility());
        tap(skills, 0);
        // Stage 2 is described, then refused for the pet's level, and the skill stays at stage 1.
        assertTrue(shownMessage().startsWith("2级猛击"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("等级还不够噢，无法学习此技能，努力升级吧！", shownMessage());
        assertEquals(1, repo().getPetRecord().getSkillAttackLevel());
        press(DialogInterface.BUTTON_POSITIVE);

        // Jumping to stage 3 at level 10 makes stage 4 the next one offered.
        PetRecord pet = repo().getPetRecord();
        pet.setSkillAttackLevel(3);
        pet.setLevel(10);
        repo().savePetRecord(pet);
        // Reopened so the list is rebuilt from the saved record.
        skills = openTab(screen, R.id.btnSkill, R.id.lvSkill);
        tap(skills, 0);
        assertTrue("the last stage is offered", shownMessage().startsWith("4级猛击"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, repo().getPetRecord().getSkillAttackLevel());
        // Once stage 4 is learned the attack skill leaves the list, so four rows become three.
        assertEquals("all stages learned", 3, openTab(screen, R.id.btnSkill, R.id.lvSkill).getAdapter().getCount());
    }

    @Test
    public void practiceChargesEachStepUntilStopped() throws Exception {
        screen = openControlScreen();
        screen.findViewById(R.id.btnGuaji).performClick();
        Button levelB = (Button) screen.findViewById(R.id.btnGujiB);
        assertEquals("开始", levelB.getText().toString());
        // Starting level B first asks for confirmation.
        levelB.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("确认挂机", shownTitle());
        // From here the time board re-posts itself with no delay, so the looper runs a task at a time.
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Status 5 marks practice. At most 20 single tasks are run, so a start that never comes
        // fails the check instead of hanging.
        for (int i = 0; i < 20 && repo().getPetRecord().getPetStatus() != 5; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(5, repo().getPetRecord().getPetStatus());
        // Starting level B takes 6 coins at once, so 20 become 14.
        assertEquals(14, repo().getUserAccount().getUserPrice());
        Button stop = (Button) screen.findViewById(R.id.btnGujiB);
        assertEquals("停止", stop.getText().toString());
        assertFalse(screen.findViewById(R.id.btnGujiA).isEnabled());

        PetGrowupLogic logic = GameApp.getInstance().petGrowupLogic;
        // Moving the start 65 s back makes the board read 00:01:05 when it redraws. The prefix
        // check leaves room for the seconds that pass.
        logic.startPractiseTime = System.currentTimeMillis() - 65000;
        // Runs board ticks, at most 50, until the board leaves 00:00:00.
        for (int i = 0; i < 50 && text(screen, R.id.timeBoard).equals("00:00:00"); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(text(screen, R.id.timeBoard), text(screen, R.id.timeBoard).startsWith("00:01:0"));

        // A practice step due in the past, plus a wake-up, makes the growth thread charge and
        // reward one step. That thread does not run on the looper, so real sleeps wait for it.
        logic.nextPractiseTime = System.currentTimeMillis() - 1;
        logic.updateImmediately();
        for (int i = 0; i < 150 && repo().getPetRecord().getExp() < 40; i++) {
            Thread.sleep(20);
        }
        // One step gives 40 exp and costs 6 more coins, so 14 become 8.
        assertEquals(40, repo().getPetRecord().getExp(), 0);
        assertEquals(8, repo().getUserAccount().getUserPrice());

        // Stopping puts the pet back to status 1 within the click itself, with no looper run.
        stop.performClick();
        assertEquals(1, repo().getPetRecord().getPetStatus());
        assertEquals("开始", ((Button) screen.findViewById(R.id.btnGujiB)).getText().toString());
        assertTrue("the other levels can start again", screen.findViewById(R.id.btnGujiA).isEnabled()
                && screen.findViewById(R.id.btnGujiC).isEnabled());
    }

    @Test
    public void practiceWithTooFewCoinsIsRefusedWithAMessage() throws Exception {
        screen = openControlScreen();
        UserAccount account = repo().getUserAccount();
        // Two coins are fewer than the 9 that level C needs to start.
        account.setUserPrice(2);
        repo().saveUserAccount(account);
        screen.findViewById(R.id.btnGuaji).performClick();
        screen.findViewById(R.id.btnGujiC).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms the practice, which is then refused with the message below.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("金币、宝石不足，开始修炼此项目至少需要9个金币或宝石!", shownMessage());
        assertEquals(1, repo().getPetRecord().getPetStatus());
        // The refusal changes neither the status nor the coins.
        assertEquals(2, repo().getUserAccount().getUserPrice());
    }

    @Test
    public void pkWorldShowsTheSceneOfAButton() throws Exception {
        screen = openControlScreen();
        // The PK button asks for another activity, which settle launches in front.
        screen.findViewById(R.id.btnPk).performClick();
        host.settle();
        ViewGroup scenes = (ViewGroup) host.front().findViewById(R.id.layoutRoot);
        // There are three scene buttons, and the second is the snow valley.
        assertEquals(3, scenes.getChildCount());
        Button snowValley = (Button) scenes.getChildAt(1);
        assertEquals("冰雪山谷", snowValley.getText().toString());
        // A scene button shows its name and description in a dialog.
        snowValley.performClick();
        assertEquals("冰雪山谷", shownTitle());
        assertEquals("终年积雪的山谷，雪怪出没，需要一定的等级。", shownMessage());
    }

    @Test
    public void giftOffersNetworkSettingsOffersAndReadsBackGems() throws Exception {
        screen = openControlScreen();
        ConnectivityManager network = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after it is cut.
        NetworkInfo active = network.getActiveNetworkInfo();
        cutNetwork();
        screen.findViewById(R.id.btnGift).performClick();
        assertEquals("请检查网络设置", shownTitle());
        press(DialogInterface.BUTTON_POSITIVE);
        host.settle();
        // With no network, accepting asks for the system wireless settings. The host records that
        // intent in started but does not launch it, since it belongs to another package.
        assertEquals("com.android.settings.WirelessSettings",
                host.started.get(host.started.size() - 1).getComponent().getClassName());

        shadowOf(network).setActiveNetworkInfo(active);
        screen.findViewById(R.id.btnGift).performClick();
        assertEquals("提示", shownTitle());
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse("the offer wall was asked for", ShadowLog.getLogsForTag("AppConnect").isEmpty());

        // Fifty test points go onto the offer-wall account and are taken back in finally, so later
        // tests start without them.
        AppConnect.getInstance(host.app).addTestPoints(50);
        try {
            // Opening and then finishing the PK screen sends the control screen through pause and
            // resume. The 50 gems then arrive off the main thread, so runUntil waits up to 3 s.
            screen.findViewById(R.id.btnPk).performClick();
            host.settle();
            host.front().finish();
            host.settle();
            host.runUntil(() -> "50".equals(text(screen, R.id.tvOnlineCoinsNum)), 3000);
        } finally {
            AppConnect.getInstance(host.app).addTestPoints(-50);
        }
    }

    /**
     * Builds a regex matching any one of the strings named prefix0 up to prefix(count-1), each
     * quoted so its punctuation matches literally. For example, PetStudy and 5 give PetStudy0 to
     * PetStudy4 joined by |.
     */
    private String chatPattern(String prefix, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "" : "|").append(java.util.regex.Pattern.quote(
                    host.app.getString(host.app.getResources().getIdentifier(prefix + i, "string", host.app.getPackageName()))));
        }
        return sb.toString();
    }
}
