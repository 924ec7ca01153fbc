/*
 * Fills the sliding screen's rows with a title, an image and an icon that opens a menu for adding
 * the item to favourites. Each bind asks the database whether the item is already a favourite and
 * hides the icon if it is. Choosing the add entry marks the in-memory item, inserts it through the
 * shared database helper and hides the icon at once. Row taps go to the listener set by
 * setClickListener, with the adapter position at tap time.
 */
package com.velrenix.fm.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velrenix.fm.Database.DatabaseHelper;
import com.velrenix.fm.Model.MediaMetaData;
import com.velrenix.fm.R;

import java.util.List;

public class RecyclerAdapterSlidingActivity extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<MediaMetaData> mItemList;
    public List<MediaMetaData> mStatusList;
    private ItemClickListener mClickListener;
    private DatabaseHelper databaseHelper;
    /**
     * Scratch value for the row being bound, overwritten on each bind.
     */
    private boolean isFav = false;
    private Context mContext;

    public RecyclerAdapterSlidingActivity(List<MediaMetaData> mList, Context mContext)
    {
        if (mList != null)
            mItemList = mList;

        this.databaseHelper = new DatabaseHelper(mContext);
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_list_item_sliding, parent, false);
        return new RecyclerItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position)
    {
        final RecyclerItemViewHolder holder = (RecyclerItemViewHolder) holder1;

        // Asked on every bind; the media id must parse as an integer, and because the call is
        // outside the try, a failure here reaches RecyclerView.
        isFav = databaseHelper.isFavItem(Integer.parseInt(mItemList.get(position).getMediaId()));
        // Both branches set visibility because a recycled row may still show the state of its
        // previous item.
        if (isFav)
        {
            holder.imgFav.setVisibility(View.GONE);
        }
        else
        {
            holder.imgFav.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on each bind, so it refers to this bind's holder and position.
        holder.imgFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                PopupMenu popup = new PopupMenu(mContext, holder.imgFav);
                //Inflating the Popup using xml file
                popup.inflate(R.menu.more_menu);

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId())
                        {
                            case R.id.add_fav:
                                // Marks the item in memory, stores it, then hides the icon at once
                                // without waiting for a rebind.
                                mItemList.get(position).setFav(true);
                                databaseHelper.insertFavIntoLibTable(mItemList.get(position));
                                holder.imgFav.setVisibility(View.GONE);
                                return true;
                        }
                        // Other entries are left unhandled by returning false.
                        return false;
                    }
                });
                popup.show();
            }
        });

        holder.mItemTextView.setText(mItemList.get(position).getMediaTitle());

        try
        {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.box)
                    .error(R.drawable.box)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            // The box drawable shows while loading and on error, and both the source and the
            // resized images are cached on disk.
            Glide.with(mContext).load(mItemList.get(position).getmediaImage()).apply(options).into(holder.ivListItem);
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
        private LinearLayout rlLayout;
        private ImageView imgFav;

        public RecyclerItemViewHolder(View itemView)
        {
            super(itemView);

            mItemTextView = itemView.findViewById(R.id.tv_title);
            ivListItem = itemView.findViewById(R.id.iv_list_item);
            imgFav = itemView.findViewById(R.id.img_fav_sliding);

            rlLayout =  itemView.findViewById(R.id.rl_mainlayout);
            // Only the layout with id rl_mainlayout reports taps; in this row it is a
            // LinearLayout.
            rlLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps with no listener set are ignored; the position is read at tap time and may be
            // NO_POSITION.
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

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
