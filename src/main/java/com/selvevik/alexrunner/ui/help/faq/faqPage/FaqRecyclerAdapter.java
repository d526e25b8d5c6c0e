/*
 * Shows one row per FaqStrings entry with its question text. Tapping a row passes that row's
 * stored position to the presenter's OnFaqSelected. The presenter is reached through the context,
 * which must therefore be a FaqActivity. Each holder records its position whenever it is bound.
 */
package com.selvevik.alexrunner.ui.help.faq.faqPage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.dataModel.FaqStrings;
import com.selvevik.alexrunner.util.Log;

import java.util.ArrayList;

public class FaqRecyclerAdapter extends RecyclerView.Adapter<com.selvevik.alexrunner.ui.help.faq.faqPage.FaqRecyclerAdapter.MyViewHolder> {
	private LayoutInflater inflater;
	private ArrayList<FaqStrings> mData;
	/**
	 * Kept for the click handler, which casts it to FaqActivity to reach the presenter.
	 */
	private Context mContext;

	public FaqRecyclerAdapter(Context context, ArrayList<FaqStrings> faqStrings) {
		Log.i("FaqRecyclerAdapter faq", "start");
		this.inflater = LayoutInflater.from(context);
		// The caller's list is held by reference, and getItemCount reads its current size each
		// time.
		this.mData = faqStrings;
		mContext = context;
		Log.i("FaqRecyclerAdapter faq", "end");


	}

	@Override
	public FaqRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Log.i("oncreate faq", "start");
		// attachToRoot is false because RecyclerView adds the row view to the parent itself.
		View itemView = inflater.inflate(R.layout.faq_listitem, parent, false);
		final MyViewHolder holder = new MyViewHolder(itemView);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A context other than FaqActivity throws ClassCastException here. A tap while the
				// presenter is null is ignored.
				if (((FaqActivity) mContext).getPresenter() != null) {
					((FaqActivity) mContext).getPresenter().OnFaqSelected(holder.mPosition);
				}

			}
		});
		Log.i("oncreate faq", "end");
		return holder;
	}

	@Override
	public void onBindViewHolder(FaqRecyclerAdapter.MyViewHolder holder, int position) {

		Log.i("onBindViewHolder faq", "start");
		// Saves the position in the holder so the click listener, created once per holder, reports
		// the row currently shown.
		holder.setData(mData.get(position), position);
		Log.i("onBindViewHolder faq", "end");


	}


	@Override
	public int getItemCount() {
		return mData.size();
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.faqtitle)
		TextView faqtitle;


		int mPosition;


		MyViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		public void setData(FaqStrings current, int position) {

			faqtitle.setText(current.getQuestion());
			// This is the position at the last bind. If items move without the row being rebound,
			// it goes stale.
			this.mPosition = position;

		}
	}
}
