/*
 * A traffic violation record showing plate, time, place, content, points and fine, as listed by
 * CarQueryListReyclerAdapter.
 */
package com.ralrito.longjiu_kehu.model;

public class WeiZhangModel extends BaseModel {
    private String chepiao;
    /**
     * Handling state as an int. The adapter treats 1 as unhandled and any other value as handled.
     */
    private int clbj;
    private String time;
    private String address;
    private String content;
    private String fen;
    private String money;

    public String getChepiao() {
        return chepiao;
    }

    public int getClbj() {
        return clbj;
    }

    public String getTime() {
        return time;
    }

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }

    public String getFen() {
        return fen;
    }

    public String getMoney() {
        return money;
    }
}
