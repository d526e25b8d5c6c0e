package com.selvevik.alexrunner.ui.history.historyPage;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.dataModel.HistoryData;
import com.selvevik.alexrunner.ui.history.historyPage.presenter.HistoryPresenter;
import com.selvevik.alexrunner.util.Log;
import com.paginate.Paginate;
import com.paginate.recycler.LoadingListItemCreator;
import com.paginate.recycler.LoadingListItemSpanLookup;

import java.util.ArrayList;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusAppCompatActivity;

/**
 * Paged list of past orders; pages are requested through the presenter and appended to the adapter
 * as they arrive.
 */
@RequiresPresenter(HistoryPresenter.class)
public class HistoryActivity extends NucleusAppCompatActivity<HistoryPresenter> implements Paginate.Callbacks{

    @BindView(R.id.historyPageToolbar)
    Toolbar toolBar;
    @BindView(R.id.history_list)
    RecyclerView recyclerView;
    @BindView(R.id.noHistory_txtview)
    TextView noHistory_txtview;
    @BindView(R.id.no_network_text)
    TextView noNetwork;
    @BindView(R.id.error_message)
    TextView errorMessage;
    @BindView(R.id.activity_swipe)
     SwipeRefreshLayout activity_swipe;
    //notifivation views
    @BindView(R.id.notification)
    LinearLayout notification;
    @BindView(R.id.notificationTitle)
    TextView notificationTitle;
    @BindView(R.id.notificationMessage)
    TextView notificationMessage;
    RecyclerView.LayoutManager layoutManager;
    //array lists
    ArrayList<HistoryData> arrayList;
    int visibleItemCount;
    /**
     * Total page count, static so the presenter side can set it; pagination stops once page
     * reaches it.
     */
    public static int pageCount;
    //handler for pagination
    private Handler handler;
    //adapter
    HistoryAdapter adapter;
    private boolean loading = false;
    private int page = 1;
    private int firstVisibleItem,totalItemCount,lastVisibleItem;
    private Paginate paginate;
    private RecyclerViewPositionHelper mRecyclerViewHelper;
    // The pending hide of the banner, taken back when a newer notification shows.
    private Runnable hideNotification;
    /**
     * Span size returned for the loading row; with the linear layout manager used here it has no
     * visible effect.
     */
    private static final int GRID_SPAN = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_activity);
        ButterKnife.bind(this);
        setUpToolbar();
        activity_swipe.setOnRefreshListener(new SwipeRefreshLayout
                .OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Runs the presenter refresh, then hides the spinner immediately rather than
                // waiting for the reply.
                doYourUpdate();
                Log.i("here","swipe to refresh");
            }
        });
        //init array list
        arrayList = new ArrayList<>();
        loading = false;
        page = 1;
        loading = false;
        adapter = null;
        handler = new Handler();
        setupPagination();
    }
    private void doYourUpdate() {
        // The no-network banner is hidden first so showErrorSnackBar is not suppressed by a stale
        // banner.
        noNetwork.setVisibility(View.GONE);
        getPresenter().swipeToGetData();
        activity_swipe.setRefreshing(false);
    }
    /* Setup toolbar for this activity*/
    private void setUpToolbar()
    {
        toolBar.setBackgroundColor(Color.WHITE);
        toolBar.setTitle("Orders");
        toolBar.setTitleTextColor(ContextCompat.getColor(this, R.color.grey_900));

        toolBar.setNavigationIcon(R.mipmap.backbtn);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    //error_view
    public void showErrorSnackBar(String error)
    {
        //preventing snackbar to popup if there is no network there
        if (noNetwork.getVisibility()!=View.VISIBLE) {
            errorMessage.setVisibility(View.VISIBLE);
            errorMessage.setText(error);
            // Error text auto-hides after 3000 ms; a newer error within that window can be hidden
            // by the older timer.
            errorMessage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    errorMessage.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    //method for make pagination
    protected void setupPagination() {

        // Unbinding the old Paginate and dropping a pending page request keeps a rebuild from
        // firing duplicate loads.
        if (paginate != null) {
            paginate.unbind();
        }
        if (handler!=null)
        {
            handler.removeCallbacks(loadNextPage);
        }

        // The adapter shares arrayList by reference, so adapter.addAll grows this same list.
        adapter = new HistoryAdapter(this, arrayList);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The large trigger threshold makes Paginate call onLoadMore on almost any scroll; the
        // real check is done in onLoadMore.
        paginate = Paginate.with(recyclerView, this)
                .setLoadingTriggerThreshold(3000)
                .addLoadingListItem(true)
                .setLoadingListItemCreator(new CustomLoadingListItemCreator())
                .setLoadingListItemSpanSizeLookup(new LoadingListItemSpanLookup() {
                    @Override
                    public int getSpanSize() {
                        return GRID_SPAN;
                    }
                })
                .build();

    }

    @Override
    public void onLoadMore() {
        Log.d("Paginate", "onLoadMore");
        //here when pagination happen and we call run on background thread we need to remove the callbacks
        if (handler!=null)
        {
            handler.removeCallbacks(loadNextPage);
        }
        // Positions are read fresh on every call because the list grows between pages.
        mRecyclerViewHelper=RecyclerViewPositionHelper.createHelper(recyclerView);
        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = mRecyclerViewHelper.getItemCount();
        firstVisibleItem =mRecyclerViewHelper.findFirstVisibleItemPosition();
        lastVisibleItem = mRecyclerViewHelper.findLastVisibleItemPosition();

        // NO_POSITION means no item is laid out yet, so no page is requested for an empty or
        // unmeasured list.
        if(firstVisibleItem!=RecyclerView.NO_POSITION&&lastVisibleItem!=RecyclerView.NO_POSITION) {
            //load the next page when the last visible item is near the end of the list
            if (lastVisibleItem>=totalItemCount-3&&!loading)
            {
                // loading is set before posting, so further scroll callbacks within the 2 second
                // delay do not queue another page.
                loading=true;
                handler.postDelayed(loadNextPage, 2*1000);
            }
        }
    }

    @Override
    public synchronized boolean isLoading() {
        return loading; // Return boolean weather data is already loading or not
    }

    @Override
    public boolean hasLoadedAllItems() {
        // True once page reaches pageCount; page starts at 1, so with pageCount 0 or 1 the first
        // page counts as everything.
        return page >= pageCount; // If all pages are loaded return true
    }

    //loads the next page
    private Runnable loadNextPage = new Runnable() {
        @Override
        public void run() {
            // page is advanced before the bound check, so it names the page being requested; e.g.
            // page 1 and pageCount 3 asks for "2".
            page++;

            // loading stays set until setHistory receives the page.
            if (page <= pageCount) {
                getPresenter().getHistory(String.valueOf(page));
            }

        }
    };



    ////////////////////////////////////////////////INTERFACE CALL BACKS///////////////////////////////////////////
    //when data is received here is where it comes
    public void setHistory(ArrayList<HistoryData> array)
    {
        Log.i("pages", String.valueOf(pageCount));
        // Items are appended, never replaced, so each page adds to what is already shown.
        adapter.addAll(array);
        loading = false;


    }

    //update the view
    public void updateView(HistoryViewModel viewModel){
        // Both branches show data or the empty view the same way; only the non-notify path also
        // checks the error text first.
        if (viewModel.isNotifyDataChanged())
        {
            if (viewModel.isHasData())
            {
                hideNoHistoryTextView();
                setHistory(viewModel.getData());
                Log.i("activity", "size= "+viewModel.getData().size());
            }else{
                showNoHistoryTextView();
            }

        }else{

            // An empty error string means no error; a null error would throw here.
            if(!viewModel.getError().equals("")){
              showNoHistoryTextView();
                showErrorSnackBar(viewModel.getError());
            }else{
                if (viewModel.isHasData()){
                    hideNoHistoryTextView();
                    setHistory(viewModel.getData());
                    Log.i("activity", "size= "+viewModel.getData().size());
                }else{
                    showNoHistoryTextView();
                }
            }
        }
    }

   //hide Empty Views
    public void hideNoHistoryTextView(){
        noHistory_txtview.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

  //showEmpty Views
   public void showNoHistoryTextView(){
       noHistory_txtview.setVisibility(View.VISIBLE);
       recyclerView.setVisibility(View.GONE);
   }
    //check network
    public void checkNetwork(boolean connected){
        // Posted to the UI thread because the presenter may call this from a notification thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (connected) {
                    //hide views
                    if (noNetwork.getVisibility()==View.VISIBLE)
                        noNetwork.setVisibility(View.GONE);
                } else {
                    //show views
                    if (noNetwork.getVisibility()==View.GONE)
                        noNetwork.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //notifications update
    public void NotifyNotification(final HistoryViewModel viewModel){
        // Runs on the UI thread; the banner hides itself 3000 ms after the newest notification.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                //update UI here
                notification.setVisibility(View.VISIBLE);
                notificationTitle.setText(viewModel.getNotificationTitle());
                notificationMessage.setText(viewModel.getNotificationData());
                notification.removeCallbacks(hideNotification);
                notification.postDelayed(hideNotification = new Runnable() {
                    @Override
                    public void run() {
                        notification.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        });
    }


    /**
     * Builds the footer row Paginate shows while a page is loading.
     */
    private class CustomLoadingListItemCreator implements LoadingListItemCreator {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_loading_listitem, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            VH vh = (VH) holder;
            vh.tvLoading.setText("Loading");
        }
    }

    static class VH extends RecyclerView.ViewHolder {

        TextView tvLoading;

        VH(View itemView) {
            super(itemView);
            tvLoading = itemView.findViewById(R.id.tv_loading_text);
        }
    }
}
