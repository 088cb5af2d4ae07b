/*
 * Holds one drawer entry as a public int icon and a display name.
 */
package com.app.dmellos.data;

public class DrawerItem {
    public int icon;
    public String name;

    public DrawerItem(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }
}
