/*
 * A mutable data holder for one fight scene and its opponent roles, filled through setters. Only
 * the name and description can be read back through getters on this class.
 */
package com.elbenex.soppet.biz.data;

import java.util.List;

/**
 * 宠物PK场景
 */
public class PetPkScenceEntity
{
    private String       id;
    private String       name;
    private String       desp;
    private int          level;
    private String       icon;
    private String       scencebk;
    private List<PkRole> pkRoles;

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDesp()
    {
        return desp;
    }

    public void setDesp(String desp)
    {
        this.desp = desp;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public void setScencebk(String scencebk)
    {
        this.scencebk = scencebk;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show in this scene.
     */
    public void setPkRoles(List<PkRole> pkRoles)
    {
        this.pkRoles = pkRoles;
    }
}
