/*
 * Callback receiving a clicked row's position together with a category id.
 */
package com.app.dmellos.listener;

public interface MainCategoryItemClickListener {

    void sendCategoryID(int position, int id);
}
