/*
 * A display entry for the service lists: a name and a drawable resource id, both set once in the
 * constructor.
 */
package com.ralrito.longjiu_kehu.model;

public class TruckModel extends BaseModel {
    private String name;
    private int imageResId;

    public TruckModel(String name, int imageResId) {
        this.name = name;
        this.imageResId = imageResId;
    }

    public String getName() {
        return name;
    }

    public int getImageResId() {
        return imageResId;
    }
}
