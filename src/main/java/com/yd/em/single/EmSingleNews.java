/*
 * Builds a single tappable news-headline view. requestView styles a title TextView from whatever
 * the setters stored, then requestData fetches one feed item over HTTP and parses it into a
 * TopFeedPojo. On success the title is filled in, a tap opens the item's detail URL in
 * EmH5Activity, and the view is handed to the listener. Each failure path of the request ends in
 * the listener's onError. Text size and colors are read once inside requestView, so their setters
 * must be called before it.
 */
package com.yd.em.single;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.yd.em.BaseDelegate;
import com.yd.em.EmConfig;
import com.yd.em.EmH5BarStyle;
import com.yd.em.R;
import com.yd.em.b.BitmapLoader;
import com.yd.em.b.StringCallback;
import com.yd.em.c.TopFeedPojo;
import com.yd.em.h5.EmH5Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单条资讯视图
 */
public class EmSingleNews extends BaseDelegate {

    /**
     * Zero or negative means use the 15 dip default.
     */
    private int textSize;
    /**
     * Parsed with Color.parseColor, so a value like "#FF0000" works, while an unparseable string
     * throws IllegalArgumentException inside requestView.
     */
    private String textColor;
    private String backgroudColor;
    /**
     * Read when the title is tapped, not when requestView runs, so a later setter call still
     * changes the bar style of the page that opens.
     */
    private EmH5BarStyle emH5BarStyle;

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setBackgroudColor(String backgroudColor) {
        this.backgroudColor = backgroudColor;
    }

    public void setEmH5BarStyle(EmH5BarStyle emH5BarStyle) {
        this.emH5BarStyle = emH5BarStyle;
    }

    public void requestView(final Context context, final String locationId, final EmSingleNewsListener singleNewsListener) {
        initConfig(context);
        final View view = View.inflate(context, R.layout.em_view_single, null);
        final TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        if (textSize > 0) {
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        } else {
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }
        if (!TextUtils.isEmpty(textColor)) {
            tvTitle.setTextColor(Color.parseColor(textColor));
        } else {
            tvTitle.setTextColor(Color.parseColor("#000000"));
        }
        if (!TextUtils.isEmpty(backgroudColor)) {
            tvTitle.setBackgroundColor(Color.parseColor(backgroudColor));
        } else {
            tvTitle.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // The view is withheld until data arrives, so the caller never receives a blank headline.
        requestData(new OnSingleDataListener() {
            @Override
            public void onSuccess(final TopFeedPojo singlePojo) {
                tvTitle.setText(singlePojo.title);
                tvTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EmH5Activity.launch(context, singlePojo.detailUrl, locationId, singlePojo.contentCate, singlePojo.id, emH5BarStyle);
                    }
                });
                singleNewsListener.onReceived(view);
            }

            @Override
            public void onFailed() {
                // The inflated view is dropped on failure.
                singleNewsListener.onError();
            }
        });
    }

    private void requestData(final OnSingleDataListener listener) {
        BitmapLoader.getInstance().request(EmConfig.domain + "/social/getTopFeed", new StringCallback() {
            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject repObj = new JSONObject(data);
                        int code = repObj.optInt("code");
                        // Only code 200 with a non-null "data" object counts as success. For
                        // example, {"code":500} or {"code":200} without "data" falls through to
                        // onFailed below.
                        if (code == 200) {
                            final JSONObject obj = repObj.optJSONObject("data");
                            if (obj != null) {
                                // optString returns an empty string for a missing key, so the pojo
                                // can carry empty fields rather than nulls.
                                String contentCate = obj.optString("contentCate");
                                String id = obj.optString("id");
                                String title = obj.optString("title");
                                String url = obj.optString("detailUrl");
                                TopFeedPojo pojo = new TopFeedPojo(contentCate, id, title, url);
                                listener.onSuccess(pojo);
                                // Returning here skips the trailing onFailed, so each response
                                // yields exactly one listener callback.
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON reaches onFailed here. Network errors arrive through
                        // onError below.
                        e.printStackTrace();
                        listener.onFailed();
                        return;
                    }
                }
                listener.onFailed();
            }

            @Override
            public void onError(Exception e) {
                listener.onFailed();
            }
        });
    }

    /**
     * Internal bridge that lets requestData report the parsed item or a failure back to
     * requestView.
     */
    public interface OnSingleDataListener {
        void onSuccess(TopFeedPojo singlePojo);

        void onFailed();
    }
}
