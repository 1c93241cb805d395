/*
 * Names the unicom SMS billing interface types that SmsPayCodeManager registers per account type.
 */
package com.cj.xinhai.show.pay.ww.sms.code;

/**
 * 联通短信计费接口
 */
public class UnicomPayCode {
    public enum CodeType {
        UPTE_NULL, UPTE_EPAY, UPTE_POP_EPAY, UPTE_EPAY_V2, UPTE_POP_EPAY_V2
    }
}
