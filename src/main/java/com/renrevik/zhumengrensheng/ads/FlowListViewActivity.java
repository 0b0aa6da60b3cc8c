/*
 * Shows a list of text rows with native ads from the YdNative SDK spliced in as extra rows. The
 * activity and its FlowAdapter share one list that holds TextItem and YdNativePojo objects.
 * onCreate fills ten text rows and requests an ad for the top. Each press of the add button
 * appends ten more rows and requests an ad for the start of that batch. When an ad arrives, the
 * listener inserts it into the shared list through insertAd and refreshes the adapter, which picks
 * a row layout by the element's class.
 */
package com.renrevik.zhumengrensheng.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevik.zhumengrensheng.R;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;
import com.yd.ydsdk.YdNative;

import java.util.ArrayList;
import java.util.List;

public class FlowListViewActivity extends AppCompatActivity {

    ListView listView;
    Button addButton;

    /**
     * Handed to the adapter as the same list object, so ads the adapter inserts and rows appended
     * here are seen by both.
     */
    List<TextItem> items;

    FlowAdapter adapter;

    YdNative nativeAd;

    /**
     * Number of ads delivered so far; the add button subtracts it from the list size so that new
     * text rows are numbered in sequence.
     */
    int adCount =0;

    private String adKey = "beta_android_native";

    /**
     * Passes key as the media_id extra, which onCreate reads back.
     */
    public static void start(Context context, String key){
        Intent i = new Intent(context, FlowListViewActivity.class);
        i.putExtra("media_id",key);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_list);

        // An absent or empty extra leaves the default adKey in place.
        String key = getIntent().getStringExtra("media_id");
        if (!TextUtils.isEmpty(key)){
            adKey = key;
        }

        listView = (ListView) findViewById(R.id.listView);
        addButton = (Button) findViewById(R.id.btn_add);


        // The list must exist before the adapter is built, because the adapter keeps a reference
        // to this same list.
        initItems();

        adapter = new FlowAdapter(items);
        listView.setAdapter(adapter);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index of the first row of the batch about to be appended, which is where the ad
                // for this batch is anchored.
                int pos = items.size();
                // Count of text rows, used to continue numbering: with ten text rows plus one ad,
                // 11 - 1 gives 10, so rows No.10 to No.19 are added.
                int dataPosition = items.size() - adCount;
                for (int i = 0;i<10;i++){
                    items.add(new TextItem("No."+(i+dataPosition)+" Normal Data"));
                }
                adapter.notifyDataSetChanged();
                // Rows are appended before loadAd so that index pos holds a row to anchor to;
                // otherwise pos would equal the size and the anchor would be null.
                loadAd(pos);
            }
        });
        loadAd(0);
    }

    private void initItems() {
        items = new ArrayList<>();
        for (int i = 0;i<10;i++){
            items.add(new TextItem("No."+i+" Normal Data"));
        }
    }


    /**
     * Each call builds a new request and replaces nativeAd. The ad goes before the row that was at
     * the position when the request was made, wherever that row has moved by the time the ad arrives.
     */
    private void loadAd(final int position){
        // An index outside the list leaves the anchor null, and the raw position is then used as
        // given when the ad arrives.
        final Object anchor = position >= 0 && position < items.size() ? ((List<?>) items).get(position) : null;
        // Only the latest request is kept here, so onDestroy destroys just that one.
        nativeAd = new YdNative.Builder(this)
                .setKey(adKey)
                .setAdCount(1)
                .setNativeListener(new AdViewNativeListener() {
                    @Override
                    public void onAdDisplay(List<YdNativePojo> list) {
                        // Only the first ad is used, matching the count of one requested; adCount
                        // is raised whether or not insertAd accepts the target.
                        if (list!=null && list.size()>0) {
                            adCount++;
                            YdNativePojo nativePojo = list.get(0);
                            if (adapter != null){
                                // TextItem does not override equals, so indexOf matches the anchor
                                // by identity; a missing anchor gives -1, which insertAd ignores.
                                int target = anchor != null ? items.indexOf(anchor) : position;
                                adapter.insertAd(target,nativePojo);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onAdClick(int i) {

                    }

                    @Override
                    public void onAdFailed(YdError error) {

                    }
                })
                .build();
        nativeAd.requestNative();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    public class TextItem {
        private String text;

        public TextItem(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    public class FlowAdapter extends BaseAdapter{

        /**
         * The raw constructor parameter lets the activity's List<TextItem> be stored as
         * List<Object>, so ad objects can be added to it.
         */
        private List<Object> items;

        public FlowAdapter(List data) {
            this.items = data;
        }

        /**
         * Does nothing unless 0 <= pos < size and ad is non-null, so appending at the end is
         * refused: on a list of 20 rows, pos 20 is ignored.
         */
        public void insertAd(int pos,YdNativePojo ad){
            if (pos >=0 && pos< items.size() && ad != null){
                items.add(pos,ad);
            }
        }

        @Override
        public int getCount() {
            return FlowListViewActivity.this.items == null ? 0 : FlowListViewActivity.this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so a row's id changes when an ad is inserted above it.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // The type comes from the element's class: 1 for an ad, and 2 for anything else, which
            // getView treats as a TextItem.
            Object obj = items.get(position);
            if (obj instanceof YdNativePojo) {
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);

            AdViewHolder holderAd = null;
            DataViewHolder holderData = null;

            // Each kind of view stores its holder under its own tag key, so a view built for one
            // kind has no tag under the other kind's key.
            if (convertView == null) {
                switch (type) {
                    case 1:
                        holderAd = new AdViewHolder();
                        convertView = View.inflate(FlowListViewActivity.this, R.layout.item_list_ad, null);
                        holderAd.container = (RelativeLayout) convertView.findViewById(R.id.rl_container);
                        holderAd.logo = (ImageView) convertView.findViewById(R.id.img_logo);
                        holderAd.name = (TextView) convertView.findViewById(R.id.text_name);
                        holderAd.desc = (TextView) convertView.findViewById(R.id.text_desc);
                        holderAd.poster = (ImageView) convertView.findViewById(R.id.img_poster);
                        holderAd.button = (TextView) convertView.findViewById(R.id.btn_text);
                        convertView.setTag(R.id.tag_ad, holderAd);
                        break;
                    case 2:
                        holderData = new DataViewHolder();
                        convertView = View.inflate(FlowListViewActivity.this, R.layout.item_list_data, null);
                        holderData.title = (TextView) convertView.findViewById(R.id.title);
                        convertView.setTag(R.id.tag_data, holderData);
                        break;
                }
            } else {
                switch (type) {
                    case 1:
                        // A recycled view may have been built for the other kind of row; a missing
                        // tag for this type means the layout is wrong, so a new one is inflated.
                        if (convertView.getTag(R.id.tag_ad) == null) {
                            holderAd = new AdViewHolder();
                            convertView = View.inflate(FlowListViewActivity.this, R.layout.item_list_ad, null);
                            holderAd.container = (RelativeLayout) convertView.findViewById(R.id.rl_container);
                            holderAd.logo = (ImageView) convertView.findViewById(R.id.img_logo);
                            holderAd.name = (TextView) convertView.findViewById(R.id.text_name);
                            holderAd.desc = (TextView) convertView.findViewById(R.id.text_desc);
                            holderAd.poster = (ImageView) convertView.findViewById(R.id.img_poster);
                            holderAd.button = (TextView) convertView.findViewById(R.id.btn_text);
                            convertView.setTag(R.id.tag_ad, holderAd);
                        } else {
                            holderAd = (AdViewHolder) convertView.getTag(R.id.tag_ad);
                        }
                        break;
                    case 2:
                        if (convertView.getTag(R.id.tag_data) == null) {
                            holderData = new DataViewHolder();
                            convertView = View.inflate(FlowListViewActivity.this, R.layout.item_list_data, null);
                            holderData.title = (TextView) convertView.findViewById(R.id.title);
                            convertView.setTag(R.id.tag_data, holderData);
                        } else {
                            holderData = (DataViewHolder) convertView.getTag(R.id.tag_data);
                        }
                        break;
                }
            }

            switch (type) {
                case 1:
                    // The ad is bound to its container with only the button registered as
                    // clickable before render; title, description, icon and poster are then filled
                    // in here.
                    YdNativePojo nativePojo = (YdNativePojo) items.get(position);
                    if (holderAd != null) {
                        nativePojo.bindViewGroup(holderAd.container);
                        List<View> bindList = new ArrayList<>();
                        bindList.add(holderAd.button);
                        nativePojo.bindClickViews(bindList);
                        nativePojo.render();
                        holderAd.name.setText(nativePojo.title);
                        holderAd.desc.setText(nativePojo.desc);
                        Glide.with(getApplicationContext())
                                .load(nativePojo.iconUrl).into(holderAd.logo);
                        Glide.with(getApplicationContext())
                                .load(nativePojo.imgUrl).into(holderAd.poster);
                        holderAd.button.setText(nativePojo.btnText);
                    }
                    break;
                case 2:
                    if (holderData != null) {
                        // Any element that is not an ad is cast to TextItem, so the list may hold
                        // only these two kinds.
                        TextItem textItem = (TextItem) items.get(position);
                        holderData.title.setText(textItem.getText());
                    }

                    break;
            }
            return convertView;
        }

        /**
         * Views of an ad row, looked up once at inflate and kept under the tag_ad key.
         */
        class AdViewHolder {
            public RelativeLayout container;
            public ImageView logo;
            public TextView name;
            public TextView desc;
            public ImageView poster;
            public TextView button;
        }

        class DataViewHolder {
            public TextView title;
        }
    }
}
