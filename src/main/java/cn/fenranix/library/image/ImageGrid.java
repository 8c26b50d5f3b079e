package cn.fenranix.library.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.util.Pools;

import com.obvolio.livestreaming.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于ViewGroup实现的类似QQ空间、朋友圈图片布局
 * <ul>
 * <li>可以设置列数columnCount，默认是3列，当只设置一张图片时，可根据需要为单图情况做特殊处理</li>
 * <li>可以通过resource设置每个图片的最大宽高</li>
 * <li>宫格布局模式下，4张图片会显示成田字格</li>
 * <li>提供ImageLoader接口，通过实现该接口来设置图片加载方式</li>
 * </ul>
 *
 * @see cn.fenranix.library.image.ImageLoader
 */
public class ImageGrid extends ViewGroup implements View.OnClickListener {
    /**
     * Only LAYOUT_GRID turns exactly four images into a 2x2 block. layoutMode starts as
     * LAYOUT_ORGANIZE and is never reassigned in this class.
     */
    private static final int LAYOUT_GRID = 0;
    private static final int LAYOUT_ORGANIZE = 1;
    // 当只有一张图片、4张图片、其他情况
    private static final int TYPE_SINGLE = 1;
    private static final int TYPE_FOUR = 4;
    private static final int TYPE_OTHER = 9;

    private int layoutMode = LAYOUT_ORGANIZE;

    protected float spacing;
    /**
     * These defaults are in dp. loadAttributes converts them to pixels as fallbacks and stores the
     * result in pixels.
     */
    protected float maxItemWidth = 500;
    protected float maxItemHeight = 500;
    /**
     * Zero or less disables the cap in setAdapter.
     */
    protected int maxImageCount = 10;

    private int columnCount = 3;
    private boolean adaptiveSingleImage = false;

    // 实际上每行展示多少列， 最大数目为columnCount
    private int currentColumns;
    private int rowCount;
    private float itemWidth;
    private float itemHeight;

    // 单图时的原始宽高，由适配器提供
    private int singleImageWidth;
    private int singleImageHeight;

    private ImageGridAdapter adapter;
    private ImageLoader imageLoader;
    private OnItemClickListener itemClickListener;

    protected final Pools.Pool<ImageView> imagePool = new Pools.SimplePool<>(TYPE_OTHER);

    private final List<ImageView> childImageViews = new ArrayList<>(TYPE_OTHER);

    public ImageGrid(Context context) {
        this(context, null);
    }

    public ImageGrid(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs, defStyleAttr);
    }

    public ImageGrid(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadAttributes(attrs, defStyleAttr);
    }

    private void loadAttributes(AttributeSet attrs, int defStyleAttr) {

        final DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        final float scale = metrics.density;

        TypedArray ta = getContext().obtainStyledAttributes(attrs, com.obvolio.radar.tv.R.styleable.ImageGrid);
        float defaultSize = ta.getDimension(com.obvolio.radar.tv.R.styleable.ImageGrid_itemDefaultWidth,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, metrics));

        defaultSize = ta.getDimension(com.obvolio.radar.tv.R.styleable.ImageGrid_itemDefaultHeight,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, metrics));

        maxItemWidth = ta.getDimension(com.obvolio.radar.tv.R.styleable.ImageGrid_itemMaxWidth,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxItemWidth, metrics));
        maxItemHeight = ta.getDimension(com.obvolio.radar.tv.R.styleable.ImageGrid_itemMaxHeight,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxItemHeight, metrics));

        // Spacing falls back to 10dp and is used both between columns and between rows.
        spacing = ta.getDimension(com.obvolio.radar.tv.R.styleable.ImageGrid_gridSpacing,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics));

        maxImageCount = ta.getInt(com.obvolio.radar.tv.R.styleable.ImageGrid_imageMaxCount, maxImageCount);

        // Taken as is from XML, unlike setColumnCount. It must be positive because setAdapter and
        // onMeasure divide by it.
        columnCount = ta.getInt(com.obvolio.radar.tv.R.styleable.ImageGrid_maxColumns, columnCount);
        adaptiveSingleImage = ta.getBoolean(com.obvolio.radar.tv.R.styleable.ImageGrid_singleImageAdaptive, adaptiveSingleImage);

        ta.recycle();
    }

    private void setSingleImageHeight(int singleImageHeight) {
        this.singleImageHeight = singleImageHeight;
    }

    private void setSingleImageWidth(int singleImageWidth) {
        this.singleImageWidth = singleImageWidth;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    public ImageGridAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        // Children are added in image order, so the child index is the image index. The count
        // passed is the number of visible cells after capping.
        int index = indexOfChild(v);
        if (index != -1 && itemClickListener != null) {
            itemClickListener.onItemClick(this, v, index, getChildCount());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With no children, setAdapter has produced no cell and currentColumns may still be zero,
        // so return before the modulo.
        final int childrenCount = getChildCount();
        if (childrenCount == 0) {
            return;
        }
        // Cells are placed row by row at a fixed size. With 3 columns, child 4 lands in row 1,
        // column 1, at paddingLeft + itemWidth + spacing.
        for (int i = 0; i < childrenCount; i++) {
            ImageView childrenView = (ImageView) getChildAt(i);

            int columnIndex = i % currentColumns;
            int rowIndex = i / currentColumns;

            int left = (int) (getPaddingLeft() + columnIndex * (itemWidth + spacing));
            int top = (int) (getPaddingTop() + rowIndex * (itemHeight + spacing));

            childrenView
                    .layout(left, top, (int) (left + itemWidth), (int) (top + itemHeight));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The width is always the full spec size, whatever the mode. Only the height is computed.
        int imageWidth = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = imageWidth - getPaddingLeft() - getPaddingRight();

        int imageHeight = 0;

        if (getChildCount() > 0) {

            // The base square is two column widths without the gap. Width 320, spacing 10 and 3
            // columns give (300 * 2) / 3 = 200. The max item limits do not apply here.
            if (adaptiveSingleImage && getChildCount() == 1) {
                // 只有一张图片时，最大边为两列宽度，按图片宽高比例调整尺寸
                itemWidth = itemHeight = ((contentWidth - spacing * (columnCount - 1)) * 2) / columnCount;

                // Without both original dimensions, the cell is half the base, a 100 square in
                // that example.
                if (singleImageWidth > 0 && singleImageHeight > 0) {
                    // 最大边
                    int maxSize = singleImageHeight;
                    // 最小边
                    int minSize = singleImageWidth;
                    if (singleImageWidth > singleImageHeight) {
                        minSize = singleImageHeight;
                        maxSize = singleImageWidth;
                    }

                    // 长边最大
                    float newMaxSize;
                    // 短边
                    float newMinSize;

                    // This only downscales. An image whose longer side fits keeps its original
                    // pixel size.
                    if (maxSize > itemWidth) {
                        // Integer division floors the ratio, so 999 x 200 gives 4 and scales
                        // proportionally. minSize is positive because of the check above.
                        int rate = maxSize / minSize;
                        // 长短边比例达到5倍时，短边直接取长边的一半
                        if (rate >= 5) {
                            newMaxSize = itemWidth;
                            newMinSize = itemWidth / 2f;
                        } else {
                            // The aspect ratio is kept: 400 x 300 with a base of 200 becomes 200 x
                            // 150.
                            newMaxSize = itemWidth;
                            newMinSize = (minSize * 1f) / (maxSize * 1f) * newMaxSize;
                        }

                    } else {
                        newMaxSize = maxSize;
                        newMinSize = minSize;
                    }

                    // Equal sides fall into the else branch with the same result.
                    if (singleImageWidth > singleImageHeight) {
                        itemWidth = newMaxSize;
                        itemHeight = newMinSize;
                    } else {
                        itemWidth = newMinSize;
                        itemHeight = newMaxSize;
                    }

                } else {
                    itemWidth = itemHeight = itemWidth / 2f;
                }

            } else {
                // 按列数平均分配宽度
                itemWidth = itemHeight = (contentWidth - spacing * (columnCount - 1))
                        / columnCount;
                // Cells start square and are clamped separately, so a lower max height can make
                // them wider than tall.
                if (itemWidth > maxItemWidth) {
                    itemWidth = maxItemWidth;
                }
                if (itemHeight > maxItemHeight) {
                    itemHeight = maxItemHeight;
                }
            }

            // Height uses the rowCount set in setAdapter. Two rows of 100 with spacing 10 give 210
            // plus vertical padding. Cell width still follows columnCount, so a 2x2 block of four
            // uses two of three column slots.
            imageHeight = (int) (itemHeight * rowCount + ((rowCount - 1) * spacing)
                    + getPaddingTop() + getPaddingBottom());
        }

        setMeasuredDimension(imageWidth, imageHeight);
    }

    protected ImageView obtainImageView(int position) {
        // 先从缓存中查找
        ImageView imageView = imagePool.acquire();
        // 缓存中没有，再new一个
        if (imageView == null) {
            imageView = new ImageView(getContext());
        }
        // Crop so each image fills the fixed cell that onLayout assigns.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(createLayoutParams());
        return imageView;
    }

    public void setAdapter(ImageGridAdapter adapter) {
        this.adapter = adapter;

        // The single-image size is copied here, so later changes on the adapter need another
        // setAdapter call. The adapter must not be null.
        this.singleImageWidth = adapter.getWidth();
        this.singleImageHeight = adapter.getHeight();

        List<ImageInfo> urls = adapter.getImages();
        // Images are counted first. Thumbnails count only when images are null or empty.
        int size = urls == null ? 0 : urls.size();

        if (size == 0) {
            List<String> thumbnailUrls = adapter.getThumbnailUrls();
            size = thumbnailUrls == null ? 0 : thumbnailUrls.size();
            // If a subclass keeps the view visible, the count stays zero and every child is
            // removed below.
            if (size == 0 && shouldHideWhenEmpty()) {
                setVisibility(View.GONE);
                return;
            }
        }

        setVisibility(View.VISIBLE);

        int tempSize = size;
        // With a limit of 10, twelve images show ten cells.
        if (maxImageCount > 0 && size >= maxImageCount) {
            tempSize = maxImageCount;
        }
        // Ceiling division: 7 images in 3 columns need 3 rows.
        this.rowCount = tempSize / columnCount + (tempSize % columnCount == 0 ? 0 : 1);
        this.currentColumns = columnCount;

        // 4张时按田字格4宫格展开
        if (layoutMode == LAYOUT_GRID && tempSize == TYPE_FOUR) {
            rowCount = 2;
            currentColumns = 2;
        }

        // 子控件个数与要展示的图片个数不一致时，回收多余的或补充缺少的
        int needsViews = tempSize;
        int childNeededViews = getChildCount();
        if (childNeededViews > needsViews) {
            // Remove from the end so lower indices stay valid. The drawable is cleared first so a
            // reused view does not show an old image.
            for (int i = childNeededViews - 1; i >= needsViews; i--) {

                // 清除引用
                ImageView imageView = (ImageView) getChildAt(i);
                imageView.setImageDrawable(null);

                removeViewAt(i);
                imagePool.release(imageView);
            }
        } else if (childNeededViews < needsViews) {
            // 要比控件个数大时，需要重新填充
            for (int i = childNeededViews; i < needsViews; i++) {
                ImageView imageView = obtainImageView(i);
                // An override of obtainImageView may return null. Adding then stops, leaving fewer
                // cells, and no layout or load is requested.
                if (imageView == null) {
                    return;
                }
                imageView.setOnClickListener(this);
                addView(imageView, createLayoutParams());
            }
        }

        // This passes the child count from before the adjustment, so a grid that had one child is
        // also reset.
        resetSingleChild(childNeededViews);
        requestLayout();

        loadImages();
    }

    /**
     * Subclasses return false to keep the grid visible when there are no images.
     */
    protected boolean shouldHideWhenEmpty() {
        return true;
    }

    private ViewGroup.LayoutParams createLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void loadImages() {
        List<ImageInfo> urls = adapter.getImages();
        // The thumbnail list wins whenever it is non-null. Nothing loads without an ImageLoader.
        if ((urls != null || adapter.getThumbnailUrls() != null) && imageLoader != null) {
            final int maxCount = getChildCount();
            if (adapter.getThumbnailUrls() != null) {
                List<String> thumbnailUrls = adapter.getThumbnailUrls();

                // One ImageInfo is mutated for every thumbnail, so a loader must read thumbnailUrl
                // during the call rather than keep the object.
                ImageInfo ii = new ImageInfo();
                // Stops at the child count, so URLs beyond the cap are ignored.
                for (int i = 0; i < thumbnailUrls.size() && i < maxCount; i++) {
                    ImageView imageView = (ImageView) getChildAt(i);

                    ii.thumbnailUrl = thumbnailUrls.get(i);
                    imageLoader.load(getContext(), imageView, ii);
                }
            } else if (adapter.getImages() != null) {
                List<ImageInfo> fullUrls = adapter.getImages();
                for (int i = 0; i < fullUrls.size() && i < maxCount; i++) {
                    ImageView imageView = (ImageView) getChildAt(i);
                    imageLoader.load(getContext(), imageView, fullUrls.get(i));
                }
            }
        }

        // The layout preview shows a placeholder in every cell.
        if (isInEditMode()) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                ImageView imageView = (ImageView) getChildAt(i);
                imageView.setImageResource(R.drawable.ic_flow_empty_box);
            }
        }
    }

    /**
     * 设置显示图片的列数
     * @param columnCount count
     */
    public void setColumnCount(int columnCount) {
        // Non-positive values are ignored. rowCount and currentColumns are computed in setAdapter,
        // so call it again for the change to reach them.
        if (columnCount <= 0) {
            return;
        }
        this.columnCount = columnCount;
    }

    /**
     * 重置第一个控件的显示尺寸
     * @param childNeededViews count
     */
    protected void resetSingleChild(int childNeededViews) {
        // Zeroes the first child's bounds. The requestLayout that follows in setAdapter gives it
        // its new size.
        if (adaptiveSingleImage) {
            int childCount = getChildCount();
            if (childNeededViews == TYPE_SINGLE || childCount == 1) {
                // 将第一张控件的布局清零
                getChildAt(0).layout(0, 0, 0, 0);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

}
