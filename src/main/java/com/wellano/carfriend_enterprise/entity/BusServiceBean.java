/*
 * Holds one station name string and two lists of LineOutLine, BDXL and WBDXL, with plain
 * accessors.
 */
package com.wellano.carfriend_enterprise.entity;

import java.util.ArrayList;

public class BusServiceBean {
    private String BDZDMC;//附近站点
    /**
     * Both lists are declared as ArrayList rather than List, so the setters accept only that
     * class; either may be null until set.
     */
    private ArrayList<LineOutLine> BDXL;

    private ArrayList<LineOutLine> WBDXL;//去除 自己被包含 和站点相违背的 线路

    public ArrayList<LineOutLine> getWBDXL() {
        return WBDXL;
    }

    public void setWBDXL(ArrayList<LineOutLine> WBDXL) {
        this.WBDXL = WBDXL;
    }

    public String getBDZDMC() {
        return BDZDMC;
    }

    public void setBDZDMC(String BDZDMC) {
        this.BDZDMC = BDZDMC;
    }

    public ArrayList<LineOutLine> getBDXL() {
        return BDXL;
    }

    public void setBDXL(ArrayList<LineOutLine> BDXL) {
        this.BDXL = BDXL;
    }
}
