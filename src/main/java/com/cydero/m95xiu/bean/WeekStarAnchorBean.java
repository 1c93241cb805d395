package com.cydero.m95xiu.bean;

import java.util.List;

/**
 * One gift of the weekly chart with the anchors (or users) ranked on it.
 */
public class WeekStarAnchorBean {
    public String giftId;
    public String giftCardinalNum;
    public List<AnchorBean> anchors;
}
