/*
 * Full-screen host for PlayView, with a banner ad pinned to the bottom of a RelativeLayout over
 * it. The screen is kept on while this activity is shown, and pause, resume and destroy are
 * forwarded to the view.
 */
package com.calvovex.paper;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.google.android.gms.ads.AdView;
import com.umeng.analytics.MobclickAgent;
import com.calvovex.paper.util.ADUtils;

public class PlayActivity extends Activity {
    RelativeLayout parent;
    PlayView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        parent = new RelativeLayout(this);
        view = new PlayView(this);
        parent.addView(view);
        setContentView(parent);
        AdView adView = ADUtils.initAdView(this);
        addBottom(parent, adView);
    }

    /**
     * Full width, wrap-content height and ALIGN_PARENT_BOTTOM keep the ad as a strip along the
     * bottom, drawn over the view because it is added second.
     */
    private void addBottom(RelativeLayout parent, AdView adview) {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        parent.addView(adview, lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        view.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        view.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        view.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity is not finished here; back handling is left
        // entirely to view.onBackPress.
        view.onBackPress();
    }
}
