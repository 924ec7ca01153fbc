/*
 * Lists media items with a title, an image and a menu icon that adds the item to favourites. Each
 * bind asks the database whether the item is already a favourite and hides the icon if it is.
 * Choosing the menu's add entry marks the item, stores it and hides the icon. notifyFavListItems
 * swaps in a new list and redraws every row, and row taps go to the listener set by
 * setClickListener.
 */
package com.velrenix.fm.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velrenix.fm.Database.DatabaseHelper;
import com.velrenix.fm.Model.MediaMetaData;
import com.velrenix.fm.R;

import java.util.List;

public class RecyclerAdapterMusicList extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    public List<MediaMetaData> mItemList;
    private ItemClickListener mClickListener;
    private Context mContext;
    /**
     * Holds only the result for the row being bound; it is overwritten on every bind and read only
     * within that bind.
     */
    private boolean isFav = false;
    private DatabaseHelper databaseHelper;

    public RecyclerAdapterMusicList(List<MediaMetaData> mItemList, Context mContext) {
        if (mItemList != null)
            this.mItemList = mItemList;

        this.mContext=mContext;
        databaseHelper = new DatabaseHelper(this.mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_list_items, parent, false);
        return new RecyclerItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        final RecyclerItemViewHolder h1 = (RecyclerItemViewHolder) holder;
        // This database lookup runs on every bind, and the media id must parse as an integer;
        // because it sits outside the try, a failure reaches RecyclerView.
        isFav = databaseHelper.isFavItem(Integer.parseInt(mItemList.get(position).getMediaId()));
        // Both branches set visibility because views are recycled, and a row could otherwise keep
        // the icon state of its previous item.
        if (isFav)
        {
            h1.imgFav.setVisibility(View.GONE);
        }
        else
        {
            h1.imgFav.setVisibility(View.VISIBLE);
        }

        h1.mItemTextView.setText(mItemList.get(position).getMediaTitle());

        try
        {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.box)
                    .error(R.drawable.box)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(mContext).load(mItemList.get(position).getmediaImage()).apply(options).into(h1.ivListItem);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // A new listener replaces the old one on each bind, so a recycled view acts on its newest
        // item.
        h1.imgFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Anchored to the icon itself, so the menu opens next to it.
                PopupMenu popup = new PopupMenu(mContext, h1.imgFav);
                //Inflating the Popup using xml file
                popup.inflate(R.menu.more_menu);

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item)
                    {
                        switch (item.getItemId())
                        {
                            case R.id.add_fav:
                                // Uses the position captured at bind time, not the row's current
                                // adapter position.
                                mItemList.get(position).setFav(true);
                                databaseHelper.insertFavIntoLibTable(mItemList.get(position));
                                 h1.imgFav.setVisibility(View.GONE);
                                return true;
                        }
                        // Any other menu entry returns false, leaving the event unhandled.
                        return false;
                    }
                });
                popup.show();
                return;
            }
        });
    }

    /**
     * Takes the given list reference without copying and redraws all rows, so each favourite icon
     * is looked up again in the database.
     */
    public void notifyFavListItems(List<MediaMetaData> list)
    {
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
        private ImageView imgFav;

        public RecyclerItemViewHolder(View itemView)
        {
            super(itemView);

            mItemTextView = itemView.findViewById(R.id.tv_name);
            ivListItem = itemView.findViewById(R.id.iv_list_item);
            imgFav = itemView.findViewById(R.id.img_fav);

            rlLayout =  itemView.findViewById(R.id.rl_mainlayout);
            rlLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mClickListener != null)
                mClickListener.onItemClick(v, getAdapterPosition());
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
