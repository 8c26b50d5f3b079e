/*
 * Lists video profile choices, one row per entry of the resolutions string array, each showing the
 * resolution, frame rate and bit rate found at the same index. It tracks one selected index, which
 * a tap on a row changes and which is drawn with a white background.
 */
package io.agora.openlive.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;

public class VideoProfileAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Index of the highlighted row; a value outside 0 to count minus 1 highlights no row.
     */
    private int selected;

    public VideoProfileAdapter(Context context, int selected) {
        this.context = context;
        this.selected = selected;
    }

    @Override
    public int getItemCount() {
        // The count comes only from the resolutions array, so the frame rate and bit rate arrays
        // need at least as many items, or binding a row past their end throws an
        // ArrayIndexOutOfBoundsException.
        return context.getResources().getStringArray(R.array.string_array_resolutions).length;
    }

    public int getSelected() {
        return selected;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String resolution = context.getResources().getStringArray(R.array.string_array_resolutions)[position];
        ProfileHolder mProfileHolder = (ProfileHolder) holder;
        mProfileHolder.resolution.setText(resolution);

        String frameRate = context.getResources().getStringArray(R.array.string_array_frame_rate)[position];
        mProfileHolder.frameRate.setText(frameRate);

        String bitRate = context.getResources().getStringArray(R.array.string_array_bit_rate)[position];
        mProfileHolder.bitRate.setText(bitRate);

        // Both colors are set on every bind because holders are recycled; a reused row would
        // otherwise keep an earlier white highlight.
        holder.itemView.setBackgroundResource(position == selected ? R.color.white : android.R.color.transparent);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_profile_item, parent, false);
        return new ProfileHolder(view);
    }

    public class ProfileHolder extends RecyclerView.ViewHolder {

        public TextView resolution;
        public TextView frameRate;
        public TextView bitRate;

        public ProfileHolder(View itemView) {
            super(itemView);

            resolution = itemView.findViewById(R.id.resolution);
            frameRate = itemView.findViewById(R.id.frame_rate);
            bitRate = itemView.findViewById(R.id.bit_rate);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Writes the tapped row's position into the outer adapter, then refreshes
                    // every row so the old highlight is cleared and the new one drawn.
                    outerAdapter().selected = getLayoutPosition();
                    notifyDataSetChanged();
                }
            });
        }

        final VideoProfileAdapter outerAdapter() {
            return VideoProfileAdapter.this;
        }
    }
}
