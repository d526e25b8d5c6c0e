/*
 * Runs the map screen for a courier-style user: it loads the stored user and order, picks a map
 * state from the order's type and state, and keeps one shared MapFragmentViewModel in step with
 * the view. onTakeView reads the user on a worker thread and calls a map* method on the
 * notification manager, and update() receives Result events from the notification manager this
 * presenter observes, sending each to an OnMap* handler. Button actions (online, offline, arrive,
 * left, finish) each run an interactor whose callbacks act only on their own event code. Location
 * fixes feed the route request and the marker map built by prepareMarkers. user and userInfo must
 * be loaded before handlers that read them run.
 */
package com.selvevik.alexrunner.ui.map.mapPage.presenter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.alexDataBase.PreferencesManager;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.SetLocationService;
import com.selvevik.alexrunner.alexServices.map.counter.CheckCounterTaskInteractor;
import com.selvevik.alexrunner.alexServices.map.mapPage.ArriveInteractor;
import com.selvevik.alexrunner.alexServices.map.mapPage.CalculateArrayPoints;
import com.selvevik.alexrunner.alexServices.map.mapPage.ChatInteractor;
import com.selvevik.alexrunner.alexServices.map.mapPage.DrawLineInteractor;
import com.selvevik.alexrunner.alexServices.map.mapPage.FinishInteractor;
import com.selvevik.alexrunner.alexServices.map.mapPage.LeftInteractor;
import com.selvevik.alexrunner.alexServices.map.mapPage.SetOffLineInteractor;
import com.selvevik.alexrunner.alexServices.map.mapPage.SetOnLineInteractor;
import com.selvevik.alexrunner.dataModel.MakerType;
import com.selvevik.alexrunner.dataModel.MapDataModel;
import com.selvevik.alexrunner.dataModel.MarkerDataModel;
import com.selvevik.alexrunner.dataModel.Order;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.dataModel.UserInfo;
import com.selvevik.alexrunner.flags;
import com.selvevik.alexrunner.ui.map.State;
import com.selvevik.alexrunner.ui.map.counter.CounterActivity;
import com.selvevik.alexrunner.ui.map.mapPage.MapFragment;
import com.selvevik.alexrunner.ui.map.mapPage.MapFragmentViewModel;
import com.selvevik.alexrunner.ui.map.mapPage.MarkerTypeEnum;
import com.selvevik.alexrunner.ui.map.mapPage.MarkerViewModel;
import com.selvevik.alexrunner.ui.map.purchaseOrder.PurchaseActivity;
import com.selvevik.alexrunner.ui.map.rateRunner.RateActivity;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nucleus.presenter.Presenter;

/**
 * Nucleus presenter bound to MapFragment. It is an Observer so the notification manager can push
 * Result events into update(), and it carries the permission callback so a granted location
 * request can trigger a location read.
 */
public class MapFragmentPresenter extends Presenter<MapFragment> implements InteractorListener, ActivityCompat.OnRequestPermissionsResultCallback, Observer {
    /**
     * Single mutable state object handed to the view on every updateView or checkNetwork call. It
     * is created in onCreate if absent, and the order-check callbacks create it again if it is
     * found null.
     */
    public MapFragmentViewModel mapFragmentViewModel;

    /**
     * Used to post map states (mapOnAcceptTask, mapOnFreshIdle and the rest) from onTakeView's
     * worker thread, always through runOnUiThread.
     */
    private AlexNotificationManager alexNotificationManager;
    /**
     * Taken only if the shared Google API client is already connected when onCreate runs. If it is
     * left null, getMyLocation skips the fused last-location read and mLastLocation keeps its
     * previous value.
     */
    private GoogleApiClient mGoogleApiClient;
    private DataBaseAdapter db;
    /**
     * Last fused location. It is read in getMyLocation, handed to
     * SetLocationService.StartSetLocation, and may still be null at that point.
     */
    private Location mLastLocation;
    /**
     * Obtained through the same getInstance call as alexNotificationManager. This reference is the
     * one registered as the observable in onTakeView, unregistered in dropView, and used for
     * network status notices on error code 7.
     */
    private AlexNotificationManager notificationManager;
    /**
     * Holds whatever list mapDataModel returned on the last prepareMarkers pass.
     */
    private ArrayList<MarkerDataModel> myListOfMarkers = new ArrayList<>();
    /**
     * Raw marker list. Each location pass calls setListOfMarkers before adding markers, and
     * prepareMarkers then turns the markers into view models.
     */
    private MapDataModel mapDataModel = new MapDataModel();
    /**
     * Points at the marker map taken from the view model inside prepareMarkers. Entries are put
     * into it under fixed or numbered keys.
     */
    private LinkedHashMap<String, MarkerViewModel> myListOfMarkersViews;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult. Any
     * other code is ignored there.
     */
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    /**
     * Payload of the latest NOTIFICATION, SURGE_HOUR, CANCEL_ORDER or OFF_LINE event. Each map is
     * expected to carry "title" and "data" keys.
     */
    private Map<String, String> notification;
    /**
     * Loaded on the worker thread in onTakeView and null until that finishes. CANCEL_ORDER,
     * OnMapIdleNotFresh, OnMapTask and getMyLocation dereference it.
     */
    public User user;
    /**
     * Current position. Both values stay 0 until the first fix. SetOnLine sends them as they
     * stand, and the LOCATION event compares against them to drop repeated fixes.
     */
    public double latitude = 0, longitude = 0;
    /**
     * Taken from the loaded user. Its V_id selects the vehicle marker, and its online flag decides
     * whether getMyLocation restarts the location service.
     */
    private UserInfo userInfo;
    /**
     * Set only when the loaded user has an order. When null, no route is requested and only the
     * user's own marker is placed.
     */
    private Order order;

    @Override
    protected void onCreate(Bundle savedState) {
        // Keeps any view model that already exists, so flags set earlier are not lost when
        // onCreate runs.
        super.onCreate(savedState);
        if (mapFragmentViewModel == null)
            mapFragmentViewModel = new MapFragmentViewModel();
        if (AlexApp.getGoogleApi().isConnected())
            mGoogleApiClient = AlexApp.getGoogleApi().getGoogleApiClient();
        alexNotificationManager = AlexNotificationManager.getInstance(AlexApp.getAppContext());
        notificationManager = AlexNotificationManager.getInstance(AlexApp.getAppContext());
    }

    /**
     * Runs each time a MapFragment attaches. It sets the GPS and network flags, handles an order
     * notification carried by the launching intent, and then loads the user off the calling thread
     * to pick the initial map state.
     */
    @Override
    protected void onTakeView(final MapFragment mapFragment) {
        super.onTakeView(mapFragment);
        // The return value is discarded here. The user is read again on the worker thread below,
        // and that copy is the one kept.
        GlobalVariables.GetUser(DataBaseAdapter.GetFor(AlexApp.getAppContext()), AlexApp.getAppContext());
        if (notificationManager != null) {
            // Registration pairs with the unregister call in dropView. Without it, no NETWORK,
            // LOCATION or MAP_* events reach update().
            notificationManager.addObserver(MapFragmentPresenter.this);
        }
        if (GlobalVariables.isGpsAvailable()) {
            mapFragmentViewModel.setGPS(true);
        } else mapFragmentViewModel.setGPS(false);
        // setHasNetwork(true) is called when the network IS available. The flag is passed through
        // as it stands, so the view must read it with this meaning.
        if (GlobalVariables.isNetworkAvailable()) {
            mapFragmentViewModel.setHasNetwork(true);
        } else {
            mapFragmentViewModel.setHasNetwork(false);
        }
        // Pushes both the GPS and the network flag to the view in one call, before any order
        // handling.
        mapFragment.checkNetwork(mapFragmentViewModel);
        final PreferencesManager preferencesManager = new PreferencesManager(AlexApp.getAppContext());
        Log.i("order_id", preferencesManager.getOrderId() + "  " + mapFragment.getActivity().getIntent().getIntExtra("notification_id", -1)+" "+mapFragment.getActivity().getIntent().hasExtra("notification_id"));

        // An intent is handled only once: there must be a stored order id other than -1, an intent
        // extra "notification_id", and an id different from the one the view model last saw.
        // Example: stored order 42, intent id 7, stored id 0 → handled and 7 is recorded; on the
        // next attach with the same intent 7 == 7, so the else branch clears the flag.
        if (preferencesManager.getOrderId() != -1 && mapFragment.getActivity().getIntent().hasExtra("notification_id") && mapFragmentViewModel.getNotificationId() != mapFragment.getActivity().getIntent().getIntExtra("notification_id", -1)) {
            mapFragmentViewModel.setOrderNotification(true);
            mapFragmentViewModel.setNotificationId(mapFragment.getActivity().getIntent().getIntExtra("notification_id", -1));

            if (preferencesManager.getOrderId() == -1 )  {
                preferencesManager.setOrderId(mapFragment.getActivity().getIntent().getIntExtra("notification_id", -1));
            }

            Log.d("missedAnOrder","1");
            Log.d("check-counter-down","true");
            // Shows the counter state at once from the current view model, before the server reply
            // from sendOrderRequest refines it.
            mapFragment.updateViewForCounter(mapFragmentViewModel);

            // Shares the order id through the static flags holder before the request runs.
            flags.orderId = preferencesManager.getOrderId();
            sendOrderRequest(preferencesManager.getOrderId());
        } else {
            mapFragmentViewModel.setOrderNotification(false);
        }

        // The database read and the state selection run on a background thread. shutdown below
        // lets this one submitted task finish and takes no new ones.
        ExecutorService executorService = Executors.newFixedThreadPool(5);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                        db = DataBaseAdapter.GetFor(AlexApp.getAppContext());
                        // Reads the user with the activity as context. The fields set here (user,
                        // userInfo, order) are then shared with the UI-thread handlers.
                        user = GlobalVariables.GetUser(db, mapFragment.getActivity());

                        // A user with an order goes to a map state based on the order. A user
                        // without one goes to a fresh or not-fresh idle state. A null user posts
                        // nothing.
                        if (user != null && user.getOrder() != null) {
                            user.setCounterFlag(false);
                            // Always marks new messages present and shows the stored count as a
                            // string, for example 3 → "3".
                            mapFragmentViewModel.setHasNewMessage(true);
                            mapFragmentViewModel.setCountNewMessages(String.valueOf(user.getNewMessages()));
                            userInfo = user.getUserInfo();
                            order = user.getOrder();
                            Log.i("state", "state= " + order.getState());
                            // Checked top to bottom, and the first match wins. Example: type 2
                            // with state 4 → mapOnArrivedPurchase; type 1 with state 4 matches no
                            // branch, so nothing is posted. Each call is wrapped in runOnUiThread
                            // because this code runs on the worker.
                            if (order.getState() == 2) {
                                mapFragment.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        alexNotificationManager.mapOnAcceptTask();
                                    }
                                });
                            } else if (order.getType() == 1 && order.getState() == 3) {
                                mapFragment.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        alexNotificationManager.mapOnArrivedDeliveryTask();
                                    }
                                });
                            } else if (order.getType() == 2 && (order.getState() == 3 || order.getState() == 4 || order.getState() == 5)) {
                                mapFragment.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        alexNotificationManager.mapOnArrivedPurchase();
                                    }
                                });

                            } else if (order.getState() == 11) {
                                mapFragment.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        alexNotificationManager.mapOnLeft();
                                    }
                                });
                            } else if (order.getState() == 6) {
                                mapFragment.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        alexNotificationManager.mapOnFinished();
                                    }
                                });
                            }
                        } else if (user != null) {
                            mapFragmentViewModel.setHasNewMessage(true);
                            mapFragmentViewModel.setCountNewMessages(String.valueOf(user.getNewMessages()));
                            userInfo = user.getUserInfo();
                            // The fresh flag chooses the idle variant. OnMapIdleNotFresh sets the
                            // flag to true, so a later attach takes the fresh path.
                            if (user.isFreshRequest()) {
                                mapFragment.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        alexNotificationManager.mapOnFreshIdle();
                                    }
                                });
                            } else {
                                mapFragment.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        alexNotificationManager.mapOnNotFreshIdle();
                                    }
                                });
                            }
                        }

            }
        });
        // Does not wait for the task. onTakeView returns while the user is still loading.
        executorService.shutdown();

    }

    /**
     * Asks the server for an order's countdown state. Success stores the elapsed seconds and the
     * parsed order in the view model and shows the counter. Failure resets to no order (seconds
     * -1). Both paths close any open shared dialog.
     */
    public void sendOrderRequest(int order_id) {
        Log.i("order id 2", "" + order_id);
        CheckCounterTaskInteractor checkCounterTaskInteractor = new CheckCounterTaskInteractor(this, AlexApp.getAppContext(), order_id, new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {
                // Callbacks carry an event code. Only results tagged CHECK_COUNTER belong to this
                // request, and any other code is ignored.
                if (result.getEvent() == NotificationMessageEVENT.CHECK_COUNTER) {
                    if (mapFragmentViewModel == null) mapFragmentViewModel = new MapFragmentViewModel();
                    Map<String, Object> data = (Map<String, Object>) result.getData();
                    // "seconds" must be an Integer in the result map. The cast unboxes it and
                    // fails on null.
                    int seconds = (Integer) data.get("seconds");
                    flags.seconds = seconds;
                    Log.d("Secondo", String.valueOf(flags.seconds));

                    // count is static, so this takes the seconds already spent off the countdown
                    // that the counter screen shows.
                    CounterActivity counterActivity = new CounterActivity();
                    // Example: with count at 60 and 15 seconds reported, count becomes 45.
                    // flags.seconds then returns to 0 so the same value is not taken off twice.
                    counterActivity.count -= flags.seconds;
                    if(flags.dialog != null && flags.dialog.isShowing()) {
                        flags.dialog.dismiss();
                    }
                    flags.seconds = 0;

                    // The order arrives as a JSON string and is turned into an Order with Gson.
                    String orderStr = (String) data.get("order");
                    Order order = new Gson().fromJson(orderStr, Order.class);

                    mapFragmentViewModel.setSeconds(seconds);
                    mapFragmentViewModel.setOrder(order);
                    Log.i("order id 3", "seconds " + seconds);
                    mapFragmentViewModel.setOrderNotification(true);
                    // The reply can come after the view detaches, so the view is touched only
                    // while attached.
                    if (getView() != null) {
                        getView().updateViewForCounter(mapFragmentViewModel);
                    }
                    Log.d("missedAnOrder","2");
                }
            }

            @Override
            public void onError(Result result) {
                // Resets to the same values that clearOrder, clearSeconds and
                // clearOrderNotification set, so the view shows no pending order.
                if (result.getEvent() == NotificationMessageEVENT.CHECK_COUNTER) {
                    Map<String, Object> data = (Map<String, Object>) result.getData();
                    if (mapFragmentViewModel == null) mapFragmentViewModel = new MapFragmentViewModel();
                    if(flags.dialog != null && flags.dialog.isShowing()) {
                        flags.dialog.dismiss();
                    }
                    mapFragmentViewModel.setOrder(null);
                    mapFragmentViewModel.setSeconds(-1);
                    mapFragmentViewModel.setOrderNotification(false);
                    if (getView() != null) {
                        getView().updateViewForCounter(mapFragmentViewModel);
                    }
                    Log.d("missedAnOrder","3");
                }
            }
        });
        checkCounterTaskInteractor.execute();
    }

    @Override
    public void dropView() {
        super.dropView();
        if (notificationManager != null) {
            notificationManager.unregister(MapFragmentPresenter.this);
        }
    }

    /**
     * Starts the chat request. Both callbacks only read the event code, so nothing here changes
     * the view model.
     */
    private void getChat() {
        ChatInteractor chatInteractor = new ChatInteractor(this, AlexApp.getAppContext(), new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {
                result.getEvent();
            }

            @Override
            public void onError(Result result) {
                result.getEvent();
            }
        });
        chatInteractor.execute();

    }

    /**
     * Reads the last fused location, restarts the location service when needed, and with a fix
     * recentres the camera, requests the route and rebuilds the user's marker. It needs userInfo
     * loaded and, when offline, user as well.
     */
    public void getMyLocation() {
        try {
            if (mGoogleApiClient != null) {
                // May throw SecurityException without location permission. That is caught at the
                // end of the method, skipping everything after it.
                mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            }
            // Online users always get the location service restarted. Offline users get it only
            // while holding an order. Offline users without an order leave it untouched.
            if (userInfo.isOnline()) {
                // The service is closed before it is started again with the latest location, so
                // only one run is active.
                SetLocationService.StartCloseService(AlexApp.getAppContext());
                SetLocationService setLocationService = new SetLocationService();
                setLocationService.onDestroy();
                SetLocationService.StartSetLocation(AlexApp.getAppContext(), mLastLocation);
            } else {
                if (user.getOrder() != null) {
                    SetLocationService.StartCloseService(AlexApp.getAppContext());
                    SetLocationService setLocationService = new SetLocationService();
                    setLocationService.onDestroy();
                    SetLocationService.StartSetLocation(AlexApp.getAppContext(), mLastLocation);
                }
            }
            if (mLastLocation != null) {
                latitude = mLastLocation.getLatitude();
                longitude = mLastLocation.getLongitude();
                // Before pickup (state 2) the route goes to the order's start point. In every
                // other state it goes to the end point.
                if (order != null) {
                    if (order.getState() == 2)
                        drawLineRequest(latitude, longitude, order.getStartPoint(), userInfo.getV_id());
                    else
                        drawLineRequest(latitude, longitude, order.getEndPoint(), userInfo.getV_id());
                }
                mapFragmentViewModel.setvType(userInfo.getV_id());
                mapFragmentViewModel.setMoveCamera(true);
                mapFragmentViewModel.setCameraCenter(new LatLng(latitude, longitude));
                mapDataModel.setListOfMarkers();
                // Vehicle id to marker type: 1 Runner, 2 Bicker, 3 Scooter, 4 Car, and any other
                // value Van. Example: V_id 0 → Van. Only the user's own marker is added here; the
                // target marker is added in the LOCATION branch of update().
                mapDataModel.addMarker(new MarkerDataModel(new LatLng(latitude, longitude), mapFragmentViewModel.getvType() == 1 ? MakerType.Runner : mapFragmentViewModel.getvType() == 2 ? MakerType.Bicker : mapFragmentViewModel.getvType() == 3 ? MakerType.Scooter : mapFragmentViewModel.getvType() == 4 ? MakerType.Car : MakerType.Van, ""));
                prepareMarkers();
                if (getView() != null)
                    getView().updateView(mapFragmentViewModel);
            } else {
                // With no fix the map state is left unchanged and the user is only told by a
                // toast.
                if (getView() != null)
                    Toast.makeText(getView().getActivity(), "We can't get your location", Toast.LENGTH_LONG).show();
                Log.i("fusedLocationProviderApi", "mLastLocation == null");
            }
        } catch (SecurityException securityException) {
            Log.i("fusedLocationProviderApi", "SecurityException");
        }
    }


    /**
     * Stops the location service before the offline request is sent. On success the view shows
     * offline. On failure the view is set back to online and the location is read again, which
     * restarts the service that was just stopped.
     */
    public void SetOffLine() {
        SetLocationService.StartCloseService(AlexApp.getAppContext());
        SetLocationService setLocationService = new SetLocationService();
        setLocationService.onDestroy();
        SetOffLineInteractor setOffLineInteractor = new SetOffLineInteractor(this, AlexApp.getAppContext(), new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {
                // Setting the stop flag on both outcomes lets the view know the on/off request has
                // been answered. It is reset through clearStopSendOnlineOfflineRequest.
                if (result.getEvent() == NotificationMessageEVENT.SET_OFFLINE) {
                    mapFragmentViewModel.setOnLine(false);
                    mapFragmentViewModel.setProgressBarVisibility(false);
                    mapFragmentViewModel.setStopSendOnlineOfflineRequest(true);
                    userInfo.setOnline(false);
                    if (getView() != null) {
                        getView().showOnOffDialog(false);
                        getView().updateView(mapFragmentViewModel);
                    }
                }
            }

            @Override
            public void onError(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.SET_OFFLINE) {
                    Map<String, Object> data = (Map<String, Object>) result.getData();
                    mapFragmentViewModel.setProgressBarVisibility(false);
                    mapFragmentViewModel.setErrorOnOffLine(true);
                    mapFragmentViewModel.setStopSendOnlineOfflineRequest(true);
                    mapFragmentViewModel.setOnLine(true);
                    getMyLocation();
                    String error = String.valueOf(data.get("data"));
                    // "error" must be an Integer in the map. Code 7 is routed to the network
                    // status notice and no error text is set. Server text containing "Enter" is
                    // replaced with a fixed prompt, and any other text is shown as it is.
                    if ((Integer) data.get("error") == 7)
                        notificationManager.NotifyNetworkStatus(false);
                    else if (error.contains("Enter"))
                        mapFragmentViewModel.setError("Click Location button please!");
                    else mapFragmentViewModel.setError(error);
                    if (getView() != null)
                        getView().updateView(mapFragmentViewModel);
                }
            }
        });

        setOffLineInteractor.execute();
    }

    /**
     * Sends the current latitude and longitude, which are 0,0 if no fix has arrived yet. On
     * success it restarts the location service with mLastLocation. On failure it leaves the view
     * offline and uses the same error routing as SetOffLine.
     */
    public void SetOnLine() {
        SetOnLineInteractor setOnLineInteractor = new SetOnLineInteractor(this, AlexApp.getAppContext(), latitude, longitude, new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.SET_ONLINE) {
                    mapFragmentViewModel.setOnLine(true);
                    mapFragmentViewModel.setStopSendOnlineOfflineRequest(true);
                    mapFragmentViewModel.setProgressBarVisibility(false);
                    userInfo.setOnline(true);
                    SetLocationService.StartCloseService(AlexApp.getAppContext());
                    SetLocationService setLocationService = new SetLocationService();
                    setLocationService.onDestroy();
                    SetLocationService.StartSetLocation(AlexApp.getAppContext(), mLastLocation);
                    if (getView() != null) {
                        getView().showOnOffDialog(true);
                        getView().updateView(mapFragmentViewModel);
                    }
                }
            }

            @Override
            public void onError(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.SET_ONLINE) {
                    Map<String, Object> data = (Map<String, Object>) result.getData();
                    mapFragmentViewModel.setProgressBarVisibility(false);
                    mapFragmentViewModel.setErrorOnOffLine(true);
                    mapFragmentViewModel.setOnLine(false);
                    mapFragmentViewModel.setStopSendOnlineOfflineRequest(true);
                    String error = String.valueOf(data.get("data"));
                    if ((Integer) data.get("error") == 7)
                        notificationManager.NotifyNetworkStatus(false);
                    else if (error.contains("Enter"))
                        mapFragmentViewModel.setError("Click Location button please!");
                    else mapFragmentViewModel.setError(error);
                    if (getView() != null)
                        getView().updateView(mapFragmentViewModel);
                }
            }
        });
        setOnLineInteractor.execute();
    }

    /**
     * Reports arrival. On success the dialog is hidden and the flow moves on by order type: type 1
     * to the delivery arrived state, any other type to the purchase screen. order must be non-null
     * when the reply comes.
     */
    public void setArrive() {
        ArriveInteractor arriveInteractor = new ArriveInteractor(MapFragmentPresenter.this, AlexApp.getAppContext(), new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.ARRIVE) {
                    if (getView() != null) {
                        getView().hideDialog();
                        if (order.getType() == 1) {
                            if (getView() != null)
                                OnMapArrivedDelivery(getView().getActivity());
                        } else {
                            if (getView() != null)
                                OnMapArrivedPurchase(getView().getActivity());
                        }
                    }
                }
            }

            @Override
            public void onError(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.ARRIVE) {
                    Map<String, Object> data = (Map<String, Object>) result.getData();
                    mapFragmentViewModel.setProgressBarVisibility(false);
                    if ((Integer) data.get("error") == 7)
                        notificationManager.NotifyNetworkStatus(false);
                    else mapFragmentViewModel.setError((String) data.get("data"));
                    if (getView() != null)
                        getView().updateView(mapFragmentViewModel);
                }

            }
        });
        arriveInteractor.execute();
    }

    /**
     * Reports leaving. Success moves to the Left state, where only the finish button shows. On
     * error code 7 the open dialog is also hidden before the network notice.
     */
    public void setLeft() {
        LeftInteractor leftInteractor = new LeftInteractor(this, AlexApp.getAppContext(), new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.LEFT) {
                    if (getView() != null)
                        OnMapLeft(getView().getActivity());
                }
            }

            @Override
            public void onError(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.LEFT) {
                    Map<String, Object> data = (Map<String, Object>) result.getData();
                    mapFragmentViewModel.setProgressBarVisibility(false);
                    if ((Integer) data.get("error") == 7) {
                        if (getView() != null)
                            getView().hideDialog();
                        notificationManager.NotifyNetworkStatus(false);
                    } else
                        mapFragmentViewModel.setError((String) data.get("data"));
                    if (getView() != null)
                        getView().updateView(mapFragmentViewModel);
                }
            }
        });
        leftInteractor.execute();
    }

    /**
     * Fetches the travelled distance and way points, then passes them on to setFinish. Only event
     * code 1811 is handled. The result map wraps the payload under a nested "data" key.
     */
    public void getArrayPoints() {
        CalculateArrayPoints calculateArrayPoints = new CalculateArrayPoints(this, AlexApp.getAppContext(), new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {
                if (result.getEvent() == 1811) {
                    Map<String, Object> map = (Map<String, Object>) result.getData();
                    Map<String, Object> data = (Map<String, Object>) map.get("data");
                    int count = (int) data.get("count");
                    String stringListWayPoints = (String) data.get("points");
                    // count in meters, converted to miles
                    setFinish(count * 0.000621371, stringListWayPoints);

                }
            }

            @Override
            public void onError(Result result) {
                if (result.getEvent() == 1811) {
                    Map<String, Object> data = (Map<String, Object>) result.getData();
                    mapFragmentViewModel.setProgressBarVisibility(false);
                    if ((Integer) data.get("error") == 7)
                        notificationManager.NotifyNetworkStatus(false);
                    else mapFragmentViewModel.setError((String) data.get("data"));
                    if (getView() != null)
                        getView().updateView(mapFragmentViewModel);
                }
            }
        });
        calculateArrayPoints.execute();
    }

    /**
     * Sends the finish report with the distance and way-point string. On success it hides the
     * dialog and moves on to the rating screen.
     */
    private void setFinish(double distance, String stringListWayPoints) {
        FinishInteractor finishInteractor = new FinishInteractor(this, AlexApp.getAppContext(), distance, stringListWayPoints, new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.FINISH) {
                    if (getView() != null) {
                        getView().hideDialog();
                        OnMapFinished(getView().getActivity());
                    }
                }
            }

            @Override
            public void onError(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.FINISH) {
                    Map<String, Object> data = (Map<String, Object>) result.getData();
                    mapFragmentViewModel.setProgressBarVisibility(false);
                    if ((Integer) data.get("error") == 7)
                        notificationManager.NotifyNetworkStatus(false);
                    else mapFragmentViewModel.setError((String) data.get("data"));
                    if (getView() != null)
                        getView().updateView(mapFragmentViewModel);
                }
            }

        });
        finishInteractor.execute();

    }

    /**
     * Requests a route polyline from the given position to a "lat,lng" end point for the vehicle
     * type. Only event code 678 is handled. On success the view gets the polyline and a changed
     * flag. Errors other than code 7 clear the line and show the message.
     */
    private void drawLineRequest(double latitude, double longitude, String endPoint, int vType) {
        DrawLineInteractor drawLineInteractor = new DrawLineInteractor(this, AlexApp.getAppContext(), latitude, longitude, endPoint, vType, new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {
                if (result.getEvent() == 678) {
                    Map<String, Object> data = (Map<String, Object>) result.getData();
                    mapFragmentViewModel.setPolylineOptions((PolylineOptions) data.get("data"));
                    mapFragmentViewModel.setPolyLineChanged(true);

                    if (getView() != null)
                        getView().updateView(mapFragmentViewModel);
                }
            }

            @Override
            public void onError(Result result) {
                if (result.getEvent() == 678) {
                    Map<String, Object> data = (Map<String, Object>) result.getData();
                    Log.i("error", String.valueOf((int) data.get("error")));
                    if ((Integer) data.get("error") == 7)
                        notificationManager.NotifyNetworkStatus(false);
                    else {
                        mapFragmentViewModel.setPolyLineChanged(true);
                        mapFragmentViewModel.setPolylineOptions(null);
                        mapFragmentViewModel.setError((String) data.get("data"));
                        if (getView() != null)
                            getView().updateView(mapFragmentViewModel);
                    }
                }
            }
        });
        drawLineInteractor.execute();

    }

    /**
     * Left empty. Each interactor's outcome is handled in the ALexVolleyCallbackResponse passed to
     * it.
     */
    @Override
    public void onTaskStarted(Interactor interactor) {

    }

    @Override
    public void onTaskFinished(Interactor interactor, Result result) {

    }

    @Override
    public void onTaskProgress(Interactor interactor, int progress) {

    }

    @Override
    public void onTaskCanceled(Interactor interactor) {

    }

    /**
     * Only the fine-location request code is handled. A grant triggers a location read. A denial
     * or a cancelled request, which gives an empty result array, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                Log.i("permission", "permission");
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("permission", "granted");
                    getMyLocation();
                }
                return;
            }
        }
    }

    /**
     * Only Result payloads are handled, dispatched by event code, and unknown codes fall through.
     * Branches that post to runOnUiThread check getView again inside the Runnable, because the
     * view can detach before the Runnable runs.
     */
    @Override
    public void update(Observable o, Object dataObj) {
        Log.d("onPurchase", " update(Observable o, Object dataObj) Before_if");
        if (dataObj instanceof Result) {
            Result result = (Result) dataObj;
            switch (result.getEvent()) {
                // NETWORK carries the network status as a Boolean. GPS carries the GPS status, and
                // a GPS turning on triggers a fresh location read.
                case NotificationMessageEVENT.NETWORK:
                    mapFragmentViewModel.setHasNetwork((boolean) result.getData());
                    if (getView() != null)
                        getView().checkNetwork(mapFragmentViewModel);
                    break;
                case NotificationMessageEVENT.GPS:
                    boolean gpsStatus = (boolean) result.getData();
                    mapFragmentViewModel.setGPS(gpsStatus);
                    if (gpsStatus)
                        getMyLocation();
                    if (getView() != null)
                        getView().checkNetwork(mapFragmentViewModel);


                    break;
                // LOCATION carries a Location update. It is used only once userInfo is loaded and
                // the position has actually changed, so repeated fixes do not redraw the route.
                case NotificationMessageEVENT.LOCATION:
                    Location location = (Location) result.getData();
                    // Example: a fix equal to the stored latitude and longitude is skipped, so no
                    // route request or marker rebuild happens. Fixes arriving before userInfo is
                    // loaded are skipped too.
                    if (userInfo != null && location != null && (location.getLatitude() != latitude || location.getLongitude() != longitude)) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        mapDataModel.setListOfMarkers();
                        if (order != null) {
                            // Points are "lat,lng" strings. Index 0 parses as the latitude and
                            // index 1 as the longitude, for example "51.5,-0.12". A string without
                            // a comma makes the index 1 read fail.
                            String[] pickupPoint = order.getStartPoint().split(",");
                            String[] dropOffPoint = order.getEndPoint().split(",");
                            Log.i("points", pickupPoint + "  " + dropOffPoint);
                            // Mirrors getMyLocation: before pickup (state 2) it targets the start
                            // point, otherwise the end point. Here the target's marker is also
                            // added.
                            if (order.getState() == 2) {
                                drawLineRequest(latitude, longitude, order.getStartPoint(), userInfo.getV_id());
                                mapDataModel.addMarker(new MarkerDataModel(new LatLng(Double.parseDouble(pickupPoint[0]), Double.parseDouble(pickupPoint[1])), MakerType.DropOff, ""));
                            } else {
                                drawLineRequest(latitude, longitude, order.getEndPoint(), userInfo.getV_id());
                                mapDataModel.addMarker(new MarkerDataModel(new LatLng(Double.parseDouble(dropOffPoint[0]), Double.parseDouble(dropOffPoint[1])), MakerType.DropOff, ""));

                            }
                        }
                        mapFragmentViewModel.setvType(userInfo.getV_id());
                        mapFragmentViewModel.setMoveCamera(true);
                        mapFragmentViewModel.setCameraCenter(new LatLng(latitude, longitude));
                        mapDataModel.addMarker(new MarkerDataModel(new LatLng(latitude, longitude), mapFragmentViewModel.getvType() == 1 ? MakerType.Runner : mapFragmentViewModel.getvType() == 2 ? MakerType.Bicker : mapFragmentViewModel.getvType() == 3 ? MakerType.Scooter : mapFragmentViewModel.getvType() == 4 ? MakerType.Car : MakerType.Van, ""));
                        prepareMarkers();
                        if (getView() != null)
                            getView().getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getView() != null)
                                        getView().updateView(mapFragmentViewModel);
                                }
                            });
                    }
                    break;
                // MAP_* events from the manager drive the screen's state machine through the
                // OnMap* handlers, and each needs an attached view.
                case NotificationMessageEVENT.MAP_IDLE_FRESH:
                    if (getView() != null) {
                        OnMapIdleFresh(getView().getActivity());
                    }
                    break;
                case NotificationMessageEVENT.MAP_IDLE_NOT_FRESH:
                    if (getView() != null) {
                        OnMapIdleNotFresh(getView().getActivity());
                    }
                    break;
                case NotificationMessageEVENT.MAP_ACCEPT_TASK:
                    if (getView() != null) {
                        OnMapAcceptTask(getView().getActivity());
                    }
                    break;
                case NotificationMessageEVENT.MAP_ARRIVED_DELIVERY:
                    if (getView() != null) {
                        OnMapArrivedDelivery(getView().getActivity());
                    }
                    break;
                case NotificationMessageEVENT.MAP_ARRIVED_PURCHASE:
                    Log.d("onPurchase", "OnMapArrivedPurchase(getView().getActivity()) _ A");
                    if (getView() != null) {
                        OnMapArrivedPurchase(getView().getActivity());
                        Log.d("onPurchase", "OnMapArrivedPurchase(getView().getActivity()) _ B");
                    }
                    break;
                case NotificationMessageEVENT.MAP_LEFT:
                    Log.d("onPurchase", "OnMapLeft(getView().getActivity()) _ B");
                    if (getView() != null) {
                        getView().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() != null) {
                                    OnMapLeft(getView().getActivity());
                                    getView().updateView(mapFragmentViewModel);
                                }
                            }
                        });
                    }
                    break;
                case NotificationMessageEVENT.MAP_FINISHED:
                    if (getView() != null) {
                        getView().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() != null) {
                                    OnMapFinished(getView().getActivity());
                                    getView().updateView(mapFragmentViewModel);
                                }
                            }
                        });
                    }
                    break;
                case NotificationMessageEVENT.REQUEST_TASK: {
                    Map<String, String> data = (Map<String, String>) result.getData();
                    if (getView() != null) {
                        getView().NotifyRequestTask(data);
                    }
                }
                break;
                case NotificationMessageEVENT.CONVERSATION: {
                    Map<String, String> data = (Map<String, String>) result.getData();
                    mapFragmentViewModel.setNotificationTitle(data.get("title"));
                    mapFragmentViewModel.setNotificationData(data.get("data"));
                    mapFragmentViewModel.setHasNewMessage(true);
                    // Increments the badge held as a string. An empty string gives 1 and "3" gives
                    // "4". A non-numeric value makes parseInt throw.
                    mapFragmentViewModel.setCountNewMessages(String.valueOf(!mapFragmentViewModel.getCountNewMessages().equals("") ? Integer.parseInt(mapFragmentViewModel.getCountNewMessages()) + 1 : 1));
                    if (getView() != null)
                        getView().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("here", "here3");
                                if (getView() != null) {
                                    getView().NotifyNotification(mapFragmentViewModel);
                                    getView().updateView(mapFragmentViewModel);
                                }
                            }
                        });
                }
                break;
                // NOTIFICATION and SURGE_HOUR share the same handling: title and data are copied
                // into the view model and shown.
                case NotificationMessageEVENT.NOTIFICATION:
                case NotificationMessageEVENT.SURGE_HOUR: {
                    notification = (Map<String, String>) result.getData();
                    mapFragmentViewModel.setNotificationTitle(notification.get("title"));
                    mapFragmentViewModel.setNotificationData(notification.get("data"));
                    if (getView() != null)
                        getView().NotifyNotification(mapFragmentViewModel);
                }
                break;
                // CANCEL_ORDER means the order was cancelled. The user's order is cleared before the
                // cancel notice is shown. user must already be loaded.
                case NotificationMessageEVENT.CANCEL_ORDER:
                    user.setOrder(null);
                    notification = (Map<String, String>) result.getData();
                    mapFragmentViewModel.setNotificationTitle(notification.get("title"));
                    mapFragmentViewModel.setNotificationData(notification.get("data"));
                    if (getView() != null)
                        getView().NotifyCancelOrder(mapFragmentViewModel);
                    break;
                // OFF_LINE forces the user offline from the server side. The view is told first, and
                // then refreshed on the UI thread.
                case NotificationMessageEVENT.OFF_LINE:
                    notification = (Map<String, String>) result.getData();
                    mapFragmentViewModel.setNotificationTitle(notification.get("title"));
                    mapFragmentViewModel.setNotificationData(notification.get("data"));
                    mapFragmentViewModel.setOnLine(false);
                    mapFragmentViewModel.setStopSendOnlineOfflineRequest(true);
                    if (getView() != null) {
                        getView().NotifyNotificationOffLine(mapFragmentViewModel);
                        getView().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() != null)
                                    getView().updateView(mapFragmentViewModel);
                            }
                        });
                    }
                    break;
                // COUNTER starts the counter screen. "counter" must be an Integer. The order is
                // re-serialised to JSON so it can go into the intent.
                case NotificationMessageEVENT.COUNTER:
                    Map<String, Object> data = (Map<String, Object>) result.getData();
                    if (getView() != null) {
                        Log.d("Counter_intent", "1");
                        // seconds and order are passed to CounterActivity as intent extras.
                        Intent intent = new Intent(getView().getActivity(), CounterActivity.class);
                        intent.putExtra("seconds", (int) data.get("counter"));
                        intent.putExtra("order", new Gson().toJson(data.get("order")));
                        getView().getActivity().startActivity(intent);
                    }
                    break;
            }


        }
    }

    /**
     * Reads the location at once if fine-location permission is held. Otherwise it requests the
     * permission, and onRequestPermissionsResult reads the location when called with this request
     * code and a grant.
     */
    private synchronized void OnMapIdle(FragmentActivity fragmentActivity) {
        if (fragmentActivity != null) {
            if (ActivityCompat.checkSelfPermission(fragmentActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(fragmentActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
            } else {
                getMyLocation();
            }
        }
    }

    /**
     * Puts the screen into Idle: the pre-request panel shows, every order panel and button is
     * hidden, and the online switch follows userInfo. Only the state is guarded by the activity
     * check; the other flags are set even with a null activity.
     */
    private void OnMapIdleFresh(FragmentActivity fragmentActivity) {
        if (fragmentActivity != null) {
            mapFragmentViewModel.setMyState(State.Idle);
        }
        mapFragmentViewModel.setBeforeRequestVisible(true);
        mapFragmentViewModel.setHasOrderVisibility(false);
        mapFragmentViewModel.setArriveButtonVisibility(false);
        mapFragmentViewModel.setLeftButtonVisibility(false);
        mapFragmentViewModel.setFinishButtonVisibility(false);
        // Needs userInfo loaded. This handler dereferences it for the vehicle id and the online
        // flag.
        mapFragmentViewModel.setvType(userInfo.getV_id());
        //OnOff
        mapFragmentViewModel.setOnLine(userInfo.isOnline());
        mapFragmentViewModel.setStopSendOnlineOfflineRequest(true);
        if (getView() != null) {
            getView().updateView(mapFragmentViewModel);
        }
        OnMapIdle(fragmentActivity);

    }

    /**
     * Same idle reset as the fresh variant, plus clearing the route and all marker views. Nothing
     * happens at all when the activity is null.
     */
    private synchronized void OnMapIdleNotFresh(FragmentActivity fragmentActivity) {
        if (fragmentActivity != null) {
            // Marks the request fresh, so the next onTakeView takes the mapOnFreshIdle path
            // instead of this one.
            user.setFreshRequest(true);
            mapFragmentViewModel.setMyState(State.Idle);
            mapFragmentViewModel.setBeforeRequestVisible(true);
            mapFragmentViewModel.setHasOrderVisibility(false);
            mapFragmentViewModel.setArriveButtonVisibility(false);
            mapFragmentViewModel.setLeftButtonVisibility(false);
            mapFragmentViewModel.setFinishButtonVisibility(false);
            mapFragmentViewModel.setvType(userInfo.getV_id());
            //OnOff
            mapFragmentViewModel.setOnLine(userInfo.isOnline());
            mapFragmentViewModel.setStopSendOnlineOfflineRequest(true);
            mapFragmentViewModel.setPolyLineChanged(true);
            mapFragmentViewModel.setPolylineOptions(null);
            mapFragmentViewModel.setListOfMarkerViewModel(new LinkedHashMap<>());
            if (getView() != null) {
                getView().updateView(mapFragmentViewModel);
            }
            OnMapIdle(fragmentActivity);
        }
    }

    /**
     * The button sequence across states is Arrive (AcceptTask), then Left (Arrived), then Finish
     * (Left). Each handler shows exactly one of the three buttons.
     */
    private void OnMapAcceptTask(FragmentActivity fragmentActivity) {
        if (fragmentActivity != null)
            OnMapTask(fragmentActivity);
        mapFragmentViewModel.setMyState(State.AcceptTask);
        mapFragmentViewModel.setArriveButtonVisibility(true);
        mapFragmentViewModel.setLeftButtonVisibility(false);
        mapFragmentViewModel.setFinishButtonVisibility(false);
        if (getView() != null)
            getView().updateView(mapFragmentViewModel);
    }

    private void OnMapArrivedDelivery(FragmentActivity fragmentActivity) {
        if (fragmentActivity != null)
            OnMapTask(fragmentActivity);
        mapFragmentViewModel.setMyState(State.Arrived);
        mapFragmentViewModel.setArriveButtonVisibility(false);
        mapFragmentViewModel.setLeftButtonVisibility(true);
        mapFragmentViewModel.setFinishButtonVisibility(false);
        if (getView() != null)
            getView().updateView(mapFragmentViewModel);
    }

    /**
     * Unlike the other arrival state, no view-model update is made here. The purchase screen opens
     * and the current activity is finished.
     */
    private void OnMapArrivedPurchase(FragmentActivity fragmentActivity) {
        if (fragmentActivity != null) {
            OnMapTask(fragmentActivity);
            Intent intent = new Intent(fragmentActivity, PurchaseActivity.class);
            fragmentActivity.startActivity(intent);
            fragmentActivity.finish();
        }

    }

    private void OnMapLeft(FragmentActivity fragmentActivity) {
        if (fragmentActivity != null)
            OnMapTask(fragmentActivity);
        mapFragmentViewModel.setMyState(State.Left);
        mapFragmentViewModel.setArriveButtonVisibility(false);
        mapFragmentViewModel.setLeftButtonVisibility(false);
        mapFragmentViewModel.setFinishButtonVisibility(true);
        if (getView() != null)
            getView().updateView(mapFragmentViewModel);
    }

    /**
     * Shared setup for every order state: the chat is requested, the location is read or
     * permission requested, and the order panel is filled from user.getOrder(). user must have a
     * non-null order and userInfo must be loaded.
     */
    private synchronized void OnMapTask(FragmentActivity fragmentActivity) {
        getChat();
        if (fragmentActivity != null) {
            if (ActivityCompat.checkSelfPermission(fragmentActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(fragmentActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
            } else {
                getMyLocation();
            }
        }
        mapFragmentViewModel.setBeforeRequestVisible(false);
        mapFragmentViewModel.setHasOrderVisibility(true);
        mapFragmentViewModel.setProgressBarVisibility(false);
        mapFragmentViewModel.setClientName(user.getOrder().getName());
        mapFragmentViewModel.setOrderType(user.getOrder().getType());
        mapFragmentViewModel.setStartAddress(user.getOrder().getStartPointAddress());
        mapFragmentViewModel.setEndAddress(user.getOrder().getEndPointAddress());
        mapFragmentViewModel.setNote(user.getOrder().getNote());
        mapFragmentViewModel.setvType(userInfo.getV_id());
    }

    /**
     * Opens the rating screen and finishes the current activity.
     */
    private void OnMapFinished(FragmentActivity fragmentActivity) {
        if (fragmentActivity != null) {
            Intent intent = new Intent(fragmentActivity, RateActivity.class);
            fragmentActivity.startActivity(intent);
            fragmentActivity.finish();
        }
    }

    /**
     * Turns data markers into view models keyed by role. PickUp and DropOff have fixed keys, so a
     * later one replaces an earlier one. Any other type gets ride1, ride2 and so on, in list
     * order. Example: [DropOff, Car] → keys "DropOff", "ride1".
     */
    private synchronized void prepareMarkers() {
        if (mapFragmentViewModel != null) {
            myListOfMarkers = mapDataModel.getListOfMarkers();
            int count = 0;
            Log.i("to draw Markers", "size 1 " + myListOfMarkers.size());
            for (MarkerDataModel markerDataModel : myListOfMarkers) {
                myListOfMarkersViews = mapFragmentViewModel.getListOfMarkerViewModel();
                MarkerViewModel markerViewModel = new MarkerViewModel(
                        markerDataModel.getPosition(),
                        (markerDataModel.getType() == MakerType.PickUp ? MarkerTypeEnum.PickUp : markerDataModel.getType() == MakerType.DropOff ? MarkerTypeEnum.DropOff : markerDataModel.getType() == MakerType.Runner ? MarkerTypeEnum.Runner : markerDataModel.getType() == MakerType.Bicker ? MarkerTypeEnum.Bicker : markerDataModel.getType() == MakerType.Scooter ? MarkerTypeEnum.Scooter : markerDataModel.getType() == MakerType.Car ? MarkerTypeEnum.Car : MarkerTypeEnum.Van),
                        markerDataModel.getType() == MakerType.PickUp ? markerDataModel.getTextInfo() : "",
                        markerDataModel.getType() == MakerType.PickUp && !markerDataModel.getTextInfo().equals(""),
                        true);
                String key;
                switch (markerDataModel.getType()) {
                    case PickUp:
                        key = "PickUp";
                        break;
                    case DropOff:
                        key = "DropOff";
                        break;
                    default:
                        key = "ride" + (count + 1);
                        count++;
                        break;
                }
                myListOfMarkersViews.put(key, markerViewModel);
                Log.i(key, "text info " + markerViewModel.getInfo_text());

            }
            // The filled map is set back on the view model. With an empty marker list the loop
            // does not run, and the field's previous value is set back instead.
            mapFragmentViewModel.setListOfMarkerViewModel(myListOfMarkersViews);
            Log.i("to draw Markers", "size 2 " + mapFragmentViewModel.getListOfMarkerViewModel().size());

        }
    }

    /**
     * Plain setters and getters on the shared view model, for the view to use after it has acted
     * on a flag.
     */
    public void setError(String error) {
        mapFragmentViewModel.setError(error);
    }

    public void setMessage(String message) {
        mapFragmentViewModel.setMessage(message);
    }

    public void setMoveCamera(boolean moveCamera) {
        mapFragmentViewModel.setMoveCamera(moveCamera);
    }

    public void setPolyLineChanged(boolean polyLineChanged) {
        mapFragmentViewModel.setPolyLineChanged(polyLineChanged);
    }

    public void setComeFromChat(boolean comeFromChat) {
        mapFragmentViewModel.setComeFromChat(comeFromChat);
    }

    public void setCountNewMessages(String countNewMessages) {
        mapFragmentViewModel.setCountNewMessages(countNewMessages);
    }

    public void setErrorOnOffLine(boolean errorOnOffLine) {
        mapFragmentViewModel.setErrorOnOffLine(errorOnOffLine);
    }

    /**
     * True once an on/off request has been answered, or the state was forced by idle or OFF_LINE
     * handling. The view clears it through the next method.
     */
    public boolean isStopSendOnlineOfflineRequest() {
        return mapFragmentViewModel.isStopSendOnlineOfflineRequest();
    }

    public void clearStopSendOnlineOfflineRequest() {
        mapFragmentViewModel.setStopSendOnlineOfflineRequest(false);
    }

    public boolean isErrorOnOffLine() {
        return mapFragmentViewModel.isErrorOnOffLine();
    }

    public boolean isOrderNotification() {
        return mapFragmentViewModel.isOrderNotification();
    }

    /**
     * clearOrderNotification, clearSeconds and clearOrder together restore the no-pending-order
     * values that the order-check error path also sets.
     */
    public void clearOrderNotification() {
        mapFragmentViewModel.setOrderNotification(false);
    }

    public void clearSeconds() {
        mapFragmentViewModel.setSeconds(-1);
    }

    public void clearOrder() {
        mapFragmentViewModel.setOrder(null);
    }
}
