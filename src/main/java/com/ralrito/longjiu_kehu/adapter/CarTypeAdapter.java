/*
 * Reuses IndexServiceTypeAdapter unchanged for a list of TruckModel vehicle types.
 */
package com.ralrito.longjiu_kehu.adapter;

import com.ralrito.longjiu_kehu.model.TruckModel;

import java.util.List;

/**
 * 货运搬家车辆类型列表
 */
public class CarTypeAdapter extends IndexServiceTypeAdapter {

    public CarTypeAdapter(List<TruckModel> listData) {
        super(listData);
    }
}
