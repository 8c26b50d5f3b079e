/*
 * Backs a grid of media tiles: an optional camera tile at position 0, then one tile per entry of
 * displayItems, the sorted union of images and extraImages. getView picks one of three layouts
 * from getItemViewType: camera, picture (ImageHolder) or video (VideoHolder, for items whose type
 * is 2, cast to Video). Selection lives in selectedImages, which the holders read while binding;
 * the set, add and toggle methods change it and call notifyDataSetChanged to redraw. Picture
 * thumbnails load through Picasso as columnWidth squares; video thumbnails use Picasso when a
 * thumbnail file exists and ThumbnailLoader otherwise.
 */
package me.nereo.multi_image_selector.adapter;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.nereo.multi_image_selector.R;
import me.nereo.multi_image_selector.bean.Image;
import me.nereo.multi_image_selector.bean.Video;
import me.nereo.multi_image_selector.util.ThumbnailLoader;

/**
 * 图片列表适配器
 */
public class ImageAdapter extends BaseAdapter {
    /**
     * Screen width in pixels divided by the column count, fixed at construction; e.g. 1080 px over
     * 3 columns gives 360, used as both sides of every thumbnail resize.
     */
    final int columnWidth;
    private Context context;
    private LayoutInflater inflater;
    private boolean showCamera = true;
    private boolean showCheckBox = true;

    /**
     * Adapter positions index displayItems, shifted by one when the camera tile shows; images and
     * extraImages are only its sources, and selectedImages is matched against items by contains.
     */
    private List<Image> images = new ArrayList<>();
    private List<Image> selectedImages = new ArrayList<>();
    private List<Image> extraImages = new ArrayList<>();
    private List<Image> displayItems = new ArrayList<>();
    private ThumbnailLoader thumbnailLoader;

    private OnItemClickListener itemClickListener;
    
    private ImageComparator comparator = new ImageComparator();
    private String durationFormat = "%d:%02d";

    /**
     * showCamera turns on the camera tile at position 0. column is the column count and must not be 0, or
     * the division below throws ArithmeticException.
     */
    public ImageAdapter(Context context, boolean showCamera, int column) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showCamera = showCamera;

        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width;
        // Display.getSize exists from API 13 on; older devices fall back to Display.getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            manager.getDefaultDisplay().getSize(size);
            width = size.x;
        } else {
            width = manager.getDefaultDisplay().getWidth();
        }
        columnWidth = width / column;

        thumbnailLoader = new ThumbnailLoader();
        thumbnailLoader.setContentResolver(this.context.getContentResolver());
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    @Override
    public int getCount() {
        // The camera tile takes one extra position ahead of the items.
        return showCamera ? displayItems.size() + 1 : displayItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for the camera tile (null item), 2 for video items and 1 for everything else;
        // values must stay below getViewTypeCount.
        Image image = getItem(position);
        if (image == null) return 0;
        if (image.getType() == 2) return 2;
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public Image getItem(int position) {
        if (showCamera) {
            // Maps an adapter position to a displayItems index; with the camera shown, position 3
            // reads index 2 and position 0 becomes -1, which returns null.
            position = position - 1;
        }
        if (position < 0) {
            return null;
        }
        return displayItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setShowCamera(boolean b) {
        if (showCamera == b) return;

        showCamera = b;
        notifyDataSetChanged();
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setShowCheckBox(boolean b) {
        showCheckBox = b;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);

        // The camera tile is inflated fresh on each call instead of reusing convertView.
        if (isShowCamera() && position == 0) {
            return inflater.inflate(R.layout.mis_list_item_camera, parent, false);
        }

        if (type == 2) {
            VideoHolder holder = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.mis_list_item_video, parent, false);
                holder = new VideoHolder(convertView);
            } else {
                // A recycled view carries its holder as its tag, set in the holder constructor;
                // the view type keeps layouts and holders matched.
                holder = (VideoHolder) convertView.getTag();
            }

            if (holder != null)
                holder.bind((Video) getItem(position));
        } else if (type == 1) {
            ImageHolder holder = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.mis_list_item_image, parent, false);
                holder = new ImageHolder(convertView);
            } else {
                holder = (ImageHolder) convertView.getTag();
            }

            if (holder != null) {
                holder.bind(getItem(position));
                // Stores the adapter position, camera offset included, which onClick passes on to
                // the listener.
                holder.setPosition(position);
            }
        }

        return convertView;
    }

    public void setSelectedPaths(ArrayList<String> paths) {
        // Replaces the whole selection; paths with no match in images are dropped, and extraImages
        // is never searched.
        selectedImages.clear();

        for (String path : paths) {
            Image image = findImage(path);
            if (image != null) selectedImages.add(image);
        }
        notifyDataSetChanged();
    }

    public void toggleSelection(Image image) {
        if (selectedImages.contains(image)) {
            selectedImages.remove(image);
        } else {
            selectedImages.add(image);
        }
        notifyDataSetChanged();
    }

    public void setExtraImages(List<Image> list) {
        // A non-empty list is kept by reference; null or empty clears the current extras.
        // displayItems is then rebuilt and re-sorted.
        if (list != null && list.size() > 0) {
            extraImages = list;
        } else {
            extraImages.clear();
        }

        displayItems.clear();
        displayItems.addAll(images);
        displayItems.addAll(extraImages);
        Collections.sort(displayItems, comparator);

        notifyDataSetChanged();
    }

    /**
     * Adds matches to the current selection without clearing it, and redraws only when the
     * selection ends up non-empty.
     */
    public void addSelectedPaths(ArrayList<String> paths) {
        for (String path : paths) {
            Image image = findImage(path);
            if (image != null) selectedImages.add(image);
        }

        if (selectedImages.size() > 0) {
            notifyDataSetChanged();
        }
    }

    private Image findImage(String path) {
        // Returns the first entry of images whose path equals the argument ignoring case, or null.
        if (images == null || images.size() <= 0) {
            return null;
        }
        for (Image image : images) {
            if (image.path.equalsIgnoreCase(path))
                return image;
        }
        return null;
    }

    public void setImages(List<Image> images) {
        // Clearing the selection here means selected paths must be applied after the images are
        // set.
        selectedImages.clear();

        if (images != null && images.size() > 0) {
            this.images = images;
        } else {
            this.images.clear();
        }

        displayItems.clear();
        // displayItems is rebuilt from scratch, so its order is whatever ImageComparator gives the
        // merged list.
        displayItems.addAll(this.images);
        displayItems.addAll(extraImages);
        Collections.sort(displayItems, comparator);

        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes by callers show up in the adapter.
     */
    public List<Image> getDisplayItems() {
        return displayItems;
    }

    class ImageHolder implements View.OnClickListener {
        ImageView thumbnail;
        ImageView checkmark;
        View mask;
        View selectionView;
        int position;

        ImageHolder(View itemView) {
            this.thumbnail = (ImageView) itemView.findViewById(R.id.image);
            this.checkmark = (ImageView) itemView.findViewById(R.id.checkmark);
            this.mask = itemView.findViewById(R.id.mask);
            this.selectionView = itemView.findViewById(R.id.selection_view);
            itemView.setTag(this);
        }

        void bind(Image image) {
            if (image == null) return;

            // With checkboxes on, a selected image shows the selected checkmark and the mask;
            // otherwise the checkmark is hidden and the mask is left as it was.
            if (showCheckBox) {
                checkmark.setVisibility(View.VISIBLE);
                if (selectedImages.contains(image)) {
                    checkmark.setImageResource(R.drawable.mis_btn_selected);
                    mask.setVisibility(View.VISIBLE);
                } else {
                    checkmark.setImageResource(R.drawable.mis_btn_unselected);
                    mask.setVisibility(View.GONE);
                }
            } else {
                checkmark.setVisibility(View.GONE);
            }

            File imageFile = new File(image.path);
            // For a missing file, any pending Picasso load into this recycled view is cancelled so
            // it cannot later replace the error image.
            if (imageFile.exists()) {
                RequestCreator rc = Picasso.with(context).load(imageFile);
                rc.error(R.drawable.mis_default_error);
                // The shared tag lets all grid requests be paused, resumed or cancelled together
                // through Picasso.
                rc.tag("MultiImageSelectorFragment");
                rc.resize(columnWidth, columnWidth);
                rc.centerCrop();
                rc.into(thumbnail);
            } else {
                Picasso.with(context).cancelRequest(thumbnail);
                thumbnail.setImageResource(R.drawable.mis_default_error);
            }
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Skips clicks whose stored position is past the current count, for when positions
                // and data are out of step.
                if (position >= getCount()) {
                    return;  //位置与数据不同步时跳过
                }
                itemClickListener.onItemClick(position);
            }
        }

        void setPosition(int pos) {
            this.position = pos;
            // Only the selection_view area reacts to clicks; with no listener it is made
            // non-clickable.
            if (itemClickListener != null) {
                selectionView.setOnClickListener(this);
            } else {
                selectionView.setOnClickListener(null);
                selectionView.setClickable(false);
            }
        }
    }

    /**
     * Holds the thumbnail, mask and duration label of a video tile; it attaches no click handling.
     */
    class VideoHolder {
        ImageView thumbnail;
        View mask;
        TextView durationText;

        VideoHolder(View itemView) {
            this.thumbnail = (ImageView) itemView.findViewById(R.id.image);
            ImageView checkmark = (ImageView) itemView.findViewById(R.id.checkmark);
            this.mask = itemView.findViewById(R.id.mask);
            itemView.findViewById(R.id.selection_view);
            this.durationText = (TextView) itemView.findViewById(R.id.video_duration);
            itemView.setTag(this);
        }

        void bind(Video video) {
            // Milliseconds are rounded up to whole seconds; e.g. 61500 ms gives 62 s, shown as
            // "1:02".
            int duration = (int) Math.ceil((video.getDuration() / 1000.0f));
            int sec = duration % 60;
            int min = duration / 60;
            durationText.setText(String.format(durationFormat, min, sec));

            // The mask shows whenever any item at all is selected, not just this video.
            if (selectedImages.isEmpty()) {
                mask.setVisibility(View.GONE);
            } else {
                mask.setVisibility(View.VISIBLE);
            }

            File imageFile = null;
            if (!TextUtils.isEmpty(video.getThumbnailPath())) {
                imageFile = new File(video.getThumbnailPath());
            }

            if (imageFile != null && imageFile.exists()) {
                // ThumbnailLoader's onPostExecute sets its bitmap only when the view's tag equals
                // its path or is null, so the tag keeps a recycled view from showing a stale
                // frame.
                thumbnail.setTag(video.getVideoPath());
                RequestCreator rc = Picasso.with(context).load(imageFile);
                rc.error(R.drawable.mis_default_error);
                rc.placeholder(R.drawable.mis_default_error);
                rc.tag("MultiImageSelectorFragment");
                rc.resize(columnWidth, columnWidth);
                rc.centerCrop();
                rc.into(thumbnail);
            } else {
                thumbnail.setTag(video.getVideoPath());
                thumbnail.setImageResource(R.drawable.mis_default_error);
                try {
                    // If the id does not parse as a long, display is used instead, which passes id
                    // 0 and so skips the MediaStore lookup.
                    thumbnailLoader.displayVideo(Long.parseLong(video.getId()), video.getVideoPath(), thumbnail);
                } catch (Exception ex) {
                    thumbnailLoader.display(video.getVideoPath(), thumbnail);
                }
            }
        }
    }
}
