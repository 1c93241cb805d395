package com.cydero.m95xiu.bean;

/**
 * One row of the live list: the left and the right anchor (rData null on an odd last row).
 */
public class LiveAnchorData {
    public AnchorBean lData;
    public AnchorBean rData;
}
