package cn.fenranix.library.image;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A one-row image grid (the avatars of a moment's likers); its columns come from the layout.
 */
public class HImageGrid extends ImageGrid {

    public HImageGrid(Context context) {
        super(context);
    }

    public HImageGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HImageGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
