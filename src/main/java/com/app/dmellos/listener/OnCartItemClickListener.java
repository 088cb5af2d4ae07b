/*
 * Callback for a cart row's plus or minus tap, flagged by isPlus, and its delete.
 */
package com.app.dmellos.listener;

public interface OnCartItemClickListener {

    void onPlusMinus(Boolean isPlus, int position);

    void onDelete(int position);
}
