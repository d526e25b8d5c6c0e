/*
 * Shows the about screen as a passive view: Nucleus attaches an AboutPresenter, and the presenter
 * pushes an AboutViewModel into updateView. In onCreate, ButterKnife binds the layout's views into
 * the fields, the toolbar is styled, and swipe-to-refresh is wired to ask the presenter for fresh
 * data. updateView picks between the loading panel, the text and a timed error. checkNetwork and
 * NotifyNotification post their work to the UI thread, so they can be called from any thread.
 * Error and notification banners hide themselves after three seconds.
 */
package com.selvevik.alexrunner.ui.about;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.ui.about.presenter.AboutPresenter;
import com.selvevik.alexrunner.util.Log;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusAppCompatActivity;

@RequiresPresenter(AboutPresenter.class)
public class AboutActivity extends NucleusAppCompatActivity<AboutPresenter> {

    // Bound by AboutActivity_ViewBinding
    RelativeLayout aboutLoadingPanel;
    /**
     * These fields are package-private so the binding class in the same package can assign them
     * directly. They are null until ButterKnife.bind runs and again after unbind.
     */
    TextView about_txt;
    TextView errorMessage;
    LinearLayout notification;
    TextView notificationTitle;
    TextView notificationMessage;
    TextView noNetwork;
    Toolbar aboutToolbar;
    SwipeRefreshLayout activity_swipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_page);
        // Must follow setContentView, because the binding searches the window's decor view and
        // every view is required. setUpToolbar and the listener below depend on the fields being
        // set.
        ButterKnife.bind(this);
        setUpToolbar();
        activity_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doYourUpdate();
                Log.i("here", "swipe to refresh");
            }
        });
    }
    //swipe to refresh
    private void doYourUpdate() {
        noNetwork.setVisibility(View.GONE);
        getPresenter().swipeToGetData();
        // The spinner is cleared at once, not when data arrives. Progress is shown instead by the
        // loading panel, which swipeToGetData turns on through updateView.
        activity_swipe.setRefreshing(false);
    }

    private void setUpToolbar(){
        aboutToolbar.setBackgroundColor(Color.WHITE);
        aboutToolbar.setTitle("About");
        aboutToolbar.setNavigationIcon(R.mipmap.backbtn);
        aboutToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.grey_900));

        aboutToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void updateView(AboutViewModel viewModel) {
         // Branch order matters: a changed-data update wins over the progress flag, and the error
         // is only shown when there is no text. The changed-data flag is reset once shown.
         if(viewModel.isNotifyDataChanged()){
             Toast.makeText(this, "Updating data....",Toast.LENGTH_LONG).show();
             hideLoadingPanel();
             setAboutText(viewModel.getAboutTextView());
             viewModel.setNotifyDataChanged(false);
         }else if(viewModel.isProgressVisible()){
            // The old text is blanked while the loading panel is visible, so stale text never
            // shows under it.
            setAboutText("");
            showLoadingPanel();
         }else{
             hideLoadingPanel();
             if(!viewModel.getAboutTextView().equals("")){
                 setAboutText(viewModel.getAboutTextView());
             }else if(!viewModel.getAboutError().equals("")){
                 showErrorMessage(viewModel.getAboutError());
                 // Clearing the error in the model makes it one-shot. If the text is still empty
                 // on the next updateView, nothing is shown rather than the same error again.
                 viewModel.setAboutError("");
             }
        }
    }

    public void showLoadingPanel(){
        aboutLoadingPanel.setVisibility(View.VISIBLE);
    }

    public void hideLoadingPanel(){
        aboutLoadingPanel.setVisibility(View.GONE);
    }

    public void setAboutText(String text){
        about_txt.setText(text);
    }

    public void showErrorMessage(String anError){
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText(anError);
        // The hide is posted on the view's own queue, 3000 ms after the message is set.
        errorMessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                errorMessage.setVisibility(View.GONE);
            }
        }, 3000);
    }

    public void checkNetwork(final boolean hasNetwork){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Visibility only changes when it differs from the wanted state. For example,
                // checkNetwork(false) while the text is already VISIBLE does nothing.
                if(hasNetwork){
                    if(noNetwork.getVisibility() == View.VISIBLE){
                        noNetwork.setVisibility(View.GONE);
                    }
                }else{
                    if(noNetwork.getVisibility() == View.GONE){
                        noNetwork.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    public void NotifyNotification(final AboutViewModel viewModel){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The model is read inside the posted runnable, so the banner shows the title and
                // message the model holds when the runnable runs, not when the method is called.
                notification.setVisibility(View.VISIBLE);
                notificationTitle.setText(viewModel.getNotificationTitle());
                notificationMessage.setText(viewModel.getNotificationData());
                notification.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notification.setVisibility(View.GONE);;
                    }
                }, 3000);

            }
        });
    }
}
