/*
 * Plain mutable holder for what the map screen shows: connection and GPS flags, error and
 * notification texts, the current order and its addresses, which action buttons are visible, the
 * route polyline, the camera target, and a map of marker models keyed by string. Every field is
 * private, with a getter and a setter that read or write it directly. There is no validation,
 * event or synchronization, so a caller sees a change only when it reads the field again. Flags
 * such as polyLineChanged and moveCamera only record a request; no method here resets them, so
 * they stay true until a caller sets them back.
 */
package com.selvevik.alexrunner.ui.map.mapPage;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.selvevik.alexrunner.dataModel.Order;
import com.selvevik.alexrunner.ui.map.State;

import java.util.LinkedHashMap;

/**
 * Holds the UI data of the map fragment, for example error message, hasOrder, hasNoOrder
 * and the other view data.
 */
public class MapFragmentViewModel
{

    //progress bar visibility
    private boolean progressBarVisibility = false;

    /**
     * Screen state, starting at State.Idle; setMyState replaces it with any value, with no check
     * on which transitions are allowed.
     */
    private State myState = State.Idle;


    //is first time open map
    private boolean firstOpen = true;

    //if error received on online/offline
    private boolean errorOnOffLine = false;

    /**
     * Starts false, and only setStopSendOnlineOfflineRequest changes it; the class itself never
     * reads it except through its getter.
     */
    private boolean stopSendOnlineOfflineRequest = false;


    //notification Id if received
    private int notificationId = -1;
    //error message
    private String error = "";
    //notification message
    private String message = "";
    //notification title
    private String notificationTitle = "";
    //notification data
    private String notificationData = "";
    //GPS signal
    private boolean GPS = false;
    //Internet connection
    private boolean hasNetwork = false;

    /**
     * Starts false; like the other visibility flags it is only a boolean, and turning it into a
     * view visibility is left to whoever reads this model.
     */
    private boolean beforeRequestVisible = false;
    //vehicle type
    private int vType = 1;

    //Online OR Offline
    private boolean onLine = true;
    //hasOrder Visibility
    private boolean hasOrderVisibility = true;

    //arriveButtonVisibility
    private boolean arriveButtonVisibility = false;
    //leftButtonVisibility
    private boolean leftButtonVisibility = false;
    //finishButtonVisibility
    private boolean finishButtonVisibility = false;

    //client Name
    private String clientName = "";

    //order Type
    private int orderType = 1;

    //start and end addresses
    private String startAddress = "";
    /**
     * The addresses start as empty strings rather than null, so they can be shown before any order
     * is set; a setter given null will still store null.
     */
    private String endAddress = "";

    //order Note
    private String note = "";


    //had new PolyLine
    private boolean polyLineChanged = false;

    //Poly Line
    private PolylineOptions polylineOptions = null;

    /**
     * The camera target begins at latitude 0, longitude 0. It and moveCamera are separate fields,
     * so setCameraCenter does not raise the flag and setMoveCamera does not change the target.
     */
    private LatLng cameraCenter = new LatLng(0.0, 0.0);
    /**
     * Stays true once set, since no method here clears it.
     */
    private boolean moveCamera = false;

    //current order
    private Order order;

    //if come from chat
    private boolean comeFromChat = false;
    //hasNewMessage Visibility
    private boolean hasNewMessage = false;
    /**
     * The unread count is kept as a String, ready for display and never counted or parsed here; it
     * starts empty.
     */
    private String countNewMessages = "";

    private boolean orderNotification = false;
    /**
     * Starts at -1 and, like notificationId, is stored exactly as given, with no range check.
     */
    private int seconds = -1;
    public int getNotificationId()
    {
        return notificationId;
    }
    public void setNotificationId(int notificationId)
    {
        this.notificationId = notificationId;
    }
    public int getSeconds()
    {
        return seconds;
    }
    public Order getOrder()
    {
        return order;
    }
    public void setSeconds(int seconds)
    {
        this.seconds = seconds;
    }
    /**
     * Keeps the reference passed in, so later changes to that Order object show through getOrder;
     * the field starts null.
     */
    public void setOrder(Order order)
    {
        this.order = order;
    }
    public boolean isOrderNotification()
    {
        return orderNotification;
    }
    public void setOrderNotification(boolean orderNotification)
    {
        this.orderNotification = orderNotification;
    }
    public boolean isErrorOnOffLine()
    {
        return errorOnOffLine;
    }
    public void setErrorOnOffLine(boolean errorOnOffLine)
    {
        this.errorOnOffLine = errorOnOffLine;
    }
    public boolean isComeFromChat()
    {
        return comeFromChat;
    }

    public void setComeFromChat(boolean comeFromChat)
    {
        this.comeFromChat = comeFromChat;
    }

    public boolean isHasNewMessage()
    {
        return hasNewMessage;
    }

    public void setHasNewMessage(boolean hasNewMessage)
    {
        this.hasNewMessage = hasNewMessage;
    }

    public String getCountNewMessages()
    {
        return countNewMessages;
    }

    public void setCountNewMessages(String countNewMessages)
    {
        this.countNewMessages = countNewMessages;
    }

    public boolean isHasOrderVisibility()
    {
        return hasOrderVisibility;
    }

    public void setHasOrderVisibility(boolean hasOrderVisibility)
    {
        this.hasOrderVisibility = hasOrderVisibility;
    }

    public boolean isArriveButtonVisibility()
    {
        return arriveButtonVisibility;
    }

    public void setArriveButtonVisibility(boolean arriveButtonVisibility)
    {
        this.arriveButtonVisibility = arriveButtonVisibility;
    }

    public boolean isLeftButtonVisibility()
    {
        return leftButtonVisibility;
    }

    public void setLeftButtonVisibility(boolean leftButtonVisibility)
    {
        this.leftButtonVisibility = leftButtonVisibility;
    }

    public boolean isFinishButtonVisibility()
    {
        return finishButtonVisibility;
    }

    public void setFinishButtonVisibility(boolean finishButtonVisibility)
    {
        this.finishButtonVisibility = finishButtonVisibility;
    }

    public boolean isGPS()
    {
        return GPS;
    }

    public void setGPS(boolean GPS)
    {
        this.GPS = GPS;
    }

    public String getClientName()
    {
        return clientName;
    }

    public void setClientName(String clientName)
    {
        this.clientName = clientName;
    }

    public int getOrderType()
    {
        return orderType;
    }

    public void setOrderType(int orderType)
    {
        this.orderType = orderType;
    }

    public String getStartAddress()
    {
        return startAddress;
    }

    public void setStartAddress(String startAddress)
    {
        this.startAddress = startAddress;
    }

    public String getEndAddress()
    {
        return endAddress;
    }

    public void setEndAddress(String endAddress)
    {
        this.endAddress = endAddress;
    }

    public String getNote()
    {
        return note;
    }

    public void setNote(String note)
    {
        this.note = note;
    }

    public LatLng getCameraCenter()
    {
        return cameraCenter;
    }

    public void setCameraCenter(LatLng cameraCenter)
    {
        this.cameraCenter = cameraCenter;
    }

    public boolean isMoveCamera()
    {
        return moveCamera;
    }

    public void setMoveCamera(boolean moveCamera)
    {
        this.moveCamera = moveCamera;
    }

    public String getError()
    {
        return error;
    }

    public void setError(String error)
    {
        this.error = error;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    /**
     * Marker models keyed by string. LinkedHashMap iterates in the order keys were first put, and
     * putting an existing key again keeps its place.
     */
    private LinkedHashMap<String, MarkerViewModel> listOfMarkerViewModel = new LinkedHashMap<String, MarkerViewModel>();

    /**
     * Returns the live map, not a copy, so a caller can add or remove markers in this model
     * directly.
     */
    public LinkedHashMap<String, MarkerViewModel> getListOfMarkerViewModel()
    {
        return listOfMarkerViewModel;
    }

    /**
     * Replaces the whole map with the one given, without copying; passing null makes later
     * getListOfMarkerViewModel calls return null.
     */
    public void setListOfMarkerViewModel(LinkedHashMap<String, MarkerViewModel> listOfMarkerViewModel)
    {
        this.listOfMarkerViewModel = listOfMarkerViewModel;
    }

    public boolean isPolyLineChanged()
    {
        return polyLineChanged;
    }

    public void setPolyLineChanged(boolean polyLineChanged)
    {
        this.polyLineChanged = polyLineChanged;
    }

    /**
     * Null until setPolylineOptions is called, so a reader has to handle the case where there is
     * no route yet.
     */
    public PolylineOptions getPolylineOptions()
    {
        return polylineOptions;
    }

    /**
     * Stores the options without touching polyLineChanged; the caller sets that flag separately.
     */
    public void setPolylineOptions(PolylineOptions polylineOptions)
    {
        this.polylineOptions = polylineOptions;
    }


    public boolean isProgressBarVisibility()
    {
        return progressBarVisibility;
    }

    public void setProgressBarVisibility(boolean progressBarVisibility)
    {
        this.progressBarVisibility = progressBarVisibility;
    }

    public boolean isOnLine()
    {
        return onLine;
    }

    public void setOnLine(boolean onLine)
    {
        this.onLine = onLine;
    }

    /**
     * Starts at 1. The setter accepts any int, and no mapping to a vehicle or marker type happens
     * in this class.
     */
    public int getvType()
    {
        return vType;
    }

    public void setvType(int vType)
    {
        this.vType = vType;
    }

    public boolean isBeforeRequestVisible()
    {
        return beforeRequestVisible;
    }

    public void setBeforeRequestVisible(boolean beforeRequestVisible)
    {
        this.beforeRequestVisible = beforeRequestVisible;
    }

    public String getNotificationData()
    {
        return notificationData;
    }

    public void setNotificationData(String notificationData)
    {
        this.notificationData = notificationData;
    }

    public boolean isHasNetwork()
    {
        return hasNetwork;
    }

    public void setHasNetwork(boolean hasNetwork)
    {
        this.hasNetwork = hasNetwork;
    }

    public String getNotificationTitle()
    {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle)
    {
        this.notificationTitle = notificationTitle;
    }

    /**
     * Starts true and becomes false only when setFirstOpen(false) is called.
     */
    public boolean isFirstOpen()
    {
        return firstOpen;
    }

    public void setFirstOpen(boolean firstOpen)
    {
        this.firstOpen = firstOpen;
    }

    public State getMyState()
    {
        return myState;
    }

    public void setMyState(State myState)
    {
        this.myState = myState;
    }

    public boolean isStopSendOnlineOfflineRequest()
    {
        return stopSendOnlineOfflineRequest;
    }

    public void setStopSendOnlineOfflineRequest(boolean stopSendOnlineOfflineRequest)
    {
        this.stopSendOnlineOfflineRequest = stopSendOnlineOfflineRequest;
    }
}
