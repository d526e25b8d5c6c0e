/*
 * Feeds a list of category titles into the FAQ RecyclerView, one row per string. Each row holder
 * remembers the position it was last bound to, and a click passes that position to the presenter
 * of the FaqCategoriesActivity given as context. The context must be that activity, because the
 * click handler casts it.
 */
package com.selvevik.alexrunner.ui.help.faq.faqCategoriesPage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvevik.alexrunner.R;

import java.util.ArrayList;

public class FaqCategoriesRecyclerAdapter extends RecyclerView.Adapter<FaqCategoriesRecyclerAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    /**
     * The list is stored by reference, not copied, so later changes to it appear only when the
     * RecyclerView rebinds.
     */
    private ArrayList<String> mData;

    private Context mContext;

    public FaqCategoriesRecyclerAdapter(Context context, ArrayList<String> data) {
        inflater = LayoutInflater.from(context);
        this.mData = data;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.faq_categories_listitem, parent, false);
        final MyViewHolder holder = new MyViewHolder(view);
        //set listener to the itemview for click events.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is skipped when no presenter is available.
                if(((FaqCategoriesActivity)mContext).getPresenter() != null){
                    ((FaqCategoriesActivity)mContext).getPresenter().OnFaqCategorySelected(holder.mPosition);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Stores the position along with the title so the click listener can report it.
        holder.setData(mData.get(position), position);

    }

    @Override
    public int getItemCount() {
        // The row count equals the list size; an empty list shows no rows.
        return mData.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.faqCategoriestitle)
        TextView faqCategoriestitle;

        //helps to intercept click event in interface.
        int mPosition;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setData(String title, int position) {
            faqCategoriestitle.setText(title);
            this.mPosition = position;
        }
    }
}
