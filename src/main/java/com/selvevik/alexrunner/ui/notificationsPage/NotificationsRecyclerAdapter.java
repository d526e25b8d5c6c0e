/*
 * Feeds a RecyclerView with title/message rows and highlights the first rows as unread. The
 * activity passes in the list and an unread count. Each bind fills a row's text, and while the
 * adapter's countdown is above zero it gives the row a grey background and decrements the
 * countdown. When the last position is bound, the stored user's new-notification count is set to 0
 * on a background thread.
 */
package com.selvevik.alexrunner.ui.notificationsPage;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.dataModel.NotificationStrings;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NotificationsRecyclerAdapter extends RecyclerView.Adapter<NotificationsRecyclerAdapter.MyViewHolder>{

    private ArrayList<NotificationStrings> mData;
    private LayoutInflater inflater;
    private Context mContext;

    /**
     * Countdown of rows still to highlight. All holders share it, and it is used up in bind order
     * rather than by position. With 2 unread, the first two binds get grey and every later bind
     * gets white.
     */
    private int newNotifications;
    public NotificationsRecyclerAdapter(Context context , ArrayList<NotificationStrings> data , int newNotifications){
        this.inflater = LayoutInflater.from(context);
        // The list is kept by reference, so changes made to the caller's list appear here.
        this.mData = data;
        this.mContext = context;
        this.newNotifications = newNotifications;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.notifications_list_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        Log.i("MyViewHolder" , "size= "+mData.size());
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.setData(mData.get(position) ,position);
        Log.i("MyViewHolder" , "size= "+mData.size());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }



    /**
     * Inner (non-static) so that setData can read mData and mContext and decrement the adapter's
     * newNotifications.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView notifications_title;
        TextView notifications_details;
        LinearLayout linear_layout_notification;
        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this , itemView);
        }

        public void setData(NotificationStrings mNotification  , int position) {


            notifications_title.setText(mNotification.getTitle());
            notifications_details.setText(mNotification.getMessage());
            // For example, newNotifications 3 gives grey rows on the first three binds, which
            // leaves the counter at 0.
            if (newNotifications != 0){
                linear_layout_notification.setBackgroundColor(ContextCompat.getColor(mContext , R.color.grey_300));
                newNotifications--;
            }else {
                linear_layout_notification.setBackgroundColor(ContextCompat.getColor(mContext , R.color.white));
            }
            Log.i("MyViewHolder" , "size= "+mNotification.getTitle()+"  "+mNotification.getMessage());
            // Binding the last row resets the unread count: setNewNotification(0) is called on the
            // user returned by GlobalVariables.GetUser, off the UI thread. The executor is shut
            // down after its single task, so its thread ends once that task is done.
            if (position == mData.size()-1){
                ExecutorService ex = Executors.newFixedThreadPool(5);
                ex.execute(new Runnable() {
                    @Override
                    public void run() {
                        User user = GlobalVariables.GetUser(DataBaseAdapter.GetFor(AlexApp.getAppContext()) , mContext);
                        if (user != null)
                            user.setNewNotification(0);
                    }
                });
                ex.shutdown();
            }
        }


    }



}
