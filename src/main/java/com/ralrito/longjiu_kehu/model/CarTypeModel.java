/*
 * A vehicle type with an id and a name. toString returns the name, so lists that call toString
 * show the name alone.
 */
package com.ralrito.longjiu_kehu.model;

public class CarTypeModel extends BaseModel {
    private String id;
    private String name;

    public CarTypeModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The spinner's ArrayAdapter shows toString().
     */
    @Override
    public String toString() {
        return name;
    }
}
