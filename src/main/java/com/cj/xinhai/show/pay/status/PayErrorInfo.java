/*
 * Holds ChannelType, whose only value, CTE_HTTP, is the channel type OnPayCallback passes.
 */
package com.cj.xinhai.show.pay.status;

/**
 * 支付错误信息
 */
public class PayErrorInfo {
    public enum ChannelType {
        CTE_HTTP
    }
}
