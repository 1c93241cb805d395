/*
 * Names the telecom SMS billing interface types that SmsPayCodeManager registers per account type.
 */
package com.cj.xinhai.show.pay.ww.sms.code;

/**
 * 电信短信计费接口
 */
public class TelecomPayCode {
    public enum CodeType {
        TTE_NULL, TTE_AI, TTE_POP_AI, TTE_TIANYI, TTE_POP_TIANYI
    }
}
