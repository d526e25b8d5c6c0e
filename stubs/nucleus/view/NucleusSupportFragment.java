// Stand-in for the nucleus MVP library (not served): only what the app calls.
package nucleus.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import nucleus.presenter.Presenter;

/**
 * Support fragment with a presenter named by @RequiresPresenter; same lifecycle as
 * NucleusAppCompatActivity.
 */
public abstract class NucleusSupportFragment<P extends Presenter> extends Fragment {

    private final PresenterHolder<P> holder = new PresenterHolder<>(this);

    /** The presenter; built on the first call, even before onCreate. */
    public P getPresenter() {
        return holder.get();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        holder.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        holder.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        holder.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        holder.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        holder.onDestroy(getActivity() != null && getActivity().isChangingConfigurations());
    }
}
