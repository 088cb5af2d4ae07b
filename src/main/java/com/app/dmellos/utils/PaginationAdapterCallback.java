/*
 * Single hook that an implementer supplies to retry loading a page.
 */
package com.app.dmellos.utils;

public interface PaginationAdapterCallback {

    void retryPageLoad();
}
