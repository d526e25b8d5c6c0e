/*
 * Shows the saved payment cards, with the list driven by PaymentPagePresenter through the Nucleus
 * framework. onCreate inflates the layout, binds the views with ButterKnife and sets up the
 * toolbar, whose add button opens AddPaymentActivity. The presenter then calls updateView to show
 * either the card list or the no-cards text, checkNetwork to toggle the offline banner, and
 * NotifyNotification to flash a banner. The last two post their work to the UI thread, so they can
 * be called from background threads. Taps on a card row go from PaymentRecyclerAdapter back to the
 * presenter.
 */
package com.selvevik.alexrunner.ui.payment.paymentPage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.dataModel.CreditCardStrings;
import com.selvevik.alexrunner.ui.payment.addPayment.AddPaymentActivity;
import com.selvevik.alexrunner.ui.payment.paymentPage.presenter.PaymentPagePresenter;

import java.util.ArrayList;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusAppCompatActivity;

/**
 * Nucleus creates and attaches this presenter type; getPresenter, used by the adapter, returns it.
 */
@RequiresPresenter(PaymentPagePresenter.class)
public class PaymentActivity extends NucleusAppCompatActivity<PaymentPagePresenter> {

    @BindView(R.id.nocard_txtview)  TextView nocard_txtview;
    @BindView(R.id.choose_txtLayout)  LinearLayout choose_txtLayout;
    @BindView(R.id.payments_recyclerView) RecyclerView payments_recyclerView;
    @BindView(R.id.paymentPageToolbar) Toolbar toolBar;
    @BindView(R.id.no_network_text) TextView noNetwork;
    @BindView(R.id.notification) LinearLayout notification;
    @BindView(R.id.notificationTitle) TextView notificationTitle;
    @BindView(R.id.notificationMessage) TextView notificationMessage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_page);

        // Binding must follow setContentView because the lookups search the inflated layout, and
        // setUpToolbar needs toolBar already bound.
        ButterKnife.bind(this);
        setUpToolbar();
    }

    private void setUpToolbar() {
        toolBar.setBackgroundColor(Color.WHITE);
        toolBar.setTitle("Payment");
        toolBar.setTitleTextColor(ContextCompat.getColor(this, R.color.grey_900));
        toolBar.setNavigationIcon(R.mipmap.backbtn);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed(); }});

        // The add button sits inside the toolbar's own layout, so it is looked up from the
        // toolbar.
        ImageView addPayment = toolBar.findViewById(R.id.addpayment);


        addPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context only names the target class; startActivity is called on
                // this activity, so the new screen opens in its task.
                startActivity(new Intent(AlexApp.getAppContext(), AddPaymentActivity.class));
            }
        });
    }


    /**
     * Each call builds a new adapter and layout manager, which replaces the whole list instead of
     * updating rows in place.
     */
    public void setPayments(ArrayList<CreditCardStrings> data)
    {
        PaymentRecyclerAdapter adapter = new PaymentRecyclerAdapter(this, data);
        payments_recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        payments_recyclerView.setLayoutManager(layoutManager);
        payments_recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * The empty-state text and the list with its header are always toggled together, so exactly
     * one of the two is visible.
     */
    public void hideNoCardsTextView()
    {

        nocard_txtview.setVisibility(View.GONE);
        payments_recyclerView.setVisibility(View.VISIBLE);
        choose_txtLayout.setVisibility(View.VISIBLE);
    }

    public void showNoCardsTextView()
    {
        nocard_txtview.setVisibility(View.VISIBLE);
        payments_recyclerView.setVisibility(View.GONE);
        choose_txtLayout.setVisibility(View.GONE);
    }

    /**
     * The choice rests on the hasCards flag, not on the list size; for example, hasCards true with
     * an empty list shows an empty list instead of the no-cards text.
     */
    public void updateView(PaymentViewModel viewModel){

        if ( viewModel.isHasCards()){
            hideNoCardsTextView();
            setPayments(viewModel.getData());
        }
        else{
            showNoCardsTextView();
        }

    }

    /**
     * Visibility changes only between VISIBLE and GONE. A banner that is INVISIBLE is left as it
     * is in both branches.
     */
    public void checkNetwork(final boolean isAvailable) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ( isAvailable) {
                    if ( noNetwork.getVisibility() == View.VISIBLE){
                        noNetwork.setVisibility(View.GONE);
                    }
                }
                else{
                    if ( noNetwork.getVisibility() == View.GONE){
                        noNetwork.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }


    /**
     * Each call schedules its own hide after 3000 ms, and earlier hides are not cancelled. For
     * example, a second banner shown 1 s after the first disappears about 2 s later, when the
     * first timer fires.
     */
    public void NotifyNotification(final PaymentViewModel viewModel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                notification.setVisibility(View.VISIBLE); // show notification

                notificationTitle.setText(viewModel.getNotificationTitle());
                notificationMessage.setText(viewModel.getNotificationData());

                notification.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notification.setVisibility(View.GONE); // Then hide it
                    }
                }, 3000L);
            }
        });
    }
}
