/*
 * Describes one menu item: a name and a resource id, plus a remote-unit flag and unit id that turn
 * the item into the DOWNLOAD kind. The four fields marked @Expose are the ones Gson writes when it
 * is set to require that annotation. A download listener can be attached separately through
 * setUpdateListener.
 */
package com.cydero.m95xiu.bean;

import com.google.gson.annotations.Expose;
import com.cydero.m95xiu.reciver.DownloadReceiver;

import java.io.Serializable;

public class NormalMenuBean implements Serializable{
    /**
     * The two item kinds; getItemType picks between them.
     */
    public static enum ItemType {
        NORMAL,DOWNLOAD
    }

    @Expose
    private String menuName;
    @Expose
    private int menuResId;
    @Expose
    private boolean isRemoteUnit;
    @Expose
    private int unitId;
    /**
     * Unlike the other fields it carries no @Expose marker, and no constructor sets it; only
     * setUpdateListener does.
     */
    private DownloadReceiver.DownloadListener mUpdateListener;

    /**
     * Worked out on every call from isRemoteUnit, with no stored type. For example,
     * setRemoteUnit(true) makes the next call return DOWNLOAD.
     */
    public ItemType getItemType() {
        ItemType type = ItemType.NORMAL;
        if(isRemoteUnit){
            type = ItemType.DOWNLOAD;
        }
        return type;
    }
    
    public NormalMenuBean() {};

    /**
     * Leaves isRemoteUnit false and unitId 0, so items built this way stay NORMAL until
     * setRemoteUnit changes them.
     */
    public NormalMenuBean(String menuName, int menuResId) {
        this.menuName = menuName;
        this.menuResId = menuResId;
    }

    public NormalMenuBean(String menuName, int menuResId,
            boolean isRemoteUnit,int unitId) {
        this.menuName = menuName;
        this.menuResId = menuResId;
        this.isRemoteUnit = isRemoteUnit;
        this.unitId = unitId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public int getMenuResId() {
        return menuResId;
    }

    public void setMenuResId(int menuResId) {
        this.menuResId = menuResId;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public boolean isRemoteUnit() {
        return isRemoteUnit;
    }

    public void setRemoteUnit(boolean isRemoteUnit) {
        this.isRemoteUnit = isRemoteUnit;
    }

    public DownloadReceiver.DownloadListener getUpdateListener() {
        return mUpdateListener;
    }

    public void setUpdateListener(DownloadReceiver.DownloadListener mUpdateListener) {
        this.mUpdateListener = mUpdateListener;
    }
}
