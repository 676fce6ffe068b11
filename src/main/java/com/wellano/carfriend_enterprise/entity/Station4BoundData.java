/*
 * Holds seven string values and a list of BusLineSummarize items, with getters, setters and a
 * debug toString.
 */
package com.wellano.carfriend_enterprise.entity;

import java.util.ArrayList;

public class Station4BoundData {

	private String ZDID;
	private String ZDMC;
	private String ZPDZ;
	private String ZDMS;
	/**
	 * BDJD and BDWD are strings, so any numeric use needs parsing, and null stays null.
	 */
	private String BDJD;
	private String BDWD;
	private String SFBD;
	/**
	 * Declared as ArrayList rather than List, so the setter accepts only an ArrayList; the list is
	 * kept by reference.
	 */
	private ArrayList<BusLineSummarize> JGXLS;

	public String getZDID() {
		return ZDID;
	}

	public void setZDID(String ZDID) {
		this.ZDID = ZDID;
	}

	public String getZDMC() {
		return ZDMC;
	}

	public void setZDMC(String ZDMC) {
		this.ZDMC = ZDMC;
	}

	public String getZPDZ() {
		return ZPDZ;
	}

	public void setZPDZ(String ZPDZ) {
		this.ZPDZ = ZPDZ;
	}

	public String getZDMS() {
		return ZDMS;
	}

	public void setZDMS(String ZDMS) {
		this.ZDMS = ZDMS;
	}

	public String getBDJD() {
		return BDJD;
	}

	public void setBDJD(String BDJD) {
		this.BDJD = BDJD;
	}

	public String getBDWD() {
		return BDWD;
	}

	public void setBDWD(String BDWD) {
		this.BDWD = BDWD;
	}

	public String getSFBD() {
		return SFBD;
	}

	public void setSFBD(String SFBD) {
		this.SFBD = SFBD;
	}

	public ArrayList<BusLineSummarize> getJGXLS() {
		return JGXLS;
	}

	public void setJGXLS(ArrayList<BusLineSummarize> JGXLS) {
		this.JGXLS = JGXLS;
	}

	@Override
	public String toString() {
		// JGXLS is printed by calling the list's toString, which prints each BusLineSummarize
		// through its own toString; a null list prints as null.
		return "Station4BoundData{" +
				"ZDID='" + ZDID + '\'' +
				", ZDMC='" + ZDMC + '\'' +
				", ZPDZ='" + ZPDZ + '\'' +
				", ZDMS='" + ZDMS + '\'' +
				", BDJD='" + BDJD + '\'' +
				", BDWD='" + BDWD + '\'' +
				", SFBD='" + SFBD + '\'' +
				", JGXLS=" + JGXLS +
				'}';
	}
}
