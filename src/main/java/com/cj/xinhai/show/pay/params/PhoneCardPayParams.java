/*
 * Payment params for a phone card: a copy of the given params plus the card number, password and
 * card type.
 */
package com.cj.xinhai.show.pay.params;

/**
 * 手机充值卡参数：在充值参数上加卡号、卡密、卡类型
 */
public class PhoneCardPayParams extends PayParams {
    private String cardNo;
    private String cardPsw;
    private String cardType;

    public PhoneCardPayParams(PayParams p, String cardNo, String cardPsw, String cardType) {
        // Copies each of the ten PayParams fields one by one, so later changes to p do not reach
        // this object, although both hold the same DiscountBean.
        account = p.account;
        uid = p.uid;
        nickName = p.nickName;
        session_id = p.session_id;
        cur_user_coins = p.cur_user_coins;
        consumeType = p.consumeType;
        discountBean = p.discountBean;
        payMoney = p.payMoney;
        order_detail = p.order_detail;
        goods = p.goods;
        this.cardNo = cardNo;
        this.cardPsw = cardPsw;
        this.cardType = cardType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardPsw() {
        return cardPsw;
    }

    public String getCardType() {
        return cardType;
    }
}
