/*
 * Holds seven string values for one station, with getters, setters and a toString that prints them
 * all.
 */
package com.wellano.carfriend_enterprise.entity;

public class StationDetail {
	private String ZDID;//站点Id
	private String ZDMC;//站点名称
	private String ZPDZ;//照片地址
	private String ZDMS;//站点描述
	private String BDJD;//站点经度
	private String BDWD;//站点纬度
	/**
	 * Has no inline comment like the fields above it; it is a String read and written like the
	 * others.
	 */
	private String ZDSJ;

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

	public String getZDSJ() {
		return ZDSJ;
	}

	public void setZDSJ(String ZDSJ) {
		this.ZDSJ = ZDSJ;
	}


	/**
	 * Prints all seven fields in declaration order, with each value in single quotes, e.g.
	 * ZDID='5'.
	 */
	@Override
	public String toString() {
		return "StationDetail{" +
				"ZDID='" + ZDID + '\'' +
				", ZDMC='" + ZDMC + '\'' +
				", ZPDZ='" + ZPDZ + '\'' +
				", ZDMS='" + ZDMS + '\'' +
				", BDJD='" + BDJD + '\'' +
				", BDWD='" + BDWD + '\'' +
				", ZDSJ='" + ZDSJ + '\'' +
				'}';
	}
}
