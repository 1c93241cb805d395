/*
 * Plain bean of order fields for a YiLian payment. Each field is a String with a getter and a
 * setter that do no checks, so an unset field reads as null. Amounts, order times and timeouts are
 * kept as text, not numbers. The signature and certificate fields are stored exactly as given.
 * PayOrderRequest extends this bean with request fields.
 */
package com.cj.xinhai.show.pay.model;

/**
 * 易联支付订单信息
 */
public class PayOrderInfo {
    private String application;
    private String version;
    private String merchantName;
    private String merchantId;
    private String merchantOrderId;
    private String merchantOrderTime;
    private String orderExtra;
    private String mobileNumber;
    private String merchantOrderDesc;
    private String transTimeout;
    private String backEndUrl;
    /**
     * Stored exactly as given; no method here computes or checks it.
     */
    private String sign;
    private String merchantPublicCert;
    private String certExtra;
    private String misc;
    private String respCode;
    private String respDesc;
    /**
     * Kept as text, so its format is up to whoever fills it, unlike the int payMoney in PayParams.
     */
    private String merchantOrderAmt;

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantOrderId() {
        return merchantOrderId;
    }

    public void setMerchantOrderId(String merchantOrderId) {
        this.merchantOrderId = merchantOrderId;
    }

    public String getMerchantOrderTime() {
        return merchantOrderTime;
    }

    public void setMerchantOrderTime(String merchantOrderTime) {
        this.merchantOrderTime = merchantOrderTime;
    }

    public String getOrderExtra() {
        return orderExtra;
    }

    public void setOrderExtra(String orderExtra) {
        this.orderExtra = orderExtra;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getMerchantOrderDesc() {
        return merchantOrderDesc;
    }

    public void setMerchantOrderDesc(String merchantOrderDesc) {
        this.merchantOrderDesc = merchantOrderDesc;
    }

    public String getTransTimeout() {
        return transTimeout;
    }

    public void setTransTimeout(String transTimeout) {
        this.transTimeout = transTimeout;
    }

    public String getBackEndUrl() {
        return backEndUrl;
    }

    public void setBackEndUrl(String backEndUrl) {
        this.backEndUrl = backEndUrl;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getMerchantPublicCert() {
        return merchantPublicCert;
    }

    public void setMerchantPublicCert(String merchantPublicCert) {
        this.merchantPublicCert = merchantPublicCert;
    }

    public String getCertExtra() {
        return certExtra;
    }

    public void setCertExtra(String certExtra) {
        this.certExtra = certExtra;
    }

    public String getMisc() {
        return misc;
    }

    public void setMisc(String misc) {
        this.misc = misc;
    }

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    public void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }

    public String getMerchantOrderAmt() {
        return merchantOrderAmt;
    }

    public void setMerchantOrderAmt(String merchantOrderAmt) {
        this.merchantOrderAmt = merchantOrderAmt;
    }
}
