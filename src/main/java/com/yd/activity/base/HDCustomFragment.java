package com.yd.activity.base;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yd.activity.helper.HDBaseDataStorage;

public abstract class HDCustomFragment extends Fragment {

    /**
     * 检查view
     *
     * @param viewGroup
     * @throws Exception
     */
    void checkoutView(View viewGroup) throws Exception {
        // Read once per call, including at every level of recursion.
        String masterColor = HDBaseDataStorage.getInstance().getMasterColor();

        if (viewGroup instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) viewGroup).getChildCount(); i++) {
                //得到布局的背景和文字
                View view = ((ViewGroup) viewGroup).getChildAt(i);
                //处理view事件
                Object tag = view.getTag();
                // Views tagged with this string are recolored: TextView text color, any other
                // view's background. A non-String tag never matches and is skipped.
                String tagString = getResources().getString(R.string.hd_master_color);
                if (tagString.equals(tag) && !TextUtils.isEmpty(masterColor)) {
                    if (view instanceof TextView) {
                        ((TextView) view).setTextColor(Color.parseColor(masterColor));
                    } else {
                        view.setBackgroundColor(Color.parseColor(masterColor));
                    }
                }
                //判断颜色变换
                if (view instanceof ViewGroup) {
                    // Depth-first over the whole view tree.
                    checkoutView(view);
                }
            }
        }
    }
}
