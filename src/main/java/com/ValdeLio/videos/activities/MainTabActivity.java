/*
 * Hosts the main tabbed screen: it reads the selected category from the launch intent, inflates
 * the pager and tab layout into the base content container, and sends a POST request for the video
 * list. The pager gets its tabs only when that request returns: a successful response with
 * categories gives three tabs and refills the shared category list, while an empty category array
 * gives two. Page changes record the current tab in the app object and pass search handling to
 * that tab's fragment. Swipes and resumes also rerun the app's ad setup unless a policy flag holds
 * it back.
 */
package com.ValdeLio.videos.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ValdeLio.videos.App;
import com.ValdeLio.videos.R;
import com.ValdeLio.videos.api.DatabaseHelper;
import com.ValdeLio.videos.api.RequestApiController;
import com.ValdeLio.videos.fragments.CategoryFragment;
import com.ValdeLio.videos.fragments.FavouriteFragment;
import com.ValdeLio.videos.fragments.VideoLatestFragment;
import com.ValdeLio.videos.model.CategoryModel;
import com.ValdeLio.videos.utils.AppConstant;
import com.ValdeLio.videos.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainTabActivity extends BaseActionBarTabActivity implements RequestApiController.AsyncTaskCompleteListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * These fragments are null until the response arrives and setupViewPager runs; cFragment is
     * set only when the response contains categories.
     */
    VideoLatestFragment aFragment;
    FavouriteFragment fFragment;
    CategoryFragment cFragment;
    public DatabaseHelper db;
    CategoryModel category;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new DatabaseHelper(getApplicationContext());
        App.isLoad = false;
        // The launch intent must carry extras with a serializable "category" entry, because
        // getExtras() is used without a null check.
        category = (CategoryModel) getIntent().getExtras().getSerializable("category");
        ivActionBtnBack.setVisibility(View.GONE);
        View view = inflater.inflate(R.layout.activity_main, null, false);
        rlAddView.addView(view);
        app.currentTab = 0;
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        // The tabs are linked to the pager before it has an adapter; their titles appear once
        // setupViewPager assigns one.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires many times during a single swipe, so unless
                // isLoadAdWithPolicy is set, App.isLoad is reset and ad setup is called on each of
                // those callbacks.
                if (!AppConstant.isLoadAdWithPolicy) {
                    App.isLoad = false;
                    if (App.ad_network) {
                        App.getInstance().initAdMobi();
                    } else {
                        App.getInstance().initAd();
                    }
                }
            }
            @Override
            public void onPageSelected(int position) {
                Log.d("xxxxxx", "" + position);
                // Position 2 exists only when the category tab was added, which is also the only
                // case in which cFragment is non-null.
                if (position == 0) {
                    app.currentTab = 0;
                    aFragment.setSearchEventHandler();
                } else if (position == 1) {
                    app.currentTab = 1;
                    fFragment.setSearchEventHandler();
                } else if (position == 2) {
                    app.currentTab = 2;
                    cFragment.setSearchEventHandler();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        callVideoListApi(1,"");
    }

    /**
     * Builds the POST parameters for one page; cpage is sent as decimal text, and filter_keyword
     * is added only for a non-empty key, so the call from onCreate with "" leaves it out.
     */
    private void callVideoListApi(int cpage,String filterKey) {
        Map<String, String> map = new HashMap<>();
        map.put("url", "http://videos-api.example/APIs/videos/Actors/Bollywood/Tiger-Shroff/");
        map.put("cid", "539");
        // Each request carries the current timestamp from AppUtils.
        map.put("time", String.valueOf(AppUtils.getTimeStamp()));
        map.put("apackage", getApplicationContext().getPackageName());
        map.put("cpage", "" + cpage);
        if(!TextUtils.isEmpty(filterKey)){
            map.put("filter_keyword",filterKey);
        }
        // Request code 11 ties the response to the matching branch in onTaskCompleted.
        new RequestApiController(this, map, true, 11, "POST");
    }

    /**
     * Tab order is fixed: All Videos at 0, Favourite at 1, and Category at 2 only when isCate is
     * true; onPageSelected relies on these positions.
     */
    private void setupViewPager(ViewPager viewPager, boolean isCate) {
        ivActionBtnSearch.setVisibility(View.VISIBLE);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        aFragment = VideoLatestFragment.getInstance(category);
        adapter.addFragment(aFragment, "All Videos");
        fFragment = FavouriteFragment.getInstance(category);
        adapter.addFragment(fFragment, "Favourite");
        if (isCate) {
            cFragment = CategoryFragment.getInstance();
            adapter.addFragment(cFragment, "Category");
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists, so index i in both describes the same
     * page; pages must be added before the adapter is set on the pager.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        public final ArrayList<Fragment> mFragmentList = new ArrayList<>();
        public final ArrayList<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment instance created in setupViewPager rather than making a new
            // one.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (!AppConstant.isLoadAdWithPolicy) {
            Log.e("MyAd", "MainTabActivity");
            if (App.ad_network) {
                App.getInstance().initAdMobi();
            } else {
                App.getInstance().initAd();
            }
        }
        // The null checks cover resumes that happen before the response has built the tabs.
        if (aFragment != null) {
            aFragment.notifyList();
        }
        if (fFragment != null) {
            fFragment.notifyList();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.isLoad = false;
    }

    @Override
    public void onTaskCompleted(String response, boolean requestLoading, int requestCode) {
        // Responses with another request code or a null body are ignored.
        if (requestCode == 11 && response != null) {
            try {
                JSONObject json = new JSONObject(response);
                // Any status other than exactly "Success" leaves the pager without an adapter.
                if (json.getString("status").equals("Success")) {
                    JSONArray jsacatarray = json.getJSONArray("Categories");
                    if (jsacatarray.length() > 0) {
                        setupViewPager(viewPager, true);
                        // The shared list is cleared only on this branch, so an empty Categories
                        // array leaves earlier entries in place. For example, a response with
                        // three categories gives three tabs and a list of three entries.
                        app.listcat.clear();
                        for (int i = 0; i < jsacatarray.length(); i++) {
                            CategoryModel ct = new CategoryModel();
                            JSONObject job = jsacatarray.getJSONObject(i);
                            ct.id = job.getString("id");
                            ct.name = job.getString("name");
                            ct.image = job.getString("image");
                            app.listcat.add(ct);
                        }
                    }else{
                        setupViewPager(viewPager, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Object object, boolean requestLoading, int requestCode) {

    }

}
