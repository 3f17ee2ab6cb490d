/*
 * Event object that carries an action string and an optional AddressDetailModel. Only getters are
 * declared, so the fields are fixed once the object is built.
 */
package com.ralrito.longjiu_kehu.model;

public class EventBean extends BaseModel {
    private String action;
    private AddressDetailModel addressDetailModel;

    /**
     * The address detail stays null when this constructor is used.
     */
    public EventBean(String action) {
        this.action = action;
    }

    public EventBean(String action, AddressDetailModel addressDetailModel) {
        this.action = action;
        this.addressDetailModel = addressDetailModel;
    }

    public String getAction() {
        return action;
    }

    public AddressDetailModel getAddressDetailModel() {
        return addressDetailModel;
    }
}
