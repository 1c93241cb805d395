package com.cydero.m95xiu.bean;

/**
 * One tab of a chart screen: its name and the time_passage it asks for.
 */
public class ChartsBean {
    private String chartsNmae;
    private String chartsType;
    private boolean fromRank;

    public ChartsBean(String name, String type) {
        this(name, type, false);
    }

    public ChartsBean(String name, String type, boolean fromRank) {
        this.chartsNmae = name;
        this.chartsType = type;
        this.fromRank = fromRank;
    }

    public String getChartsNmae() {
        return chartsNmae;
    }

    public String getChartsType() {
        return chartsType;
    }

    public boolean isFromRank() {
        return fromRank;
    }
}
