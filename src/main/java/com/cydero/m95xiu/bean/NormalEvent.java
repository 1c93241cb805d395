/*
 * Groups marker classes that subscribers tell apart by type alone; only the combo class carries
 * fields, the combo count and the gift id.
 */
package com.cydero.m95xiu.bean;

/**
 * 直播间通过 EventBus 发出的事件
 */
public class NormalEvent {
    // 房管/禁言/踢人等操作完成
    public static class LiveChatOperated {
    }

    public static class LiveSendedGift {
    }

    public static class LiveSendedPublicMessage {
    }

    public static class LiveSendedWhisperMessage {
    }

    // 手机直播间自己送礼成功: 连击数与礼物 id
    public static class PhiveGiftHitNumbers {
        public int hit;
        public int mGiftId;
    }
}
