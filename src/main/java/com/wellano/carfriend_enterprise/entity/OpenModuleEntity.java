/*
 * Extends BaseEntity with an int module id, a module title and a client string, each read and
 * written through its own getter and setter.
 */
package com.wellano.carfriend_enterprise.entity;

public class OpenModuleEntity extends BaseEntity {
	private int moduleid;
	private String moduletitle;

	public String getModuletitle() {
		return moduletitle;
	}

	public void setModuletitle(String moduletitle) {
		this.moduletitle = moduletitle;
	}

	public void setModuleid(int moduleid) {
		this.moduleid = moduleid;
	}

	public int getModuleid() {
		return moduleid;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public String getClient() {
		return client;
	}

	/**
	 * Declared after its accessors, which is valid Java; getClient returns null until setClient is
	 * called.
	 */
	private String client;
}
