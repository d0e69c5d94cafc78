/*
 * Shows category thumbnails in a RecyclerView, with the images taken from Realm results and loaded
 * by Fresco at up to 500x500. A tap on a thumbnail is passed to the shared video-item listener
 * with the row position and THUMBNAIL_CLICKED, so the caller looks up the category itself.
 */
package com.ixralor.malayalam.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ixralor.malayalam.R;
import com.ixralor.malayalam.model.RealmCategory;
import com.ixralor.malayalam.util.Constants;
import com.ixralor.malayalam.util.Interfaces;

import io.realm.RealmResults;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.holder> {

    private final Context context;
    private final Interfaces.onVideoItemClickListener listener;
    /**
     * Read live on every bind and count; changeData swaps it for new results.
     */
    private RealmResults<RealmCategory> categories;

    public CategoriesAdapter(Context context, RealmResults<RealmCategory> categories, Interfaces.onVideoItemClickListener listener) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
    }

    @NonNull
    @Override
    public holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_categorylist, parent, false);
        return new holder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull holder holder, int position) {
        // Builds a new image request on every bind, so recycled rows replace any image still
        // loading for their previous position.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(categories.get(position).getCategoryImage()))
                .setResizeOptions(new ResizeOptions(500, 500)).build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request).build();
        holder.thumbnail.setController(controller);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Replaces the results and redraws every row, since no item-level diff is computed.
     */
    public void changeData(RealmResults<RealmCategory> videos) {
        this.categories = videos;
        notifyDataSetChanged();
    }

    /**
     * Static, so it reaches the listener only through the reference passed in at creation.
     */
    static class holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Interfaces.onVideoItemClickListener listener;

        SimpleDraweeView thumbnail;

        holder(View itemView, Interfaces.onVideoItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            thumbnail = itemView.findViewById(R.id.videoThumbnail);
            thumbnail.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // Reports the current adapter position rather than the bound one, so clicks follow
            // rows that have moved.
            if (v.getId() == R.id.videoThumbnail)
                listener.onItemClicked(getAdapterPosition(), Constants.THUMBNAIL_CLICKED);
        }
    }

}
