/*
 * Shows the runner's map screen: a Google map with order markers and a route, the on/off duty
 * switch, order details, and slide buttons for arriving, leaving and finishing an order. A
 * MapFragmentPresenter owns the state, and the fragment draws it when updateView receives a
 * MapFragmentViewModel; the other public methods handle single events such as notifications,
 * network banners and counter screens. User actions go back to the presenter through the inner
 * listener classes, and most of them also show the shared progress dialog until a later updateView
 * hides it. The view is inflated and the map requested in onCreateView, the map object arrives
 * later in onMapReady, and the switch and location listeners are only attached in
 * onActivityCreated.
 */
package com.selvevik.alexrunner.ui.map.mapPage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.alexDataBase.PreferencesManager;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.ui.map.SlideButton;
import com.selvevik.alexrunner.ui.map.SlideButtonListener;
import com.selvevik.alexrunner.ui.map.chat.ChattingActivity;
import com.selvevik.alexrunner.ui.map.counter.CounterActivity;
import com.selvevik.alexrunner.ui.map.mapPage.presenter.MapFragmentPresenter;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusSupportFragment;

@RequiresPresenter(MapFragmentPresenter.class)
public class MapFragment extends NucleusSupportFragment<MapFragmentPresenter> implements OnMapReadyCallback, GoogleMap.OnCameraMoveListener {


    /**
     * Null until onMapReady runs; updateView checks it before it moves the camera or draws
     * markers, and drawRoute skips drawing while it is null.
     */
    private GoogleMap mMap;
    /**
     * Child map fragment found in onCreateView; because this is only looked up while it is null,
     * the button lookups below run only on that first pass.
     */
    private SupportMapFragment map;
    private View mapView;
    private View locationButton;
    /**
     * Route currently drawn on the map, kept so that it can be removed before the next route is
     * added.
     */
    Polyline routeLine;

    //Markers currently on the map, by key
    HashMap<String,Marker> listOfMarker = new HashMap<>();

    @BindView(R.id.relativeLayout)
    RelativeLayout relativeLayout;
    @BindView(R.id.fragment_info)
    TextView note;
    @BindView(R.id.hasOrder)
    LinearLayout hasOrder;
    @BindView(R.id.hasnoorder)
    RelativeLayout hasNoOrder;
    @BindView(R.id.arrivedButton)
    SlideButton arrivedButton;
    @BindView(R.id.onLeftButton)
    public SlideButton leftButton;
    @BindView(R.id.finishButton)
    SlideButton finishButton;
    @BindView(R.id.call_runner)
    LinearLayout callRunner;
    @BindView(R.id.message_runner)
    RelativeLayout messageRunner;
    @BindView(R.id.navigate)
    LinearLayout navigate;
    @BindView(R.id.client_name)
    TextView client_name;
    @BindView(R.id.addressstart)
    TextView addressstart;
    @BindView(R.id.addressend)
    TextView addressend;
    @BindView(R.id.order_type)
    TextView order_type;
    @BindView(R.id.button_onoffline_switch)
    SwitchCompat onOffSwitchButton;
    @BindView(R.id.vName)
    TextView vName;
    @BindView(R.id.vImg)
    ImageView vImg;
    @BindView(R.id.runner_is_busy)
    TextView errorMessage;
    @BindView(R.id.no_network)
    TextView noNetwork;
    @BindView(R.id.notification)
    LinearLayout notification;
    @BindView(R.id.notificationTitle)
    TextView notificationTitle;
    @BindView(R.id.notificationMessage)
    TextView notificationMessage;
    @BindView(R.id.newMessage)
    RelativeLayout newMessage;
    @BindView(R.id.countNewMessage)
    TextView countNewMessage;
    @BindView(R.id.onOffText)
    TextView onOffText;

    /**
     * Latest on/off duty dialog; kept so that showOnOffDialog can close it before it shows a new
     * one.
     */
    private AlertDialog alertDialog;
    /**
     * Shared modal loading dialog, built in onCreateView; showDialog and hideDialog must not be
     * called before then.
     */
    private ProgressDialog dialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, binds the views with ButterKnife, wires the click and slide listeners,
     * builds the progress dialog, and finds the map, its location button and a sibling view by
     * walking the child views of the map.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.map_fragment, container, false);
        ButterKnife.bind(this, v);

        note.setOnClickListener(new DescriptionClickListener());
        arrivedButton.setSlideButtonListener(new ArrivedSlideButton());
        leftButton.setSlideButtonListener(new LeftSlideButton());
        finishButton.setSlideButtonListener(new FinishSlideButton());
        // The call, message and navigate views share one listener class, which tells them apart by
        // comparing the clicked view with each field.
        callRunner.setOnClickListener(new OnButtonClickListener());
        messageRunner.setOnClickListener(new OnButtonClickListener());
        navigate.setOnClickListener(new OnButtonClickListener());

        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.loading));
        // Not cancelable, so the loading dialog stays until hideDialog is called, normally when
        // updateView sees the progress flag turn off.
        dialog.setCancelable(false);

        if (map == null) {
            // Try to obtain the map from the SupportMapFragment.
            map = ((SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.map));
            // Asynchronous: onMapReady gets the GoogleMap later, so mMap is still null when this
            // method returns.
            map.getMapAsync(this);
            mapView = map.getView();
            // Get the my-location button view
            locationButton = ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
            // and place it at the bottom
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
            // Only changes the existing layout params object in place; the location button is not
            // given new params.
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            locationButton.setVisibility(View.VISIBLE);
            ((ViewGroup) mapView.findViewById(Integer.parseInt("1")).getParent()).getChildAt(4).setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The switch listener is added here, after the view exists; from then on updateView's
        // setChecked calls also reach it.
        onOffSwitchButton.setOnCheckedChangeListener(new SetOnOffLineClickListener());
        // Tapping the location button asks the presenter for the current location, not the map's
        // own handling.
        locationButton.setOnClickListener(new OnLocationButtonClickListener());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (map != null) {
            mMap = googleMap;    // I have the map object ready for work
        }
    }



    public void showDialog() {
        dialog.show();
    }

    public void hideDialog() {
        dialog.dismiss();
    }

    @Override
    public void onCameraMove() {
    }

    /**
     * Animates, rather than jumps, to pos with a fixed zoom, bearing and tilt; mMap must already
     * be set, which updateView checks before it calls this.
     */
    public void animateCamera(LatLng pos){
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(pos)      // Sets the center of the map to location user
                .zoom(16)                   // Sets the zoom
                .bearing(90)                // Sets the orientation of the camera to east
                .tilt(40)                   // Sets the tilt of the camera to 40 degrees
                .build();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        mMap.animateCamera(cameraUpdate);
    }


    /**
     * Syncs markers on the map with the view model's keyed markers in two passes: first it removes
     * markers whose key is gone, then it adds or rebuilds a marker for each key in the new set.
     * Example: old keys {a, b}, new keys {b, c}: a is removed, b is rebuilt from its new data, c
     * is added.
     */
    public synchronized void drawMarkers(MapFragmentViewModel mapFragmentViewModel){
        Set<String> newKeySet = mapFragmentViewModel.getListOfMarkerViewModel().keySet();
        // keySet is a live view of listOfMarker, so removing through its iterator also removes the
        // entry from the map.
        Set<String> oldKeySet = listOfMarker.keySet();
        Iterator<String> newKeyIterator = newKeySet.iterator();
        Iterator<String> oldKeyIterator = oldKeySet.iterator();

        Log.i(" oldKeySet", " oldKeySet " + listOfMarker.size());
        Log.i(" newKeySet", " newKeySet " + mapFragmentViewModel.getListOfMarkerViewModel().size());

        while (oldKeyIterator.hasNext()){
            String key = oldKeyIterator.next();
            if(!newKeySet.contains(key)){
                //remove it
                listOfMarker.get(key).remove();
                // Removing through the iterator rather than the map avoids a
                // ConcurrentModificationException while iterating.
                oldKeyIterator.remove();
                Log.i(" marker"," remove here");
            }
        }

        while (newKeyIterator.hasNext()){
            String key = newKeyIterator.next();
            MarkerViewModel markerViewModel = mapFragmentViewModel.getListOfMarkerViewModel().get(key);
            Marker m = listOfMarker.get(key);
            Log.i(" marker", m + "  here text " + markerViewModel.getInfo_text());

            // Both branches end with a fresh marker built from the view model; an existing marker
            // is removed and replaced, not edited in place.
            if(m == null){//this is a new marker
                Log.i(" new marker", key);
                m = mMap.addMarker(getOptionsForMarker(markerViewModel));
                // The info window opens at once, so each marker's text is visible without a tap.
                m.showInfoWindow();
            } else {
                Log.i(" update marker", key);
                m.remove();
                listOfMarker.get(key).remove();
                m = mMap.addMarker(getOptionsForMarker(markerViewModel));
                m.showInfoWindow();
            }
            // Stores the new marker under the same key, replacing any removed one, so the next
            // sync can find it.
            listOfMarker.put(key,m);
        }
    }



    /**
     * Builds marker options from the view model's position, info text as title, and icon resource
     * id.
     */
    protected MarkerOptions getOptionsForMarker(MarkerViewModel markerViewModel) {
        return new MarkerOptions()
                .position(markerViewModel.getPosition())
                .title(markerViewModel.getInfo_text())
                .icon(BitmapDescriptorFactory.fromResource(markerViewModel.getIcon().getResource()));
    }

    /**
     * The previous route is removed even when the map is not ready. In that case no new route is
     * drawn and routeLine still points to the removed line.
     */
    private void drawRoute(PolylineOptions polyline) {
        if (routeLine != null) {
            routeLine.remove();

        }
        if (mMap != null) {
            routeLine = mMap.addPolyline(polyline);
            Log.i("Poly", "Here");
        }
    }

    /**
     * Opens the order note in a dialog with only an Ok button, so the full text can be read even
     * when the note view cuts it off.
     */
    private class DescriptionClickListener  implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            //note
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(note.getText().toString());

            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
    }

    private class OnButtonClickListener  implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The intent only opens the dialer with the order phone number filled in;
            // resolveActivity makes sure an app can handle it before startActivity is called.
            if(v == callRunner){
                //call runner here
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"+getPresenter().user.getOrder().getPhone()));
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            } else if(v == messageRunner){
                //message runner here
                getPresenter().setComeFromChat(true);
                startActivity(new Intent(getActivity(), ChattingActivity.class));
            } else if(v == navigate){
                //navigate here

                String typeMode;
                // Picks the travel mode from the order's vId: 1 gives walking, 2 bicycling, any
                // other value driving.
                switch (getPresenter().user.getOrder().getvId()){
                    case 1:
                        typeMode = "walking";
                        break;

                        case 2:
                        typeMode = "bicycling";
                        break;

                    default:
                        typeMode = "driving";
                        break;
                }

                String uri;
                // With order state 2 the route leads to the start address, otherwise to the end
                // address; the origin is always the presenter's latitude and longitude. Example:
                // state 2, vId 2 builds saddr=@lat,lng, daddr=@ the encoded start address,
                // mode=bicycling.
                if(getPresenter().user.getOrder().getState() == 2){
                    uri = "http://maps.google.com/maps?saddr=@" +getPresenter().latitude + "," + getPresenter().longitude + "&daddr=@" + Uri.encode(getPresenter().user.getOrder().getStartPointAddress())+"&mode="+typeMode;
                } else{
                    uri = "http://maps.google.com/maps?saddr=@" +getPresenter().latitude + "," + getPresenter().longitude + "&daddr=@" + Uri.encode(getPresenter().user.getOrder().getEndPointAddress())+"&mode="+typeMode;
                }
                Log.d("MapUri", Uri.parse(uri).toString());
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(uri));
                // Names the maps activity explicitly, so this intent is sent only to that app and
                // no chooser is shown.
                intent.setClassName("com.google.android.apps.maps",
                        "com.google.android.maps.MapsActivity");
                startActivity(intent);
            }
        }
    }

    /**
     * Each slide button sends its action to the presenter and then shows the loading dialog; a
     * later updateView hides it when the presenter clears the progress flag.
     */
    private class ArrivedSlideButton  implements SlideButtonListener {

        @Override
        public void handleSlide() {
            //runner has arrived
            getPresenter().setArrive();
            showDialog();
        }
    }

    private class LeftSlideButton  implements SlideButtonListener {

        @Override
        public void handleSlide() {
            //runner has left
            getPresenter().setLeft();
            showDialog();
        }
    }

    private class FinishSlideButton  implements SlideButtonListener {

        @Override
        public void handleSlide() {
            //order finished
            getPresenter().getArrayPoints();
            showDialog();
        }
    }

    private class OnLocationButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            getPresenter().getMyLocation();
        }
    }

    private class SetOnOffLineClickListener  implements CompoundButton.OnCheckedChangeListener {

        /**
         * Sends the presenter an online or offline request for the new switch state and shows the
         * loader. Nothing is sent while the presenter's stop flag or error flag is set, which
         * guards against updateView's own setChecked calls; updateView clears the stop flag only
         * after those calls.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!getPresenter().isStopSendOnlineOfflineRequest())
                if (isChecked) {
                    if (!getPresenter().isErrorOnOffLine()) {
                        getPresenter().SetOnLine();
                        showDialog();
                    }
                } else {
                    if (!getPresenter().isErrorOnOffLine()) {
                        getPresenter().SetOffLine();
                        showDialog();
                    }
                }
        }
    }

    /**
     * Shows a long snackbar with a green background, anchored to the root layout.
     */
    public void showSnackBarMessage(String message){
        Snackbar snackbar = Snackbar
                .make(relativeLayout, message, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        sbView.setBackgroundResource(R.color.green);
        snackbar.show();
    }

    public void checkNetwork(final MapFragmentViewModel mapFragmentViewModel){
        // The work is posted to the activity's UI thread, so the views are only touched there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The banner shows when either isHasNetwork() or isGPS() is false. When both are
                // false the text names the connection and GPS. When only isHasNetwork() is false it
                // names the connection. Otherwise it names GPS.
                if(!mapFragmentViewModel.isHasNetwork() || !mapFragmentViewModel.isGPS()){
                    // Visibility is only set when it actually changes; the text is set on every
                    // call.
                    if(noNetwork.getVisibility() == View.GONE)
                        noNetwork.setVisibility(View.VISIBLE);
                    if(!mapFragmentViewModel.isHasNetwork() && !mapFragmentViewModel.isGPS()){
                        noNetwork.setText("You are offline, Check your internet connection and GPS!");
                    } else if(!mapFragmentViewModel.isHasNetwork() && mapFragmentViewModel.isGPS()){
                        noNetwork.setText("You are offline, Check your internet connection!");
                    } else {
                        noNetwork.setText("GPS is OFF, please turn it ON!");
                    }
                } else {
                    if(noNetwork.getVisibility() == View.VISIBLE)
                        noNetwork.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Shows the in-app notification bar with the view model's title and data, and hides it again
     * 3000 ms later by a task posted on the bar itself.
     */
    public void NotifyNotification(final MapFragmentViewModel mapFragmentViewModel){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notification.setVisibility(View.VISIBLE);
                notificationTitle.setText(mapFragmentViewModel.getNotificationTitle());
                notificationMessage.setText(mapFragmentViewModel.getNotificationData());
                notification.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notification.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        });
    }

    /**
     * Shows the view model's notification data in a plain dialog; Ok just closes it.
     */
    public void NotifyNotificationOffLine(final MapFragmentViewModel mapFragmentViewModel){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(mapFragmentViewModel.getNotificationData());

                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Cannot be dismissed by back or an outside tap: Ok restarts the host activity with its own
     * intent and finishes the current one, which reloads the screen after a cancelled order.
     */
    public void NotifyCancelOrder(final MapFragmentViewModel mapFragmentViewModel){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(mapFragmentViewModel.getNotificationData());
                builder.setTitle(mapFragmentViewModel.getNotificationTitle());

                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = getActivity().getIntent();
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                });

                builder.setCancelable(false);
                builder.show();
            }
        });
    }

    /**
     * Shows the message in the error banner and hides it again 3000 ms later.
     */
    public void showErrorMessage(String message){
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText(message);
        errorMessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                errorMessage.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * Decides the unread badge: hidden when there are no new messages; hidden with the count reset
     * to "0" and the chat flag cleared after a return from chat; otherwise shown with the count
     * when it is above 0. countMessages must parse as an int. Example: "3" shows the badge with 3;
     * "0" hides it; a negative count leaves the badge as it was.
     */
    private void newMessageVisibility(boolean newMessageVisible, String countMessages,
                                      boolean comeFromChat){
        if (newMessageVisible) {
            if(comeFromChat){
                newMessage.setVisibility(View.GONE);
                getPresenter().setCountNewMessages("0");
                getPresenter().setComeFromChat(false);
            } else if (Integer.parseInt(countMessages) == 0){
                newMessage.setVisibility(View.GONE);
            } else if (Integer.parseInt(countMessages) > 0) {
                newMessage.setVisibility(View.VISIBLE);
                countNewMessage.setText(countMessages);
            }
        } else {
            newMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the whole screen from one view model. One-time items (error, message, camera move,
     * polyline change) are reset in the presenter after use, so a later update with the same model
     * does not repeat them.
     */
    public void updateView(MapFragmentViewModel mapFragmentViewModel) {

        // update progress bar
        if (mapFragmentViewModel.isProgressBarVisibility())
            showDialog();
        else
            hideDialog();

        // Update new messages
        newMessageVisibility(mapFragmentViewModel.isHasNewMessage(), mapFragmentViewModel.getCountNewMessages(),
                mapFragmentViewModel.isComeFromChat());

        // Show error message ?
        if(!mapFragmentViewModel.getError().equals("")){
            // After it is shown, the presenter's error is set back to "" so the banner does not
            // come up again on the next update.
            showErrorMessage(mapFragmentViewModel.getError());
            getPresenter().setError("");
        }

        // Show message ?
        if(!mapFragmentViewModel.getMessage().equals("")){
            showSnackBarMessage(mapFragmentViewModel.getMessage());
            // The message is cleared the same way, so each snackbar is shown only once.
            getPresenter().setMessage("");
        }

        // check if there are pending order
        if (mapFragmentViewModel.isBeforeRequestVisible()) {
            // The pre-order panel shows the duty switch. setChecked here also fires the switch
            // listener, so the presenter's stop and error flags decide whether that change sends a
            // request.
            hasNoOrder.setVisibility(View.VISIBLE);
            if(mapFragmentViewModel.isOnLine()){
                onOffSwitchButton.setChecked(true);
                onOffText.setText("ONLINE");
            } else {
                onOffSwitchButton.setChecked(false);
                onOffText.setText("OFFLINE");
            }
            getPresenter().setErrorOnOffLine(false);

            // The vehicle picture and name follow the view model's vType; setVehicle maps 1 to 5
            // to a type.
            setVehicle(mapFragmentViewModel.getvType());
            getPresenter().clearStopSendOnlineOfflineRequest();
        } else
            hasNoOrder.setVisibility(View.GONE);

        // The camera only moves, and markers are only redrawn, when the move flag is set, the map
        // is ready and both coordinates of the center are non-zero. Example: a center of (0.0,
        // 10.5) skips the whole block, and the move flag stays set for the next update.
        if(mapFragmentViewModel.isMoveCamera() && mapFragmentViewModel.getCameraCenter().latitude != 0 &&
                mapFragmentViewModel.getCameraCenter().longitude != 0 && mMap != null){
            animateCamera(mapFragmentViewModel.getCameraCenter());
            // The move flag is cleared at once, so the camera is not animated again on the next
            // update.
            getPresenter().setMoveCamera(false);

            drawMarkers(mapFragmentViewModel);
        }

        //get buttons visibility
        if(mapFragmentViewModel.isArriveButtonVisibility())
            arrivedButton.setVisibility(View.VISIBLE);
        else
            arrivedButton.setVisibility(View.GONE);

        // Each slide button's visibility follows its own flag, so any mix of the three can be
        // shown.
        if(mapFragmentViewModel.isLeftButtonVisibility())
            leftButton.setVisibility(View.VISIBLE);
        else
            leftButton.setVisibility(View.GONE);

        if(mapFragmentViewModel.isFinishButtonVisibility())
            finishButton.setVisibility(View.VISIBLE);
        else
            finishButton.setVisibility(View.GONE);

        //check if there is order
        if(mapFragmentViewModel.isHasOrderVisibility()){
            hasOrder.setVisibility(View.VISIBLE);

            //get order data
            client_name.setText(mapFragmentViewModel.getClientName());
            addressstart.setText(mapFragmentViewModel.getStartAddress());
            addressend.setText(mapFragmentViewModel.getEndAddress());

            // Order type 1 is shown as Delivery; any other value as Purchase.
            if(mapFragmentViewModel.getOrderType() == 1){ //delivery
                order_type.setText("Delivery");
            } else{
                order_type.setText("Purchase");
            }

            note.setText(mapFragmentViewModel.getNote());
        } else {
            // INVISIBLE, not GONE, so the order panel keeps its space in the layout when there is
            // no order.
            hasOrder.setVisibility(View.INVISIBLE);
        }

        if(mapFragmentViewModel.isPolyLineChanged()){
            // When the polyline is null the current route is removed but routeLine is kept. A later
            // drawRoute then calls remove on it again before it draws the new route.
            if(mapFragmentViewModel.getPolylineOptions() != null){
                drawRoute(mapFragmentViewModel.getPolylineOptions());

            } else {
                //remove polyline
                Log.i("map remove","remove");
                if (routeLine != null) {
                    routeLine.remove();
                    Log.i("map remove","remove");

                }
            }
            // The change flag is cleared so the route is only redrawn or removed once per change.
            getPresenter().setPolyLineChanged(false);

        }
    }

    /**
     * Sets the vehicle picture and name for types 1 to 5 (runner, bike, scooter, car, van); any
     * other value leaves both as they were.
     */
    private void setVehicle(int vehicleType){
        if(vehicleType == 1){
            //set it as runner
            vImg.setImageResource(R.mipmap.maprunner);
            vName.setText("Runner");
        }
        else if(vehicleType == 2){
            //set it as bike
            vImg.setImageResource(R.mipmap.mapbike);
            vName.setText("Bike");
        }
        else if(vehicleType == 3){
            // set it as scooter
            vImg.setImageResource(R.mipmap.mapscooter);
            vName.setText("Scooter");
        }
        else if(vehicleType == 4){
            // set it as car
            vImg.setImageResource(R.mipmap.mapcar);
            vName.setText("Car");
        }
        else if(vehicleType == 5){
            //set it as van
            vImg.setImageResource(R.mipmap.mapvan);
            vName.setText("Van");
        }
    }

    /**
     * Opens the counter screen for a new order request, passing on the order fields from
     * orderData; the note key is sent as "description". Before that, the stored user, if there is
     * one, gets its counter flag set to false.
     */
    public void NotifyRequestTask(final Map<String, String> orderData){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User user = GlobalVariables.GetUser(DataBaseAdapter.GetFor(AlexApp.getAppContext()),
                        AlexApp.getAppContext());
                if(user != null)
                    user.setCounterFlag(false);

                Log.d("Counter_intent", "2");
                Intent i = new Intent(getActivity(), CounterActivity.class);
                i.putExtra("id", orderData.get("id"));
                i.putExtra("startPointAddress", orderData.get("startPointAddress"));
                i.putExtra("endPointAddress", orderData.get("endPointAddress"));
                i.putExtra("startPoint", orderData.get("startPoint"));
                i.putExtra("endPoint", orderData.get("endPoint"));
                i.putExtra("description", orderData.get("note"));
                i.putExtra("distance", orderData.get("distance"));
                getActivity().startActivity(i);
            }
        });
    }

    /**
     * With an order notification this only logs. Otherwise it resets the stored order id to -1,
     * and unless seconds is -1 it opens the counter screen with the seconds left and the order as
     * Gson JSON.
     */
    public void updateViewForCounter(MapFragmentViewModel mapFragmentViewModel){
        Log.d("missedAnOrder", "updateViewForCounter");
        if (mapFragmentViewModel.isOrderNotification()){
            Log.d("missedAnOrder", "if (mapFragmentViewModel.isOrderNotification())");
        } else {
            Log.d("missedAnOrder", "else");
            new PreferencesManager(AlexApp.getAppContext()).setOrderId(-1);
            if (mapFragmentViewModel.getSeconds() == -1){
                Log.d("missedAnOrder", "Alert");
            } else {
                Log.d("Counter_intent", "3");
                Intent intent = new Intent(getContext(), CounterActivity.class);
                intent.putExtra("seconds", mapFragmentViewModel.getSeconds());
                intent.putExtra("order", new Gson().toJson(mapFragmentViewModel.getOrder()));
                // FLAG_ACTIVITY_NEW_TASK is added to this counter intent, which starts from the
                // fragment's context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    public void showOnOffDialog(boolean onDuty){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage((onDuty ? "You are on duty" : "You are off duty"));
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {   }
        });
        // A new dialog is built on every call, and alertDialog always holds the one built most
        // recently; the one before is closed.
        if (alertDialog != null)
            alertDialog.dismiss();
        alertDialog = builder.create();
        // A dialog fresh from create() is not yet showing, so this check passes and the new dialog
        // is shown.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }
}
