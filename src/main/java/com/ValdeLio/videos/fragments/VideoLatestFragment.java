/*
 * Shows a paged list of videos for one category, fetched from a server and stored in the shared
 * list on activity.app, which the adapter, the favourite toggle and the detail screen all read by
 * position. callVideoListApi sends one page request; onTaskCompleted parses the JSON answer,
 * appends the items, marks favourites from the local database and updates totalrecord and the
 * paging flags; the scroll listener asks for the next page. Search filters the adapter locally
 * when every record is already loaded, otherwise it restarts paging from page 1 with a keyword. A
 * tap may first show an interstitial ad, after which adReceiver opens the detail screen through
 * loadnext.
 */
package com.ValdeLio.videos.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ValdeLio.videos.R;
import com.ValdeLio.videos.adapter.LatestVideoAdapter;
import com.ValdeLio.videos.api.RequestApiController;
import com.ValdeLio.videos.model.CategoryModel;
import com.ValdeLio.videos.model.LatestModel;
import com.ValdeLio.videos.utils.AppConstant;
import com.ValdeLio.videos.utils.AppUtils;
import com.ValdeLio.videos.utils.GlobalUtility;
import com.ValdeLio.videos.utils.L;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import youtube.VideoDescriptiuonActivity;

public class VideoLatestFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, RequestApiController.AsyncTaskCompleteListener,
		LatestVideoAdapter.onFavouriteListener {
	private LatestVideoAdapter adapter;
	private ListView lstVideo;
	CategoryModel cm = null;
	/**
	 * loadingMore starts true so the scroll listener requests nothing until the first answer
	 * arrives and clears it; stopLoadingData becomes true once the list holds totalrecs items.
	 */
	boolean loadingMore = true, stopLoadingData = false;
	int current_page = 1;

	/**
	 * Callers must create the fragment here, since onCreateView reads the "category" argument and
	 * would fail without it.
	 */
	public static VideoLatestFragment getInstance(CategoryModel cm) {
		VideoLatestFragment f = new VideoLatestFragment();
		Bundle b = new Bundle();
		b.putSerializable("category", cm);
		f.setArguments(b);
		return f;
	}

	/**
	 * When nothing has focus a fresh View is used, so the call still has a view to take a window
	 * token from.
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = new View(activity);
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void onDestroy() {
		super.onDestroy();
		try {
			getActivity().unregisterReceiver(adReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.app.isLoad = false;
	};

	int selectedIndex;
	// Opens the selected video once the interstitial ad has been shown
	BroadcastReceiver adReceiver = new BroadcastReceiver() {
		public void onReceive(android.content.Context context,
				android.content.Intent intent) {
			L.e("activity.app.ONSHOWADBRODCAST1");
			loadnext(selectedIndex);
		}
	};

	/**
	 * Unregistering first means a later ad broadcast cannot open the video a second time;
	 * unregisterReceiver throws when the receiver is not registered, which the catch absorbs.
	 */
	public void loadnext(int index) {
		try {
			getActivity().unregisterReceiver(adReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// index is a position in the shared list, so it must still be valid when the ad broadcast
		// arrives.
		LatestModel latestModel = activity.app.list.get(index);

		Intent in = new Intent(getContext(), VideoDescriptiuonActivity.class);
		in.putExtra("keySongId", latestModel.songId);
		in.putExtra("keyTitle", latestModel.title);
		in.putExtra("keyImage", latestModel.image);
		in.putExtra("keyPath", latestModel.path);
		in.putExtra("keyDescription", latestModel.description);
		in.putExtra("latestModel", latestModel);
		in.putExtra("position", index);
		startActivity(in);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Resets paging and reloads page 1 with no keyword, discarding any search results held in the
	 * list.
	 */
	public void setSearchEventHandler() {
		activity.ivActionBtnSearch.setVisibility(View.VISIBLE);
		activity.ivActionBtnBack.setVisibility(View.GONE);
		activity.llBackground.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));

		if (activity.app.list != null) {
			current_page = 1;
			loadingMore = true;
			stopLoadingData = false;
			activity.app.list.clear();
			callVideoListApi(current_page, "");
		}
	}

	public void notifyList() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The receiver is registered before an ad is shown so the ad's broadcast can open the video
	 * afterwards; when no ad is ready the video opens at once instead.
	 */
	public void next(int position) {
		if (!AppConstant.isAdPolicyNone) {
			activity.app.screenindex = 2;
			getActivity().registerReceiver(adReceiver,
					new IntentFilter(activity.app.ONSHOWADBRODCAST2));
			if (activity.app.ad_network) {
				if (activity.app.mInterstitialAd.isReady()) {
					activity.app.getInstance().showAdinmobi();
				} else {
					loadnext(position);
				}
			} else {
				if (activity.app.getInstance().interstitial.isLoaded()) {
					activity.app.getInstance().showAd();
				} else {
					loadnext(position);
				}
			}
		} else {
			loadnext(position);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		cm = (CategoryModel) getArguments().getSerializable("category");
		activity.setActionBarName(cm.name);
		activity.hideHeaderBannerAd();
		final View rootView = inflater.inflate(R.layout.activity_videolist,
				container, false);
		activity.llBackground.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		// Without a network lstVideo stays null, so the scroll listener below is never attached.
		if (!GlobalUtility.isNetworkAvailable(getActivity())) {
			GlobalUtility.showInternetNotAvailDialog(getActivity());
		} else {
			lstVideo = rootView.findViewById(R.id.lstVideo);
			adapter = new LatestVideoAdapter(getActivity(),
					R.layout.video_list_item, activity.app.list, this);
			lstVideo.setAdapter(adapter);
			lstVideo.setOnItemClickListener(this);
			callVideoListApi(current_page, "");

		}

		if (lstVideo != null) {
			lstVideo.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

					// Load the next page when the end of the list is reached
					if (totalrecord >= activity.app.list.size()) {
						final int lastInScreen = firstVisibleItem
								+ visibleItemCount;
						// Example: firstVisibleItem 10 plus visibleItemCount 5 equals a
						// totalItemCount of 15, so the last row is on screen.
						if ((lastInScreen == totalItemCount)) {
							if (!loadingMore) {
								loadingMore = true;
								if (!stopLoadingData) {
									// The page number goes up before the request is sent. onError
									// or a non-Success answer decrements it again, so the same
									// page is asked for on the next scroll to the end.
									current_page++;
									callVideoListApi(current_page,
											activity.edSearchBox.getText()
													.toString());
								}
							}
						}
					}
				}
			});
		}

		activity.ivCloseSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A local search only narrowed the adapter, so filtering with the empty text
				// brings the rows back; a server search replaced the list, so page 1 is fetched
				// again.
				L.e("");
				activity.edSearchBox.setText("");
				text = activity.edSearchBox.getText().toString().trim();
				if (isSearchLocal) {
					L.e("");
					if (adapter != null)
						adapter.filter(text);
					isSearchLocal = false;
				} else {
					L.e("");
					current_page = 1;
					loadingMore = true;
					stopLoadingData = false;
					activity.app.list.clear();
					callVideoListApi(current_page, "");
				}

				activity.ivActionBtnBack.setVisibility(View.GONE);
				activity.ivActionBtnSearch.setVisibility(View.VISIBLE);
				activity.edSearchBox.setVisibility(View.GONE);
				activity.tvActionTitle.setVisibility(View.INVISIBLE);
				activity.ivCloseSearch.setVisibility(View.GONE);
				activity.ivActionBtnShare.setVisibility(View.VISIBLE);

				activity.llBackground.setBackgroundColor(getResources()
						.getColor(android.R.color.transparent));

			}
		});
		activity.edSearchBox.clearFocus();
		activity.edSearchBox
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							text = v.getText().toString().trim();
							L.e("edit text value :::" + text);
							L.e("totalrecord::" + totalrecord);
							L.e("activity.app.list.size::"
									+ activity.app.list.size());
							if (!text.equals("")) {
								// Filter locally when all records are loaded, otherwise search on the server
								if (totalrecord <= activity.app.list.size()) {
									isSearchLocal = true;
									if (adapter != null)
										adapter.filter(text);
									hideKeyboard(getActivity());
								} else {
									current_page = 1;
									loadingMore = true;
									stopLoadingData = false;
									activity.app.list.clear();
									callVideoListApi(current_page, text);
									hideKeyboard(getActivity());
								}

								// In the server branch the list was just cleared, so this shows
								// the empty message until onTaskCompleted sets the visibility from
								// the new items.
								if (activity.app.list.size() == 0) {
									activity.tvnoitem.setVisibility(View.VISIBLE);
								} else {
									activity.tvnoitem.setVisibility(View.GONE);

								}

								return true;
							}
						}
						return false;
					}
				});
		return rootView;
	}

	/**
	 * Taken from the server's totalrecs; 0 until the first successful answer.
	 */
	private int totalrecord = 0;
	private boolean isSearchLocal = false;
	String text;

	/**
	 * Builds the POST parameters for one page; filter_keyword is sent only for a non-empty text.
	 * The request id 1 is the one onTaskCompleted switches on.
	 */
	private void callVideoListApi(int cpage, String text) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("url",
				"http://api.example/APIs/videos/Actors/Bollywood/Tiger-Shroff/");
		map.put("cid", "539");
		map.put("time", String.valueOf(AppUtils.getTimeStamp()));
		map.put("apackage", getActivity().getApplicationContext()
				.getPackageName());
		map.put("cpage", "" + cpage);
		if (!TextUtils.isEmpty(text))
			map.put("filter_keyword", text);
		new RequestApiController(getActivity(), map, true, 1, "POST", this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Kept so adReceiver knows which row to open once the ad has been shown.
		selectedIndex = position;

		if (AppConstant.isLoadAdWithPolicy) {
			next(position);
		} else {
			loadnext(position);
		}
	}

	@Override
	public void onTaskCompleted(String response, boolean loading, int requestId) {
		switch (requestId) {
		case 1:
			if (response != null) {

				try {
					JSONObject json = new JSONObject(response);
					if (json.getString("status").equals("Success")) {
						totalrecord = Integer
								.parseInt(json.getString("totalrecs"));

						JSONArray jsavidarray = json.getJSONArray("Videos");
						// A page-1 answer replaces the list instead of appending, so a new search
						// or reload does not mix with old rows.
						if (current_page == 1) {
							activity.app.list.clear();
						}
						for (int vc = 0; vc < jsavidarray.length(); vc++) {
							LatestModel video = new LatestModel();
							JSONObject job = jsavidarray.getJSONObject(vc);

							video.songId = job.getString("id");
							video.title = job.getString("title");
							video.image = job.getString("image");
							video.path = job.getString("path");
							video.description = job.getString("description");
							video.short_desc = job.getString("short_desc");
							// A non-empty id from the database means the video is already saved,
							// so it is marked "1".
							String iddb = activity.db.isAvalable(video.songId);
							if (!TextUtils.isEmpty(iddb)) {
								video.isFavourite = "1";
							} else {
								video.isFavourite = "0";
							}

							activity.app.list.add(video);

						}

						// Example: answers of 20, 20 and 5 items against a totalrecs of 45 bring
						// the list to 45 after the third page, and paging stops.
						if (activity.app.list.size() >= totalrecord)
							stopLoadingData = true;

						adapter.notifyDataSetChanged();
						// Clearing the flag only after the items are added lets the scroll
						// listener ask for the following page.
						loadingMore = false;
						activity.tvnoitem.setVisibility(activity.app.list.size() == 0
								? View.VISIBLE : View.GONE);

					} else {
						Toast.makeText(getActivity(), json.getString("msg"),
								Toast.LENGTH_LONG).show();
						loadingMore = false;
						// Steps the page back so the next scroll to the end asks for the same page
						// again.
						current_page--;

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onError(Object error, boolean fromPaging, int requestId) {
		// Same rollback as a non-Success answer: paging is re-enabled and the failed page will be
		// requested again.
		loadingMore = false;
		current_page--;
	}

	@Override
	public void onClick(int position) {
		// Toggles the favourite flag, stored as the string "1" or "0", and keeps the database in
		// step: removing deletes by songId, adding inserts the whole model.
		if (activity.app.list != null && activity.app.list.size() > 0) {
			if (activity.app.list.get(position).isFavourite.equals("1")) {

				activity.app.list.get(position).isFavourite = "0";
				activity.db.deleteMessage(activity.app.list.get(position).songId);
				Toast.makeText(
						getActivity(),
						activity.app.list.get(position).title
								+ " has been removed from Favourite",
						Toast.LENGTH_SHORT).show();
			} else {

				activity.app.list.get(position).isFavourite = "1";
				activity.db.insertMessage(activity.app.list.get(position));
				Toast.makeText(
						getActivity(),
						activity.app.list.get(position).title
								+ " has been Added to Favourite",
						Toast.LENGTH_SHORT).show();
			}

			adapter.notifyDataSetChanged();
		}

	}

}
