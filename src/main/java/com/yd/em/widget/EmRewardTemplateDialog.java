/*
 * Shows a dialog that outside touches do not close, with a detail text and one template ad
 * requested with the given media key. onCreate binds the views and starts the request. The ignore
 * button dismisses the dialog, and dismiss destroys the template.
 */
package com.yd.em.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.config.exception.YdError;
import com.yd.em.R;
import com.yd.ydsdk.YdTemplate;

import java.util.List;

public class EmRewardTemplateDialog extends Dialog {
   private Context context;
   private YdTemplate ydTemplate;
   private String mediaId;
   private String detailStr;
   private LinearLayout llAdContainer;
   private TextView btnIgnore;
   private TextView tvDetail;

   public EmRewardTemplateDialog(Context context, String mediaId, String detailStr) {
      super(context, R.style.emLoadingDialog);
      this.context = context;
      this.mediaId = mediaId;
      this.detailStr = detailStr;
   }

   protected void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(R.layout.em_dialog_reward_template);
      this.setCanceledOnTouchOutside(false);
      this.llAdContainer = (LinearLayout)this.findViewById(R.id.ll_ad_container);
      this.btnIgnore = (TextView)this.findViewById(R.id.btn_ignore);
      this.tvDetail = (TextView)this.findViewById(R.id.tv_detail);
      this.btnIgnore.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            EmRewardTemplateDialog.this.dismiss();
         }
      });
      this.tvDetail.setText(this.detailStr);
      // Called last, because onReceived adds into llAdContainer, which must already be bound.
      this.requestTemplateAd();
   }

   private void requestTemplateAd() {
      this.ydTemplate = (new YdTemplate.Builder(this.context)).setKey(this.mediaId).setAdCount(1).setTemplateListener(new AdViewTemplateListener() {
         public void onReceived(List<View> list) {
            // Only the first view is used; earlier content is removed and the view is added at
            // full width with wrapped height.
            if (list != null && list.size() > 0) {
               llAdContainer.removeAllViews();
               llAdContainer.addView(list.get(0), new ViewGroup.LayoutParams(-1, -2));
            }

         }

         public void onAdClick(int i) {
         }

         // A failed request adds nothing, so the dialog stays open with its detail text until
         // ignore is tapped.
         public void onAdFailed(YdError error) {
         }
      }).build();
      this.ydTemplate.requestAD();
   }

   public void dismiss() {
      super.dismiss();
      // ydTemplate is still null if onCreate never ran.
      if (this.ydTemplate != null) {
         this.ydTemplate.destroy();
      }
   }
}
