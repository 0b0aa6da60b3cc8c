/*
 * Lists apps that pay a reward for being opened through a deep link. Rows come from an in-memory
 * list of AppPoJo that callers fill with clear and addItem, and an entry already opened is drawn
 * disabled with a claimed label. Clicking a row or its button shows the reward dialog, then tries
 * to launch the deep link. When an installed app resolves the link, the click reports the open to
 * the server, marks the entry opened and redraws the whole list.
 */
package com.yd.activity.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.yd.activity.R;
import com.yd.activity.activity.HDBaseCustomActivity;
import com.yd.activity.adapter.holder.AppViewHolder;
import com.yd.activity.dialog.HDRewardDialogFragment;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.helper.HDHttpDataStorage;
import com.yd.activity.pojo.ad.AdPoJo;
import com.yd.activity.pojo.app.AppPoJo;
import com.yd.activity.pojo.sign.EventSuccessPoJo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AppAdapter extends RecyclerView.Adapter<AppViewHolder> {
    /**
     * Owned by the adapter; clear and addItem change it without notifying the RecyclerView, so
     * callers refresh the view themselves.
     */
    private List<AppPoJo> appPoJos = new ArrayList<>();

    public void clear() {
        appPoJos.clear();
    }

    public void addItem(AppPoJo appPoJo) {
        appPoJos.add(appPoJo);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public AppPoJo getItemObj(int position) {
        return appPoJos.get(position);
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.hd_item_application, null);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        if (appPoJos != null) {
            AppPoJo appPoJo = appPoJos.get(position);
            if (appPoJo != null) {
                // isOpen sets the enabled state of the tag, the row and the button together, and a
                // disabled view delivers no clicks, so a claimed app cannot be opened again from
                // the list.
                holder.tagTextView.setEnabled(!appPoJo.isOpen());
                holder.itemView.setEnabled(!appPoJo.isOpen());
                holder.openAppButton.setEnabled(!appPoJo.isOpen());
                // A reward of 50 gives "+50 " followed by the currency name held in HDDataStorage.
                String tag = "+" + appPoJo.getReward() + " " + HDDataStorage.getInstance().getCurrency();
                holder.tagTextView.setText(tag);
                // Shows "already claimed" for an opened entry and "open app" otherwise.
                holder.openAppButton.setText(appPoJo.isOpen() ? "已领取" : "打开应用");
                holder.descTextView.setText(appPoJo.getDesc());
                holder.iconImageView.setImageDrawable(appPoJo.getIcon());
                holder.nameTextView.setText(appPoJo.getName());
                // Row and button each get their own listener built from the same deep link and the
                // position captured at bind time; that position stays right only until the list is
                // reordered and rebound.
                holder.itemView.setOnClickListener(appOnClickListener(holder, appPoJo.getDeepLink(), position));
                holder.openAppButton.setOnClickListener(appOnClickListener(holder, appPoJo.getDeepLink(), position));
            }
        }
    }

    private View.OnClickListener appOnClickListener(AppViewHolder holder, String deepLink, int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPoJo appPoJo = appPoJos.get(position);
                // Requires the row's context to be an HDBaseCustomActivity; the cast throws
                // ClassCastException otherwise.
                WeakReference<HDBaseCustomActivity> hdBaseCustomActivityWeakReference = new WeakReference<>((HDBaseCustomActivity) holder.itemView.getContext());
                EventSuccessPoJo eventSuccessPoJo = new EventSuccessPoJo();
                eventSuccessPoJo.reward = appPoJo.getReward();
                // The media id goes into the event twice, as its banner media and as the native
                // media of a fresh AdPoJo.
                eventSuccessPoJo.bannerMedia = appPoJo.getMediaId();
                AdPoJo adPoJo = new AdPoJo();
                adPoJo.nativeMedia = appPoJo.getMediaId();
                eventSuccessPoJo.adPoJo = adPoJo;
                HDRewardDialogFragment hdRewardDialogFragment = new HDRewardDialogFragment();

                Bundle bundle = new Bundle();
                bundle.putSerializable("CCyQ8U^#N8qioi", eventSuccessPoJo);
                // The reward dialog opens before the launch is tried, so it appears whether or not
                // the deep link resolves.
                hdRewardDialogFragment.showDialog(hdBaseCustomActivityWeakReference.get().getSupportFragmentManager(), bundle);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // FLAG_ACTIVITY_NEW_TASK starts the target app in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(deepLink));

                if (holder.itemView.getContext() != null) {
                    try {
                        // resolveActivity returns null when no installed app handles the URI; then
                        // nothing is launched, reported or marked, and no message is shown.
                        if (intent.resolveActivity(hdBaseCustomActivityWeakReference.get().getPackageManager()) != null) {
                            hdBaseCustomActivityWeakReference.get().startActivity(intent);

                            HDHttpDataStorage hdHttpDataStorage = new HDHttpDataStorage();
                            {
                                // Reports the open with type 1 and the tag "deep" and passes no
                                // listener, so the reply is not handled here.
                                hdHttpDataStorage.requestVideoReport(1, appPoJo.getTaskId(), "deep", null);
                            }
                            // Marking the entry opened makes the next bind disable its row and
                            // relabel its button.
                            appPoJo.setOpen(true);
                            appPoJos.set(position, appPoJo);
                        }
                    } catch (Exception e) {
                        // Any exception from launching or reporting shows its message in a short
                        // toast; a null message shows the text "null".
                        Toast.makeText(holder.itemView.getContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs after every click, even when nothing launched, and rebinds all rows and
                // their listeners.
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids follow slots rather than entries.
        return position;
    }

    @Override
    public int getItemCount() {
        return appPoJos != null ? appPoJos.size() : 0;
    }
}
