/*
 * Holds three string values with getters, setters and a debug toString.
 */
package com.wellano.carfriend_enterprise.entity;

public class VirtualDot {

	/**
	 * SX, BDJD and BDWD are all strings, so sorting or arithmetic on them needs parsing first.
	 */
	private String SX;
	private String BDJD;
	private String BDWD;

	public String getSX() {
		return SX;
	}

	public void setSX(String SX) {
		this.SX = SX;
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

	@Override
	public String toString() {
		// A null field prints as the text null inside the quotes, e.g. SX='null'.
		return "VirtualDot{" +
				"SX='" + SX + '\'' +
				", BDJD='" + BDJD + '\'' +
				", BDWD='" + BDWD + '\'' +
				'}';
	}
}
