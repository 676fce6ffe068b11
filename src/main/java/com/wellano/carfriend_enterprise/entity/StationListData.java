/*
 * Holds two lists, of StationDetail and of VirtualDot, each kept by reference.
 */
package com.wellano.carfriend_enterprise.entity;

import java.util.ArrayList;

public class StationListData {

	private ArrayList<StationDetail> ZDS;
	private ArrayList<VirtualDot> LJDS;

	public ArrayList<StationDetail> getZDS() {
		return ZDS;
	}

	public void setZDS(ArrayList<StationDetail> ZDS) {
		this.ZDS = ZDS;
	}

	public ArrayList<VirtualDot> getLJDS() {
		return LJDS;
	}

	public void setLJDS(ArrayList<VirtualDot> LJDS) {
		this.LJDS = LJDS;
	}

	/**
	 * Each list prints through its elements' toString, so the StationDetail{...} and
	 * VirtualDot{...} formats appear inside this output.
	 */
	@Override
	public String toString() {
		return "StationListData{" +
				"ZDS=" + ZDS +
				", LJDS=" + LJDS +
				'}';
	}
}
