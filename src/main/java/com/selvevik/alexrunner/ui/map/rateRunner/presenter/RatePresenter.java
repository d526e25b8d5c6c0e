/*
 * Drives the rating screen by keeping one RateViewModel with the chosen star, visibility flags and
 * texts, and pushing it to the attached RateActivity through updateView after each change. When a
 * view attaches, the presenter observes the notification manager, fills the runner's name and
 * image from the cached user's order, and reports the network state. RateStars marks the chosen
 * star, and SendRate sends ratings 3 to 5 as "high_rate" and ratings 1 to 2 with a reason as
 * "low_rate", each through a RateInteractor. The interactor's callbacks hide the progress dialog
 * and show the server message or error. update passes notification and network events from the
 * observed manager to the view.
 */
package com.selvevik.alexrunner.ui.map.rateRunner.presenter;

import android.os.Bundle;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.map.rate.RateInteractor;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.ui.map.rateRunner.RateActivity;
import com.selvevik.alexrunner.ui.map.rateRunner.RateViewModel;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import nucleus.presenter.Presenter;

public class RatePresenter extends Presenter<RateActivity> implements InteractorListener, Observer {

    /**
     * Created once in onCreate and reused by every attached view, so the star choice and messages
     * carry over when the view is replaced.
     */
    private RateViewModel rateViewModel;
    private AlexNotificationManager notificationManager;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        if (rateViewModel == null) {
            rateViewModel = new RateViewModel();
        }

        AlexNotificationManager.getInstance(getView()).register(this);
        notificationManager = AlexNotificationManager.getInstance(AlexApp.getAppContext());
    }

    @Override
    protected void onTakeView(RateActivity rateActivity) {
        super.onTakeView(rateActivity);

        if (notificationManager != null) {
            // Once observing, notification and network events reach update below.
            notificationManager.addObserver(this);
        }

        // The runner's name and image come only from the cached user's order; with no user or no
        // order, the model keeps whatever values it already had.
        User cachedUser = GlobalVariables.GetUser(DataBaseAdapter.GetFor(AlexApp.getAppContext()), rateActivity);
        if (cachedUser != null) {
            if (cachedUser.getOrder() != null) {
                rateViewModel.setRunnerName(cachedUser.getOrder().getName());
                rateViewModel.setRunnerImage(cachedUser.getOrder().getImage());
            }
        }

        // Each newly attached view starts with the progress dialog hidden, even if a request was
        // started earlier.
        rateViewModel.setDialogVisibility(false);

        rateActivity.updateView(rateViewModel);
        rateActivity.checkNetwork(GlobalVariables.isNetworkAvailable());
    }

    @Override
    public void dropView() {
        super.dropView();

        if (notificationManager != null) {
            notificationManager.unregister(this);
        }
    }

    @Override
    public void onTaskStarted(Interactor interactor) {
        // Called by the RateInteractor when the request begins; with no view attached, the dialog
        // flag is left unchanged.
        if (getView() != null) {
            rateViewModel.setDialogVisibility(true);
            getView().updateView(rateViewModel);
        }
    }

    @Override
    public void onTaskCanceled(Interactor interactor) {

    }

    @Override
    public void onTaskProgress(Interactor interactor, int progress) {

    }

    @Override
    public void onTaskFinished(Interactor interactor, Result result) {

    }

    /**
     * Sets exactly one star flag for a rate from 1 to 5, and shows the reason field only for 1 or
     * 2. For example, RateStars(2) makes starTwo true, clears the other four stars and shows the
     * reason field. Any other value leaves the stars and the reason field as they were.
     */
    public void RateStars(int rate){

        if (rate == 1) {
            rateViewModel.setEditTextLayoutVisibility(true);

            rateViewModel.setStarOne(true);
            rateViewModel.setStarTwo(false);
            rateViewModel.setStarThree(false);
            rateViewModel.setStarFour(false);
            rateViewModel.setStarFive(false);
        } else if(rate == 2){
            rateViewModel.setEditTextLayoutVisibility(true);

            rateViewModel.setStarOne(false);
            rateViewModel.setStarTwo(true);
            rateViewModel.setStarThree(false);
            rateViewModel.setStarFour(false);
            rateViewModel.setStarFive(false);
        } else if(rate == 3){
            rateViewModel.setEditTextLayoutVisibility(false);

            rateViewModel.setStarOne(false);
            rateViewModel.setStarTwo(false);
            rateViewModel.setStarThree(true);
            rateViewModel.setStarFour(false);
            rateViewModel.setStarFive(false);
        } else if(rate == 4){
            rateViewModel.setEditTextLayoutVisibility(false);

            rateViewModel.setStarOne(false);
            rateViewModel.setStarTwo(false);
            rateViewModel.setStarThree(false);
            rateViewModel.setStarFour(true);
            rateViewModel.setStarFive(false);
        } else if(rate == 5){
            rateViewModel.setEditTextLayoutVisibility(false);

            rateViewModel.setStarOne(false);
            rateViewModel.setStarTwo(false);
            rateViewModel.setStarThree(false);
            rateViewModel.setStarFour(false);
            rateViewModel.setStarFive(true);
        }

        // The send button is shown after every call, including one with an out-of-range rate.
        rateViewModel.setButtonVisibility(true);

        if (getView() != null) {
            getView().updateView(rateViewModel);
        }
    }

    public void SendRate(String rate, String msg){
        // matches needs the whole string to equal the pattern, so "3" is sent but "35" or " 3" is
        // not; rates outside 1 to 5 do nothing at all.
        if (rate.matches("3") || rate.matches("4") || rate.matches("5")) {
            highRate(rate);
        } else if(rate.matches("1") || rate.matches("2")){
            // A reason made only of spaces counts as empty: "   " becomes "" after replaceAll and
            // ends in the error branch. Tabs and newlines are not stripped.
            if (!msg.equals("") && !msg.replaceAll(" ", "").equals("")) {
                Log.i("msg", msg);
                lowRate(rate, msg);
            } else {
                // Nothing is sent; the view is told to show the missing-reason error.
                rateViewModel.setReasonError(true);
                if (getView() != null) {
                    getView().updateView(rateViewModel);
                }
            }
        }
    }

    /**
     * Sends the rating with the "high_rate" tag and no reason. The presenter is passed as the
     * listener, so onTaskStarted shows the dialog. The callbacks run later and check getView
     * again, because the view may have been dropped in the meantime.
     */
    private void highRate(String rate){

        new RateInteractor(this, getView() ,rate,
                "high_rate", new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {
                // Only results tagged with event RATE are handled. The server's "data" entry is
                // expected to be a String and becomes the shown message.
                if (result.getEvent() == NotificationMessageEVENT.RATE && getView() != null) {
                    Map<String, Object> map = (Map<String, Object>) result.getData();
                    String msg = (String) map.get("data");
                    rateViewModel.setDialogVisibility(false);
                    rateViewModel.setMsg(msg);
                    getView().updateView(rateViewModel);
                }
            }

            @Override
            public void onError(Result result) {
                // The error payload is a map holding an int "error" code and a String "data" text.
                // The dialog flag is reset only when a view is attached.
                if (result.getEvent() == NotificationMessageEVENT.RATE) {
                    Map<String, Object> data = (Map<String, Object>) result.getData();
                    if (getView() != null) {
                        rateViewModel.setDialogVisibility(false);
                        // The int cast unboxes the entry, so "error" must hold an Integer.
                        Log.i("error", String.valueOf((int) data.get("error")));
                        // error code 7: no network connection
                        if ((int) data.get("error") == 7){
                            notificationManager.NotifyNetworkStatus(false);
                        } else {
                            rateViewModel.setError((String) data.get("data"));
                        }
                        getView().updateView(rateViewModel);
                    }
                }
            }
        }).execute();
    }

    /**
     * Same flow as highRate, but it sends the user's reason under the "low_rate" tag; the success
     * and error handling are identical.
     */
    private void lowRate(String rate, String msg){
        new RateInteractor(this, getView(), rate, msg,
                "low_rate", new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.RATE  && getView() != null) {
                    Map<String, Object> map = (Map<String, Object>) result.getData();
                    String msg = (String) map.get("data");
                    rateViewModel.setDialogVisibility(false);
                    rateViewModel.setMsg(msg);
                    getView().updateView(rateViewModel);
                }
            }

            @Override
            public void onError(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.RATE) {
                    Map<String, Object> data = (Map<String, Object>) result.getData();
                    if (getView() != null) {
                        rateViewModel.setDialogVisibility(false);
                        Log.i("error", String.valueOf((int) data.get("error")));
                        // error code 7: no network connection
                        if ((int) data.get("error") == 7){
                            notificationManager.NotifyNetworkStatus(false);
                        } else {
                            rateViewModel.setError((String) data.get("data"));
                        }
                        getView().updateView(rateViewModel);
                    }
                }
            }
        }).execute();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Events other than the three listed fall through the switch and are ignored.
        Result result = (Result) arg;
        Map<String, Object> data;
        switch (result.getEvent()) {
            case NotificationMessageEVENT.NOTIFICATION:
            case NotificationMessageEVENT.SURGE_HOUR:
                // Notification and surge-hour events share one path. With no view attached the
                // event is dropped rather than stored for later.
                if (getView() != null) {
                    data = (Map<String, Object>) result.getData();
                    rateViewModel.setNotificationTitle((String) data.get("title"));
                    rateViewModel.setNotificationData((String) data.get("data"));
                    getView().NotifyNotification(rateViewModel);
                }
                break;
            case NotificationMessageEVENT.NETWORK:
                // The model stores the received flag in setHasNetwork, and that same flag is passed
                // on to checkNetwork.
                boolean hasNetwork = (boolean) result.getData();
                rateViewModel.setHasNetwork(hasNetwork);
                // The flag is stored before this check, so it is kept even when no view is
                // attached.
                if (getView() != null) {
                    getView().checkNetwork(hasNetwork);
                }
                break;
        }
    }

}
