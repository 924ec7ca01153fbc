/*
 * Binds media titles and images into horizontal item views and forwards row taps to an optional
 * listener with the row's adapter position. The adapter reads the list it was given directly and
 * never changes it, so changes made by the owner appear only after the owner notifies the adapter.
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

import java.util.List;

public class RecyclerAdapterHorizontal extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Stays null if the constructor gets null; getItemCount then returns zero, so no row is bound.
     */
    public List<MediaMetaData> mItemList;
    private ItemClickListener mClickListener;
    private Context mContext;

    public RecyclerAdapterHorizontal(List<MediaMetaData> list, Context context)
    {
        if (list != null)
        {
            this.mItemList = list;
        }

        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.horizontal_item, parent, false);

        return new RecyclerItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        final RecyclerItemViewHolder h1 = (RecyclerItemViewHolder) holder;
        // Setting the title sits outside the try, so a bad position here throws to RecyclerView
        // instead of being printed.
        h1.mItemTextView.setText(mItemList.get(position).getMediaTitle());

        try {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.box)
                    .error(R.drawable.box)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

           // The box drawable covers both the loading time and a failed load, and both the source
           // and the resized images are cached on disk.
           Glide.with(mContext).load(mItemList.get(position).getmediaImage()).apply(options).into(h1.ivListItem);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    // total number of cells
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

            mItemTextView = itemView.findViewById(R.id.tv_title);
            ivListItem =  itemView.findViewById(R.id.iv_list_item);

            rlLayout =  itemView.findViewById(R.id.rl_mainlayout);
            // Only the layout with id rl_mainlayout reports taps.
            rlLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps are dropped while no listener is set, and the position can be NO_POSITION
            // during a change.
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    /**
     * Replaces any earlier listener; passing null stops click reports.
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
