/*
 * Drives a started game through the growth logic and the data store directly, then checks coins,
 * gems, experience, levels and pet stats after each growth tick. The first four tests call
 * startGame, which caches the store and the growth logic only after the first tick has run. Task
 * and practice deadlines are moved into the past before a tick, so that tick treats them as due.
 * The payment test also changes the shared online point balance and takes back what it leaves.
 */
package com.elbenex.soppet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.elbenex.soppet.biz.GameApp;
import com.elbenex.soppet.biz.PetGrowupLogic;
import com.elbenex.soppet.biz.PurcharseService;
import com.elbenex.soppet.biz.data.DataRepo;
import com.elbenex.soppet.biz.data.FoodItemEntity;
import com.elbenex.soppet.biz.data.GoodBase;
import com.elbenex.soppet.biz.data.PetRecord;
import com.elbenex.soppet.biz.data.UserAccount;
import com.waps.AppConnect;

import org.junit.Test;

/**
 * The rules the game rests on, in a started game: the growth tick, payments and the data loaders.
 */
public class GameRulesTest extends GameTestBase {
    private DataRepo repo;
    private PetGrowupLogic logic;

    /**
     * The store and the logic are read from GameApp only after the new game and its first tick, so
     * they point at the running game's objects.
     */
    private void startGame() throws InterruptedException {
        startNewGame();
        waitForFirstTick();
        repo = GameApp.getInstance().DataRepo;
        logic = GameApp.getInstance().petGrowupLogic;
    }

    /** One growth tick, done once the pet's hunger has dropped by its tenth and the thread sleeps. */
    private void tick() throws InterruptedException {
        // The hunger before the tick is captured so the wait can tell this tick from an earlier
        // one. The 0.05 margin is half of the 0.1 that one tick takes off.
        double hungry = repo.getPetRecord().getHungry();
        logic.updateImmediately();
        // host.quiet() must also hold, so the growth thread is back asleep before the caller reads
        // the store.
        host.runUntil(() -> repo.getPetRecord().getHungry() < hungry - 0.05 && host.quiet(), 3000);
    }

    /**
     * Builds a food item with only price, exp and a five-minute duration set, and the tests use it
     * for work, study and purchase calls too.
     */
    private static GoodBase good(int price, int exp) {
        GoodBase good = new FoodItemEntity();
        good.setName("测试");
        good.setPrice(price);
        good.setIncreaseExp(exp);
        good.setDurationMinutes(5);
        return good;
    }

    /**
     * The account is a fetched copy, so the new count takes effect only once saveUserAccount
     * writes it back.
     */
    private void setCoins(int coins) {
        UserAccount ua = repo.getUserAccount();
        ua.setUserPrice(coins);
        repo.saveUserAccount(ua);
    }

    @Test
    public void finishedWorkPaysOnceAndExpMustPassTheThresholdToLevelUp() throws Exception {
        startGame();
        // A new game starts with 20 coins. Working with a price-8 good earns 8 when the task ends,
        // giving 28.
        logic.tryGoingWork(good(8, 52));
        // One millisecond in the past makes the next tick finish the task instead of waiting out
        // five minutes.
        logic.taskEndPoint = System.currentTimeMillis() - 1;
        tick();
        assertEquals(1, repo.getPetRecord().getPetStatus());
        assertEquals(28, repo.getUserAccount().getUserPrice());
        assertEquals("52 is not past the 52 of level 1", 1, repo.getPetRecord().getLevel());
        // A second tick must not pay the work again, so the coins stay at 28.
        tick();
        assertEquals("paid once", 28, repo.getUserAccount().getUserPrice());

        // One more exp makes 53, which is past the level-1 threshold of 52, so this tick levels
        // the pet up.
        logic.tryGoingStudy(good(0, 1));
        logic.taskEndPoint = System.currentTimeMillis() - 1;
        tick();
        PetRecord pet = repo.getPetRecord();
        // At level 2 the leftover exp is not carried over. The maxima rise from 100 to 110
        // strength and 106 intelligence.
        assertEquals(2, pet.getLevel());
        assertEquals("surplus exp is dropped", 0, pet.getExp(), 0);
        assertEquals(110, pet.getStrength(), 0);
        assertEquals(106, pet.getIntelligence(), 0);
    }

    @Test
    public void practiceNeedsCoinsAndStrengthAndEachDueStepPaysUntilItCannot() throws Exception {
        startGame();
        // With 2 coins against a step cost of 3, the call is refused and nothing changes.
        setCoins(2);
        logic.tryPetPractise(20, 3, 0, 10);
        assertEquals(1, repo.getPetRecord().getPetStatus());
        assertEquals(2, repo.getUserAccount().getUserPrice());
        setCoins(20);
        // There are enough coins, but the demand of 150 strength against 100 is refused, and
        // nextPractiseTime stays at -1.
        logic.tryPetPractise(20, 3, 150, 10);
        assertEquals("strength 100 is short of 150", 1, repo.getPetRecord().getPetStatus());
        assertEquals(20, repo.getUserAccount().getUserPrice());
        assertEquals(-1, logic.nextPractiseTime);

        // The arguments trace as a step every 20 minutes, 6 coins a step, 2 strength taken and 10
        // exp a step. Starting pays the first 6 (20 to 14), sets status 5 and drops current
        // strength from 100 to 98.
        logic.tryPetPractise(20, 6, 2, 10);
        assertEquals(5, repo.getPetRecord().getPetStatus());
        assertEquals(14, repo.getUserAccount().getUserPrice());
        assertEquals(98, repo.getPetRecord().getCurrentStrength(), 1e-9);
        // A due step gives exp 0 to 10 and coins 14 to 8. The next step moves about 20 minutes
        // out, checked as more than 19 to allow for elapsed time.
        logic.nextPractiseTime = System.currentTimeMillis() - 1;
        tick();
        assertEquals(10, repo.getPetRecord().getExp(), 0);
        assertEquals(8, repo.getUserAccount().getUserPrice());
        assertTrue("the next step is an interval away", logic.nextPractiseTime > System.currentTimeMillis() + 19 * 60 * 1000);

        // With 5 coins the due step still grants its 10 exp, making 20, but it cannot pay 6.
        // Practice ends with status 1 and the coins untouched.
        setCoins(5);
        logic.nextPractiseTime = System.currentTimeMillis() - 1;
        tick();
        assertEquals(20, repo.getPetRecord().getExp(), 0);
        assertEquals("a step that cannot be paid ends practice", 1, repo.getPetRecord().getPetStatus());
        assertEquals(5, repo.getUserAccount().getUserPrice());
    }

    @Test
    public void negativeGoodValuesRefillAndMaximumsGrow() throws Exception {
        startGame();
        // Current values are lowered first so that the refill to 100 shows. Here -1 marks a refill
        // rather than a decrease.
        PetRecord pet = repo.getPetRecord();
        pet.setCurrentIntelligence(10);
        pet.setCurrentStrength(10);
        pet.setHungry(50);
        repo.savePetRecord(pet);
        GoodBase good = good(0, 0);
        good.setIncreaseCurrentIntelligence(-1);
        good.setIncreaseCurrentStrength(-1);
        good.setIncreaseHungry(-1);
        good.setIncreaseMaxIntelligence(5);
        good.setIncreaseMaxStrength(7);
        logic.updatePetByGood(good);
        pet = repo.getPetRecord();
        // Current values refill to 100, not to the raised maxima of 105 and 107.
        assertEquals(100, pet.getCurrentIntelligence(), 0);
        assertEquals(100, pet.getCurrentStrength(), 0);
        assertEquals(100, pet.getHungry(), 0);
        assertEquals(105, pet.getIntelligence(), 0);
        assertEquals(107, pet.getStrength(), 0);
    }

    @Test
    public void costPaysWithCoinsThenWithGemsOnlineElseRefuses() throws Exception {
        startGame();
        PurcharseService service = GameApp.getInstance().PurcharseService;
        // Coins pay first: 20 less 5 leaves 15.
        assertTrue(service.cost(5));
        assertEquals(15, repo.getUserAccount().getUserPrice());

        // Adds 50 online points, which the async refresh copies into the account's online price.
        AppConnect.getInstance(host.app).addTestPoints(50);
        try {
            service.updateScoreOnlineAsync();
            host.runUntil(() -> repo.getUserAccount().getOnlinePrice() == 50, 3000);
            // 15 coins cannot pay 30, so gems pay all of it (50 to 20) and no coins are spent.
            assertTrue(service.cost(30));
            assertEquals("coins short of 30 are left alone", 15, repo.getUserAccount().getUserPrice());
            assertEquals(20, repo.getUserAccount().getOnlinePrice());
            // Waits for the service's own count and background work to settle before the network
            // is cut.
            host.runUntil(() -> service.getPoints() == 20 && host.quiet(), 3000);

            // Offline, the cost is refused even though 20 gems would cover 20, and neither balance
            // changes. Buying a price-20 good then shows the failure title.
            cutNetwork();
            assertFalse(service.cost(20));
            assertEquals(15, repo.getUserAccount().getUserPrice());
            assertEquals(20, repo.getUserAccount().getOnlinePrice());
            logic.tryBuyGood(good(20, 0));
            assertEquals("宝石支付失败", shownTitle());
        } finally {
            // Takes back the 20 points left after 50 were added and 30 spent, so this test's net
            // change is zero.
            AppConnect.getInstance(host.app).addTestPoints(-20);
        }
    }

    @Test
    public void loadersReadEachItemAndLeaveAbsentOptionalValuesAtZero() throws Exception {
        // The control screen's tabs load the goods lists checked below.
        GameOperActivity screen = openControlScreen();
        ListView list = openTab(screen, R.id.btnFeed, R.id.lvFood);
        // Six foods load. A value an entry leaves out reads as 0, as the cake's intelligence and
        // max strength show.
        assertEquals(6, list.getAdapter().getCount());
        GoodBase cake = (GoodBase) list.getAdapter().getItem(0);
        assertEquals(20, cake.getIncreaseHungry());
        assertEquals(0, cake.getIncreaseCurrentIntelligence());
        assertEquals(0, cake.getIncreaseMaxStrength());
        GoodBase herb = (GoodBase) list.getAdapter().getItem(4);
        assertEquals(-1, herb.getIncreaseCurrentIntelligence());
        assertEquals(5, herb.getIncreaseMaxIntelligence());
        assertEquals(0, herb.getIncreaseHungry());

        // The study and work tabs reuse the same list id, so each openTab returns the list now
        // holding that tab's goods.
        list = openTab(screen, R.id.btnStudy, R.id.lvFood);
        GoodBase maths = (GoodBase) list.getAdapter().getItem(0);
        assertEquals(30, maths.getIncreaseExp());
        assertEquals(10, maths.getDurationMinutes(), 0);
        assertEquals(10, maths.getIncreaseCurrentIntelligence());
        assertEquals(0, maths.getIncreaseHungry());

        list = openTab(screen, R.id.btnWork, R.id.lvFood);
        // For work goods the price is the earning, 8 here, matching the coins paid in the work
        // test.
        GoodBase sweep = (GoodBase) list.getAdapter().getItem(0);
        assertEquals("earn is the price", 8, sweep.getPrice());
        assertEquals(10, sweep.getIncreaseCurrentStrength());
        assertEquals(0, sweep.getIncreaseCurrentIntelligence());

        list = openTab(screen, R.id.btnSkill, R.id.lvSkill);
        GoodBase dodge = (GoodBase) list.getAdapter().getItem(2);
        assertEquals(3, dodge.getSkillType());
        assertEquals(1, dodge.getSkillLevel());
        assertEquals(5, dodge.getSkillIncrease());
        assertEquals("a skill's price is its level limit", dodge.getLevelLimit(), dodge.getPrice());
    }

    @Test
    public void savedValuesReadBackAndMissingOnesTakeDefaults() throws Exception {
        // Only the launcher runs and no game starts, so a fresh store shows the defaults: 1 coin,
        // not VIP, nickname SopPet, level 1, status 1 and 100 strength.
        host.launchLauncher();
        DataRepo fresh = new DataRepo();
        assertFalse(DataRepo.isNeedProfileOk());
        UserAccount account = fresh.getUserAccount();
        assertEquals(1, account.getUserPrice());
        assertFalse(account.getIsVip());
        PetRecord pet = fresh.getPetRecord();
        assertEquals("SopPet", pet.getNickName());
        assertEquals(1, pet.getLevel());
        assertEquals(1, pet.getPetStatus());
        assertEquals(0, pet.getSkillMissLevel());
        assertEquals(100, pet.getStrength(), 0);

        // An empty string, ints, doubles with a fraction and a long are saved to check that each
        // type reads back.
        pet.setNickName("");
        pet.setLevel(3);
        pet.setSkillDefenceLevel(2);
        pet.setStrength(120);
        pet.setCurrentStrength(80);
        pet.setHungry(55.5);
        pet.setBirthday(123456789L);
        fresh.savePetRecord(pet);
        account.setUserPrice(7);
        account.setOnlinePrice(9);
        account.setIsVip(true);
        fresh.saveUserAccount(account);
        // The profile flag is static on DataRepo, so it is state shared by the whole store.
        DataRepo.setIsNeedProfileOk(true);

        // A second store instance must read what the first one saved.
        DataRepo later = new DataRepo();
        PetRecord back = later.getPetRecord();
        assertEquals("an empty nickname reads back as the default", "SopPet", back.getNickName());
        assertEquals(3, back.getLevel());
        assertEquals(2, back.getSkillDefenceLevel());
        assertEquals(120, back.getStrength(), 0);
        assertEquals(80, back.getCurrentStrength(), 0);
        assertEquals(55.5, back.getHungry(), 0);
        assertEquals(123456789L, back.getBirthday());
        assertEquals(7, later.getUserAccount().getUserPrice());
        assertEquals(9, later.getUserAccount().getOnlinePrice());
        assertTrue(later.getUserAccount().getIsVip());
        assertTrue(DataRepo.isNeedProfileOk());
    }
}
