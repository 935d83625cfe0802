package com.elbenex.soppet.biz.data;

/**
 * 宠物的零食
 */
public class FoodItemEntity extends GoodBase
{

}
