package com.selvevik.alexrunner.util.interactor;

import android.content.Context;
import android.os.AsyncTask;

/**
 * One unit of background work. execute() tells the listener the task started, on the calling
 * thread, then runs onTaskWork() on a background thread and hands its Result to the listener on
 * the main thread.
 */
public abstract class Interactor extends AsyncTask<Void, Integer, Result> {

    /**
     * This is never null-checked, and every callback calls it, so a null listener throws at the
     * first stage.
     */
    private final InteractorListener listener;
    // May be null: some callers build interactors with a detached view.
    protected Context context;

    public Interactor(InteractorListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    protected abstract Result onTaskWork();

    @Override
    protected void onPreExecute() {
        listener.onTaskStarted(this);
    }

    @Override
    protected Result doInBackground(Void... params) {
        // This runs off the main thread, so onTaskWork must not touch views.
        return onTaskWork();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Only the first progress value is passed on; publishing progress with no values throws
        // here.
        listener.onTaskProgress(this, values[0]);
    }

    @Override
    protected void onPostExecute(Result result) {
        listener.onTaskFinished(this, result);
    }

    @Override
    protected void onCancelled() {
        // Once cancelled, onPostExecute is not called, so the listener gets finished or canceled,
        // never both.
        listener.onTaskCanceled(this);
    }
}
