// Stand-in for the nucleus MVP library (not served): only what the app calls.
package nucleus.factory;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import nucleus.presenter.Presenter;

/**
 * Names the presenter class of a nucleus view. The view builds it by reflection, so the presenter
 * needs a public no-argument constructor.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RequiresPresenter {
    Class<? extends Presenter> value();
}
