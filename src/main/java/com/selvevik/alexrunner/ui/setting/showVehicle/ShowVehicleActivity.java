/*
 * Shows one vehicle's details, all read from extras of the Intent that started the activity, and
 * picks an icon and type label from the integer "vid" extra. Its fields are filled by
 * ButterKnife.bind in onCreate and are null before that. checkNetwork and NotifyNotification post
 * their work to the UI thread, so a presenter can call them from any thread; the banner shown by
 * NotifyNotification hides itself after 3000 ms.
 */
package com.selvevik.alexrunner.ui.setting.showVehicle;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.ui.setting.showVehicle.presenter.ShowVehiclePresenter;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusAppCompatActivity;

/**
 * Nucleus reads this annotation to create the ShowVehiclePresenter attached to this activity.
 */
@RequiresPresenter(ShowVehiclePresenter.class)
public class ShowVehicleActivity extends NucleusAppCompatActivity<ShowVehiclePresenter> {

    @BindView(R.id.notification)
    LinearLayout notification;
    @BindView(R.id.notificationTitle)
    TextView notificationTitle;
    @BindView(R.id.notificationMessage)
    TextView notificationMessage;
    @BindView(R.id.no_network_text)
    TextView noNetwork;
    @BindView(R.id.toolbar)
    Toolbar toolBar;

    @BindView(R.id.vehiclenoe)
    TextView vehiclenoe;
    @BindView(R.id.modele)
    TextView modele;
    @BindView(R.id.colore)
    TextView colore;
    @BindView(R.id.drivinglicensee)
    TextView drivinglicensee;
    @BindView(R.id.businessnoe)
    TextView businessnoe;
    @BindView(R.id.runnertype)
    TextView runnertype;
    @BindView(R.id.runnerimg)
    ImageView runnerimg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bind, because binding looks up each id in the window's
        // decor view and fails on a missing one.
        setContentView(R.layout.edit_vehicle);
        ButterKnife.bind(this);
        drivinglicensee.setText(getIntent().getStringExtra("drivingLicense"));
        businessnoe.setText(getIntent().getStringExtra("insuranceNumber"));
        modele.setText(getIntent().getStringExtra("model"));
        vehiclenoe.setText(getIntent().getStringExtra("number"));
        colore.setText(getIntent().getStringExtra("color"));
        // A missing "vid" gives 0; only 3, 4 and 5 change the image and label, so any other value
        // keeps whatever the layout defines.
        int vid=getIntent().getIntExtra("vid",0);
        if (vid==3){
            runnerimg.setImageResource(R.mipmap.mapscooter);
            runnertype.setText("Scooter");
        }
        else if (vid==4){
            runnerimg.setImageResource(R.mipmap.mapcar);
            runnertype.setText("Car");
        }
        else if (vid==5){
            runnerimg.setImageResource(R.mipmap.mapvan);
            runnertype.setText("Van");
        }
        setUpToolbar();
    }

    private void setUpToolbar(){
        toolBar.setBackgroundColor(Color.WHITE);
        toolBar.setTitle("Vehicle details");
        toolBar.setTitleTextColor(ContextCompat.getColor(this,R.color.grey_900));
        toolBar.setNavigationIcon(R.mipmap.backbtn);
        // The back arrow behaves like the system back key.
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Runs on the UI thread; it switches the banner only between GONE and VISIBLE, so a banner
     * left INVISIBLE is not changed by either branch.
     */
    public void checkNetwork(final boolean connected) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (connected) {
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

    /**
     * The title and text are read from the view model when the runnable runs, not when this is
     * called. Each call posts its own hide after 3000 ms, and no earlier hide is removed.
     */
    public void NotifyNotification(ShowVehicleViewModel viewModel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notification.setVisibility(View.VISIBLE);
                notificationTitle.setText(viewModel.getNotificationTitle());
                notificationMessage.setText(viewModel.getNotificationData());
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
