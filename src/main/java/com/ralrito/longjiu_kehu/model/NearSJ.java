/*
 * Holds one nearby provider's listing as strings plus a nullable coordinate pair, and is
 * Serializable so it can be passed as a whole. Most accessors just return fields, but getName,
 * isBoy and formatDistance turn the raw fields into display text.
 */
package com.ralrito.longjiu_kehu.model;

import android.text.TextUtils;

import java.io.Serializable;

public class NearSJ extends BaseModel implements Serializable {
	private String sj_id;// 师傅id
	private String name;// 名称
	private String distance;// 距离
	/**
	 * This is a boxed Double, so an unset coordinate stays null, and unboxing it into a double
	 * throws NullPointerException.
	 */
	private Double sb_lat;
	private Double sb_long;
	private String head_pic;
	private String level;//用户级别
	private String sj_level;//师傅级别
	private String sex;//性别

	public String getSj_id() {
		return sj_id;
	}

	public void setSj_id(String sj_id) {
		this.sj_id = sj_id;
	}

	/**
	 * Returns the first character followed by 师傅, so "ABC" becomes "A师傅". An empty name comes back
	 * unchanged, and a null name throws at length().
	 */
	public String getName() {
		if(name.length()>0){
			return name.charAt(0) + "师傅";
		}
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public Double getSb_lat() {
		return sb_lat;
	}

	public void setSb_lat(Double sb_lat) {
		this.sb_lat = sb_lat;
	}

	public Double getSb_long() {
		return sb_long;
	}

	public void setSb_long(Double sb_long) {
		this.sb_long = sb_long;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getSj_level() {
		return sj_level;
	}

	public void setSj_level(String sj_level) {
		this.sj_level = sj_level;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
	
	/**
	 * Returns true only when sex is exactly "1". TextUtils.equals tolerates null, so null, "0" and
	 * any other value give false.
	 */
	public boolean isBoy(){
		if(TextUtils.equals("1", sex)){
			return true;
		}
		return false;
	}
	
	/**
	 * Treats distance as kilometres. Values below 1 become whole metres with truncation, so "0.5"
	 * gives "距我500m". Larger values reuse the original string, so "2.50" gives "距我2.50km". A null
	 * or non-numeric distance makes Float.parseFloat throw.
	 */
	public String formatDistance(){
		
		float distanceV = Float.parseFloat(distance);
		if (distanceV < 1) {//小于1km
			return "距我" + (int) (distanceV * 1000) + "m";
		} else {
			return "距我" + distance + "km";
		}
	}
}
