/*
 * Screen for a list of WeChat tasks, started through launch with an app id, a cuid and a key
 * packed into the intent. The layout holds a pull-to-refresh wrapper around a RecyclerView whose
 * rows are inflated from hd_item_mini_list and held by MiniViewHolder. initView wires the refresh
 * gesture to loadMiniAd and attaches MiniAdapter, and the activity, as its own ShowTabBarListener,
 * fills the top bar with a back button and a title.
 */
package com.yd.activity.third;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yd.activity.R;
import com.yd.activity.activity.HDBaseCustomActivity;
import com.yd.activity.base.HDBaseTopBarView;
import com.yd.activity.base.ShowTabBarListener;
import com.yd.activity.util.image.ImageLoadManager;

/**
 * 微信普通任务
 */
public class HDMiniListActivity extends HDBaseCustomActivity implements ShowTabBarListener {

    /**
     * Intent extra keys written by launch; any code that reads the extras must use these same
     * constants.
     */
    private static final String MD_APP_ID = "md_app_id";
    private static final String MD_CUID = "md_cuid";
    private static final String MD_KEY = "md_key";

    private String appId;
    private String cuid;
    private String key;

    /**
     * View references dereferenced in initView; they must be assigned from the layout before
     * initView runs, or its first line throws NullPointerException.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout llLoading;
    private MiniAdapter miniAdapter;

    public static void launch(Context context, String appId, String cuid, String key) {
        Intent intent = new Intent(context, HDMiniListActivity.class);
        intent.putExtra(MD_APP_ID, appId);
        intent.putExtra(MD_CUID, cuid);
        intent.putExtra(MD_KEY, key);
        context.startActivity(intent);
    }

    @Override
    protected int getRootCustomLayoutId() {
        return R.layout.hd_activity_mini_list;
    }

    @Override
    protected void initData() {

    }

    private void initView() {
        // The spinner is switched off at once, before the reload starts, so it does not stay
        // visible while loadMiniAd runs.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
                loadMiniAd();
            }
        });
        // The RecyclerView lays out no rows without a layout manager; a LinearLayoutManager gives
        // a vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(HDMiniListActivity.this));
        recyclerView.setAdapter(miniAdapter);
    }

    private void loadMiniAd() {

    }

    public class MiniAdapter extends RecyclerView.Adapter<MiniViewHolder> {

        @Override
        public MiniViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the row root's layout parameters are not resolved
            // against the RecyclerView.
            View view = View.inflate(parent.getContext(), R.layout.hd_item_mini_list, null);
            return new MiniViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MiniViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            // Zero items means onBindViewHolder is never called and the list stays empty.
            return 0;
        }

        /**
         * Hands the icon address and the target view to the shared ImageLoadManager singleton.
         */
        private void loadBitmap(final String icon, ImageView imageView) {
            ImageLoadManager.getInstance().loadImage(icon, imageView);
        }
    }

    /**
     * Looks up the five row widgets once per inflated row, so binding does not search the row's
     * view tree again.
     */
    public class MiniViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvDesc;
        TextView tvMoney;
        Button btnJump;
        ImageView ivIcon;
        public MiniViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            tvMoney = itemView.findViewById(R.id.tv_money);
            btnJump = itemView.findViewById(R.id.btn_jump);
            ivIcon = itemView.findViewById(R.id.iv_icon);
        }
    }

    /**
     * Click handler that takes a View and forwards to the standard back handling.
     */
    public void onBackPressed(View view) {
        onBackPressed();
    }

    @Override
    protected ShowTabBarListener getShowTabBarListener() {
        return this;
    }

    @Override
    public void setTopBarViewContent(LinearLayout leftLayout, LinearLayout centerLayout, LinearLayout rightLayout) {
        HDBaseTopBarView.backImageView(this, leftLayout);
        HDBaseTopBarView.contentTextView(this, "普通任务", centerLayout);
    }

}
