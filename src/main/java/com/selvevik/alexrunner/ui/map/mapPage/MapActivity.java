/*
 * Hosts the map screen by setting up the toolbar and navigation drawer, warning about a missed
 * order when flags.wasCounting is set, and stopping RingtoneService whenever it returns to the
 * front. It works with other screens through static fields on flags. onPause clears comFrmCounter,
 * onRestart uses that field to decide whether to mark a restart, and a successful location update
 * clears flags.restart and sets flags.isCounting. Permission results go on to the map fragment's
 * presenter, and Back sends the task to the background.
 */
package com.selvevik.alexrunner.ui.map.mapPage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.RingtoneService;
import com.selvevik.alexrunner.alexServices.map.mapPage.SetTaskerLocationInteractor;
import com.selvevik.alexrunner.flags;
import com.selvevik.alexrunner.ui.map.counter.CounterActivity;
import com.selvevik.alexrunner.ui.map.mapPage.presenter.MapActivityPresenter;
import com.selvevik.alexrunner.ui.navigationDrawer.NavigationDrawerFragment;
import com.selvevik.alexrunner.util.Log;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

import java.util.Map;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusAppCompatActivity;

@RequiresPresenter(MapActivityPresenter.class)
public class MapActivity extends NucleusAppCompatActivity<MapActivityPresenter> implements InteractorListener {

    MediaPlayer mp;
    AlertDialog alertDialog;

    @BindView(R.id.mapToolbar)
    Toolbar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_activity);
        // ButterKnife.bind must run after setContentView, so toolBar is filled in before
        // setUpToolbar and setUpDrawer use it.
        ButterKnife.bind(this);

        Log.d("Counter_", "MapActivity");
        AlexNotificationManager.getInstance(this);
        CounterActivity counterActivity = new CounterActivity();
        counterActivity.count = 30;

        // wasCounting is cleared once the dialog is shown, so the missed-order message appears in
        // one onCreate only, until other code sets the flag again.
        if (flags.wasCounting) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MapActivity.this);
            builder.setMessage("You missed an order");
            // Add the button
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                // The button only closes the dialog and takes no other action.
                public void onClick(DialogInterface dialog, int id) {
                    // User clicked OK button
                }
            });

            alertDialog = builder.create();
            if (!alertDialog.isShowing()) {
                alertDialog.show();
                flags.wasCounting = false;
            }
        }
        setUpToolbar();
        setUpDrawer();
    }

    private void setUpToolbar() {
        toolBar.setBackgroundResource(R.color.grey_800);
    }

    private void setUpDrawer() {
        // The layout must hold a NavigationDrawerFragment with id nav_drwr_fragment and a
        // DrawerLayout with id drawer_layout. A missing fragment makes the setUpDrawer call throw
        // a NullPointerException.
        final NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.nav_drwr_fragment);
        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        drawerFragment.setUpDrawer(drawerLayout, toolBar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stopping RingtoneService here silences it every time the map comes back to the front,
        // onRestart included.
        stopService(new Intent(MapActivity.this, RingtoneService.class));
        Log.d("SET_Counter", " onResume()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // onPause always leaves comFrmCounter false. Unless other code sets it to true before the
        // restart, this branch runs, marks flags.restart and sets comFrmCounter back to true.
        if(!flags.comFrmCounter){
            flags.restart = true;
            flags.comFrmCounter = true;
        }

        Log.d("SET_Counter", "Restart");

        stopService(new Intent(this, RingtoneService.class));

        // After a restart, the stored flags.bLat and flags.bLng position is sent. Only a success
        // tagged event SET_LOCATION clears restart and marks counting as started.
        new SetTaskerLocationInteractor(this,
                AlexApp.getAppContext(),
                flags.bLat,
                flags.bLng,
                new ALexVolleyCallbackResponse() {
                    @Override
                    public void onSuccess(Result result) {
                        if(result.getEvent() == NotificationMessageEVENT.SET_LOCATION){
                            android.util.Log.i("service", "true");
                            flags.restart = false;
                            flags.isCounting = true;
                        }
                    }

                    @Override
                    public void onError(Result result) {
                        if(result.getEvent() == NotificationMessageEVENT.SET_LOCATION){
                            Map data  = (Map) result.getData();
                            android.util.Log.i("service", "false");
                        }
                    }
                }).execute();
    }

    @Override
    protected void onStart() {
        super.onStart();

        Log.d("SET_Counter", " onStop()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("SET_Counter", " onPaused()");
        flags.comFrmCounter = false;
    }

    // ActivityCompat.requestPermissions answers the activity: the map's presenter waits for it.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The fragment with id map_page_fragment must be a MapFragment. Another type makes the
        // cast throw a ClassCastException, and a missing fragment causes a NullPointerException.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ((MapFragment) getSupportFragmentManager().findFragmentById(R.id.map_page_fragment)).getPresenter().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // moveTaskToBack(true) keeps this activity and its task alive in the background, so Back
        // never finishes the map screen.
        moveTaskToBack(true);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * The InteractorListener hooks are empty, because the location request's outcome is handled in
     * its callback.
     */
    @Override
    public void onTaskStarted(Interactor task) {

    }

    @Override
    public void onTaskProgress(Interactor task, int percent) {

    }

    @Override
    public void onTaskFinished(Interactor task, Result result) {

    }

    @Override
    public void onTaskCanceled(Interactor task) {

    }
}
