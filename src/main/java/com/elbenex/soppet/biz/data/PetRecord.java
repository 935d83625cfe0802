/*
 * Holds one pet's state in memory, with setters that keep most values in range. Maximum strength
 * and intelligence never fall below 100, hunger stays within 0 to MAX_HUNGRY, cleanliness never
 * goes negative, and current strength and intelligence stay between 0 and their maxima. The
 * increase methods for these values add to the field and then pass the sum back through the
 * setter, so the same limits apply. Because current values clamp against the maxima, the maxima
 * must be set first. Threshold checks compare against 30, and the text methods format birthday and
 * live time with unit strings from app resources.
 */
package com.elbenex.soppet.biz.data;

import android.content.Context;

import com.dradator.common.AppBase;
import com.elbenex.soppet.R;

import java.util.Date;

public class PetRecord
{
    // 宠物宝宝名字
    private String nickName;

    /** 过生日 */
    private long   birthday;

    private long   lastUpdateTime;

    // 宠物存活的时间总长度。毫秒。
    private long   liveTime;

    // 力量
    private double strength;

    // 当前力量
    private double currentStrength;

    // 智力
    private double intelligence;

    // 当前智力
    private double currentIntelligence;

    // 等级
    private int    level;

    // 状态
    private int    petStatus;

    // 清洁
    private double clean;

    // 饥饿度
    private double hungry;

    /**
     * isPetHungry counts values under 30 as hungry, so a higher value means a better-fed pet.
     */
    public static final int MAX_HUNGRY = 100;

    // 快乐
    private double happness;
    
    // 经验
    private double exp;
    
    // 攻击技能的级别
    private int skillAttackLevel;
    
    // 防守技能的级别
    private int skillDefenceLevel;

    // 躲闪技能的级别
    private int skillMissLevel;
    
    // 压力技能的级别
    private int skillStressLevel;

    public long getLastUpdateTime()
    {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime)
    {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getNickName()
    {
        // Callers never see a null or empty name; DataRepo.savePetRecord stores this fallback too.
        return nickName == null || "".equals(nickName) ? "SopPet" : nickName; //$NON-NLS-1$ //$NON-NLS-2$
    }

    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    public int getPetStatus()
    {
        return petStatus;
    }

    public void setPetStatus(int petStatus)
    {
        this.petStatus = petStatus;
    }

    public long getBirthday()
    {
        return birthday;
    }

    public void setBirthday(long birthday)
    {
        this.birthday = birthday;
    }

    public long getLiveTime()
    {
        return liveTime;
    }

    public void setLiveTime(long liveTime)
    {
        this.liveTime = liveTime;
    }

    public double getStrength()
    {
        return strength;
    }

    private static final int MIN_STRENGTH = 100;

    public void setStrength(double strength)
    {
        // Any value below 100, negatives included, becomes 100; there is no upper bound.
        this.strength = strength < MIN_STRENGTH ? MIN_STRENGTH : strength;
    }

    public void increaseStrength(int volume)
    {
        // Adds first and reclamps after, so strength 100 with increaseStrength(-30) stays 100.
        strength += volume;
        setStrength(strength);
    }

    public double getIntelligence()
    {
        return intelligence;
    }

    private static final int MIN_INTELLIGENCE = 100;

    public void setIntelligence(double intelligence)
    {
        this.intelligence = intelligence < MIN_INTELLIGENCE ? MIN_INTELLIGENCE : intelligence;
    }

    public void increaseIntelligence(int volume)
    {
        intelligence += volume;
        setIntelligence(intelligence);
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public double getHungry()
    {
        return hungry;
    }

    public boolean isPetHungry()
    {
        return hungry < 30;
    }

    public void setHungry(double hungry)
    {
        // Negatives become 0 and anything over MAX_HUNGRY becomes 100, so setHungry(-5) stores 0
        // and setHungry(130) stores 100.
        if( hungry < 0 )
        {
            hungry = 0;
        }
        this.hungry = hungry > MAX_HUNGRY ? MAX_HUNGRY : hungry;
    }

    public void increaseHungry(int i)
    {
        // E.g. hunger 90 plus 25 gives 115 in the field, which setHungry then cuts to 100.
        hungry += i;
        setHungry(hungry);
    }

    public double getClean()
    {
        return clean;
    }

    public void setClean(double clean)
    {
        // Only the lower bound is kept; cleanliness can rise above 100.
        this.clean = clean < 0 ? 0 : clean;
    }

    public void increaseClean(int i)
    {
        clean += i;
        setClean(clean);
    }

    public int getPetX()
    {
        return 200;
    }

    public int getPetY()
    {
        return 200;
    }

    // -------------------------------------------------
    public void increaseLiveTime(long spendTimeMillSeconds)
    {
        // Added with no limit; getLiveTimeText reads the total as milliseconds.
        liveTime += spendTimeMillSeconds;
    }

    public boolean isNeedClean()
    {
        return clean < 30;
    }

    public boolean isNeedIntelligence()
    {
        return currentIntelligence < 30;
    }

    public boolean isNeedStrength()
    {
        return currentStrength < 30;
    }

    // 快乐
    public double getHappness()
    {
        return happness;
    }

    public void setHappness(double happness)
    {
        // No clamping, so happiness, like exp, can go negative or grow without bound through its
        // increase method.
        this.happness = happness;
    }

    public boolean isHappness()
    {
        // Strictly above 30, so exactly 30 is not happy, while the need checks use strictly below
        // 30.
        return this.happness > 30;
    }

    public void increaseHappness(int i)
    {
        this.happness += i;
        setHappness(this.happness);
    }

    // 经验
    public double getExp()
    {
        return exp;
    }

    public void setExp(double i)
    {
        exp = i;
    }

    public void increaseExp(int i)
    {
        exp += i;
        setExp(exp);
    }

    
    public double getCurrentIntelligence()
    {
        return currentIntelligence;
    }

    public double getCurrentStrength()
    {
        return currentStrength;
    }

    // 当前智力 , 不能超过总的智力
    public void setCurrentIntelligence(double currentIntelligence)
    {
        if( currentIntelligence < 0 )
        {
            currentIntelligence = 0;
        }
        // Compares with the current maximum, e.g. with intelligence 120,
        // setCurrentIntelligence(150) stores 120, so the maximum must already be set.
        if( currentIntelligence > getIntelligence() )
        {
            currentIntelligence = getIntelligence();
        }

        this.currentIntelligence = currentIntelligence;
    }

    public void increaseCurrentIntelligence(int i)
    {
        currentIntelligence += i;
        setCurrentIntelligence(this.currentIntelligence);
    }

    // 当前体力 , 不能超过总的体力
    public void setCurrentStrength(double currentStrength)
    {
        if( currentStrength < 0 )
        {
            currentStrength = 0;
        }
        // Equality would store the maximum anyway, so >= here behaves as > does.
        if( currentStrength >= getStrength() )
        {
            currentStrength = getStrength();
        }

        this.currentStrength = currentStrength;
    }

    public void increaseCurrentStrength(int i)
    {
        currentStrength += i;
        setCurrentStrength(this.currentStrength);
    }

    public String getBirthdayText()
    {
        // Date's getters work in the device's default time zone; getYear counts from 1900 and
        // getMonth from 0, hence the offsets.
        Date d = new Date(birthday);
        int year = d.getYear() + 1900;
        int month = d.getMonth() + 1;
        int day = d.getDate();
        Context context = AppBase.getContext();
        StringBuilder sb = new StringBuilder();
        sb.append(year).append(context.getString(R.string.char_date_year));
        sb.append(month).append(context.getString(R.string.char_date_month));
        sb.append(day).append(context.getString(R.string.char_date_day));
        return sb.toString();
    }
    
    public int getSkillAttackLevel()
    {
        return skillAttackLevel;
    }
    
    public void setSkillAttackLevel(int skillAttackLevel)
    {
        this.skillAttackLevel = skillAttackLevel;
    }
    
    public int getSkillDefenceLevel()
    {
        return skillDefenceLevel;
    }
    
    public void setSkillDefenceLevel(int skillDefenceLevel)
    {
        this.skillDefenceLevel = skillDefenceLevel;
    }
    
    public int getSkillMissLevel()
    {
        return skillMissLevel;
    }
    
    public void setSkillMissLevel(int skillMissLevel)
    {
        this.skillMissLevel = skillMissLevel;
    }
    
    public int getSkillStressLevel()
    {
        return skillStressLevel;
    }
    
    public void setSkillStressLevel(int skillStressLevel)
    {
        this.skillStressLevel = skillStressLevel;
    }
    
    public String getLiveTimeText()
    {
        // minute is one minute in milliseconds. Days come from total hours over 24, hours from
        // total hours less whole days, and minutes from total minutes less both. E.g. 90,000,000
        // ms is 1500 minutes: 1 day, 25 - 24 = 1 hour, 1500 - 60 - 1440 = 0 minutes.
        int minute = 1000 * 60;
        int days = (int) (liveTime * 1.0f / minute / 60 / 24);
        int hours = (int) (liveTime * 1.0f / minute / 60) - days * 24;
        int minutes = (int)(liveTime * 1.0f / minute)  - hours * 60 - days * 24 * 60;
        Context context = AppBase.getContext();
        StringBuilder sb = new StringBuilder();
        sb.append(days).append(context.getString(R.string.char_date_day));
        sb.append(hours).append(context.getString(R.string.char_date_hour));
        sb.append(minutes).append(context.getString(R.string.char_date_minute));
        return sb.toString();
    }

    // ---------------
    public void increaseLevel()
    {
        // Plain increment with no upper limit; exp is left unchanged.
        level++;
    }

    // ------------------
    public void reset()
    {
        // Counters go to 0, hunger to 20 (already under the isPetHungry threshold), level to 1 and
        // status to PET_IDLE. Nickname, birthday, cleanliness, happiness and last update time keep
        // their values.
        liveTime = 0;
        exp = 0;
        
        skillAttackLevel = 0;
        skillDefenceLevel = 0;
        skillMissLevel = 0;
        skillStressLevel = 0;

        hungry = 20;
        setStrength(MIN_STRENGTH);
        setIntelligence(MIN_INTELLIGENCE);

        // Runs after the maxima drop to 100, so the current values copy 100; set first, they would
        // copy the old maximum, which may be larger.
        setCurrentIntelligence(getIntelligence());
        setCurrentStrength(getStrength());
        
        setLevel(1);
        
        setPetStatus(PetStatus.PET_IDLE);
    }

}
