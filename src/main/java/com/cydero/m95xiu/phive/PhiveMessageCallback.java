/*
 * Tells the room whether to show the chat unread badge.
 */
package com.cydero.m95xiu.phive;

/**
 * 聊天未读提示
 */
public interface PhiveMessageCallback {
    void updateBadgeVisibility(boolean visible);
}
