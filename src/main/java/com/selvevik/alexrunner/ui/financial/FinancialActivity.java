/*
 * Shows one week of a financial statement and lets the user step to the previous or next week.
 * Nucleus supplies the FinancialPresenter, and the prev and next panels call its getPrevious and
 * getNext. updateView takes a FinancialViewModel and either shows a loading dialog the user cannot
 * dismiss, flashes an error message, or fills the header and list through setFinancial. It then
 * reads the presenter's numberOfWeek and year fields to hide the next panel on the current week.
 * checkNetwork and NotifyNotification post their work through runOnUiThread, so callers off the
 * main thread can use them, and the notification banner hides itself after three seconds.
 */
package com.selvevik.alexrunner.ui.financial;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.dataModel.Financial;
import com.selvevik.alexrunner.ui.financial.presenter.FinancialPresenter;
import com.selvevik.alexrunner.util.Log;

import java.util.Calendar;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusAppCompatActivity;

/**
 * Nucleus creates and keeps the FinancialPresenter for this activity; getPresenter() in the click
 * listeners and updateView depends on it.
 */
@RequiresPresenter(FinancialPresenter.class)
public class FinancialActivity extends NucleusAppCompatActivity<FinancialPresenter>{
    @BindView(R.id.toolbar)
    Toolbar toolBar;
    @BindView(R.id.prev)
    LinearLayout prev;
    @BindView(R.id.next)
    LinearLayout next;
    @BindView(R.id.startday)
    TextView startday;
    @BindView(R.id.endday)
    TextView endday;
    @BindView(R.id.currcost)
    TextView currcost;
    @BindView(R.id.currpay)
    TextView currpay;
    @BindView(R.id.fin_list)
    RecyclerView fin_list;
    @BindView(R.id.error_message)
    TextView errorMessage;
    @BindView(R.id.notification)
    LinearLayout notification;
    @BindView(R.id.notificationTitle)
    TextView notificationTitle;
    @BindView(R.id.notificationMessage)
    TextView notificationMessage;
    @BindView(R.id.no_network_text)
    TextView noNetwork;

    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.financial_activity);
        // Must follow setContentView so the annotated fields can find their views; the toolbar and
        // listener setup below would otherwise dereference null fields.
        ButterKnife.bind(this);
        setUpToolbar();
        prev.setOnClickListener(new PreviousClickListener());
        next.setOnClickListener(new NextClickListener());
        // One dialog is built here and reused by every showDialog and hideDialog call, so it is
        // shown and dismissed many times rather than recreated.
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.loading_string));
        // The loading dialog cannot be dismissed by the user, so it stays up until updateView
        // receives a view model with the progress flag cleared.
        dialog.setCancelable(false);
    }

    //Initialize toolbar
    private void setUpToolbar() {
        toolBar.setTitle("Financial statement");
        toolBar.setBackgroundColor(Color.WHITE);
        toolBar.setTitleTextColor(ContextCompat.getColor(this,R.color.grey_900));
        toolBar.setNavigationIcon(R.mipmap.backbtn);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FinancialActivity.this.onBackPressed();
            }
        });

    }


    public void showDialog(){
        dialog.show();
    }

    public void hideDialog(){
        dialog.dismiss();
    }

    /**
     * Uses a plain TextView in place of a snackbar: it is made visible with the message, and a
     * runnable posted on the same view hides it 3000 ms later.
     */
    public void showErrorSnackBar(String error) {
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText(error);
        errorMessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                errorMessage.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * currpay receives the credit and currcost the currency code. A new adapter and layout manager
     * are installed on each call, so the list is replaced with the week's rows rather than
     * appended to. The size is logged, so fin.getList() must not be null.
     */
    public void setFinancial(Financial fin) {
        startday.setText(fin.getStartDate());
        endday.setText(fin.getEndDate());
        currpay.setText(fin.getCredit());
        currcost.setText(fin.getCurrencyCode());
        Log.i("FinancialList set adapter", "size= "+fin.getList().size());
        FinancialAdapter adapter = new FinancialAdapter(this, fin.getList());
        fin_list.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        fin_list.setLayoutManager(manager);
        fin_list.setItemAnimator(new DefaultItemAnimator());
    }

    //Next week
    private class NextClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            getPresenter().getNext();
        }
    }

    //Previous week
    private class PreviousClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            getPresenter().getPrevious();
        }
    }

    /**
     * The progress flag takes priority, and no data or error is applied while it is set. Once it
     * is cleared, a non-empty error is shown and the previously displayed data stays; only an
     * empty error passes getData to setFinancial, and a null error would throw.
     */
    public void updateView(FinancialViewModel viewModel) {
        if (viewModel.isProgressBarVisibility())
            showDialog();
        else {
            hideDialog();
            if (!viewModel.getError().equals("")) {
                showErrorSnackBar(viewModel.getError());
            } else {
                setFinancial(viewModel.getData());
            }
        }
        Calendar today = Calendar.getInstance();
        // For example, if the presenter is on week 10 and today is in week 10 of the same year,
        // next becomes INVISIBLE, keeping its space but not reachable. Week 10 of the previous
        // year leaves it visible.
        if(getPresenter().numberOfWeek==today.get(Calendar.WEEK_OF_YEAR) && getPresenter().year==today.get(Calendar.YEAR)) next.setVisibility(View.INVISIBLE);
        else next.setVisibility(View.VISIBLE);
    }
    public void checkNetwork(final boolean isConnected){
        // The checks only switch between GONE and VISIBLE, so an INVISIBLE banner is left
        // unchanged whichever way isConnected points.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isConnected) {
                    if (noNetwork.getVisibility() == View.VISIBLE) {
                        noNetwork.setVisibility(View.GONE);
                    }
                } else {
                    if (noNetwork.getVisibility() == View.GONE) {
                        noNetwork.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    public void NotifyNotification(final FinancialViewModel viewModel){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notification.setVisibility(View.VISIBLE);
                notificationTitle.setText(viewModel.getNotificationTitle());
                notificationMessage.setText(viewModel.getNotificationData());
                // The runnable is posted on the banner view itself, so it runs on the main thread
                // 3000 ms after the banner is shown.
                notification.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notification.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        });
    }
}
