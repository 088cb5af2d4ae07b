package com.app.dmellos.data;

/** One search result: a menu item, or a category when tag is 1. */
public class SearchData extends MenuData {
    private int tag;

    /**
     * Sets only the tag. The inherited item fields are filled separately.
     */
    public SearchData(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
