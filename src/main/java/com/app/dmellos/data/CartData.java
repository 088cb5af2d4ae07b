/*
 * Carries one cart line: the item name, quantity, unit price, line subtotal, chosen option text,
 * veg flags and an order-detail id. The constructor fills all eight fields at once, and the
 * setters allow edits afterwards. Money and quantity are kept as strings, so no arithmetic happens
 * here.
 */
package com.app.dmellos.data;

public class CartData {

    private String foodName;
    /**
     * Subtotal, quantity and price stay as text, so a caller has to convert them before summing
     * lines.
     */
    private String subTotal;
    private String quantity;
    /**
     * The false default lasts only until the constructor runs, because the constructor always
     * overwrites both flags. Passing null stores null, and unboxing that null in a condition
     * throws NullPointerException.
     */
    private Boolean isVegItem = false;
    private Boolean isVegSpecific = false;
    private String OptionName;
    private String Price;
    /**
     * Only numeric identifier on the line. It is set solely through the constructor or
     * setOrderDetailsId.
     */
    private int OrderDetailsId;

    /**
     * The parameter order differs from the field order: isVegSpecific comes before isVegItem, and
     * Price comes before subTotal. Swapping two positional arguments of the same type still
     * compiles, so calls must follow this exact sequence.
     */
    public CartData(Boolean isVegSpecific, Boolean isVegItem, String foodName, String quantity,String Price, String subTotal, String OptionName, int OrderDetailsId) {
        this.isVegSpecific = isVegSpecific;
        this.isVegItem = isVegItem;
        this.foodName = foodName;
        this.subTotal = subTotal;
        this.quantity = quantity;
        this.OptionName = OptionName;
        this.Price = Price;
        this.OrderDetailsId = OrderDetailsId;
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

    public int getOrderDetailsId() {
        return OrderDetailsId;
    }

    public void setOrderDetailsId(int orderDetailsId) {
        OrderDetailsId = orderDetailsId;
    }
}
