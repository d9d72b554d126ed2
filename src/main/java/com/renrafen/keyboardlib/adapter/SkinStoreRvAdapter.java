/*
 * Shows theme store items in a RecyclerView with one fixed header row and one fixed footer row, so
 * with n items the header sits at position 0, the items at 1..n and the footer at n+1.
 * getItemViewType works out the row kind from the position and getItemCount alone.
 * onCreateViewHolder, onBindViewHolder and the item decoration all switch on that kind. Each data
 * row loads a preview image and, when tapped, starts an app download for the item's package with
 * the formatted install referrer, then sends a click event. setDataList replaces the list and
 * redraws every row, while addDataList appends and reports only the inserted range before the
 * footer.
 */
package com.renrafen.keyboardlib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrafen.keyboardlib.R;
import com.renrafen.keyboardlib.bean.ThemeStoreItem;
import com.renrafen.keyboardlib.preference.Preference;
import com.renrafen.keyboardlib.util.FacebookAnalyticsUtils;
import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.tools.ToolUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class SkinStoreRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds returned by getItemViewType; in create and bind, any value other than header or
     * footer falls to the normal branch.
     */
    private final int ITEM_TYPE_HEADER = 0;
    private final int ITEM_TYPE_NORMAL = 1;
    private final int ITEM_TYPE_FOOTER = 2;

    /**
     * getItemCount adds both counts to the data size, and getRealPosition subtracts the header
     * count to index mDataList.
     */
    private final int HEADER_COUNT = 1;
    private final int FOOTER_COUNT = 1;

    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * Starts empty, so getItemCount gives 2 before any data arrives; setDataList stores the
     * caller's list object itself.
     */
    private List<ThemeStoreItem> mDataList = new ArrayList<>();

    /**
     * Inflated once in the constructor; each header or footer holder wraps this same instance, and
     * being public they can be reached from outside the adapter.
     */
    public View headerView;
    public View footerView;

    /**
     * Campaign label passed to the download manager on every theme click.
     */
    private final String DOWNLOAD_SKIN_CAMPAIGN = "more_theme";

    public SkinStoreRvAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // Inflated without a parent, so the layout root's own layout attributes are not applied
        // here.
        headerView = mInflater.inflate(R.layout.rv_item_skin_store_header, null);
        footerView = mInflater.inflate(R.layout.rv_item_skin_store_footer, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        switch (viewType) {

            case ITEM_TYPE_HEADER:
                holder = createHeaderHolder();
                break;

            case ITEM_TYPE_FOOTER:
                holder = createFooterHolder();
                break;

            default:
                holder = createNormalHolder();
                break;
        }

        return holder;
    }

    private RecyclerView.ViewHolder createFooterHolder() {
        return new FooterHolder(footerView);
    }

    private RecyclerView.ViewHolder createNormalHolder() {
        // Normal rows get a freshly inflated view each time, unlike the header and footer, which
        // reuse the views made in the constructor.
        View itemView = mInflater.inflate(R.layout.rv_item_skin_store_normal, null);
        return new NormalHolder(itemView);
    }

    private RecyclerView.ViewHolder createHeaderHolder() {
        return new HeaderHolder(headerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The kind is recomputed from the position, so the casts below hold only while it matches
        // the kind used when the holder was created.
        int viewType = getItemViewType(position);

        switch (viewType) {

            case ITEM_TYPE_HEADER:
                bindHeaderView((HeaderHolder) holder, position);
                break;

            case ITEM_TYPE_FOOTER:
                bindFooterView((FooterHolder) holder, position);
                break;

            default:
                bindNormalView((NormalHolder) holder, position);
                break;
        }
    }

    private void bindFooterView(FooterHolder holder, int position) {
        // Do nothing
    }

    private void bindNormalView(final NormalHolder holder, final int position) {

        // Skips the header row: position 1 reads index 0 and position 3 reads index 2.
        final ThemeStoreItem themeStoreItem = mDataList.get(getRealPosition(position));

        // The same placeholder shows while loading and stays if the load fails.
        Glide.with(mContext)
                .load(themeStoreItem.previewImgUrl)
                .placeholder(R.drawable.ic_store_place_holder)
                .error(R.drawable.ic_store_place_holder)
                .into(holder.ivStoreImg);

        // Each bind sets a new listener that captures this item and this position, replacing any
        // listener set before.
        holder.vAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read at click time, so it reflects whatever referrer was saved most recently.
                String referrer = Preference.getFormattedReferrer(mContext);

                DownloadAppManager.getInstance().downloadApp(
                        mContext,
                        themeStoreItem.realPkgName,
                        DOWNLOAD_SKIN_CAMPAIGN,
                        referrer
                );

                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("package", themeStoreItem.realPkgName);
                // The adapter position includes the header, so the first theme reports 1.
                hashMap.put("position", String.valueOf(position));
                StatisticalManager.getInstance().sendAllEvent(mContext, "click_theme_item", hashMap);
                FacebookAnalyticsUtils.onEvent(mContext, "click_theme_item");
            }
        });
    }

    private void bindHeaderView(HeaderHolder holder, int position) {
        // Do nothing
    }


    /**
     * Gives -1 for the header; only normal rows call it.
     */
    private int getRealPosition(int position) {
        return position - HEADER_COUNT;
    }

    public boolean isHeader(int position) {
        return getItemViewType(position) == ITEM_TYPE_HEADER;
    }

    public boolean isFooter(int position) {
        return getItemViewType(position) == ITEM_TYPE_FOOTER;
    }

    @Override
    public int getItemViewType(int position) {

        int viewType;

        // The header test comes first, so with an empty list (count 2) position 0 is the header,
        // position 1 is the footer and there are no normal rows.
        if (position == 0) {
            viewType = ITEM_TYPE_HEADER;
        } else if (position == getItemCount() - 1) {
            viewType = ITEM_TYPE_FOOTER;
        } else {
            viewType = ITEM_TYPE_NORMAL;
        }

        return viewType;
    }

    @Override
    public int getItemCount() {
        int dataCount = mDataList == null ? 0 : mDataList.size();
        return  dataCount + HEADER_COUNT + FOOTER_COUNT;
    }

    /**
     * Replaces the data and rebinds every row, including the header and footer.
     */
    public void setDataList(List<ThemeStoreItem> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public void addDataList(List<ThemeStoreItem> dataList) {

        mDataList.addAll(dataList);

        // 新数据插在footerView之前, 起始位置就是添加之前footerView所在的位置
        int positionStart = getItemCount() - 1 - dataList.size();
        // With 3 old items and 2 new ones, the count becomes 7 and the start is 7 - 1 - 2 = 4, the
        // old footer position, so rows 4 and 5 are reported as inserted.
        notifyItemRangeInserted(positionStart, dataList.size());
    }


    class HeaderHolder extends RecyclerView.ViewHolder {

        HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    class FooterHolder extends RecyclerView.ViewHolder {

        FooterHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the image and the tap target once per inflated row, so binding needs no further
     * lookups.
     */
    class NormalHolder extends RecyclerView.ViewHolder {

        ImageView ivStoreImg;
        View vAction;

        NormalHolder(View itemView) {
            super(itemView);
            ivStoreImg = itemView.findViewById(R.id.iv_store_img);
            vAction = itemView.findViewById(R.id.view_action);
        }
    }

    private Decoration mDecoration;

    /**
     * Created on first call and cached, so every call returns the same decoration.
     */
    public RecyclerView.ItemDecoration getDecoration() {
        if (mDecoration == null) {
            mDecoration = new Decoration();
        }

        return mDecoration;
    }

    class Decoration extends RecyclerView.ItemDecoration {

        /**
         * 5 dp converted to pixels when the decoration is built, using the adapter's context.
         */
        int offset = ToolUtils.dp2px(mContext, 5);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // A view with no adapter position gives -1, which getItemViewType classifies as
            // normal.
            int position = parent.getChildAdapterPosition(view);

            int viewType = getItemViewType(position);

            // Normal cells get the offset on all four sides, so neighbouring cells sit 10 dp
            // apart; the header gets space only below it, and the footer gets 5 dp above and 10 dp
            // below.
            switch (viewType) {
                case ITEM_TYPE_NORMAL:
                    outRect.top = offset;
                    outRect.right = offset;
                    outRect.bottom = offset;
                    outRect.left = offset;
                    break;

                case ITEM_TYPE_HEADER:
                    outRect.bottom = offset;
                    break;

                case ITEM_TYPE_FOOTER:
                    outRect.top = offset;
                    outRect.bottom = offset * 2;
                    break;
            }
        }
    }
}
