/*
 * An order record with string codes for type, status and payment, plus addresses, price and driver
 * contact. getTypeName and getStatusName turn the codes into display labels. isUnpaid and isClosed
 * combine them into the checks that MyOrderAdapter uses.
 */
package com.ralrito.longjiu_kehu.model;

public class OrderModel extends BaseModel {
    private String id;
    private String order_sn;
    private String o_type;//1代驾 2代检车 3货运搬家 4道路救援
    private String order_status;//0、9等待接单 1已接单 7已到达 3服务中 6检车完成 4已完成 2已取消
    private String address_st;
    private String address_end;
    private String add_time;
    private String total_price;
    private String pay_status;
    private String is_paypt;
    private String sj_name;
    private String sj_mobile;

    public String getId() {
        return id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getO_type() {
        return o_type;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getAddress_st() {
        return address_st;
    }

    public String getAddress_end() {
        return address_end;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getTotal_price() {
        return total_price;
    }

    public String getPay_status() {
        return pay_status;
    }

    public String getSj_name() {
        return sj_name;
    }

    public String getSj_mobile() {
        return sj_mobile;
    }

    public String getTypeName() {
        // Constant-first equals means a null o_type falls through to "". Any code outside 1-4 also
        // returns "".
        if ("1".equals(o_type)) {
            return "代驾";
        } else if ("2".equals(o_type)) {
            return "代检车";
        } else if ("3".equals(o_type)) {
            return "货运搬家";
        } else if ("4".equals(o_type)) {
            return "道路救援";
        }
        return "";
    }

    public String getStatusName() {
        // Codes 0 and 9 share one label. Codes not listed here, and null, give "".
        if ("0".equals(order_status) || "9".equals(order_status)) {
            return "等待接单";
        } else if ("1".equals(order_status)) {
            return "司机已接单";
        } else if ("7".equals(order_status)) {
            return "司机已到达";
        } else if ("3".equals(order_status)) {
            return "服务中";
        } else if ("6".equals(order_status)) {
            return "检车完成";
        } else if ("4".equals(order_status)) {
            return "已完成";
        } else if ("2".equals(order_status)) {
            return "已取消";
        }
        return "";
    }

    //需在线支付且未支付
    public boolean isUnpaid() {
        // True only when the order is not cancelled, online payment is flagged "1" and pay status
        // is "0". Each of these checks is null-safe.
        return !"2".equals(order_status) && "1".equals(is_paypt) && "0".equals(pay_status);
    }

    //已完成或已取消
    public boolean isClosed() {
        // Status "4" (completed) or "2" (cancelled). Every other code, null included, counts as
        // open.
        return "4".equals(order_status) || "2".equals(order_status);
    }
}
