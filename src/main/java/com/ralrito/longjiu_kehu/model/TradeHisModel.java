/*
 * A trade history entry with type, add time and money, all as strings.
 */
package com.ralrito.longjiu_kehu.model;

public class TradeHisModel extends BaseModel {
    private String type;
    private String add_time;
    private String money;

    public String getType() {
        return type;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getMoney() {
        return money;
    }
}
