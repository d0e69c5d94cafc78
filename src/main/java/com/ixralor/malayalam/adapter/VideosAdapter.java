/*
 * Shows a list of videos in which null entries are ad slots, each using its own layout. Every row
 * except the first shows a lock unless a purchase label is stored in the package-named preferences
 * written by PurchaseActivity. Video rows load a 500x500 thumbnail and show a filled or empty
 * heart from the favourite flag. Taps on a thumbnail or heart go to the listener with the row
 * position and a constant naming the target.
 */
package com.ixralor.malayalam.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ixralor.malayalam.R;
import com.ixralor.malayalam.model.RealmVideo;
import com.ixralor.malayalam.util.Constants;
import com.ixralor.malayalam.util.Interfaces;

import java.util.List;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.holder> {

    /**
     * This value is returned by getItemViewType for null list entries; 0 means a normal video row.
     */
    private static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;

    private final Context context;
    private final Interfaces.onVideoItemClickListener listener;
    private List<RealmVideo> videos;

    public VideosAdapter(Context context, List<RealmVideo> videos, Interfaces.onVideoItemClickListener listener) {
        this.context = context;
        this.videos = videos;
        this.listener = listener;
    }

    @NonNull
    @Override
    public holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == UNIFIED_NATIVE_AD_VIEW_TYPE) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_ad, parent, false);
        } else
            view = LayoutInflater.from(context).inflate(R.layout.list_item_playlist, parent, false);
        return new holder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull holder holder, int position) {
        // The first item is always unlocked; the rest need a purchase
        if (position == 0)
            holder.lock.setVisibility(View.GONE);
        else {
            // The preference is read again on every bind, so a stored or removed purchase shows on
            // rows as they are bound again or after changeData.
            String purchase = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(context.getString(R.string.purchase_pref), "");
            if (purchase == null || purchase.isEmpty())
                holder.lock.setVisibility(View.VISIBLE);
            else
                holder.lock.setVisibility(View.GONE);
        }

        // Ad rows skip this block, since their entry in the list is null and has no image or
        // favourite flag.
        if (holder.getItemViewType() != UNIFIED_NATIVE_AD_VIEW_TYPE) {
            RealmVideo realmVideo = videos.get(position);

            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(realmVideo.getVideoImage()))
                    .setResizeOptions(new ResizeOptions(500, 500)).build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request).build();

            holder.thumbnail.setController(controller);

            // The heart is drawn from the favourite flag each time, so a recycled row never keeps
            // the previous video's state.
            if (realmVideo.isFavourite())
                holder.favourite.setBackgroundResource(R.drawable.ic_button_heart_hover);
            else
                holder.favourite.setBackgroundResource(R.drawable.ic_button_heart);
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries in the list are ad slots
        if (videos.get(position) == null)
            return UNIFIED_NATIVE_AD_VIEW_TYPE;
        return 0;
    }

    /**
     * Replaces the list and redraws every row; ad slots are kept wherever the new list holds
     * nulls.
     */
    public void changeData(List<RealmVideo> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    /**
     * Static, so it passes clicks only through the listener it was given; the thumbnail and heart
     * are the views that get this holder as click listener.
     */
    static class holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Interfaces.onVideoItemClickListener listener;

        SimpleDraweeView thumbnail;
        ImageButton favourite;
        ImageView play, lock;

        holder(View itemView, Interfaces.onVideoItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            thumbnail = itemView.findViewById(R.id.videoThumbnail);
            favourite = itemView.findViewById(R.id.favButton);
            play = itemView.findViewById(R.id.play);
            favourite.setOnClickListener(this);
            thumbnail.setOnClickListener(this);
            lock = itemView.findViewById(R.id.lock);
        }


        @Override
        public void onClick(View v) {

            // The thumbnail reports THUMBNAIL_CLICKED and the heart reports FAV_CLICKED, both with
            // the current adapter position.
            switch (v.getId()) {
                case R.id.play:
                case R.id.videoThumbnail:
                    listener.onItemClicked(getAdapterPosition(), Constants.THUMBNAIL_CLICKED);

                    break;
                case R.id.favButton:
                    listener.onItemClicked(getAdapterPosition(), Constants.FAV_CLICKED);
                    break;
            }
        }
    }

}
