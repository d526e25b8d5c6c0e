// Stand-in for the nucleus MVP library (not served): only what the app calls.
package nucleus.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import nucleus.presenter.Presenter;

/**
 * AppCompat activity with a presenter named by @RequiresPresenter. The presenter gets the view in
 * onResume and loses it in onPause; it survives recreation and is destroyed with the activity.
 */
public abstract class NucleusAppCompatActivity<P extends Presenter> extends AppCompatActivity {

    private final PresenterHolder<P> holder = new PresenterHolder<>(this);

    /** The presenter; built on the first call, even before onCreate. */
    public P getPresenter() {
        return holder.get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        holder.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        holder.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        holder.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        holder.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        holder.onDestroy(isChangingConfigurations());
    }
}
