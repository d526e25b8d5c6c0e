// Stand-in for the nucleus MVP library (not served): only what the app calls.
package nucleus.presenter;

import android.os.Bundle;

/**
 * Base presenter. The nucleus views call create once, takeView from onResume, dropView from
 * onPause and destroy when the view goes away for good (not on a configuration change).
 */
public class Presenter<V> {

    // Read from Volley callbacks, executors and observers, so it is volatile.
    private volatile V view;

    /** Called once after construction, before any view is attached. */
    protected void onCreate(Bundle presenterState) {
    }

    /** Called after the view is stored, so getView() already returns it here. */
    protected void onTakeView(V view) {
    }

    /** Called once when the presenter is destroyed for good. */
    protected void onDestroy() {
    }

    /** The attached view, or null when none is attached. */
    public V getView() {
        return view;
    }

    /** Detaches the view; getView() returns null afterwards. */
    public void dropView() {
        // No onDropView hook is called here, unlike nucleus.
        view = null;
    }

    /** Called by the nucleus views only. */
    public final void create(Bundle presenterState) {
        onCreate(presenterState);
    }

    /** Called by the nucleus views only. */
    public final void takeView(V view) {
        this.view = view;
        onTakeView(view);
    }

    /** Called by the nucleus views only. */
    public final void destroy() {
        onDestroy();
    }
}
