/*
 * Holds one item size: its id, display name and price as a double. Fields are public and have
 * accessors.
 */
package com.app.dmellos.data;

public class SizeData {
    public int itemSizeId;
    /**
     * The size price is stored as a number, so it can be added directly to option prices, which
     * are also doubles.
     */
    public double itemPrice;
    public String itemSizeName;

    public int getItemSizeId() {
        return itemSizeId;
    }

    public void setItemSizeId(int itemSizeId) {
        this.itemSizeId = itemSizeId;
    }

    public double getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(double itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getItemSizeName() {
        return itemSizeName;
    }

    public void setItemSizeName(String itemSizeName) {
        this.itemSizeName = itemSizeName;
    }
}
