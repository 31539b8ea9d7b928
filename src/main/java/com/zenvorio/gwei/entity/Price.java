/*
 * Holds a name and a price, both as text, and supplies the name as the display text for a picker
 * view.
 */
package com.zenvorio.gwei.entity;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;

public class Price implements Serializable, IPickerViewData {

    private String name;

    public String getName() {
        return name == null ? "" : name;
    }
    public  void setName(String name) {
        this.name = name;
    }

    private String price;

    public String getPrice() {
        return price == null ? "" : price;
    }
    public void setPrice(String price) {
        this.price = price;
    }


    /**
     * Unlike getName, this returns the raw field, so an unset name gives null, not an empty
     * string.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }
}
