/*
 * Persists the player's account and pet state as key/value text through SimpleStorage and rebuilds
 * them on demand. getUserAccount and getPetRecord create a fresh object on each call. They read
 * every key through typed getters that parse the stored text; when parsing fails, the getter logs
 * the error and returns a default. saveUserAccount and savePetRecord write each field back as its
 * string form under the same keys, so reads and writes must agree on both the key constants and
 * the text format. The profile flag is kept separately, through SimpleStorage's own boolean
 * methods.
 */
package com.elbenex.soppet.biz.data;

import com.dradator.common.data.SimpleStorage;
import com.dradator.common.log.LogRoot;
import com.elbenex.soppet.GameOperActivity;

import java.util.ArrayList;
import java.util.List;

public class DataRepo
{

    /**
     * Storage keys shared by reads and writes; changing a key's text leaves values saved under the
     * old text unread.
     */
    private static final String NicknameKey        = "nickname";                           //$NON-NLS-1$
    public static final String OnlinePriceKey      = "onlineprice";                        //$NON-NLS-1$
    public static final String UserPriceKey        = "userprice";                          //$NON-NLS-1$

    private static final String LevelKey           = "level";                              //$NON-NLS-1$
    private static final String PetStatusKey       = "petstatus";                          //$NON-NLS-1$
    private static final String HappnessKey        = "happness";                           //$NON-NLS-1$
    private static final String StrengthKey        = "strength";                           //$NON-NLS-1$
    private static final String IntelligenceKey    = "ingelligency";                       //$NON-NLS-1$
    private static final String CurrentStrengthKey = "cs";                                 //$NON-NLS-1$
    private static final String CurrentIntelligenceKey = "ci";                                 //$NON-NLS-1$
    private static final String ExpKey             = "exp";                                //$NON-NLS-1$
    public static final String IsVipKey           = "isvip";                              //$NON-NLS-1$
    public static final String AttackSkillLevel    = "attach_skill_level";                 //$NON-NLS-1$
    public static final String MissSkillLevel      = "miss_skill_level";                   //$NON-NLS-1$
    public static final String StressSkillLevel    = "stress_skill_level";                 //$NON-NLS-1$
    public static final String DefenceSkillLevel   = "defence_skill_level";                //$NON-NLS-1$
    private static final String LiveTimeKey        = "livetime";                           //$NON-NLS-1$
    private static final String LastUpdateTimeKey = "lastupdatetime";                      //$NON-NLS-1$
    public static final String BirthdayKey         = "birthday";                           //$NON-NLS-1$
    private static final String CleanKey           = "clean";                              //$NON-NLS-1$
    private static final String HungryKey          = "hungry";                             //$NON-NLS-1$

    /**
     * Read and written only through SimpleStorage's boolean methods, never through the
     * string-parsing helpers below.
     */
    private static final String IS_PROFILEOK_KEY     = "is_profile_ok";                    //$NON-NLS-1$

    /**
     * Builds a new UserAccount on each call. Both prices fall back to 1 and the VIP flag to false
     * when the stored text can't be parsed, and edits to the result stay in memory until
     * saveUserAccount is called.
     */
    public UserAccount getUserAccount()
    {
        UserAccount ua = new UserAccount();
        ua.setUserPrice(getIntegerValue(UserPriceKey));
        ua.setOnlinePrice(getIntegerValue(OnlinePriceKey));
        ua.setIsVip(getBooleanValue(IsVipKey));
        return ua;
    }

    public void saveUserAccount(UserAccount acct)
    {
        // Each field is stored as text by string concatenation, e.g. a user price of 250 becomes
        // "250" and the flag becomes "true" or "false", the forms getIntegerValue and
        // getBooleanValue parse back.
        SimpleStorage.setStringValue(UserPriceKey, acct.getUserPrice() + "");     //$NON-NLS-1$
        SimpleStorage.setStringValue(OnlinePriceKey, acct.getOnlinePrice() + ""); //$NON-NLS-1$
        SimpleStorage.setStringValue(IsVipKey, acct.getIsVip() + "");            //$NON-NLS-1$

        // Runs only after all three writes; savePetRecord makes no such call to GameOperActivity.
        if( GameOperActivity.LastInstance != null )
        {
            GameOperActivity.LastInstance.updateViewData();
        }
    }

    // ----------------------------------------------------------------------------
    public PetRecord getPetRecord()
    {
        // Unparseable numbers load as 0, except level and pet status, which use the one-argument
        // int getter and load as 1, the PET_IDLE code.
        PetRecord ret = new PetRecord();
        // Read as raw text with no parsing or fallback; getNickName substitutes "SopPet" for a
        // null or empty name.
        ret.setNickName(SimpleStorage.getStringValue(NicknameKey));
        ret.setBirthday(getLongValue(BirthdayKey));
        ret.setClean(getDoubleValue(CleanKey));
        ret.setExp(getDoubleValue(ExpKey));
        ret.setHappness(getDoubleValue(HappnessKey));
        ret.setHungry(getDoubleValue(HungryKey));
        // setIntelligence here and setStrength below raise anything under 100 to 100, so a value
        // that failed to parse and read as 0 loads as 100.
        ret.setIntelligence(getDoubleValue(IntelligenceKey));
        ret.setLastUpdateTime(getLongValue(LastUpdateTimeKey));
        ret.setLevel(getIntegerValue(LevelKey));
        ret.setLiveTime(getLongValue(LiveTimeKey));
        ret.setStrength(getDoubleValue(StrengthKey));
        ret.setPetStatus(getIntegerValue(PetStatusKey));
        // The current values must follow their maxima because their setters clamp to
        // getIntelligence() and getStrength(), which on a new PetRecord are still 0. E.g. stored
        // strength "80" and current strength "150" both load as 100.
        ret.setCurrentIntelligence(getDoubleValue(CurrentIntelligenceKey));
        ret.setCurrentStrength(getDoubleValue(CurrentStrengthKey));
        // The two-argument getter makes an unreadable skill level load as 0 instead of the usual
        // 1.
        ret.setSkillAttackLevel(getIntegerValue(AttackSkillLevel, 0));
        ret.setSkillDefenceLevel(getIntegerValue(DefenceSkillLevel, 0));
        ret.setSkillMissLevel(getIntegerValue(MissSkillLevel, 0));
        ret.setSkillStressLevel(getIntegerValue(StressSkillLevel, 0));

        return ret;
    }

    /**
     * Writes every field as decimal text under the same keys getPetRecord reads; doubles use
     * Java's default form, e.g. 42.5 becomes "42.5", which Double.parseDouble reads back.
     */
    public void savePetRecord(PetRecord petRecord)
    {

        // getNickName never returns null or empty, so an unnamed pet is stored, and later
        // reloaded, as "SopPet".
        SimpleStorage.setStringValue(NicknameKey, petRecord.getNickName() + "");                           //$NON-NLS-1$

        SimpleStorage.setStringValue(BirthdayKey, petRecord.getBirthday() + "");                           //$NON-NLS-1$
        SimpleStorage.setStringValue(CleanKey, petRecord.getClean() + "");                                 //$NON-NLS-1$

        SimpleStorage.setStringValue(CurrentIntelligenceKey, petRecord.getCurrentIntelligence() + "");     //$NON-NLS-1$
        SimpleStorage.setStringValue(CurrentStrengthKey, petRecord.getCurrentStrength() + "");             //$NON-NLS-1$

        SimpleStorage.setStringValue(ExpKey, petRecord.getExp() + "");                                     //$NON-NLS-1$
        SimpleStorage.setStringValue(HappnessKey, petRecord.getHappness() + "");                           //$NON-NLS-1$
        SimpleStorage.setStringValue(HungryKey, petRecord.getHungry() + "");                               //$NON-NLS-1$
        SimpleStorage.setStringValue(IntelligenceKey, petRecord.getIntelligence() + "");                   //$NON-NLS-1$
        SimpleStorage.setStringValue(LastUpdateTimeKey, petRecord.getLastUpdateTime() + "");               //$NON-NLS-1$
        SimpleStorage.setStringValue(LevelKey, petRecord.getLevel() + "");                                 //$NON-NLS-1$
        SimpleStorage.setStringValue(LiveTimeKey, petRecord.getLiveTime() + "");                           //$NON-NLS-1$
        SimpleStorage.setStringValue(StrengthKey, petRecord.getStrength() + "");                           //$NON-NLS-1$
        SimpleStorage.setStringValue(PetStatusKey, petRecord.getPetStatus() + "");                         //$NON-NLS-1$

        SimpleStorage.setStringValue(AttackSkillLevel, petRecord.getSkillAttackLevel() + "");              //$NON-NLS-1$
        SimpleStorage.setStringValue(DefenceSkillLevel, petRecord.getSkillDefenceLevel() + "");            //$NON-NLS-1$
        SimpleStorage.setStringValue(MissSkillLevel, petRecord.getSkillMissLevel() + "");                  //$NON-NLS-1$
        SimpleStorage.setStringValue(StressSkillLevel, petRecord.getSkillStressLevel() + "");               //$NON-NLS-1$

    }

    // ----------------------------------------------------------------------------
    /**
     * 如果出异常则返回1
     */
    public int getIntegerValue(String name)
    {
        return getIntegerValue(name, 1);
    }

    /**
     * Whenever the storage read or Integer.parseInt throws, e.g. for stored text "12.5" or "abc",
     * the error goes to the debug logger and valueIfEmpty is returned.
     */
    private int getIntegerValue(String key, int valueIfEmpty)
    {
        int ret = valueIfEmpty;
        try
        {
            String value = SimpleStorage.getStringValue(key);
            ret = Integer.parseInt(value);
        }
        catch( Exception ex )
        {
            LogRoot.getDebugLogger().error(ex);
        }
        return ret;
    }

    /**
     * Same pattern with a fixed fallback of 0, used for birthday, last update time and live time.
     */
    private long getLongValue(String key)
    {
        long ret = 0;
        try
        {
            String value = SimpleStorage.getStringValue(key);
            ret = Long.parseLong(value);
        }
        catch( Exception ex )
        {
            LogRoot.getDebugLogger().error(ex);
        }
        return ret;
    }

    /**
     * Fallback 0; text such as "7" and "7.5" both parse here, unlike in the int reader.
     */
    private double getDoubleValue(String key)
    {
        double ret = 0;
        try
        {
            String value = SimpleStorage.getStringValue(key);
            ret = Double.parseDouble(value);
        }
        catch( Exception ex )
        {
            LogRoot.getDebugLogger().error(ex);
        }
        return ret;
    }

    /**
     * Boolean.parseBoolean does not throw on odd text: anything other than "true", ignoring case,
     * gives false, so only a failing storage read reaches the catch.
     */
    private boolean getBooleanValue(String key)
    {
        boolean ret = false;
        try
        {
            String value = SimpleStorage.getStringValue(key);
            ret = Boolean.parseBoolean(value);
        }
        catch( Exception ex )
        {
            LogRoot.getDebugLogger().error(ex);
        }
        return ret;
    }

    public List<FoodItemEntity> getFoodList()
    {
        return new ArrayList<FoodItemEntity>();
    }
    
    /**
     * Static, unlike the other accessors, so callers need no DataRepo instance to read or set this
     * flag.
     */
    public static boolean isNeedProfileOk()
    {
    	return SimpleStorage.getBoolValue(IS_PROFILEOK_KEY);
    }
    
    public static void setIsNeedProfileOk(boolean isOk)
    {
    	SimpleStorage.setBoolValue(IS_PROFILEOK_KEY, isOk);
    }

}
