/*
 * Builds a PopupWindow from a four-slot menu layout, fills one slot per item text with an optional
 * icon and text color, hides the slots left over, and reports clicks by slot index. Colors and
 * icons are set through chained setters and apply only to content built after they are set:
 * createPopup builds the popup once and then returns the cached one, while populateItems swaps in
 * freshly filled content. Texts beyond the fourth are not shown.
 */
package com.obvolio.radar.tv.flow.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvolio.livestreaming.R;

import java.util.List;

public class MenuPopup implements View.OnClickListener {

    private PopupWindow popup;

    private final Context context;

    /**
     * One entry per slot; its size decides how many slots are filled and which are hidden.
     */
    private List<String> itemTexts;

    private List<Integer> iconResIds;

    /**
     * A 0 entry, or a missing one, keeps the layout's own text color.
     */
    private List<Integer> textColors;

    /** 四个Layout布局 */
    private static final int[] LAYOUT_IDS = new int[]{
            R.id.layout_1,
            R.id.layout_2,
            R.id.layout_3,
            R.id.layout_4
    };

    /** 四个图标 */
    private static final int[] ICON_IDS = new int[]{
            R.id.icon_1,
            R.id.icon_2,
            R.id.icon_3,
            R.id.icon_4
    };

    /** 四个文字 */
    private static final int[] TEXT_IDS = new int[]{
            R.id.text_1,
            R.id.text_2,
            R.id.text_3,
            R.id.text_4
    };

    private View[] itemViews;

    private ImageView[] iconViews;

    private TextView[] textViews;

    private ItemClickListener listener;

    public MenuPopup(Context context, List<String> itemTexts) {
        this.context = context;
        this.itemTexts = itemTexts;
        init();
    }

    private void init() {
    }

    /**
     * Builds the popup only the first time; later calls return the same instance unchanged.
     */
    public PopupWindow createPopup() {
        return buildPopup(false);
    }

    public MenuPopup setTextColors(List<Integer> textColors) {
        this.textColors = textColors;
        return this;
    }

    /**
     * Creates the popup if needed, then inflates new content so colors and icons set after the
     * first build take effect.
     */
    public void populateItems() {
        if (popup == null) {
            popup = buildPopup(false);
        }

        View popupView = LayoutInflater.from(context).inflate(R.layout.item_flow_detail_menu_4, null);
        int size = itemTexts == null ? 0 : itemTexts.size();
        itemViews = new View[size];
        iconViews = new ImageView[size];
        textViews = new TextView[size];

        for (int i = 0; i < size; i++) {
            if (i >= LAYOUT_IDS.length) break;

            itemViews[i] = popupView.findViewById(LAYOUT_IDS[i]);
            iconViews[i] = popupView.findViewById(ICON_IDS[i]);
            textViews[i] = popupView.findViewById(TEXT_IDS[i]);

            applyIcon(iconViews[i], iconResIds != null && iconResIds.size() > i ? iconResIds.get(i) : 0);

            textViews[i].setText(itemTexts.get(i));

            if (textColors != null && textColors.size() > i) {
                final int textColor = textColors.get(i);
                if (textColor != 0) {
                    textViews[i].setTextColor(textColor);
                }
            }

            if (itemViews[i] != null) {
                itemViews[i].setOnClickListener(this);
            }
        }

        // Hides slots from the last down to index size; e.g. two texts hide slots 3 and 2.
        for (int i = LAYOUT_IDS.length - 1; i >= size; i--) {
            popupView.findViewById(LAYOUT_IDS[i]).setVisibility(View.GONE);
        }

        popup.setContentView(popupView);
    }

    @Override
    public void onClick(View v) {
        // The slot index comes from matching the clicked view's id with LAYOUT_IDS; an unmatched
        // id leaves -1 and nothing is sent.
        if (listener != null) {
            int itemIdx = -1;
            for (int i = 0; i < LAYOUT_IDS.length; i++) {
                if (LAYOUT_IDS[i] == v.getId()) {
                    itemIdx = i;
                }
            }
            if (itemIdx != -1) {
                listener.onItemClick(v, itemIdx);
            }
        }
    }

    /**
     * 构造并返回弹出菜单 <br/>
     *
     * @return 弹出菜单
     */
    private PopupWindow buildPopup(boolean isMyFlow) {

        // true forces a new popup even when one exists; false reuses a cached one.
        if (isMyFlow || popup == null) {
            popup = new PopupWindow(context);
            popup.setBackgroundDrawable(null);
            View popupView = LayoutInflater.from(context).inflate(R.layout.item_flow_detail_menu_4, null);
            int size = itemTexts == null ? 0 : itemTexts.size();
            itemViews = new View[size];
            iconViews = new ImageView[size];
            textViews = new TextView[size];

            for (int i = 0; i < size; i++) {
                if (i >= LAYOUT_IDS.length) break;

                itemViews[i] = popupView.findViewById(LAYOUT_IDS[i]);
                iconViews[i] = popupView.findViewById(ICON_IDS[i]);
                textViews[i] = popupView.findViewById(TEXT_IDS[i]);

                applyIcon(iconViews[i], iconResIds != null && iconResIds.size() > i ? iconResIds.get(i) : 0);

                textViews[i].setText(itemTexts.get(i));

                if (textColors != null && textColors.size() > i) {
                    final int textColor = textColors.get(i);
                    if (textColor != 0) {
                        textViews[i].setTextColor(textColor);
                    }
                }

                if (itemViews[i] != null) {
                    itemViews[i].setOnClickListener(this);
                }
            }

            for (int i = LAYOUT_IDS.length - 1; i >= size; i--) {
                popupView.findViewById(LAYOUT_IDS[i]).setVisibility(View.GONE);
            }

            popup.setContentView(popupView);
            // Sized to its content, with no background drawable set above.
            popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return popup;
    }

    /** 返回弹出菜单 */
    public PopupWindow getPopup() {
        return popup;
    }

    /**
     * 设置图标 <br/>
     *
     * @param icon 图标
     * @param imgResId image resource id
     */
    private void applyIcon(ImageView icon, int imgResId) {
        // A resource id of 0 means no icon, so the image is hidden rather than left empty.
        if (icon == null || imgResId == 0) {
            icon.setVisibility(View.GONE);
            return;
        }

        icon.setImageResource(imgResId);
    }

    public MenuPopup setIconResIds(List<Integer> iconResIds) {
        this.iconResIds = iconResIds;
        return this;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(View v, int which);
    }
}
