/*
 * A driver record with an id, a head picture, and latitude and longitude held as strings, not
 * numbers.
 */
package com.ralrito.longjiu_kehu.model;

public class DriverModel extends BaseModel {
    private String sj_id;
    private String sb_lat;
    private String sb_long;
    private String head_pic;

    public String getSj_id() {
        return sj_id;
    }

    public String getSb_lat() {
        return sb_lat;
    }

    public String getSb_long() {
        return sb_long;
    }

    public String getHead_pic() {
        return head_pic;
    }
}
