/*
 * A data holder for one opponent in a fight scene, filled through setters only, with no getters of
 * its own.
 */
package com.elbenex.soppet.biz.data;

import java.util.List;

/**
 * PK场景中的对手
 */
public class PkRole
{
    private String       name;
    private int          attack;
    private int          defence;
    private String       icon;
    private int          miss;
    private String       say;
    // 功夫
    private List<String> kf;

    public void setName(String name)
    {
        this.name = name;
    }

    public void setAttack(int attack)
    {
        this.attack = attack;
    }

    public void setDefence(int defence)
    {
        this.defence = defence;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public void setMiss(int miss)
    {
        this.miss = miss;
    }

    public void setSay(String say)
    {
        this.say = say;
    }

    /**
     * Keeps the given list reference rather than a copy.
     */
    public void setKf(List<String> kf)
    {
        this.kf = kf;
    }
}
