/*
 * Defines the event types sent to the live room's handleAction and visibility callbacks, plus the
 * gift target value passed to the gift panel.
 */
package com.cydero.m95xiu.phive.socket;

/**
 * 手机直播间的界面事件
 */
public class PhiveEvents {

    // LAE_*: 直播间自身事件, PAE_*: 面板事件
    public enum EventType {
        LAE_AUD_INFO, LAE_BEAUTY, LAE_CLEAR_IN, LAE_CLEAR_VI, LAE_CLEAR_VI_EXCLUDE_MENU, LAE_GIFT_HIDE,
        LAE_KEY_BACK, LAE_LOGIN, LAE_MESSAGE, LAE_OPEN_ACTIVITE, LAE_OPEN_KNIGHT,
        PAE_AUDIENCE, PAE_GIFT, PAE_INPUT, PAE_INPUT_GIFT, PAE_INPUT_KEYBOARD_HIDE, PAE_RANGKING, PAE_VIDEO
    }

    /**
     * 送礼对象: 昵称, uid, 是否主播, 是否骑士
     */
    public static class GiftSendEvent {
        /**
         * Shown in the gift panel as the recipient's name.
         */
        public String nickName;
        /**
         * Sent to the socket as the gift recipient.
         */
        public int uid;
        /**
         * The panel's default target sets this to true, because the default recipient is the
         * anchor.
         */
        public boolean anchor;
        public boolean knight;

        public GiftSendEvent(String nickName, int uid, boolean anchor, boolean knight) {
            this.nickName = nickName;
            this.uid = uid;
            this.anchor = anchor;
            this.knight = knight;
        }
    }
}
