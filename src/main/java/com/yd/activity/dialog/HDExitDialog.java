/*
 * Shows an exit dialog that lists tasks from an HDPoJo and loads at most one ad. A non-empty
 * single-feed ad id wins, and the template ad id is used only when that id is empty. The ignore
 * button runs the caller's OnExit callback if one is set, otherwise it dismisses. The check button
 * always dismisses. Both ad paths share one HDADManager made lazily by getAdManager. dismiss and
 * onDestroyView destroy it and clear the field, so a later request builds a new one. Arguments
 * come from showDialog, and onCreateView dismisses at once when there are none.
 */
package com.yd.activity.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yd.activity.R;
import com.yd.activity.adapter.ExitAdapter;
import com.yd.activity.helper.HDBaseDataStorage;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.pojo.HDPoJo;
import com.yd.activity.pojo.TaskPoJo;
import com.yd.activity.third.HDADManager;
import com.yd.activity.util.DensityUtils;
import com.yd.activity.util.HDConstant;
import com.yd.activity.util.RecyclerViewDivider;
import com.yd.activity.util.image.ImageLoadManager;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HDExitDialog extends DialogFragment {
    /**
     * The ad host stays at its layout visibility until an ad shows (VISIBLE) or fails (GONE).
     */
    private LinearLayout adLinearLayout;
    /**
     * Accessed only through getAdManager, so it is created on first use and released in
     * dismiss/onDestroyView.
     */
    private com.yd.activity.third.HDADManager hdadManager;
    /**
     * Optional. When it is null the ignore button only dismisses.
     */
    private OnExit onExit;
    private LinearLayout llAdContainer;
    private TextView tvAdDesc;
    private ImageView ivAdImage;

    /**
     * 弹框
     *
     * @param manager      FragmentManager
     * @param nativeMedia  接展示广告信息流的广告位id(单信息流)
     * @param nativeMedia1 接展示广告信息流的广告位id(多信息流)
     * @param poJo         退出返现 展示数据
     */
    public void showDialog(FragmentManager manager, String nativeMedia, String nativeMedia1, HDPoJo poJo) {
        // getDialog() is null until the dialog has been created, so a call while it is already
        // showing does nothing.
        if (getDialog() == null) {
            Bundle bundle = new Bundle();
            bundle.putString("native_media", nativeMedia);
            bundle.putString("native_template_media", nativeMedia1);
            // The HDPoJo travels as a Serializable in the arguments and is cast back in
            // onCreateView.
            bundle.putSerializable("exit_list", poJo);
            setArguments(bundle);
            show(manager, "@!#$%^&*");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            DisplayMetrics dm = new DisplayMetrics();
            WeakReference<FragmentActivity> activityWeakReference = new WeakReference<>(getActivity());
            if (activityWeakReference.get() != null && dialogWindow != null) {
                activityWeakReference.get().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // The width is the screen width minus a sixth, e.g. 1080 px gives 1080 - 180 =
                // 900. The current height is kept.
                dialogWindow.setLayout(dm.widthPixels - dm.widthPixels / 6, dialogWindow.getAttributes().height);
                dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                // Only outside taps are blocked here. Cancelability itself is left unchanged.
                getDialog().setCanceledOnTouchOutside(false);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments there is nothing to show, so the dialog closes and the superclass view
        // is returned.
        if (bundle == null) {
            dismiss();
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        String nativeMedia = bundle.getString("native_media");
        String nativeMedia1 = bundle.getString("native_template_media");
        HDPoJo poJo = (HDPoJo) bundle.getSerializable("exit_list");
        View view = View.inflate(getContext(), R.layout.hd_dialog_exit, null);
        adLinearLayout = view.findViewById(R.id.ad_ll);
        llAdContainer = view.findViewById(R.id.ll_ad_container);
        RecyclerView exitRecyclerView = view.findViewById(R.id.exit_rv);
        TextView ignoreTv = view.findViewById(R.id.btn_ignore);
        TextView checkTv = view.findViewById(R.id.btn_check);
        // The label is "赚" followed by the currency name stored in HDDataStorage.
        checkTv.setText("赚" + HDDataStorage.getInstance().getCurrency());
        tvAdDesc = view.findViewById(R.id.tv_ad_desc);
        ivAdImage = view.findViewById(R.id.iv_ad_image);
        ignoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a callback is set, the dialog is not dismissed here. Closing is left to the
                // callback.
                if (onExit != null) {
                    onExit.onExit();
                } else {
                    dismiss();
                }
            }
        });
        checkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Without an HDPoJo the list stays empty and the RecyclerView gets no adapter.
        if (poJo != null) {
            List<TaskPoJo> taskPoJoList = poJo.exitTaskPoJos;
            ExitAdapter exitAdapter = new ExitAdapter();
            exitAdapter.setData(taskPoJoList);
            exitRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            exitRecyclerView.setAdapter(exitAdapter);
            // The divider is drawn in a fully transparent colour.
            exitRecyclerView.addItemDecoration(new RecyclerViewDivider(getContext(), 1,
                    40, Color.parseColor("#00FFFFFF")));
            exitAdapter.notifyDataSetChanged();
        }
        // Only one ad request is made. With both ids empty, no request is made and the ad host
        // keeps its layout visibility.
        if (!TextUtils.isEmpty(nativeMedia)) {
            requestNativeAd(nativeMedia);
        } else if (!TextUtils.isEmpty(nativeMedia1)) {
            requestNativeTemplateAD(nativeMedia1);
        }
        return view;
    }

    /**
     * 展示信息流模板广告位（多信息流）
     *
     * @param nativeMedia1 广告位id
     */
    private void requestNativeTemplateAD(String nativeMedia1) {
        if (!TextUtils.isEmpty(nativeMedia1)) {
            // For a 1080 px screen the requested width is 180 px plus 20 dp converted to pixels.
            int screenWidth = HDBaseDataStorage.getInstance().getWidthPixel();
            int width = screenWidth / 6 + DensityUtils.dip2px(20);
            getAdManager().requestNativeTemplate(adLinearLayout, nativeMedia1, width, HDConstant.SCALE_NATIVE_TEMPLATE_BANNER);
            // The listener is set on the same manager instance that received the request, because
            // both calls go through getAdManager.
            getAdManager().setOnNativeTemplateListener(new HDADManager.OnNativeTemplateListener() {
                @Override
                public void onAdDisplay(List<View> adNativeTemplates) {
                    // Only the first template view is added. A null or empty list leaves the host
                    // untouched.
                    if (adNativeTemplates != null && adNativeTemplates.size() > 0) {
                        adLinearLayout.setVisibility(View.VISIBLE);
                        adLinearLayout.addView(adNativeTemplates.get(0));
                    }
                }

                @Override
                public void onAdFailed(YdError ydError) {
                    adLinearLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 展示信息流广告位（单信息流）
     *
     * @param nativeMedia 广告位id
     */
    private void requestNativeAd(String nativeMedia) {
        // An empty id hides the ad host instead of making a request.
        if (TextUtils.isEmpty(nativeMedia)) {
            adLinearLayout.setVisibility(View.GONE);
        } else {
            getAdManager().requestNative(getActivity(), nativeMedia);
            getAdManager().setOnNativeListener(new HDADManager.OnNativeListener() {
                @Override
                public void onAdDisplay(List<YdNativePojo> ydNativePojoList) {
                    if (ydNativePojoList != null && ydNativePojoList.size() > 0) {
                        adLinearLayout.setVisibility(View.VISIBLE);
                        // Only the first ad is used. Its text and image are filled in first, then
                        // the container and click views are bound, and render() runs last, after
                        // all bindings.
                        YdNativePojo ydNativePojo = ydNativePojoList.get(0);
                        tvAdDesc.setText(ydNativePojo.desc);
                        loadBitmap(ydNativePojo.imgUrl, ivAdImage);
                        ydNativePojo.bindViewGroup(llAdContainer);
                        List<View> clickViews = new ArrayList<>();
                        // The whole ad host is registered as the clickable area.
                        clickViews.add(adLinearLayout);
                        ydNativePojo.bindClickViews(clickViews);
                        ydNativePojo.render();
                    }
                }

                @Override
                public void onAdFailed(YdError ydError) {
                    adLinearLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 加载图片
     *
     * @param url       图片地址
     * @param imageView ImageView
     */
    private void loadBitmap(String url, ImageView imageView) {
        ImageLoadManager.getInstance().loadImage(url, imageView);
    }

    /**
     * 设置退出默认操作
     *
     * @param onExit  退出接口
     */
    public void setOnExit(OnExit onExit) {
        this.onExit = onExit;
    }

    @Override
    public void dismiss() {
        // The ad manager is released after the dialog closes. Clearing the field makes the
        // matching cleanup in onDestroyView a no-op when both run.
        super.dismiss();
        if (hdadManager != null) {
            hdadManager.destroy();
            hdadManager = null;
        }
    }

    @Override
    public void onDestroyView() {
        // This also covers teardown that does not go through this class's dismiss(), such as a
        // cancel.
        super.onDestroyView();
        if (hdadManager != null) {
            hdadManager.destroy();
            hdadManager = null;
        }
    }

    private HDADManager getAdManager() {
        // Lazy creation means no manager exists unless an ad is actually requested.
        if (hdadManager == null) {
            hdadManager = new HDADManager();
        }
        return hdadManager;
    }

    public interface OnExit {
        void onExit();
    }
}
