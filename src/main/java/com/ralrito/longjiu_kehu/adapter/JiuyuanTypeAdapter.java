/*
 * Reuses IndexServiceTypeAdapter unchanged for a list of TruckModel road-rescue service types.
 */
package com.ralrito.longjiu_kehu.adapter;

import com.ralrito.longjiu_kehu.model.TruckModel;

import java.util.List;

/**
 * 道路救援服务类型列表
 */
public class JiuyuanTypeAdapter extends IndexServiceTypeAdapter {

    public JiuyuanTypeAdapter(List<TruckModel> listData) {
        super(listData);
    }
}
