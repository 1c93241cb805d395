package com.cydero.m95xiu.db.bean;

import java.io.Serializable;

/**
 * One download's state as DownloadService broadcasts it. state: 0 queued, 2 downloading
 * (progress 0-100), 4 failed, 8 complete.
 */
public class DownloadBean implements Serializable {
    public int id;
    public String name;
    public int state;
    public int progress;

    public DownloadBean(int id, String name, int state, int progress) {
        this.id = id;
        this.name = name;
        this.state = state;
        this.progress = progress;
    }
}
