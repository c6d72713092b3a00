/*
 * Sets up the support action bar to show only a custom inflated view that fills the whole bar,
 * with title, logo, home and up display turned off, and sends clicks on the back image to normal
 * back navigation. The view references are assigned in onCreate after the base activity builds its
 * content, so subclasses can use them only after calling super.onCreate.
 */
package com.ValdeLio.videos.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ValdeLio.videos.R;

public class BaseActionBarActivity extends BaseActivity implements View.OnClickListener {
    public ActionBar actionBar;
    public String searchCat = "", movieId = "";
    public ImageView ivActionBtnBack;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = getSupportActionBar();
        // Inflated with no parent, so the fill-parent layout params below decide its size inside
        // the bar.
        View actionbar = LayoutInflater.from(this).inflate(R.layout.actionbar_custom_view, null);
        ivActionBtnBack = actionbar.findViewById(R.id.ivActionBtnBack);
        ActionBar.LayoutParams param = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT);
        actionBar.setCustomView(actionbar, param);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        // Once set as the custom view, the inflated view's parent is the toolbar that hosts the
        // bar; zeroing its content insets removes the default start gap so the custom view reaches
        // both edges.
        Toolbar toolBar = (Toolbar) actionbar.getParent();
        toolBar.setContentInsetsAbsolute(0, 0);
    }

    public void setActionBarName(String screenName) {

    }

    @Override
    public void onClick(View v) {
        // Only the back image id is acted on; any other view id is ignored.
        switch (v.getId()) {
            case R.id.ivActionBtnBack:
                onBackPressed();
                break;
            default:
                break;
        }

    }
}
