/*
 * Adapts a list of CreditCardStrings to RecyclerView rows, each showing the card's last four
 * digits and a brand image. The adapter keeps the list it was given, and removeItem and addItem
 * change that same list before notifying the RecyclerView. Each row's click goes to the hosting
 * PaymentActivity's presenter with the row's last bound position.
 */
package com.selvevik.alexrunner.ui.payment.paymentPage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.dataModel.CreditCardStrings;

import java.util.ArrayList;

public class PaymentRecyclerAdapter extends RecyclerView.Adapter<PaymentRecyclerAdapter.MyViewHolder>{

    /**
     * Must be a PaymentActivity, because the click handler casts it; any other context throws
     * ClassCastException on the first tap.
     */
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<CreditCardStrings> mData;

    public PaymentRecyclerAdapter (Context context, ArrayList<CreditCardStrings> data){


        inflater = LayoutInflater.from(context);
        this.mData = data;
        mContext = context;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.payments_list_item, parent, false); // inflate view that represents a single item
        final MyViewHolder holder = new MyViewHolder(view); // creates view holder with view attached, then return the created view holder


        // The listener is attached once per holder and reads mPosition when clicked, so a recycled
        // holder reports the position it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( ((PaymentActivity) mContext).getPresenter() != null){
                    ((PaymentActivity) mContext).getPresenter().OnCreditCardSelected(holder.mPosition);
                }

            }
        });


        return holder;



    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) { // called by recycler view to display data at a certain position
        // Binding also stores the position in the holder, which the click listener uses.
        holder.setData(mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    // just pass along any data the view holder needs
    class MyViewHolder extends RecyclerView.ViewHolder{


        @BindView(R.id.lastdigits) TextView lastdigits;
        @BindView(R.id.payment_image) ImageView payment_image;

        /**
         * Refreshed on every bind; removeItem and addItem call notifyItemRangeChanged so shifted
         * rows are rebound and get their new index.
         */
        int mPosition;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);


        }

        public void setData(CreditCardStrings data, int position) {

            mPosition = position;

            lastdigits.setText(data.getLast4());

            if( data.getBrand() == 1 ) // visa card
            {payment_image.setImageResource(R.drawable.visa);}

            else if ( data.getBrand() == 2 ) // mastercard
            {payment_image.setImageResource(R.drawable.mastercard);}
            else
            {
                payment_image.setImageResource(R.drawable.american_express);
            }



        }
    }

    /**
     * position must be in 0..size-1, or ArrayList.remove throws IndexOutOfBoundsException before
     * any notification.
     */
    public void removeItem(int position)
    {
        mData.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mData.size());
    }

    /**
     * position may be 0..size; adding at size appends a row at the end.
     */
    public void addItem(int position, CreditCardStrings data)
    {
        mData.add(position, data);
        notifyItemInserted(position);
        notifyItemRangeChanged(position,mData.size());
    }
}
