/*
 * Plain data holder for one menu-tab row, filled through its setters and read through its getters,
 * with no logic of its own. Every field starts at the Java default, so an unfilled object is a
 * category row with all flags false, numbers 0 and strings null. Boolean getters use a get prefix,
 * as in getVeg and getNew.
 */
package com.app.dmellos.data;

/** One row of a menu tab: an item (getItem() true) or a category (false, the default). */
public class MenuData {
    private int itemId;
    private int spicyness;
    private String name;
    private String desc;
    /**
     * veg and vegNonVegSpecific are separate flags, and nothing here ties one to the other.
     */
    private boolean veg;
    private boolean vegNonVegSpecific;
    private boolean recommended;
    private boolean isNew;
    private String imgPath;
    private String promotionDescription;
    private boolean visibleOnlyMinPrice;
    /**
     * Prices are doubles stored unchecked, so nothing here keeps minPrice at or below maxPrice.
     * visibleOnlyMinPrice is a flag stored beside them.
     */
    private double minPrice;
    private double maxPrice;
    private boolean item;
    private int categoryId;
    private String categoryName;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getSpicyness() {
        return spicyness;
    }

    public void setSpicyness(int spicyness) {
        this.spicyness = spicyness;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean getVeg() {
        return veg;
    }

    public void setVeg(boolean veg) {
        this.veg = veg;
    }

    public boolean getVegNonVegSpecific() {
        return vegNonVegSpecific;
    }

    public void setVegNonVegSpecific(boolean vegNonVegSpecific) {
        this.vegNonVegSpecific = vegNonVegSpecific;
    }

    public boolean getRecommended() {
        return recommended;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    /**
     * Exposed as getNew and setNew because the field is named isNew.
     */
    public boolean getNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getPromotionDescription() {
        return promotionDescription;
    }

    public void setPromotionDescription(String promotionDescription) {
        this.promotionDescription = promotionDescription;
    }

    public boolean getVisibleOnlyMinPrice() {
        return visibleOnlyMinPrice;
    }

    public void setVisibleOnlyMinPrice(boolean visibleOnlyMinPrice) {
        this.visibleOnlyMinPrice = visibleOnlyMinPrice;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(double minPrice) {
        this.minPrice = minPrice;
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(double maxPrice) {
        this.maxPrice = maxPrice;
    }

    /**
     * true marks an item row and false a category row. itemId and categoryId are both kept,
     * whichever kind of row this is.
     */
    public boolean getItem() {
        return item;
    }

    public void setItem(boolean item) {
        this.item = item;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
