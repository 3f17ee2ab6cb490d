package com.ralrito.longjiu_kehu.model;

public class WeiZhangModel extends BaseModel {
    private String chepiao;
    private int clbj;

    public String getChepiao() {
        return chepiao;
    }

    public int getClbj() {
        return clbj;
    }
}
