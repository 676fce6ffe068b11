/*
 * Wraps a list of school records beside the code and message it reads through BaseEntity.
 */
package com.wellano.carfriend_enterprise.entity;

import java.util.List;

public class SchoolListEntity extends BaseEntity{

	/**
	 * Gson leaves this null when the parsed JSON has no "list" key.
	 */
	private List<SchoolEntity> list;

	public List<SchoolEntity> getList() {
		return list;
	}

	public void setList(List<SchoolEntity> list) {
		this.list = list;
	}

	 

	 
}
