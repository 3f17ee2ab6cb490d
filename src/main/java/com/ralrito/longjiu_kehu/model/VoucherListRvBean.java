/*
 * A voucher with its id, its value and a minimum order amount as ints. It also has start and end
 * time strings, and status and type codes.
 */
package com.ralrito.longjiu_kehu.model;

public class VoucherListRvBean extends BaseModel {
    private String id;
    private int money;
    private int order_money;
    private String start_time;
    private String end_time;
    private int status;
    private int type;

    public String getId() {
        return id;
    }

    public int getMoney() {
        return money;
    }

    public int getOrder_money() {
        return order_money;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getStatus() {
        return status;
    }

    /**
     * status is the only field that can change after the object is built.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }
}
