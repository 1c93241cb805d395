package com.cydero.m95xiu.bean;

/**
 * One good (liang) number, read by gson: the number, its price in coins, and isBuy (the search
 * result code, or "1" buy / "2" open up).
 */
public class GoodNumberItemBean {
    public String num;
    public String price;
    public String isBuy;
}
