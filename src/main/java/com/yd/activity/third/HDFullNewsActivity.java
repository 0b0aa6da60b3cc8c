/*
 * Hosts a combined news feed screen: launch packs a user id, a location id and a channel id into
 * the intent, and initData reads them back and hands them, with a container view, to a
 * FullNewsDelegate that builds the content. The tab style colours the selected tab with the stored
 * master colour and the other tabs black. On every start the whole view tree is walked to repaint
 * views tagged with the master-colour marker. As its own ShowTabBarListener, the activity fills
 * the top bar with a back button and a title.
 */
package com.yd.activity.third;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yd.activity.R;
import com.yd.activity.activity.HDBaseCustomActivity;
import com.yd.activity.base.HDBaseTopBarView;
import com.yd.activity.base.ShowTabBarListener;
import com.yd.activity.helper.HDDataStorage;
import com.yd.em.EmTabStyle;
import com.yd.em.FullNewsDelegate;

/**
 * 综合资讯
 */
public class HDFullNewsActivity extends HDBaseCustomActivity implements ShowTabBarListener {

    /**
     * Extra keys shared by launch and initData; both must use the same constants, or
     * getStringExtra finds nothing and the ids arrive as null.
     */
    private static final String NEWS_V_UID = "news_v_uid";
    private static final String NEWS_LOCATION_ID = "news_location_id";
    private static final String NEWS_CHANNEL_ID = "news_channel_id";

    public static void launch(Context context, String vuid, String locationId, String channelId) {
        Intent intent = new Intent(context, HDFullNewsActivity.class);
        intent.putExtra(NEWS_V_UID, vuid);
        intent.putExtra(NEWS_LOCATION_ID, locationId);
        intent.putExtra(NEWS_CHANNEL_ID, channelId);
        context.startActivity(intent);
    }

    @Override
    protected int getRootCustomLayoutId() {
        return R.layout.hd_activity_full_news;
    }

    @Override
    protected void initData() {
        FrameLayout container = findViewById(R.id.fl_container);
        String vUid = getIntent().getStringExtra(NEWS_V_UID);
        String locationId = getIntent().getStringExtra(NEWS_LOCATION_ID);
        String channelId = getIntent().getStringExtra(NEWS_CHANNEL_ID);
        FullNewsDelegate newsDelegate = new FullNewsDelegate();
        EmTabStyle emTabStyle = new EmTabStyle();
        emTabStyle.selectedTextColor = HDDataStorage.getInstance().getMasterColor();
        emTabStyle.normalTextColor = "#000000";
        newsDelegate.setEmTabStyle(emTabStyle);
        // The delegate receives the three ids exactly as read, so any that were not put into the
        // intent are passed on as null, and the last argument is always null.
        newsDelegate.init(this, container, vUid, locationId, channelId, null);
    }

    /**
     * Click handler that takes a View and forwards to the standard back handling.
     */
    public void onBackPressed(View view) {
        onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Any exception from the walk is swallowed, such as the IllegalArgumentException that
        // Color.parseColor throws for a malformed colour string. A bad colour therefore stops the
        // repainting partway instead of crashing the start.
        try {
            checkoutView(getWindow().getDecorView());
        } catch (final Exception e) {
        }
    }

    /**
     * Depth-first walk: each child whose tag equals the hd_master_color string is painted,
     * TextViews through their text colour and other views through their background, and each child
     * that is itself a ViewGroup is searched too. The colour is read again on every recursive
     * call. An empty colour skips the painting but not the descent, and the root view is searched
     * but never painted.
     */
    private void checkoutView(View fatherView) throws Exception{
        String color = HDDataStorage.getInstance().getMasterColor();
        if (fatherView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) fatherView;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View view = viewGroup.getChildAt(i);
                if (getResources().getString(R.string.hd_master_color).equals(view.getTag()) && !TextUtils.isEmpty(color)) {
                    if (view instanceof TextView) {
                        ((TextView) view).setTextColor(Color.parseColor(color));
                    } else {
                        view.setBackgroundColor(Color.parseColor(color));
                    }
                }
                if (view instanceof ViewGroup) {
                    checkoutView(view);
                }
            }
        }
    }

    @Override
    protected ShowTabBarListener getShowTabBarListener() {
        return this;
    }

    @Override
    public void setTopBarViewContent(LinearLayout leftLayout, LinearLayout centerLayout, LinearLayout rightLayout) {
        HDBaseTopBarView.backImageView(this, leftLayout);
        HDBaseTopBarView.contentTextView(this, "资讯", centerLayout);
    }
}
