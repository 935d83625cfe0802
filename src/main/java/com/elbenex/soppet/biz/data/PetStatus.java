/*
 * Numbers the pet's five states 1 to 5, the values PetRecord stores as its status, and maps each
 * to a Chinese display label.
 */
package com.elbenex.soppet.biz.data;

public class PetStatus
{
    // 空闲
    public static final int PET_IDLE       = 1;

    // 学习
    public static final int PET_STUDY      = 2;

    // 工作
    public static final int PET_WORKING    = 3;

    // 睡觉
    public static final int PET_SLEEP      = 4;

    // 修炼
    public static final int PET_PRACTISING = 5;

    public static String getStatusDesp(int petStatus)
    {
        // Returned for any code outside 1 to 5, such as 0 or 6, since no case replaces it.
        String ret = "神精出鞘";
        switch( petStatus )
        {
            case PET_IDLE:
            {
                ret = "空闲";
            }
                break;

            case PET_STUDY:
            {
                ret = "学习";
            }
                break;

            case PET_WORKING:
            {
                ret = "工作";
            }
                break;

            case PET_SLEEP:
            {
                ret = "睡觉";
            }
                break;

            case PET_PRACTISING:
            {
                ret = "修炼";
            }
                break;
        }
        return ret;
    }
}
