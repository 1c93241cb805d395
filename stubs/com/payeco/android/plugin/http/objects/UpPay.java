// Stand-in for the Payeco plugin's order/reply object: the fields the app sets and reads.
package com.payeco.android.plugin.http.objects;

public class UpPay {
    private String application;
    private String version;
    private String merchantName;
    private String merchantId;
    private String merchantOrderTime;
    private String merchantOrderId;
    private String merchantOrderAmt;
    private String merchantOrderDesc;
    private String transTimeout;
    private String backAction;
    private String connectType;
    private String sign;
    private String merchantPublicCert;
    private String respCode;

    public void setApplication(String v) { application = v; }
    public void setVersion(String v) { version = v; }
    public void setMerchantName(String v) { merchantName = v; }
    public void setMerchantId(String v) { merchantId = v; }
    public void setMerchantOrderTime(String v) { merchantOrderTime = v; }
    public void setMerchantOrderId(String v) { merchantOrderId = v; }
    public void setMerchantOrderAmt(String v) { merchantOrderAmt = v; }
    public String getMerchantOrderAmt() { return merchantOrderAmt; }
    public void setMerchantOrderDesc(String v) { merchantOrderDesc = v; }
    public void setTransTimeout(String v) { transTimeout = v; }
    public void setBackAction(String v) { backAction = v; }
    public String getBackAction() { return backAction; }
    public void setConnectType(String v) { connectType = v; }
    public void setSign(String v) { sign = v; }
    public void setMerchantPublicCert(String v) { merchantPublicCert = v; }
    public String getRespCode() { return respCode; }
    public void setRespCode(String v) { respCode = v; }
}
