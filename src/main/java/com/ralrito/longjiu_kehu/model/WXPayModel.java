/*
 * Holds the fields of a payment request: app id, partner id, prepay id, nonce, timestamp and
 * signature, plus the related order id. Only getters are declared, so nothing in this class sets
 * the fields.
 */
package com.ralrito.longjiu_kehu.model;

public class WXPayModel extends BaseModel {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;
    private String order_id;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getOrder_id() {
        return order_id;
    }
}
