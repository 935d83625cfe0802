/*
 * Holds the shared fields of a priced item: name, description, price and icon resource id, plus
 * the amounts it adds to a pet's hunger, current and maximum strength and intelligence, experience
 * and skill, with a level limit and a duration. It is a plain holder whose setters store values
 * without checks. Only getIcon does any work, resolving the stored resource id through BitmapCache
 * each time it is called.
 */
package com.elbenex.soppet.biz.data;

import android.graphics.Bitmap;

import com.dradator.common.cache.BitmapCache;

public class GoodBase
{
    /**
     * Starts at -1, so an item never given a price reports -1 rather than 0.
     */
    private int     price = -1;
    private String  description;
    /**
     * Kept as a resource id only; getIcon resolves it, and it stays 0 until setIconId is called.
     */
    private int     iconResId;
    private String  name;

    /** 分钟 */
    private float   durationMinutes;

    /** 等级限制 */
    private int levelLimit;

    /** 增加宠物的饥饿 */
    private int increaseHungry;

    /** 增加宠物的当前智力 */
    private int increaseCurrentIntelligence;

    /** 增加宠物的当前体力 */
    private int increaseCurrentStrength;

    /** 增加宠物的体力上限 */
    private int increaseMaxStrength;

    /** 增加宠物的智力上限 */
    private int increaseMaxIntelligence;

    /** 增加宠物的经验 */
    private int increaseExp;

    /** 技能类型 */
    private int skillType;
    
    /** 技能等级 */
    private int skillLevel;

    /** 增加技能加成 */
    private int skillIncrease;

    /**
     * A float, so fractions of a minute can be held, e.g. 0.5 for thirty seconds.
     */
    public float getDurationMinutes()
    {
        return durationMinutes;
    }

    public void setDurationMinutes(float durationMinutes)
    {
        this.durationMinutes = durationMinutes;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getPrice()
    {
        return price;
    }

    public void setPrice(int price)
    {
        this.price = price;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * Looks the bitmap up through BitmapCache.Instance on every call rather than keeping a Bitmap
     * in the object.
     */
    public Bitmap getIcon()
    {
        return BitmapCache.Instance.getEmbedImageOrCache(this.iconResId);
    }

    public void setIconId(int iconResId)
    {
        this.iconResId = iconResId;
    }

    /**
     * Returns the same field as getName, as getGoodDesp does for getDescription, so setName and
     * setDescription feed both pairs.
     */
    public String getGoodName()
    {
        return name;
    }

    public String getGoodDesp()
    {
        return description;
    }

    /**
     * Stored as a raw amount; nothing here applies it to a pet or clamps it.
     */
    public int getIncreaseHungry()
    {
        return increaseHungry;
    }

    public void setIncreaseHungry(int increaseHungry)
    {
        this.increaseHungry = increaseHungry;
    }

    public int getIncreaseCurrentStrength()
    {
        return increaseCurrentStrength;
    }

    public void setIncreaseCurrentStrength(int increaseCurrentStrength)
    {
        this.increaseCurrentStrength = increaseCurrentStrength;
    }

    public int getIncreaseCurrentIntelligence()
    {
        return increaseCurrentIntelligence;
    }

    public void setIncreaseCurrentIntelligence(int increaseCurrentIntelligence)
    {
        this.increaseCurrentIntelligence = increaseCurrentIntelligence;
    }

    public int getIncreaseMaxStrength()
    {
        return increaseMaxStrength;
    }

    public void setIncreaseMaxStrength(int increaseMaxStrength)
    {
        this.increaseMaxStrength = increaseMaxStrength;
    }

    public int getIncreaseMaxIntelligence()
    {
        return increaseMaxIntelligence;
    }

    public void setIncreaseMaxIntelligence(int increaseMaxIntelligence)
    {
        this.increaseMaxIntelligence = increaseMaxIntelligence;
    }

    public int getIncreaseExp()
    {
        return increaseExp;
    }

    public void setIncreaseExp(int increaseExp)
    {
        this.increaseExp = increaseExp;
    }

    /**
     * Only stored; nothing in this class compares it with a pet's level.
     */
    public int getLevelLimit()
    {
        return levelLimit;
    }

    public void setLevelLimit(int levelLimit)
    {
        this.levelLimit = levelLimit;
    }

    public int getSkillType()
    {
        return skillType;
    }

    public void setSkillType(int skillType)
    {
        this.skillType = skillType;
    }

    public int getSkillIncrease()
    {
        return skillIncrease;
    }

    public void setSkillIncrease(int skillIncrease)
    {
        this.skillIncrease = skillIncrease;
    }

    public int getSkillLevel()
    {
        return skillLevel;
    }

    public void setSkillLevel(int skillLevel)
    {
        this.skillLevel = skillLevel;
    }
}
