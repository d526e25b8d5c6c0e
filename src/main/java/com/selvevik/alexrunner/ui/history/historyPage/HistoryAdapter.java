/*
 * Shows HistoryData rows in a RecyclerView and opens HistoryDetailsActivity for a tapped row. The
 * adapter keeps the list it is given as its own data, so add and addAll also grow the caller's
 * list. HistoryActivity passes its arrayList and appends each loaded page through addAll.
 * onCreateViewHolder inflates a row and attaches a click listener that looks up the tapped item at
 * click time. onBindViewHolder fills the row's text from the item at the bound position.
 */
package com.selvevik.alexrunner.ui.history.historyPage;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.dataModel.HistoryData;
import com.selvevik.alexrunner.ui.history.historyDetails.HistoryDetailsActivity;

import java.util.ArrayList;

class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
    private LayoutInflater inflater;

    private ArrayList<HistoryData> data;
    private Context mContext;


    HistoryAdapter(Context context, ArrayList<HistoryData> data) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.history_listitem, parent, false);
        final HistoryViewHolder holder = new HistoryViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the holder is created,
                // because one holder is reused for different rows.
                int pos=holder.getAdapterPosition();
                // No position while the row is being removed or the list rebound.
                if (pos == RecyclerView.NO_POSITION) return;
                HistoryData historyData=data.get(pos);
                //start new activity
                Intent intent=new Intent(mContext, HistoryDetailsActivity.class);

                // Each extra uses a plain string key; runner commission is sent under the key
                // "basefare".
                intent.putExtra("id",historyData.getServerId());
                intent.putExtra("map",historyData.getMapLarge());
                intent.putExtra("startaddress",historyData.getStartPointAddress());
                intent.putExtra("endaddress",historyData.getEndPointAddress());
                intent.putExtra("startdate",historyData.getStartDate());
                intent.putExtra("enddate",historyData.getEndDate());
                intent.putExtra("cost",historyData.getCost());
                intent.putExtra("duration",historyData.getDuration());
                intent.putExtra("distance",historyData.getDistance());
                intent.putExtra("basefare",historyData.getRunnerCommission());



                // The context given to the constructor starts the activity; HistoryActivity passes
                // itself.
                mContext.startActivity(intent);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        // The position is also kept in the holder's mPosition.
        holder.setData(data.get(position), position);
    }



    @Override
    public int getItemCount() {
        return data.size();
    }

    public void add(HistoryData item) {
        data.add(item);
        // The new item's index is size minus one after the append; for example, a list of 5
        // becomes 6 and row 5 is announced.
        notifyItemInserted(data.size() - 1);
    }

    public void addAll(ArrayList<HistoryData> items) {
        for (HistoryData item : items) {
            add(item);
        }
        // After the per-item inserts the whole data set is announced as changed too; an empty
        // items list triggers only this full refresh.
        notifyDataSetChanged();
    }

    class HistoryViewHolder extends  RecyclerView.ViewHolder{
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.cost)
        TextView cost;
        @BindView(R.id.addressstart)
        TextView addressstart;
        @BindView(R.id.addressend)
        TextView addressend;


        int mPosition;

    HistoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

         void setData(HistoryData historyData, int position) {
             // The creation value is turned into text with String.valueOf; the other three fields
             // are set as returned.
             setUpText(date,String.valueOf(historyData.getCreated()));
             setUpText(cost,historyData.getCost());
             setUpText(addressstart,historyData.getStartPointAddress());
             setUpText(addressend,historyData.getEndPointAddress());
             // mPosition records the position at bind time and is not updated if the row moves
             // later.
             this.mPosition = position;


        }


    }

    private void setUpText(TextView textView,String string){
        textView.setText(string);
    }
}
