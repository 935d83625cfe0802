/*
 * Numbers the four skill kinds 1 to 4 and maps their text names onto those numbers.
 */
package com.elbenex.soppet.biz.data;

public class SkillType
{
    public static final int Attack = 1;
    public static final int Defence = 2;
    public static final int Miss = 3;
    public static final int Stress = 4;
    
    public static int parseSkillType(String name)
    {
        // Matching is exact and case-sensitive: unknown names such as "AttackSkill" throw
        // IllegalArgumentException, and a null name throws NullPointerException from equals.
        int ret = Stress;
        if(name.equals("attackskill"))
        {
            ret = Attack;
        }
        else if(name.equals("defenceskill"))
        {
            ret = Defence;
        }
        else if(name.equals("missskill"))
        {
            ret = Miss;
        }
        else if(name.equals("stressskill"))
        {
            ret = Stress;
        }
        else
        {
            throw new IllegalArgumentException("invalid skill type name:" + name);
        }
        return ret;
    }
}
