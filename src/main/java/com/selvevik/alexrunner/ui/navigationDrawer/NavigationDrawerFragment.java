/*
 * Builds the side menu. It binds each menu row to the screen it opens and sends logout through the
 * presenter. The hosting activity hands over its DrawerLayout and Toolbar through setUpDrawer, and
 * every row uses that layout to close the drawer before it acts. The public dialog, finishLogout
 * and snackbar methods are the view side of the doLogout request. Rows, screens and the logout
 * button are all bound in onCreateView.
 */
package com.selvevik.alexrunner.ui.navigationDrawer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.ui.about.AboutActivity;
import com.selvevik.alexrunner.ui.financial.FinancialActivity;
import com.selvevik.alexrunner.ui.help.contactSupportPage.ContactSupportActivity;
import com.selvevik.alexrunner.ui.help.faq.faqCategoriesPage.FaqCategoriesActivity;
import com.selvevik.alexrunner.ui.history.historyPage.HistoryActivity;
import com.selvevik.alexrunner.ui.login.LoginActivity;
import com.selvevik.alexrunner.ui.navigationDrawer.presenter.NavigationDrawerPresenter;
import com.selvevik.alexrunner.ui.notificationsPage.NotificationActivity;
import com.selvevik.alexrunner.ui.payment.paymentPage.PaymentActivity;
import com.selvevik.alexrunner.ui.setting.SettingPage.SettingActivity;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusSupportFragment;

/**
 * The map screen's side menu: opens the other screens of the app and logs out.
 */
@RequiresPresenter(NavigationDrawerPresenter.class)
public class NavigationDrawerFragment extends NucleusSupportFragment<NavigationDrawerPresenter> {

    /**
     * Menu rows and the screen each one opens; the logout row is handled apart.
     */
    private static final int[] ITEM_IDS = {R.id.nav_notifications, R.id.nav_history, R.id.nav_financial,
            R.id.nav_payment, R.id.nav_settings, R.id.nav_faq, R.id.nav_contact_support, R.id.nav_about};
    /**
     * Parallel to ITEM_IDS by index: index 1 pairs nav_history with HistoryActivity. Both arrays
     * must keep the same length and order, since the loop walks ITEM_IDS.length and reads this
     * array at the same index.
     */
    private static final Class[] ITEM_SCREENS = {NotificationActivity.class, HistoryActivity.class, FinancialActivity.class,
            PaymentActivity.class, SettingActivity.class, FaqCategoriesActivity.class, ContactSupportActivity.class, AboutActivity.class};

    /**
     * Null until the activity calls setUpDrawer, which is why closeDrawer checks it.
     */
    private DrawerLayout drawerLayout;
    /**
     * Created in onCreateView, so showDialog and hideDialog may only be called after the view
     * exists.
     */
    private ProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.navigation_drawer_fragment, container, false);

        for (int i = 0; i < ITEM_IDS.length; i++) {
            // Copied into a final local so each anonymous listener captures this row's screen
            // class, not the changing loop index.
            final Class screen = ITEM_SCREENS[i];
            v.findViewById(ITEM_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The drawer is closed before the new screen starts, so it is not left open
                    // behind it.
                    closeDrawer();
                    startActivity(new Intent(getActivity(), screen));
                }
            });
        }
        v.findViewById(R.id.nav_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDrawer();
                // The hosting activity is passed to the presenter along with the request.
                getPresenter().doLogout(getActivity());
            }
        });

        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.loading_string));
        // Not cancelable: the user cannot dismiss it, and only hideDialog removes it.
        dialog.setCancelable(false);
        return v;
    }

    /**
     * Called by the hosting activity: the toolbar's navigation button opens and closes the drawer.
     */
    public void setUpDrawer(DrawerLayout drawerLayout, Toolbar toolbar) {
        this.drawerLayout = drawerLayout;
        final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        // As a drawer listener, the toggle keeps the toolbar's navigation icon in step with the
        // drawer opening and closing.
        drawerLayout.addDrawerListener(drawerToggle);
        // Posted to the drawer layout's queue, so syncState runs after this setup returns rather
        // than during it.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }

    private void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    public void showDialog() {
        dialog.show();
    }

    public void hideDialog() {
        dialog.dismiss();
    }

    /**
     * The logout reply has already cleared the stored user and order; only the login screen is
     * left to open, with every other screen of the task closed.
     */
    public void finishLogout() {
        startActivity(new Intent(getActivity(), LoginActivity.class));
        getActivity().finishAffinity();
    }

    public void showErrorSnackBar(String message) {
        // Fragment.getView() is null once the fragment's view is destroyed, and Snackbar.make
        // needs a view, so call this only while the view exists.
        Snackbar snackbar = Snackbar.make(getView(), message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(Color.RED);
        snackbar.show();
    }
}
