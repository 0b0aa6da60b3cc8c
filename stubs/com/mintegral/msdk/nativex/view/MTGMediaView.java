// Stand-in for the Mintegral (汇量) SDK's native video view. No video plays here: the view shows
// the campaign's name, and a tap on it is a click on the video.
package com.mintegral.msdk.nativex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.OnMTGMediaViewListener;

public class MTGMediaView extends TextView {
    private Campaign campaign;
    private OnMTGMediaViewListener listener;

    public MTGMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && campaign != null) {
                    listener.onVideoAdClicked(campaign);
                }
            }
        });
    }

    public void setProgressVisibility(boolean visible) {
    }

    public void setSoundIndicatorVisibility(boolean visible) {
    }

    public void setVideoSoundOnOff(boolean on) {
    }

    public void setIsAllowFullScreen(boolean allow) {
    }

    public void setNativeAd(Campaign campaign) {
        this.campaign = campaign;
        setText("▶ " + campaign.getAppName());
    }

    public void setOnMediaViewListener(OnMTGMediaViewListener listener) {
        this.listener = listener;
    }

    public void destory() {
        campaign = null;
        listener = null;
    }
}
