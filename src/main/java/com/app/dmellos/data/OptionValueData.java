/*
 * Describes one selectable value inside an option group: its own id, the group id it belongs to, a
 * size id, a price and a display name. The default flag and defaultActiveForSize are stored only;
 * nothing here links them to the size id.
 */
package com.app.dmellos.data;

public class OptionValueData {

    /**
     * A Boolean wrapper that starts at false. setDefault can store null, and unboxing null throws
     * NullPointerException.
     */
    public Boolean isDefault = false;
    /**
     * All four ints are public and read as 0 until set. itemOptionsMasterId is the field that can
     * be matched against OptionListData's field of the same name.
     */
    public int defaultActiveForSize, itemOptionValueId, itemOptionsMasterId, itemSizeId;
    /**
     * The price is a double, unlike the cart classes, which keep prices as strings.
     */
    public double price;
    public String optionName;

    public int getItemOptionsMasterId() {
        return itemOptionsMasterId;
    }

    public void setItemOptionsMasterId(int itemOptionsMasterId) {
        this.itemOptionsMasterId = itemOptionsMasterId;
    }

    public int getItemOptionValueId() {
        return itemOptionValueId;
    }

    public void setItemOptionValueId(int itemOptionValueId) {
        this.itemOptionValueId = itemOptionValueId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public int getItemSizeId() {
        return itemSizeId;
    }

    public void setItemSizeId(int itemSizeId) {
        this.itemSizeId = itemSizeId;
    }

    public Boolean getDefault() {
        return isDefault;
    }

    public void setDefault(Boolean aDefault) {
        isDefault = aDefault;
    }

    public int getDefaultActiveForSize() {
        return defaultActiveForSize;
    }

    public void setDefaultActiveForSize(int defaultActiveForSize) {
        this.defaultActiveForSize = defaultActiveForSize;
    }
}
