/*
 * A plain data holder for one mediator. Each field is read and written only through its getter and
 * setter, with no checks, so nulls and empty strings pass through as given and the two coordinates
 * start at 0.0 until set. Other code fills it from parsed service data or builds it directly; the
 * tests set only an id, a name and a field before saving it to the local database.
 */
package com.zenlatix.freelancing.carsmediator.models;

/**
 * A mediator's record, as the web service sends it and the local database keeps it.
 */
public class UserModel {

	private int id;
	private String name;
	private String email;
	/**
	 * The category is kept as text. The tests store values such as "0" or "1" here, and the
	 * favourites screen filters on them.
	 */
	private String field;
	private String branch;
	private String address;
	private String about;
	private String telephone;
	private String imgPath;
	private double latitude;
	private double longitude;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getBranch() {
		return branch;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
