/*
 * Plain holder for six string values with getters, setters and a debug toString.
 */
package com.wellano.carfriend_enterprise.entity;

public class LineOutLine {

	/**
	 * Every value, XLSX included, is a String, so ordering by it is textual unless callers parse
	 * it, e.g. "10" sorts before "9".
	 */
	private String XLID;//线路ID
	private String XLMC;//线路名称
	private String XLJC;//线路简称
	private String XLSX;//排序
	private String FCSJ;//发车时间
    private String SFSQ;//是否申请

	public String getSFSQ() {
		return SFSQ;
	}

	public void setSFSQ(String SFSQ) {
		this.SFSQ = SFSQ;
	}

	public String getXLID() {
		return XLID;
	}
	public void setXLID(String xLID) {
		XLID = xLID;
	}
	public String getXLMC() {
		return XLMC;
	}
	public void setXLMC(String xLMC) {
		XLMC = xLMC;
	}
	public String getXLJC() {
		return XLJC;
	}
	public void setXLJC(String xLJC) {
		XLJC = xLJC;
	}
	public String getXLSX() {
		return XLSX;
	}
	public void setXLSX(String xLSX) {
		XLSX = xLSX;
	}
	public String getFCSJ() {
		return FCSJ;
	}
	public void setFCSJ(String fCSJ) {
		FCSJ = fCSJ;
	}
	@Override
	public String toString() {
		// The printed label is LocationDetail, and SFSQ is not part of the output, so a search of
		// log text for this class name or for SFSQ finds nothing.
		return "LocationDetail{" +
				"XLID='" + XLID + '\'' +
				", XLMC='" + XLMC + '\'' +
				", XLJC='" + XLJC + '\'' +
				", XLSX='" + XLSX + '\'' +
				", FCSJ='" + FCSJ + '\'' +
				'}';
	}
}
