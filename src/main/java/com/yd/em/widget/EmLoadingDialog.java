package com.yd.em.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.yd.em.R;

/**
 * A spinner over the screen while the feed loads.
 */
public class EmLoadingDialog extends Dialog {

    public EmLoadingDialog(Context context) {
        super(context, R.style.emLoadingDialog);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
