/*
 * Shows recordings as rows with a title and an image and forwards row taps to an optional
 * listener. The image string of each item is turned into a URL before Glide loads it, and any
 * failure puts the box drawable in place. notifyFavListItems swaps in the whole list and redraws
 * every row.
 */
package com.velrenix.fm.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velrenix.fm.Model.MediaMetaData;
import com.velrenix.fm.R;

import java.net.URL;
import java.util.List;

public class RecyclerAdapterRecordingList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null when the constructor gets null; getItemCount reports zero until notifyFavListItems
     * supplies a list.
     */
    public List<MediaMetaData> mItemList;
    private ItemClickListener mClickListener;
    private Context mContext;

    public RecyclerAdapterRecordingList(List<MediaMetaData> mItemList, Context mContext) {
        if (mItemList != null)
        this.mItemList = mItemList;

        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_list_items_reordings, parent, false);
        return new RecyclerItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        final RecyclerItemViewHolder h1 = (RecyclerItemViewHolder) holder;
        // Outside the try, so an index error here reaches RecyclerView instead of the catch.
        h1.mItemTextView.setText(mItemList.get(position).getMediaTitle());

        try
        {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.box)
                    .error(R.drawable.box)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            // The image string is wrapped in a URL first. A malformed value throws before Glide
            // runs, is caught below, and the row shows the box instead of a recycled picture.
            Glide.with(mContext).load(new URL(mItemList.get(position).getmediaImage())).apply(options).into(h1.ivListItem);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Clearing cancels any request still pending for this view, so an image from the row's
            // earlier item can't arrive after the box is set and replace it.
            Glide.with(mContext).clear(h1.ivListItem);
            h1.ivListItem.setImageResource(R.drawable.box);
        }
    }

    public void notifyFavListItems(List<MediaMetaData> list)
    {
        // Takes the given list as is; passing null shows an empty list, because getItemCount
        // checks for null.
        this.mItemList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    public class RecyclerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TextView mItemTextView = null;
        private ImageView ivListItem;
        private RelativeLayout rlLayout;

        public RecyclerItemViewHolder(View itemView)
        {
            super(itemView);

            mItemTextView = itemView.findViewById(R.id.tv_name);
            ivListItem = itemView.findViewById(R.id.iv_list_item);

            rlLayout =  itemView.findViewById(R.id.rl_mainlayout);
            // Only the main layout forwards taps, and the position is read at tap time, so rows
            // that have shifted report their current index.
            rlLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mClickListener != null)
                mClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    /**
     * A later call replaces the listener, and null stops click reports.
     */
    public void setClickListener(ItemClickListener itemClickListener)
    {
        this.mClickListener = itemClickListener;
    }

    // receives item click events
    public interface ItemClickListener
    {
        void onItemClick(View view, int position);
    }
}
