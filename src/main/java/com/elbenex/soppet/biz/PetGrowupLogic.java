/*
 * Runs a background loop that, about once a minute, loads the pet record, lowers hunger,
 * cleanliness and current intelligence, raises current strength, settles a finished work or study
 * task and any due practice step, saves the record and adds the real elapsed time to the pet's
 * live time. beginGrow must run before updateImmediately or stopGrow, since both interrupt the
 * thread it creates. The work, study and practice methods set currentTask, taskEndPoint and the
 * practice fields, and the loop reads them on its next tick. The records themselves are shared
 * through the GameApp data repository.
 */
package com.elbenex.soppet.biz;

import com.dradator.common.Action;
import com.dradator.common.view.dialogs.DialogUtil;
import com.elbenex.soppet.biz.data.GoodBase;
import com.elbenex.soppet.biz.data.PetRecord;
import com.elbenex.soppet.biz.data.PetStatus;
import com.elbenex.soppet.biz.data.SkillType;
import com.elbenex.soppet.biz.data.UserAccount;
import com.elbenex.soppet.views.Indicator;
import com.elbenex.soppet.views.PetSpritePanel;

public class PetGrowupLogic {

	/**
	 * Read by the worker loop on each pass; once it is false, the loop records live time one last
	 * time and exits.
	 */
	private boolean isActive = false;
	private Thread worker;
	/**
	 * Invoked with no null check after each tick and when work or study starts, so it must be set
	 * before then when the no-argument constructor was used.
	 */
	private Action<PetRecord> onNotifyPetStatusChanged;

	public PetGrowupLogic(Action<PetRecord> onNotifyPetStatusChanged)
	{
		this.onNotifyPetStatusChanged = onNotifyPetStatusChanged;
	}
	
	public PetGrowupLogic()
	{
		this(null);
	}
	
	public void setOnNotifyPetStatusChanged(Action<PetRecord> action){
		onNotifyPetStatusChanged = action;
	}

	/**
	 * Each call creates a new worker thread, and updateImmediately and stopGrow act only on the
	 * latest one.
	 */
	public void beginGrow() {
		isActive = true;
		worker = new Thread(new Runnable() {

			
			public void run() {
				growing();
			}
		});
		worker.start();
	}

	/**
	 * The interrupt cuts the one-minute sleep short, so live time is recorded and the next tick
	 * runs at once instead of up to a minute later.
	 */
	public void updateImmediately() {
		worker.interrupt();
	}

	/**
	 * The flag is cleared before the interrupt, so the woken loop sees it as false when it
	 * re-tests the while condition.
	 */
	public void stopGrow() {
		isActive = false;
		worker.interrupt();
	}

	/**
	 * Live time grows by the measured time since the last record, not by a fixed minute, so an
	 * interrupted sleep adds only the time really spent: waking after 20 seconds adds about 20000
	 * ms.
	 */
	protected void growing() {
		long lastRecordTime = System.currentTimeMillis();
		
		while(isActive)
		{
			try
			{
				// The record is reloaded on every tick so that changes saved by the task and
				// purchase methods between ticks are not overwritten.
				PetRecord petRecord = GameApp.getInstance().DataRepo.getPetRecord();
				internalChangeGrowing(petRecord);
				GameApp.getInstance().DataRepo.savePetRecord(petRecord);
			}
			catch(Exception ex)
			{
				// A failing tick is only printed; the finally block still sleeps and records live
				// time, and the loop goes on.
				ex.printStackTrace();
			}
			finally
			{
				//sleep
				try {
					Thread.sleep(1 * 60 * 1000);
				} catch (InterruptedException e) {
					// Swallowing the interrupt is what lets updateImmediately wake the loop
					// without ending it.
					e.printStackTrace();
				}
				long spendTime = System.currentTimeMillis() - lastRecordTime;
				// The record is read again here, so live time is added to the stored copy rather
				// than to the tick's local one.
				PetRecord petRecord = GameApp.getInstance().DataRepo.getPetRecord();
				petRecord.increaseLiveTime(spendTime);
				petRecord.setLastUpdateTime(System.currentTimeMillis());
				GameApp.getInstance().DataRepo.savePetRecord(petRecord);
				lastRecordTime = System.currentTimeMillis();
			}

		}
	}

	/**
	 * With a cost factor of 1, each tick takes 0.1 off hunger and cleanliness and 0.05 off current
	 * intelligence, and adds 0.1 to current strength; over 60 ticks hunger 50 would fall to 44.
	 */
	private void internalChangeGrowing(PetRecord petRecord) throws Exception {
		double newHungry = petRecord.getHungry() - 0.1 * getPetCostFactor();
		double newClean = petRecord.getClean() - 0.1 * getPetCostFactor();
		double newIntelligence = petRecord.getCurrentIntelligence() - 0.05 * getPetCostFactor();
		double newStrength = petRecord.getCurrentStrength() + 0.1 * getPetCostFactor();

		petRecord.setHungry(newHungry);
		petRecord.setClean(newClean);
		petRecord.setCurrentIntelligence(newIntelligence);
		petRecord.setCurrentStrength(newStrength);

		// A finished task pays out once; clearing currentTask and taskEndPoint below keeps later
		// ticks from paying again. Any status other than working or study clears the task without a
		// reward.
		if (currentTask != null && taskEndPoint<=System.currentTimeMillis()) {

			if (petRecord.getPetStatus() == PetStatus.PET_WORKING) {
				petRecord.setPetStatus(PetStatus.PET_IDLE);
				petRecord.increaseExp(currentTask.getIncreaseExp());
				// The level-up test is strict: at level 3 the threshold is 50 + 2*9 = 68, so 68
				// exp stays at level 3 and 69 levels up. Exp is then reset to 0, so any surplus is
				// dropped and only one level is gained.
				if (petRecord.getExp() > getNextLevelUpExp(petRecord.getLevel())) {
					increasePetLevel(petRecord);
				}
				UserAccount ua = GameApp.getInstance().DataRepo.getUserAccount();
				// Only work pays the task price into the user's coins; study instead raises
				// current intelligence.
				ua.EarnUserPrice(currentTask.getPrice());
				GameApp.getInstance().DataRepo.saveUserAccount(ua);
			} else if(petRecord.getPetStatus() == PetStatus.PET_STUDY) {

				petRecord.setPetStatus(PetStatus.PET_IDLE);
				petRecord.increaseExp(currentTask.getIncreaseExp());
				if (petRecord.getExp() > getNextLevelUpExp(petRecord.getLevel())) {
					increasePetLevel(petRecord);
				}
				petRecord.increaseCurrentIntelligence(currentTask.getIncreaseCurrentIntelligence());
			}
			
			currentTask = null;
			taskEndPoint = -1;
		}

		// The next step time is counted from now rather than from the old schedule, so a late tick
		// gives one step, not several.
		if(petRecord.getPetStatus()==PetStatus.PET_PRACTISING && nextPractiseTime<System.currentTimeMillis())
		{
			nextPractiseTime = System.currentTimeMillis() + practiseIntervalMinute * 60 * 1000;

			petRecord.increaseExp(practiceGainExp);
			if (petRecord.getExp() > getNextLevelUpExp(petRecord.getLevel())) {
				increasePetLevel(petRecord);
			}
			
			// The exp for this step is kept even when the next step can't be paid for and practice
			// stops.
			if(!tryNextPractiseStep(petRecord))
			{
				stopPractise(petRecord);
			}
		}
		
		onNotifyPetStatusChanged.execute(petRecord);
	}

	/**
	 * Coins are charged only once strength is enough, and strength is taken only after the charge
	 * succeeds: with strength 3 and a cost of 5 it returns false and charges nothing.
	 */
	private boolean tryNextPractiseStep(PetRecord petRecord) {
		if (petRecord.getCurrentStrength() >= practiceCostCs) {
    		PurcharseService purSrv = GameApp.getInstance().PurcharseService;
    		if(purSrv.cost(practiceCostCoin)) {
    			petRecord.increaseCurrentStrength(-1 * practiceCostCs);
    			return true;
    		}
    	}
		
		return false;
	}

	/**
	 * The new level L adds 5L to max strength and 3L to max intelligence; going from level 2 to 3
	 * adds 15 and 9.
	 */
	private void increasePetLevel(PetRecord petRecord) {

		petRecord.increaseLevel();
		petRecord.setExp(0);

		int level = petRecord.getLevel();
		petRecord.increaseStrength(5 * level);
		petRecord.increaseIntelligence(3 * level);
	}

	/**
	 * Threshold is 50 + 2L²: level 1 needs 52, level 5 needs 100, level 10 needs 250.
	 */
	public static int getNextLevelUpExp(int level) {
		return (int) (50 + 2 * Math.pow(level, 2));
	}

	/**
	 * Scales every per-tick change in internalChangeGrowing.
	 */
	private double getPetCostFactor() {

		return 1;
	}

	/**
	 * A negative current intelligence or strength value restores that stat to its max: with max
	 * strength 40, a value of -1 sets current strength to 40. The record is saved but the listener
	 * is not notified.
	 */
	public void updatePetByGood(GoodBase good) {
		PetRecord petRecord = GameApp.getInstance().DataRepo.getPetRecord();

		int ci = good.getIncreaseCurrentIntelligence();
		if (ci >= 0)
			petRecord.increaseCurrentIntelligence(ci);
		else
			petRecord.setCurrentIntelligence(petRecord.getIntelligence());

		int cs = good.getIncreaseCurrentStrength();
		if (cs >= 0)
			petRecord.increaseCurrentStrength(cs);
		else
			petRecord.setCurrentStrength(petRecord.getStrength());

		// A negative value means add MAX_HUNGRY, which fills it.
		int inHungry = good.getIncreaseHungry();
		if (inHungry >= 0)
			petRecord.increaseHungry(inHungry);
		else
			petRecord.increaseHungry(PetRecord.MAX_HUNGRY);

		// Max values are raised after the current ones, so a restore to max uses the old max.
		petRecord.increaseIntelligence(good.getIncreaseMaxIntelligence());
		petRecord.increaseStrength(good.getIncreaseMaxStrength());

		GameApp.getInstance().DataRepo.savePetRecord(petRecord);
	}
	
	/**
	 * For work goods, the strength and hunger values are costs: each is checked against the pet's
	 * current value and then subtracted.
	 */
	public void tryGoingWork(final GoodBase dataItem) throws Exception {
        PetRecord petRecord = GameApp.getInstance().DataRepo.getPetRecord();
		// Only an idle pet can start work. Practice has no task, so no task name is shown for it.
		if (petRecord.getPetStatus() != PetStatus.PET_IDLE) {
			String text = "宠物当前正在" + PetStatus.getStatusDesp(petRecord.getPetStatus());
			if(petRecord.getPetStatus()!=PetStatus.PET_PRACTISING) {
				text+= "(" + GameApp.getInstance().petGrowupLogic.currentTask.getGoodName() + ")";
			}
			DialogUtil.showInfoDialog("宠物在做别的事情！", text);
		} else {
			
			double cs = petRecord.getCurrentStrength();
			// Strength is checked before food, so only the first shortage is shown; for example,
			// strength 10 against a cost of 12 shows the strength dialog and changes nothing.
			if(cs < dataItem.getIncreaseCurrentStrength())
			{
				DialogUtil.showInfoDialog("体力值不足！", "此工作需要消耗体力：" + dataItem.getIncreaseCurrentStrength()+",宠物当前体力值为："+petRecord.getCurrentStrength());
			}
			else if (petRecord.getHungry() < dataItem.getIncreaseHungry()) {
				DialogUtil.showInfoDialog("食物值不足！", "此工作需要消耗食物值："+dataItem.getIncreaseHungry()+",宠物当前食物值为："+petRecord.getHungry());
			} else {
				petRecord.setPetStatus(PetStatus.PET_WORKING);
				petRecord.increaseHungry(dataItem.getIncreaseHungry() * -1);
				petRecord.increaseCurrentStrength(dataItem.getIncreaseCurrentStrength() * -1);

				// Minutes become milliseconds through float math: 1.5 minutes gives 90000 ms.
				long durationMillis = (long) (dataItem.getDurationMinutes() * 60.0F * 1000.0F);
				taskEndPoint = durationMillis + System.currentTimeMillis();
				// Set after its end time, so the growth thread never sees the task with the old one.
				currentTask = dataItem;
				GameApp.getInstance().DataRepo.savePetRecord(petRecord);
				onNotifyPetStatusChanged.execute(petRecord);
				
				PetAnimationsRepo spriteResRepo = GameApp.getInstance().getPetAnimationsRepo();
				PetSpritePanel.Current.petSprite.changeSpriteResource(spriteResRepo.peekRandomWorkingResource());
				PetSpritePanel.showRandomWorkChat();
			}
		}
	}

	/**
	 * The total must be strictly greater than the price, so a total of 100 against a price of 100
	 * gets the shortage dialog; cost then decides which balance pays.
	 */
	public void tryBuyGood(final GoodBase dataItem) {
		UserAccount ua= GameApp.getInstance().DataRepo.getUserAccount();
    	final PurcharseService srv = GameApp.getInstance().PurcharseService;
		if(ua.getUserTotalPrice() > dataItem.getPrice())
		{
			if(srv.cost(dataItem.getPrice())){
				DialogUtil.showInfoDialog("恭喜！", "购买使用["+dataItem.getGoodName()+"]成功!");
				GameApp.getInstance().petGrowupLogic.updatePetByGood(dataItem);
			}
			else{
				Indicator.showOnlinePurcharseWrong();
			}
		}
		else{
			DialogUtil.showInfoDialog("金币或宝石不够", "金币或宝石不足，["+dataItem.getGoodName()+"]"
					+"需要："+dataItem.getPrice()+"个金币或宝石，您目前有："+ua.getUserTotalPrice()+"个金币和宝石，"
					+"还差"+(dataItem.getPrice()-ua.getUserTotalPrice())+"个金币或宝石才能购买，请通过宠物工作或者免费领取金币来获得。"
					+"是否立即领取大量宝石？", 
					new Runnable(){
						public void run() {
							srv.showOffer();
						}
					});
		}

	}

	/**
	 * Study uses the same busy check as work, but it charges the price up front and checks no
	 * strength or hunger; the reward is paid by the loop once taskEndPoint passes.
	 */
	public void tryGoingStudy(final GoodBase dataItem) throws Exception {
        PetRecord petRecord = GameApp.getInstance().DataRepo.getPetRecord();
        UserAccount ua= GameApp.getInstance().DataRepo.getUserAccount();
		if(petRecord.getPetStatus()!=PetStatus.PET_IDLE){
			String text = "宠物当前正在" + PetStatus.getStatusDesp(petRecord.getPetStatus());
			if(petRecord.getPetStatus()!=PetStatus.PET_PRACTISING) {
				text+= "(" + GameApp.getInstance().petGrowupLogic.currentTask.getGoodName() + ")";
			}
			DialogUtil.showInfoDialog("宠物在做别的事情！", text);
		}
		else{
			final PurcharseService srv = GameApp.getInstance().PurcharseService;
			if(ua.getUserTotalPrice() > dataItem.getPrice())
			{
				if(srv.cost(dataItem.getPrice())){
					DialogUtil.showDialog("恭喜！","宠物正在学习["+dataItem.getGoodName()+"]",null,null);
					petRecord.setPetStatus(PetStatus.PET_STUDY);
					long durationMillis = (long) (dataItem.getDurationMinutes() * 60.0F * 1000.0F);
					// The end time is set before currentTask, as in tryGoingWork.
					taskEndPoint = durationMillis + System.currentTimeMillis();
					currentTask = dataItem;
					GameApp.getInstance().DataRepo.savePetRecord(petRecord);
					onNotifyPetStatusChanged.execute(petRecord);
					PetAnimationsRepo spriteResRepo = GameApp.getInstance().getPetAnimationsRepo();
					PetSpritePanel.Current.petSprite.changeSpriteResource(spriteResRepo.peekRandomStudyResource());
					PetSpritePanel.showRandomStudyChat();
				}
				else{
					Indicator.showOnlinePurcharseWrong();
				}
			}
			else{
				DialogUtil.showDialog("金币或宝石不够", "金币或宝石不足，["+dataItem.getGoodName()+"]"
						+"需要："+dataItem.getPrice()+"个金币或宝石，您目前有："+ua.getUserTotalPrice()+"个金币和宝石，"
						+"还差"+(dataItem.getPrice()-ua.getUserTotalPrice())+"个金币才能购买，请通过宠物工作获得金币或者免费领取宝石。"
						+"是否立即领取大量宝石？", 
						new Runnable(){
							public void run() {
								srv.showOffer();
							}
				}	, null);
			}
		}
	}

	/**
	 * The good's skill level replaces the stored one, so it can also lower it; an unknown skill
	 * type saves the record unchanged. Nothing is charged here.
	 */
	public void tryStudySkill(GoodBase dataItem) {
        PetRecord petRecord = GameApp.getInstance().DataRepo.getPetRecord();
		switch (dataItem.getSkillType()) {
		case SkillType.Attack:
			petRecord.setSkillAttackLevel(dataItem.getSkillLevel());
			break;
		case SkillType.Defence:
			petRecord.setSkillDefenceLevel(dataItem.getSkillLevel());
			break;
		case SkillType.Miss:
			petRecord.setSkillMissLevel(dataItem.getSkillLevel());
			break;
		case SkillType.Stress:
			petRecord.setSkillStressLevel(dataItem.getSkillLevel());
			break;
		default:
			break;
		}

		GameApp.getInstance().DataRepo.savePetRecord(petRecord);
	}

	
	//练功，time,时间间隔（分），每隔time分钟，获得exp点经验，并消费coin枚金币/宝石，消费cs点体力,
	//练功将持续到用户主动停止
	public void tryPetPractise(final int time, final int coin, final int cs, final int exp) {
        PetRecord petRecord = GameApp.getInstance().DataRepo.getPetRecord();
        

		practiseIntervalMinute = time;
		nextPractiseTime = System.currentTimeMillis() + time * 60 * 1000;
		practiceGainExp = exp;
		practiceCostCoin = coin;
		practiceCostCs  = cs;
		
		if(tryNextPractiseStep(petRecord)){
			petRecord.setPetStatus(PetStatus.PET_PRACTISING);
			
			startPractiseTime = System.currentTimeMillis();
			
			GameApp.getInstance().DataRepo.savePetRecord(petRecord);
			PetAnimationsRepo spriteResRepo = GameApp.getInstance().getPetAnimationsRepo();
			PetSpritePanel.Current.petSprite.changeSpriteResource(spriteResRepo.peekRandomPractiseResource());
		}
		else{
			
			practiseIntervalMinute = -1;
			nextPractiseTime = -1;
			
			practiceGainExp = 0;
			practiceCostCoin = 0;
			practiceCostCs  = 0;
		}
	}

	/**
	 * A value of -1, as in nextPractiseTime, means no practice is running.
	 */
	private int practiseIntervalMinute;
	public long nextPractiseTime;
	private int practiceGainExp = 0;
	private int practiceCostCoin = 0;
	private int practiceCostCs = 0;

	/**
	 * Read by the worker thread; null means no pending work or study task.
	 */
	public volatile GoodBase currentTask;

	/**
	 * The end time of currentTask in epoch milliseconds, or -1 when there is none.
	 */
	public long taskEndPoint = -1;

	public int GuaJiLevel = 1;

	/**
	 * Set when practice starts; stopPractise does not reset it.
	 */
	public long startPractiseTime = 0;
	
	
	public void stopPractise()
	{
        PetRecord petRecord = GameApp.getInstance().DataRepo.getPetRecord();
		stopPractise(petRecord);
	}
	
	/**
	 * The listener call is wrapped, so a throwing or unset listener doesn't stop the caller after
	 * the record is already saved.
	 */
	private void stopPractise(PetRecord petRecord)
	{
		petRecord.setPetStatus(PetStatus.PET_IDLE);
		practiseIntervalMinute = -1;
		nextPractiseTime = -1;
		practiceGainExp = 0;
		practiceCostCoin = 0;
		practiceCostCs = 0;

		GameApp.getInstance().DataRepo.savePetRecord(petRecord);

		try {
			onNotifyPetStatusChanged.execute(petRecord);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
