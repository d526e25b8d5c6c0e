package com.selvevik.alexrunner.util.interactor;

/**
 * Receives the stages of an Interactor run. Every method is called on the main thread, except
 * onTaskStarted, which runs on the thread that called execute().
 */
public interface InteractorListener {

    void onTaskStarted(Interactor interactor);

    /**
     * This receives only the first value passed to publishProgress.
     */
    void onTaskProgress(Interactor interactor, int progress);

    void onTaskFinished(Interactor interactor, Result result);

    /**
     * This is called instead of onTaskFinished when the task is cancelled.
     */
    void onTaskCanceled(Interactor interactor);
}
