// Stand-in for the nucleus MVP library (not served): the part the two nucleus views share.
package nucleus.view;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import nucleus.factory.RequiresPresenter;
import nucleus.presenter.Presenter;

/**
 * Builds a view's presenter from its @RequiresPresenter and keeps it across recreation: the
 * presenter id goes into the saved state, and the presenter waits in a static map until the
 * recreated view picks it up or the view is destroyed for good.
 */
final class PresenterHolder<P extends Presenter> {

    private static final String KEY_ID = "nucleus.presenter_id";
    private static final Map<String, Presenter> kept = new HashMap<>();

    private final Object owner;
    private P presenter;
    private String id;

    PresenterHolder(Object owner) {
        this.owner = owner;
    }

    /** The presenter, built (and created with a null state) on the first call. */
    P get() {
        if (presenter == null) {
            RequiresPresenter annotation = owner.getClass().getAnnotation(RequiresPresenter.class);
            if (annotation == null)
                return null;
            try {
                presenter = (P) annotation.value().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot build " + annotation.value().getName(), e);
            }
            id = UUID.randomUUID().toString();
            // The state is always null: unlike nucleus, no presenter bundle is saved, so a
            // presenter rebuilt after process death starts blank.
            presenter.create(null);
        }
        return presenter;
    }

    /** Takes back the presenter of the view this one replaces, else builds a new one. */
    void onCreate(Bundle savedState) {
        if (presenter == null && savedState != null) {
            String savedId = savedState.getString(KEY_ID);
            Presenter old = savedId == null ? null : kept.get(savedId);
            if (old != null) {
                presenter = (P) old;
                id = savedId;
            }
        }
        get();
    }

    void onSaveInstanceState(Bundle outState) {
        if (presenter != null) {
            kept.put(id, presenter);
            outState.putString(KEY_ID, id);
        }
    }

    void onResume(Object view) {
        P p = get();
        if (p != null)
            p.takeView(view);
    }

    void onPause() {
        if (presenter != null)
            presenter.dropView();
    }

    /** Destroys the presenter unless the view is only being recreated. */
    void onDestroy(boolean changingConfigurations) {
        if (presenter != null && !changingConfigurations) {
            kept.remove(id);
            presenter.destroy();
            presenter = null;
        }
    }
}
