/*
 * Generic response wrapper holding a status code, a message and a result list of type T.
 */
package com.ralrito.longjiu_kehu.model;

import java.util.List;

public class ResponseListModel<T> extends BaseModel {
    private int status;
    private String msg;
    private List<T> result;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<T> getResult() {
        return result;
    }
}
