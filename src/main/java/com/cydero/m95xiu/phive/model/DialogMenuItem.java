/*
 * Holds one function entry's title text and icon resource id.
 */
package com.cydero.m95xiu.phive.model;

/**
 * 观众信息对话框的功能项
 */
public class DialogMenuItem {
    public String title;
    public int iconRes;

    public DialogMenuItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }
}
