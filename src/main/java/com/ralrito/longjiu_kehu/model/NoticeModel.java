/*
 * A notice record with an id, title, message, send time and status.
 */
package com.ralrito.longjiu_kehu.model;

public class NoticeModel extends BaseModel {
    private String id;
    private String notice_title;
    private String notice_msg;
    private String send_time;
    private String status;

    public String getNotice_title() {
        return notice_title;
    }

    public String getNotice_msg() {
        return notice_msg;
    }

    public String getSend_time() {
        return send_time;
    }

    public String getStatus() {
        return status;
    }

    /**
     * status is the only field with a setter, so it is the only one that can be changed after the
     * record is built.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }
}
