/*
 * Binds a list of FinancialList rows into financial_listitem views for a RecyclerView. Rows whose
 * type is "-" get a dark background, white text and their amount in the transaction column. Other
 * rows alternate between white and light grey by position and put their amount in the farecost
 * column. The adapter keeps the list it was given, so add and addAll grow that same list and
 * notify the view for each insertion.
 */
package com.selvevik.alexrunner.ui.financial;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.dataModel.FinancialList;

import java.util.ArrayList;

public class FinancialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private static final String LOG_TAG = FinancialAdapter.class.getSimpleName();

    private ArrayList<FinancialList> data;

    private Context context;

    public FinancialAdapter(Context context, ArrayList<FinancialList> data) {
        this.context = context;
        this.data = data;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.financial_listitem, parent, false);
        return new FinancialViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FinancialViewHolder viewHolder = (FinancialViewHolder) holder;
        // A null entry skips all binding, so a recycled holder keeps whatever the row it last
        // showed had set.
        FinancialList finlist = data.get(position);
        if (finlist != null) {
            // getType must not be null here. Each branch sets all three texts and the background,
            // so a recycled holder does not keep text or a background from its previous row.
            if (finlist.getType().equals("-")) {
                viewHolder.finlay.setBackgroundColor(ContextCompat.getColor(context,R.color.grey_900));
                viewHolder.date.setTextColor(Color.WHITE);
                viewHolder.transaction.setTextColor(Color.WHITE);
                setUpText(viewHolder.date, finlist.getDate());
                setUpText(viewHolder.transaction, finlist.getAmount());
                setUpText(viewHolder.farecost, "");
            } else {
                viewHolder.date.setTextColor(Color.BLACK);
                setUpText(viewHolder.date, finlist.getDate());
                setUpText(viewHolder.farecost, finlist.getAmount());
                setUpText(viewHolder.transaction, "");
                // Alternation follows the adapter position, not the row count within one type:
                // position 4 is white and position 5 is grey_100.
                if (position % 2 == 0) viewHolder.finlay.setBackgroundColor(Color.WHITE);
                else viewHolder.finlay.setBackgroundColor(ContextCompat.getColor(context,R.color.grey_100));
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The new item's index is size - 1 after the append; with 3 items already present, the item
     * lands at 3 and notifyItemInserted(3) is sent.
     */
    public void add(FinancialList fin) {
        data.add(fin);
        notifyItemInserted(data.size() - 1);
    }

    /**
     * Sends one insertion notice per element rather than a single range notice.
     */
    public void addAll(ArrayList<FinancialList> fins) {
        for (FinancialList fin : fins) {
            add(fin);
        }
    }

    private void setUpText(TextView textView, String content) {
        textView.setText(content);
    }

    /**
     * The ButterKnife binding in the constructor fills the four view fields once per inflated row.
     */
    public static class FinancialViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.finlay)
        LinearLayout finlay;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.transaction)
        TextView transaction;
        @BindView(R.id.farecost)
        TextView farecost;

        public FinancialViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
