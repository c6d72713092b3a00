/*
 * Paged, searchable list of videos for the CategoryModel passed as the "category" extra, with
 * favourites stored through DatabaseHelper. callVideoListApi posts request code 1. onTaskCompleted
 * parses the page into the shared list, marks favourites from the database, and updates the paging
 * state (current_page, loadingMore, stopLoadingData, totalrecord). The scroll listener reads this
 * state to fetch the next page. A search filters in memory once every record is loaded, and
 * otherwise queries the server again from page 1. Tapping an item may first show an interstitial
 * and wait for App.ONSHOWADBRODCAST5 before loadnext opens VideoDescriptiuonActivity.
 */
package com.ValdeLio.videos.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ValdeLio.videos.App;
import com.ValdeLio.videos.R;
import com.ValdeLio.videos.adapter.LatestVideoAdapter;
import com.ValdeLio.videos.api.DatabaseHelper;
import com.ValdeLio.videos.api.RequestApiController;
import com.ValdeLio.videos.model.CategoryModel;
import com.ValdeLio.videos.model.LatestModel;
import com.ValdeLio.videos.utils.AppConstant;
import com.ValdeLio.videos.utils.AppUtils;
import com.ValdeLio.videos.utils.GlobalUtility;
import com.ValdeLio.videos.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import youtube.VideoDescriptiuonActivity;

public class VideoLatestActivity extends BaseActionBarTabActivity implements
        android.widget.AdapterView.OnItemClickListener, RequestApiController.AsyncTaskCompleteListener,
        LatestVideoAdapter.onFavouriteListener {

    private ListView lstVideo;
    private LatestVideoAdapter adapter;
    /**
     * Backing list shared with the adapter; it is mutated in place, so notifyDataSetChanged
     * reflects changes. It is cleared on page 1 and on a new server search.
     */
    public ArrayList<LatestModel> list = new ArrayList<LatestModel>();
    /*
     * pre-requisite for load more list
     */
    CategoryModel cm = null;
    /**
     * Starts true, so the scroll listener cannot request page 2 before page 1 returns.
     * onTaskCompleted and onError set it back to false.
     */
    boolean loadingMore = true;
    /**
     * Set once the loaded count reaches the server's total, which stops further page requests.
     */
    boolean stopLoadingData = false;
    /**
     * 1-based page number; it is incremented before a request and decremented on failure, so the
     * next scroll retries the same page.
     */
    int current_page = 1;
    /**
     * Kept so adReceiver knows which row to open once the ad finishes.
     */
    int selectedIndex;
    /*
     * favorite
     */
    public DatabaseHelper db;
    /**
     * Last trimmed search text, also used by the close-search handler.
     */
    String text;

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * ###################################################################
     *             Application broadcast receiver implementation 
     * ###################################################################
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Throws if the receiver was never registered or if loadnext already removed it; the
            // catch only prints it.
            unregisterReceiver(adReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Clears the flag that SplashActivity set to true.
        App.isLoad = false;
    }

    BroadcastReceiver adReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            L.e("activity.app.ONSHOWADBRODCAST1");
            // Opens the row stored by onItemClick, because the broadcast carries no index.
            loadnext(selectedIndex);
        }
    };
    /**
     * Server-reported total from "totalrecs"; it is 0 until the first successful response.
     */
    private int totalrecord = 0;

    public void loadnext(int index) {
        try {
            // Unregistering first means a single ad broadcast opens at most one detail screen.
            unregisterReceiver(adReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        LatestModel lm = list.get(index);
        Intent in = new Intent(getContext(), VideoDescriptiuonActivity.class);
        in.putExtra("keySongId", lm.songId);
        in.putExtra("keyTitle", lm.title);
        in.putExtra("keyImage", lm.image);
        in.putExtra("keyPath", lm.path);
        in.putExtra("keyDescription", lm.description);
        // Sends the individual fields and the whole model, plus its position in list.
        in.putExtra("latestModel", lm);
        in.putExtra("position", index);
        startActivity(in);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void notifyList() {
        // for refresh the list
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets screenindex 5 and registers for App.ONSHOWADBRODCAST5 before any ad is shown. If the
     * chosen ad is not ready, loadnext opens the item directly and unregisters the receiver.
     */
    public void next(int index) {
        if (AppConstant.isAdPolicyNone) {
            loadnext(index);
        } else {
            App.screenindex = 5;
            registerReceiver(adReceiver, new IntentFilter(App.ONSHOWADBRODCAST5));
            if (App.ad_network) {
                if (App.getInstance().mInterstitialAd.isReady()) {
                    App.getInstance().showAdinmobi();
                } else {
                    loadnext(index);
                }
            } else {
                if (App.getInstance().interstitial.isLoaded()) {
                    App.getInstance().showAd();
                } else {
                    loadnext(index);
                }
            }
        }
    }

    /**
     * True after an in-memory search, so closing the search clears the adapter filter instead of
     * reloading from the server.
     */
    private boolean isSearchLocal = false;

    /**
     * ###################################################################
     *             Life cycle related method starts
     * ###################################################################
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videolist);

        db = new DatabaseHelper(getApplicationContext());
        // The launching intent must carry a CategoryModel here; its name titles the action bar,
        // and its id is sent as "cid".
        cm = (CategoryModel) getIntent().getSerializableExtra("category");
        lstVideo = findViewById(R.id.lstVideo);

        setActionBarName(cm.name);
        hideHeaderBannerAd();
        ivActionBtnSearch.setVisibility(View.VISIBLE);
        ivActionBtnBack.setVisibility(View.VISIBLE);
        llBackground.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // With no network, no adapter is attached and no request is made, which is why the later
        // adapter uses are null-checked.
        if (!GlobalUtility.isNetworkAvailable(this)) {
            GlobalUtility.showInternetNotAvailDialog(this);
        } else {
            adapter = new LatestVideoAdapter(this, R.layout.video_list_item, list, this);
            lstVideo.setAdapter(adapter);
            lstVideo.setOnItemClickListener(this);
            callVideoListApi(current_page, "");
        }

        lstVideo.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Paging runs only while the server total is at least the loaded count. For
                // example, with totalrecord 45 and 20 rows shown, once lastInScreen reaches 20
                // (equal to totalItemCount), page 2 is requested.
                if (totalrecord >= list.size()) {
                    int lastInScreen = firstVisibleItem + visibleItemCount;
                    L.e("lastInScreen:::" + lastInScreen);
                    L.e("totalItemCount:::" + totalItemCount);
                    L.e("stopLoadingData:::" + stopLoadingData);
                    L.e("loadingMore:::" + loadingMore);

                    if (lastInScreen == totalItemCount) {
                        // loadingMore is set before the call, so repeated scroll events for the
                        // same bottom edge send only one request.
                        if (!loadingMore) {
                            loadingMore = true;
                            if (!stopLoadingData) {
                                current_page++;
                                // Passes the current search box text, so later pages continue the
                                // same query.
                                callVideoListApi(current_page, edSearchBox.getText().toString());
                            }
                        }
                    }
                }
            }
        });
        ivCloseSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                L.e("");
                edSearchBox.setText("");
                text = edSearchBox.getText().toString().trim();
                // After an in-memory search, filter("") restores the full list. After a server
                // search, the unfiltered list is fetched again from page 1 with the paging state
                // reset.
                if (isSearchLocal == true) {
                    L.e("");
                    if (adapter != null) {
                        adapter.filter(text);
                    }
                    isSearchLocal = false;
                } else {
                    L.e("");
                    current_page = 1;
                    loadingMore = true;
                    stopLoadingData = false;
                    list.clear();
                    callVideoListApi(current_page, "");
                }
                ivActionBtnBack.setVisibility(View.VISIBLE);
                ivActionBtnSearch.setVisibility(View.VISIBLE);
                edSearchBox.setVisibility(View.GONE);
                tvActionTitle.setVisibility(View.INVISIBLE);
                ivCloseSearch.setVisibility(View.GONE);
                ivActionBtnShare.setVisibility(View.VISIBLE);
                llBackground.setBackgroundColor(getResources()
                        .getColor(android.R.color.transparent));

            }
        });
        edSearchBox.clearFocus();
        edSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    text = v.getText().toString().trim();
                    L.e("edit text value :::" + text);
                    L.e("totalrecord::" + totalrecord);
                    L.e("activity.list.size::" + list.size());
                    // Empty text is ignored, and returning false lets the keyboard handle the
                    // action itself.
                    if (!text.equals("")) {
                        // When every record is already loaded (for example, totalrecord 30 with 30
                        // rows), the search filters locally. Otherwise the server is queried from
                        // page 1 with filter_keyword.
                        if (totalrecord <= list.size()) {
                            isSearchLocal = true;
                            if (adapter != null) {
                                adapter.filter(text);
                            }
                            hideKeyboard(VideoLatestActivity.this);
                        } else {
                            current_page = 1;
                            loadingMore = true;
                            stopLoadingData = false;
                            list.clear();
                            callVideoListApi(current_page, text);
                            hideKeyboard(VideoLatestActivity.this);
                        }
                        // In the server branch, the list was just cleared, so the empty-state view
                        // shows until onTaskCompleted sets it again.
                        if (list.size() == 0) {
                            tvnoitem.setVisibility(View.VISIBLE);
                        } else {

                            tvnoitem.setVisibility(View.GONE);
                        }
                        handled = true;
                    }

                }
                return handled;
            }
        });
    }

    /**
     * ###################################################################
     *             Life cycle related method ends for activity
     * ###################################################################
     */

    /**
     * ###################################################################
     *             Api Execution Process Related methods starts here
     * ###################################################################
     */
    private void callVideoListApi(int cpage, String text) {
        // Always uses request code 1, which is the code onTaskCompleted handles. filter_keyword is
        // added only for non-empty text.
        Map<String, String> params = new HashMap<>();
        params.put("url", "http://videoapi.example/APIs/videos/Actors/Bollywood/Tiger-Shroff/");
        params.put("cid", cm.id + "");
        params.put("time", String.valueOf(AppUtils.getTimeStamp()));
        params.put("apackage", getApplicationContext().getPackageName());
        params.put("cpage", cpage + "");
        
        // search action: parameter "filter_keyword"
        if (!TextUtils.isEmpty(text)) {
        	params.put("filter_keyword", text);
		}
        
        new RequestApiController(VideoLatestActivity.this, params, true, 
        		1, "POST", this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // Stored before next(), because the ad path reopens the item from adReceiver.
        selectedIndex = index;
        if (AppConstant.isLoadAdWithPolicy) {
            next(index);
        } else {
            loadnext(index);
        }
    }

    @Override
    public void onTaskCompleted(String response, boolean requestLoading, int requestCode) {

        if (requestCode == 1 && response != null) {
            try {
                JSONObject json = new JSONObject(response);

                // Only "Success" counts. Any exception, including a non-numeric "totalrecs", is
                // only printed, so loadingMore and current_page keep their values.
                if (json.getString("status").equals("Success")) {
                    // total records...
                    totalrecord = Integer.parseInt(json.getString("totalrecs"));
                    JSONArray jsavidarray = json.getJSONArray("Videos");
                    if (json != null) {
                        // Page 1 replaces the list, and later pages append to it.
                        if (current_page == 1) {
                            list.clear();	
                        }
                        for (int i = 0; i < jsavidarray.length(); i++) {
                            LatestModel video = new LatestModel();
                            JSONObject job = jsavidarray.getJSONObject(i);
                            video.songId = job.getString("id");
                            video.title = job.getString("title");
                            video.image = job.getString("image");
                            video.path = job.getString("path");
                            video.description = job.getString("description");
                            video.short_desc = job.getString("short_desc");
                            // A non-empty id from the database marks the video as a favourite
                            // ("1"); otherwise it is "0".
                            String iddb = db.isAvalable(video.songId);
                            if (!TextUtils.isEmpty(iddb)) {
                                video.isFavourite = "1";
                            } else {
                                video.isFavourite = "0";
                            }
                            list.add(video);
                        }
                    }
                    // For example, with totalrecord 45 and pages of 20, the third page brings the
                    // size to 45, and paging stops.
                    if (list.size() >= totalrecord) {
                        stopLoadingData = true;
                    }
                    adapter.notifyDataSetChanged();
                    loadingMore = false;
                    tvnoitem.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    Toast.makeText(this, json.getString("msg")
                            , Toast.LENGTH_LONG).show();
                    loadingMore = false;
                    // Rolls back the increment from the scroll listener, so the same page is
                    // requested again.
                    current_page--;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Object object, boolean requestLoading, int requestCode) {
        loadingMore = false;
        // Same rollback as a non-success status, so the next bottom scroll retries the page.
        current_page--;
    }

    @Override
    public void onClick(int position) {

        if (list != null && list.size() > 0) {
            if (list.get(position).isFavourite.equals("1")) {
                //remove from database
                list.get(position).isFavourite = "0";
                db.deleteMessage(list.get(position).songId);
                Toast.makeText(this, list.get(position).title + " has been removed from Favourite", Toast.LENGTH_SHORT).show();
            } else {
                //insert into database
                list.get(position).isFavourite = "1";
                db.insertMessage(list.get(position));
                Toast.makeText(this, list.get(position).title + " has been Added to Favourite", Toast.LENGTH_SHORT).show();
            }
            adapter.notifyDataSetChanged();
        }
    }
}
