/*
 * Mutable holder for a named place, made of a latitude and longitude pair, a display name and a
 * free-form type string. The constructor sets all four values at once, and the getters and setters
 * read or replace one value each without any checks.
 */
package com.ralrito.longjiu_kehu.model;

public class AddressDetailModel extends BaseModel{
	double mStartLat,mStartLon;
	String locName;
	String type;
	public AddressDetailModel(double mStartLat, double mStartLon, String locName, String type) {
		super();
		this.mStartLat = mStartLat;
		this.mStartLon = mStartLon;
		this.locName = locName;
		this.type = type;
	}
	public double getmStartLat() {
		return mStartLat;
	}
	public void setmStartLat(double mStartLat) {
		this.mStartLat = mStartLat;
	}
	public double getmStartLon() {
		return mStartLon;
	}
	public void setmStartLon(double mStartLon) {
		this.mStartLon = mStartLon;
	}
	public String getLocName() {
		return locName;
	}
	public void setLocName(String locName) {
		this.locName = locName;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
}
