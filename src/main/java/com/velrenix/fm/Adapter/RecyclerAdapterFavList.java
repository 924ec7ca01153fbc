/*
 * Shows the saved favourites as rows with a title, an image and a delete icon. Binding fills each
 * row from the shared list. The delete icon removes the entry from the database and then from the
 * list through notifyFavListItems, which keeps the list and the screen in step. Taps elsewhere on
 * a row go to the listener set with setClickListener, along with the row's current adapter
 * position.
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
import com.velrenix.fm.Database.DatabaseHelper;
import com.velrenix.fm.Model.MediaMetaData;
import com.velrenix.fm.R;

import java.util.List;

public class RecyclerAdapterFavList extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    /**
     * Stays null when the constructor gets a null list; getItemCount then reports zero, but
     * notifyFavListItems needs a list to remove from.
     */
    public List<MediaMetaData> mItemList;
    private ItemClickListener mClickListener;
    private Context mContext;
    /**
     * Created once per adapter from the given context and used for every delete.
     */
    private final DatabaseHelper databaseHelper;

    public  RecyclerAdapterFavList(List<MediaMetaData> mItemList, Context mContext)
    {
        if (mItemList != null)
        this.mItemList = mItemList;

        this.mContext = mContext;
        databaseHelper = new DatabaseHelper(this.mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_list_items_fav, parent, false);
        return new RecyclerItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        RecyclerItemViewHolder h1 = (RecyclerItemViewHolder) holder;

        // Any exception while binding, such as an index out of range, is printed and the rest of
        // the binding for that row is skipped.
        try
        {
            h1.mItemTextView.setText(mItemList.get(position).getMediaTitle());
            h1.iconDelete.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The row's current position: NO_POSITION once this row was removed, so a
                    // second quick tap on it deletes nothing.
                    int current = holder.getAdapterPosition();
                    if (mItemList != null && current != RecyclerView.NO_POSITION)
                    {
                        // The media id must parse as an integer; the database row is deleted
                        // before the list entry, and both use the same current position.
                        databaseHelper.deleteItemFromFav(Integer.parseInt(mItemList.get(current).getMediaId()));
                        notifyFavListItems(current);
                    }
                }
            });

            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.box)
                    .error(R.drawable.box)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            // Glide shows the box while loading and when loading fails, and caches both the source
            // and the resized image on disk.
            Glide.with(mContext).load(mItemList.get(position).getmediaImage()).apply(options).into(h1.ivListItem);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Removes the row and shifts the later rows up, and rebinds them.
     */
    public void notifyFavListItems(int position)
    {
        this.mItemList.remove(position);
        notifyItemRemoved(position);
        // The count passed is the new list size, which is at least the number of rows from
        // position to the end, so every shifted row is rebound; removing row 2 of 5 leaves 4 items
        // and rebinds from row 2 onward.
        notifyItemRangeChanged(position, mItemList.size());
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
        private ImageView iconDelete;

        public RecyclerItemViewHolder(View itemView)
        {
            super(itemView);

            mItemTextView = itemView.findViewById(R.id.tv_name);
            ivListItem = itemView.findViewById(R.id.iv_list_item);
            iconDelete = itemView.findViewById(R.id.icon_delete);
            rlLayout = itemView.findViewById(R.id.rl_mainlayout);
            // Only the main layout forwards taps; the delete icon gets its own listener at bind
            // time.
            rlLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be NO_POSITION (-1) while the row is being removed; the
            // listener receives that value unchanged.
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
