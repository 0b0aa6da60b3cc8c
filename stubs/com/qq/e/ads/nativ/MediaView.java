// Stand-in for the GDT (广点通) ad SDK's native video view: it shows the bound ad's title.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MediaView extends TextView {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
