/*
 * Response wrapper for a list of cities. It has a status code, a message and result entries giving
 * each city's name and its latitude and longitude as strings.
 */
package com.ralrito.longjiu_kehu.model;

import java.util.List;

public class HotCityListBean extends BaseModel {
    private int status;
    private String msg;
    private List<ResultBean> result;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * Static nested class, so it can be created without a HotCityListBean instance. It does not
     * extend BaseModel.
     */
    public static class ResultBean {
        private String name;
        private String lat;
        private String lng;

        public String getName() {
            return name;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }
}
