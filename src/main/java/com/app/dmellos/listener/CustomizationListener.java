/*
 * Callback contract keyed by list position: store, delete, remove one id from, or read back
 * integer lists.
 */
package com.app.dmellos.listener;

import java.util.List;

public interface CustomizationListener {

    void addToMap(List<Integer> list, int position);

    void delete(int position);

    void remove(int position, int id);

    List<Integer> getData(int position);
}
