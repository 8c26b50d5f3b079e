package com.obvolio.radar.tv.ui.view.drag;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.activity.me.PhotoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile's photos as a grid of up to six squares. A tap on the first empty square picks a
 * photo from the gallery (the result comes back to the hosting activity); a tap on a photo takes
 * it out; a long press on a photo picks it up and releasing over another square moves it there.
 * Every change is reported with the new order.
 */
public class DraggableSquareView extends GridLayout {

    public static final int MAX_IMAGES = 6;
    /** Request code of the gallery pick started from an empty square. */
    public static final int REQUEST_PICK = 11;

    public interface OnListChangedListener {
        void onListChanged(List<String> result);
    }

    private final List<String> images = new ArrayList<>();
    private final List<FrameLayout> squares = new ArrayList<>();
    private OnListChangedListener listener;
    private int dragFrom = -1;

    public DraggableSquareView(Context context) {
        this(context, null);
    }

    public DraggableSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        int size = (int) (100 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < MAX_IMAGES; i++) {
            final int index = i;
            FrameLayout square = new FrameLayout(context);
            square.setBackgroundResource(R.drawable.bg_feature_pic);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            square.addView(image, new FrameLayout.LayoutParams(size, size));
            TextView add = new TextView(context);
            add.setText("+");
            add.setGravity(Gravity.CENTER);
            square.addView(add, new FrameLayout.LayoutParams(size, size));
            square.setOnClickListener(v -> onSquareClicked(index));
            square.setOnLongClickListener(v -> {
                dragFrom = index < images.size() ? index : -1;
                return dragFrom >= 0;
            });
            squares.add(square);
            addView(square, new GridLayout.LayoutParams(new ViewGroup.LayoutParams(size, size)));
        }
        refresh();
    }

    public void setListener(OnListChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Puts a photo at index (-1: after the last one), or, with replace, in place of the photo at
     * index. Nothing is added beyond six photos.
     */
    public void addImage(int index, String url, boolean replace) {
        if (replace && index >= 0 && index < images.size()) {
            images.set(index, url);
        } else if (images.size() < MAX_IMAGES) {
            images.add(index < 0 || index > images.size() ? images.size() : index, url);
        } else {
            return;
        }
        changed();
    }

    private void onSquareClicked(int index) {
        if (index < images.size()) {
            images.remove(index);
            changed();
        } else if (getContext() instanceof Activity) {
            PhotoActivity.start(getContext(), "album", REQUEST_PICK, false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (dragFrom >= 0 && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            int from = dragFrom;
            dragFrom = -1;
            int to = squareAt((int) event.getX(), (int) event.getY());
            if (event.getAction() == MotionEvent.ACTION_UP && to >= 0 && to != from) {
                String moved = images.remove(from);
                images.add(Math.min(to, images.size()), moved);
                changed();
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private int squareAt(int x, int y) {
        Rect bounds = new Rect();
        for (int i = 0; i < squares.size(); i++) {
            squares.get(i).getHitRect(bounds);
            if (bounds.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    private void changed() {
        refresh();
        if (listener != null) {
            listener.onListChanged(new ArrayList<>(images));
        }
    }

    private void refresh() {
        for (int i = 0; i < squares.size(); i++) {
            FrameLayout square = squares.get(i);
            ImageView image = (ImageView) square.getChildAt(0);
            View add = square.getChildAt(1);
            if (i < images.size()) {
                image.setVisibility(VISIBLE);
                add.setVisibility(GONE);
                Glide.with(getContext()).load(images.get(i)).centerCrop().into(image);
            } else {
                image.setImageDrawable(null);
                image.setVisibility(GONE);
                add.setVisibility(i == images.size() ? VISIBLE : INVISIBLE);
            }
        }
    }
}
