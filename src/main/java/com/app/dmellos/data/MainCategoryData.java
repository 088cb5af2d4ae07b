/*
 * Describes a menu category: its numeric id, name, image path and description. All four fields are
 * public as well as exposed through getters and setters, so either route reads the same value.
 */
package com.app.dmellos.data;

public class MainCategoryData {

    /**
     * A public int that reads as 0 until assigned. The string fields read as null until assigned.
     */
    public int CategoryID;
    public String Categoryname, imgPathCategory, CategoryDescription;

    public String getCategoryDescription() {
        return CategoryDescription;
    }

    public void setCategoryDescription(String categoryDescription) {
        CategoryDescription = categoryDescription;
    }

    public int getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(int categoryID) {
        CategoryID = categoryID;
    }

    public String getCategoryname() {
        return Categoryname;
    }

    public void setCategoryname(String categoryname) {
        Categoryname = categoryname;
    }

    public String getImgPathCategory() {
        return imgPathCategory;
    }

    public void setImgPathCategory(String imgPathCategory) {
        this.imgPathCategory = imgPathCategory;
    }

}
