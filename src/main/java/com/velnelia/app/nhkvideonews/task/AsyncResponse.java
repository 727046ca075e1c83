/*
 * Callback that receives a background task's result once it finishes.
 */
package com.velnelia.app.nhkvideonews.task;

public interface AsyncResponse {
    public void processFinish(Object output);
}
