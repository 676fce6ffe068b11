/*
 * Holds one school record as five strings, with plain getters and setters and no checks, so any
 * field may be null. In the activation screen, getTitle fills the school picker and getSchoolcode
 * becomes the code sent with the binding request.
 */
package com.wellano.carfriend_enterprise.entity;

public class SchoolEntity extends BaseEntity {


    private String jgid;
    private String url;
    private String title;
    private String schoolcode;
    private String pinyin;
	
	public SchoolEntity() {
		super();
	}

	/**
	 * Sets all five fields at once. The no-argument constructor leaves every field null until a
	 * setter or a JSON mapper fills it.
	 */
	public SchoolEntity(String jgid, String url, String title,
			String schoolcode, String pinyin) {
		super();
		this.jgid = jgid;
		this.url = url;
		this.title = title;
		this.schoolcode = schoolcode;
		this.pinyin = pinyin;
	}

	public String getJgid() {
		return jgid;
	}

	public void setJgid(String jgid) {
		this.jgid = jgid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSchoolcode() {
		return schoolcode;
	}

	public void setSchoolcode(String schoolcode) {
		this.schoolcode = schoolcode;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
    
	
}
