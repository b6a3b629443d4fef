/*
 * A single no-argument callback for signalling that some work has finished, carrying no result or
 * error.
 */
package com.landarel.szgm.utils;

public interface OnTaskCompleted {

    void onTaskCompleted();
}
