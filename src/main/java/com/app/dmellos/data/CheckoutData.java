/*
 * Describes one line at checkout with the same fields as CartData except the order-detail id. It
 * has a seven-argument constructor and accessors, and it does no calculation. Amounts and quantity
 * are strings, so formatting and parsing belong to the caller.
 */
package com.app.dmellos.data;

public class CheckoutData {

    private String foodName;
    private String subTotal;
    private String quantity;
    /**
     * The constructor replaces these false defaults with whatever is passed, including null.
     */
    private Boolean isVegItem = false;
    private Boolean isVegSpecific = false;
    private String OptionName;
    private String Price;
    /**
     * Like CartData, the veg flags come first, specific before item, and Price precedes subTotal.
     * Two adjacent arguments of the same type can be swapped without a compile error.
     */
    public CheckoutData(Boolean isVegSpecific, Boolean isVegItem, String foodName, String quantity, String Price, String subTotal, String optionName) {
        this.isVegItem = isVegItem;
        this.isVegSpecific = isVegSpecific;
        this.foodName = foodName;
        this.subTotal = subTotal;
        this.quantity = quantity;
        this.OptionName = optionName;
        this.Price = Price;
    }

    public Boolean getVegSpecific() {
        return isVegSpecific;
    }

    public void setVegSpecific(Boolean vegSpecific) {
        isVegSpecific = vegSpecific;
    }

    public String getOptionName() {
        return OptionName;
    }

    public void setOptionName(String optionName) {
        OptionName = optionName;
    }


    public Boolean getVegItem() {
        return isVegItem;
    }

    public void setVegItem(Boolean vegItem) {
        isVegItem = vegItem;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }
}
