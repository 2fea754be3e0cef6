/*
 * Holds two int height values, itemHeight and itemHeights, stored as given and defaulting to 0
 * until set.
 */
package com.melrelix.transaction.bean;

public class ObjParam {

    private int itemHeight;
    private int itemHeights;


    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public int getItemHeights() {
        return itemHeights;
    }

    public void setItemHeights(int itemHeights) {
        this.itemHeights = itemHeights;
    }
}
