package cn.fenranix.library.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A one-row image grid (the avatars of a moment's likers); its columns come from the layout. It is
 * not an ImageGrid itself (the feed tells its clicks apart from a post's pictures by the grid's
 * type): it holds one and reports the clicks on its pictures as its own.
 */
public class HImageGrid extends FrameLayout {

    private final ImageGrid grid;

    public HImageGrid(Context context) {
        this(context, null);
    }

    public HImageGrid(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HImageGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        grid = new ImageGrid(context, attrs, defStyleAttr);
        grid.setId(View.NO_ID);
        addView(grid, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setImageLoader(ImageLoader imageLoader) {
        grid.setImageLoader(imageLoader);
    }

    public ImageGridAdapter getAdapter() {
        return grid.getAdapter();
    }

    public void setAdapter(ImageGridAdapter adapter) {
        grid.setAdapter(adapter);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        grid.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, int count) {
                listener.onItemClick(HImageGrid.this, view, position, count);
            }
        });
    }
}
