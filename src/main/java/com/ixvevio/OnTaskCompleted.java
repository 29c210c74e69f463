/*
 * Callback that reports a finished task by its integer id.
 */
package com.ixvevio;

public interface OnTaskCompleted{
    void onTaskCompleted(int id);
}
