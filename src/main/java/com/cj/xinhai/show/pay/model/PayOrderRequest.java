/*
 * Order request bean: PayOrderInfo plus consume type, goods, pay type and the user id as text.
 */
package com.cj.xinhai.show.pay.model;

/**
 * 易联支付下单请求
 */
public class PayOrderRequest extends PayOrderInfo {
    private int consumeType;
    private int goods;
    private int payType;
    private String uidString;

    public int getConsumeType() {
        return consumeType;
    }

    public void setConsumeType(int consumeType) {
        this.consumeType = consumeType;
    }

    public int getGoods() {
        return goods;
    }

    public void setGoods(int goods) {
        this.goods = goods;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getUidString() {
        return uidString;
    }

    public void setUidString(String uidString) {
        this.uidString = uidString;
    }

    /**
     * Returns the same value as getUidString, as a String, unlike PayParams.getUid, which returns
     * an int.
     */
    public String getUid() {
        return uidString;
    }
}
