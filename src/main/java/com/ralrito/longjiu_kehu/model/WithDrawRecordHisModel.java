/*
 * A withdrawal record with status, add time and money, all as strings.
 */
package com.ralrito.longjiu_kehu.model;

public class WithDrawRecordHisModel extends BaseModel {
    private String status;
    private String add_time;
    private String money;

    public String getStatus() {
        return status;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getMoney() {
        return money;
    }
}
