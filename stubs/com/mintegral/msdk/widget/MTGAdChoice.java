// Stand-in for the Mintegral (汇量) SDK's AdChoices mark: it reads "广告" once it has a campaign.
package com.mintegral.msdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mintegral.msdk.out.Campaign;

public class MTGAdChoice extends TextView {

    public MTGAdChoice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCampaign(Campaign campaign) {
        setText(campaign != null ? "广告" : "");
    }
}
