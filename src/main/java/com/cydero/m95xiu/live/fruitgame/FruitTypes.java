/*
 * Maps a fruit key from 1 to 10 to a FruitItem holding that key, a lottery drawable and a display
 * name.
 */
package com.cydero.m95xiu.live.fruitgame;

import android.util.SparseArray;

import com.gzlok.gamemarket.yese.show.R;

public class FruitTypes
{
  public static FruitItem getFruit(int key)
  {
    // Keys outside 1 to 10, such as getFruit(0) or getFruit(11), throw
    // ArrayIndexOutOfBoundsException instead of returning null.
    if ((key < 1) || (key > 10))
      throw new ArrayIndexOutOfBoundsException("key out of bounds, index must in 1 to 10");
    return (FruitItem)getFruittable().get(key);
  }

  /**
   * The table is rebuilt on every call, so each getFruit creates ten new items and returns a fresh
   * one; key n pairs with drawable iv_lottery_n.
   */
  private static final SparseArray<FruitItem> getFruittable()
  {
    SparseArray<FruitItem> fruittable = new SparseArray<>();
    fruittable.put(1, new FruitItem(1, R.drawable.iv_lottery_1, "苹果"));
    fruittable.put(2, new FruitItem(2, R.drawable.iv_lottery_2, "大苹果"));
    fruittable.put(3, new FruitItem(3, R.drawable.iv_lottery_3, "雪梨"));
    fruittable.put(4, new FruitItem(4, R.drawable.iv_lottery_4, "大雪梨"));
    fruittable.put(5, new FruitItem(5, R.drawable.iv_lottery_5, "香蕉"));
    fruittable.put(6, new FruitItem(6, R.drawable.iv_lottery_6, "大香蕉"));
    fruittable.put(7, new FruitItem(7, R.drawable.iv_lottery_7, "草莓"));
    fruittable.put(8, new FruitItem(8, R.drawable.iv_lottery_8, "大草莓"));
    fruittable.put(9, new FruitItem(9, R.drawable.iv_lottery_9, "星星"));
    fruittable.put(10, new FruitItem(10, R.drawable.iv_lottery_10, "禁止"));
    return fruittable;
  }
}
