/*
 * Runs the logout request for the navigation drawer and passes its outcome to the attached
 * fragment. doLogout builds a NavigationDrawerInteractor that takes this presenter as its task
 * listener and an anonymous callback. onTaskStarted shows the fragment's dialog. The callback
 * hides the dialog and then either finishes logout or shows an error snackbar. Each view call
 * checks getView() != null, because the fragment may be dropped while the request is still
 * running.
 */
package com.selvevik.alexrunner.ui.navigationDrawer.presenter;

import android.content.Context;
import android.os.Bundle;

import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.navigationDrawer.NavigationDrawerInteractor;
import com.selvevik.alexrunner.ui.navigationDrawer.NavigationDrawerFragment;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

import java.util.Map;

import nucleus.presenter.Presenter;

public class NavigationDrawerPresenter extends Presenter<NavigationDrawerFragment> implements InteractorListener {


    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

    }

    @Override
    protected void onTakeView(NavigationDrawerFragment view) {
        super.onTakeView(view);


    }


    @Override
    public void dropView() {
        super.dropView();

    }




    public void doLogout(Context context) {


        // The presenter is passed as the InteractorListener so that onTaskStarted can show the
        // dialog, while the callback handles the result. Both callback branches act only on LOGOUT
        // events.
        NavigationDrawerInteractor interactor = new NavigationDrawerInteractor(this, context, new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.LOGOUT && getView() != null) {
                    getView().hideDialog();
                    getView().finishLogout();

                }
            }


            @Override
            public void onError(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.LOGOUT) {

                    // On error the payload is read as a string map, and the message sits under the
                    // "data" key. A leading "Error: " is stripped before display, so "Error:
                    // timeout" is shown as "timeout".
                    Map<String, String> params = (Map<String, String>) result.getData();
                    String errorMsg = params.get("data");
                    if (getView() != null) {
                        getView().hideDialog();
                        getView().showErrorSnackBar(errorMsg.replace("Error: ", ""));
                    }


                }

            }



        });
        interactor.execute();


    }






    /**
     * This is the only listener hook that does anything. Cancel, finish and progress are ignored,
     * so the dialog is hidden only by the callback's onSuccess or onError for a LOGOUT event.
     */
    @Override
    public void onTaskStarted(Interactor interactor) {
        if (getView() != null) {
            getView().showDialog();

        }


    }

    @Override
    public void onTaskCanceled(Interactor interactor) {

    }

    @Override
    public void onTaskFinished(Interactor interactor, Result result) {


    }

    @Override
    public void onTaskProgress(Interactor interactor, int progress) {

    }



}
