/*
 * Declares two no-argument hooks, one for pausing and one for resuming, that implementers supply.
 */
package com.app.dmellos.utils;

public interface FragmentLifecycle {

    void onPauseFragment();

    void onResumeFragment();
}
