/*
 * Builds the action bar for the tabbed screens from a custom layout, with back, search and share
 * buttons and a title that starts hidden. A search click switches the bar into a search mode that
 * hides the other controls, shows the search box and close icon, and raises the keyboard. A share
 * click opens a chooser with text that promotes the app. All views are looked up in onCreate, so
 * onClick and setActionBarName work only after onCreate has run.
 */
package com.ValdeLio.videos.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ValdeLio.videos.R;

public class BaseActionBarTabActivity extends BaseActivity implements View.OnClickListener {
    public ActionBar actionBar;
    public TextView tvActionTitle;
    public ImageView ivActionBtnBack,ivCloseSearch,ivActionBtnSearch,ivActionBtnShare;
    public ClearableEditText edSearchBox;
    public RelativeLayout llBackground;
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = getSupportActionBar();
        // Setting the custom view by layout id attaches it to the window, which is why the
        // activity-level findViewById calls below can find its children.
        actionBar.setCustomView(R.layout.actionbar_custom_view);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        // The toolbar is the custom view's parent; clearing its insets lets the custom layout fill
        // the full width.
        Toolbar toolBar = (Toolbar) actionBar.getCustomView().getParent();
        toolBar.setContentInsetsAbsolute(0, 0);
        tvActionTitle = findViewById(R.id.tvActionTitle);
        ivActionBtnBack = findViewById(R.id.ivActionBtnBack);
        ivActionBtnBack.setOnClickListener(this);
        edSearchBox = findViewById(R.id.edSearchBox);
        llBackground= findViewById(R.id.llBackground);
        ivActionBtnSearch = findViewById(R.id.ivActionSearch);
        ivActionBtnSearch.setVisibility(View.VISIBLE);
        ivActionBtnSearch.setOnClickListener(this);
        ivActionBtnShare = findViewById(R.id.ivActionShare);
        ivActionBtnShare.setVisibility(View.VISIBLE);
        ivActionBtnShare.setOnClickListener(this);
        ivCloseSearch= findViewById(R.id.ivCloseSearch);

        ivCloseSearch.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the title's space in the layout.
        tvActionTitle.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivActionBtnBack:
                onBackPressed();
                break;
            // Enters search mode: only the close icon and search box stay visible, and the bar
            // background changes to the primary color.
            case R.id.ivActionSearch:
                ivCloseSearch.setVisibility(View.VISIBLE);
                ivActionBtnSearch.setVisibility(View.GONE);
                ivActionBtnBack.setVisibility(View.GONE);
                edSearchBox.setVisibility(View.VISIBLE);
                llBackground.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tvActionTitle.setVisibility(View.GONE);
                ivActionBtnShare.setVisibility(View.GONE);
                // Asks the input method to show the keyboard implicitly, then focuses the box so
                // typed text goes there.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                edSearchBox.requestFocus();
                break;
            case R.id.ivActionShare:
            // Plain-text share intent whose body joins the app name from resources with a store
            // link built from this package name.
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "Enjoy App for \" " + (getResources().getString(R.string.app_name)) + "\" " + "https://play.google.com/store/apps/details?id=" + getPackageName();
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
            break;
        }

    }
    /**
     * The text is updated but the title view stays invisible, as it was left in onCreate.
     */
    public void setActionBarName(String screenName) {
        tvActionTitle.setText(screenName);
        tvActionTitle.setVisibility(View.INVISIBLE);
    }


}
