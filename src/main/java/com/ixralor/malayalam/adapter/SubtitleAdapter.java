/*
 * Shows subtitle choices from an HLS master playlist as single-choice radio rows, with an extra
 * "off" row at the top. The adapter keeps the selected row in checked, and each click moves that
 * selection, redraws the old and new rows, and tells the listener which rendition was chosen, or
 * null for off.
 */
package com.ixralor.malayalam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.ixralor.malayalam.R;
import com.ixralor.malayalam.util.Interfaces;

import java.util.List;

public class SubtitleAdapter extends RecyclerView.Adapter<SubtitleAdapter.holder> {

    private final Context context;
    private final Interfaces.onSubtitleClickListener listener;
    private List<HlsMasterPlaylist.Rendition> subtitles;
    /**
     * Holds an adapter position, not a subtitle index: 0 means off, and n means subtitles.get(n -
     * 1). It starts at 0 and is kept when changeData swaps the list.
     */
    private int checked = 0;

    public SubtitleAdapter(Context context, List<HlsMasterPlaylist.Rendition> subtitles, Interfaces.onSubtitleClickListener listener) {
        this.context = context;
        this.subtitles = subtitles;
        this.listener = listener;
    }

    @NonNull
    @Override
    public holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_subtitle, parent, false);
        return new holder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull holder holder, int position) {

        // Position 0 is the "off" entry; subtitles follow shifted by one
        if (position == 0) {
            holder.radioButton.setText(context.getString(R.string.off));
        } else {
            HlsMasterPlaylist.Rendition rendition = subtitles.get(position - 1);
            holder.radioButton.setText(rendition.name);
        }

        // Each row's radio button is set from checked, which keeps exactly one row shown as
        // selected across recycling.
        holder.radioButton.setChecked(checked == position);

    }

    @Override
    public int getItemCount() {
        // Adds one for the off row; an empty list still shows that single row.
        return subtitles.size() + 1;
    }

    public void changeData(List<HlsMasterPlaylist.Rendition> subtitles) {
        this.subtitles = subtitles;
        notifyDataSetChanged();
    }

    /**
     * Not static, so the click handler can read and update the adapter's checked value and call
     * its notify methods.
     */
    class holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Interfaces.onSubtitleClickListener listener;

        RadioButton radioButton;
        RadioGroup radioGroup;

        holder(View itemView, Interfaces.onSubtitleClickListener listener) {
            super(itemView);

            this.listener = listener;

            radioButton = itemView.findViewById(R.id.radioButton);
            radioGroup = itemView.findViewById(R.id.radioGroup);
            radioButton.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // Tapping the row that is already selected does nothing, so the listener is not called
            // again.
            if (getAdapterPosition() != checked) {
                // The old row is redrawn so its button is unchecked, and the new row is redrawn
                // after checked changes, so that it binds as selected.
                notifyItemChanged(checked);
                checked = getAdapterPosition();
                radioGroup.clearCheck();
                notifyItemChanged(checked);

                if (getAdapterPosition() == 0) {
                    listener.onSubtitleClicked(getAdapterPosition(), null);
                } else {
                    // Shifts back by one for the off row; for example, tapping position 2 reports
                    // subtitles.get(1).
                    listener.onSubtitleClicked(getAdapterPosition(), subtitles.get(getAdapterPosition() - 1));
                }

            }
        }
    }

}
