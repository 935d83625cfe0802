/*
 * Holds the two balances and the VIP flag that DataRepo loads and saves, with sums and spend or
 * earn helpers that change the balances in memory only.
 */
package com.elbenex.soppet.biz.data;

public class UserAccount
{
    private int     userPrice;                // 用户币

    private int     onlinePrice;              // 在线币

    private boolean isVip;                    // 用户收费

    public int getUserPrice()
    {
        return userPrice;
    }

    public void setUserPrice(int userPrice)
    {
        this.userPrice = userPrice;
    }

    public int getOnlinePrice()
    {
        return onlinePrice;
    }

    public void setOnlinePrice(int onlinePrice)
    {
        this.onlinePrice = onlinePrice;
    }

    public boolean getIsVip()
    {
        return this.isVip;
    }

    public void setIsVip(boolean isvip)
    {
        this.isVip = isvip;
    }

    public int getUserTotalPrice()
    {
        // A plain int sum, so totals above Integer.MAX_VALUE wrap to negative.
        return userPrice + onlinePrice;
    }

    // 用户币和在线币两种类型在显示的时候 数值大的那个在前面
    public int getUserMaxTypePrice()
    {
        return userPrice > onlinePrice ? userPrice : onlinePrice;
    }

    //---------------------------------------------------------
    public void CostUserPrice(int price)
    {
        // No balance check, so spending past zero leaves a negative balance.
        userPrice -= price;
    }

    public void EarnUserPrice(int price)
    {
        userPrice += price;
    }

    public void CostUserOnlinePrice(int price)
    {
        onlinePrice -= price;
    }
}
