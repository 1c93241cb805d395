/*
 * Mutable recharge parameters passed from the caller to PayCoreActivity. The activity reads
 * account, coins and discount for display, and rewrites payMoney and order_detail for each
 * payment. Fields are protected so PhoneCardPayParams can copy them directly. goods has no setter,
 * so it stays 0 unless a subclass or a class in this package assigns the field.
 */
package com.cj.xinhai.show.pay.params;

import com.cj.xinhai.show.pay.bean.DiscountBean;

/**
 * 充值参数
 */
public class PayParams {
    protected String account;
    protected int uid;
    protected String nickName;
    /**
     * Sent with uid both in order requests and in the coin check after a success.
     */
    protected String session_id;
    protected int cur_user_coins;
    protected int consumeType;
    protected DiscountBean discountBean;
    /**
     * Whole yuan taken from the checked amount button, for example 50; BasePayHandler sends it as
     * money.
     */
    protected int payMoney;
    protected String order_detail;
    protected int goods;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public int getCur_user_coins() {
        return cur_user_coins;
    }

    public void setCur_user_coins(int cur_user_coins) {
        this.cur_user_coins = cur_user_coins;
    }

    public int getConsumeType() {
        return consumeType;
    }

    public void setConsumeType(int consumeType) {
        this.consumeType = consumeType;
    }

    public DiscountBean getDiscountBean() {
        return discountBean;
    }

    public void setDiscountBean(DiscountBean discountBean) {
        this.discountBean = discountBean;
    }

    public int getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(int payMoney) {
        this.payMoney = payMoney;
    }

    public String getOrder_detail() {
        return order_detail;
    }

    public void setOrder_detail(String order_detail) {
        this.order_detail = order_detail;
    }

    public int getGoods() {
        return goods;
    }
}
