/*
 * Shows a popup with female, male and all filter rows. The constructor inflates the layout, wires
 * each row to this click handler and builds the PopupWindow. toggleFilterPopup shows or hides the
 * popup under an anchor. A row click notifies the ChangeTypeListener, repaints the highlight and
 * dismisses the popup, so setListener must be called before clicks do anything.
 */
package com.obvolio.radar.tv.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvolio.livestreaming.R;

public class ChangeTypeMenu implements View.OnClickListener {

    public interface ChangeTypeListener {
        void onFemaleSelected();

        void onMaleSelected();

        void onAllSelected();
    }

    /**
     * Inflated once and reused for every showing; its measured width is what positions the popup.
     */
    private View contentView;
    private Context context;
    private ImageView femaleIcon;
    private ImageView maleIcon;
    private ImageView allIcon;
    private TextView femaleText;
    private TextView maleText;
    private TextView allText;
    private View femaleRoot;
    private View maleRoot;
    private View allRoot;
    private ChangeTypeListener listener;
    private PopupWindow popupWindow;

    public ChangeTypeMenu(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.main_short_cut, null);

        femaleRoot = contentView.findViewById(R.id.nearby_female_short_cut_root);
        maleRoot = contentView.findViewById(R.id.nearby_male_short_cut_root);
        allRoot = contentView.findViewById(R.id.nearby_all_short_cut_root);
        femaleIcon = (ImageView) contentView.findViewById(R.id.iv_nearby_female);
        maleIcon = (ImageView) contentView.findViewById(R.id.iv_nearby_male);
        allIcon = (ImageView) contentView.findViewById(R.id.iv_nearby_all);
        femaleText = (TextView) contentView.findViewById(R.id.tv_nearby_female);
        maleText = (TextView) contentView.findViewById(R.id.tv_nearby_male);
        allText = (TextView) contentView.findViewById(R.id.tv_nearby_all);

        femaleRoot.setOnClickListener(this);
        maleRoot.setOnClickListener(this);
        allRoot.setOnClickListener(this);

        initPopupWindow(contentView);
    }

    private void initPopupWindow(View view) {
        popupWindow = new PopupWindow(view.getContext());
        popupWindow.setContentView(view);
        // Measuring with unspecified specs (0, 0) fills getMeasuredWidth before the popup is first
        // shown, and toggleFilterPopup needs that width for its x offset.
        view.measure(0, 0);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // A focusable popup with a non-null background can be dismissed by Back or by a touch
        // outside it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void toggleFilterPopup(View anchor) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            int contentViewWidth = contentView.getMeasuredWidth();
            // Shifts the popup left so that its right edge lands 15 dp to the right of the
            // anchor's centre. For example, content 300 px, anchor 100 px and 15 dp = 45 px give
            // -(300 - 50 - 45) = -205. The 40 px y offset drops the popup below the anchor.
            int xOffet = -(contentViewWidth - anchor.getWidth() / 2 - DensityUtils.dip2px(anchor.getContext(), 15.0F));
            popupWindow.showAsDropDown(anchor, xOffet, 40);
        }

    }

    @Override
    public void onClick(View v) {
        ToastUtil.debugPrint(v.getContext(), "hello");
        // Without a listener the click returns early, so the highlight does not change and the
        // popup stays open.
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.nearby_female_short_cut_root:
                listener.onFemaleSelected();
                updateSelection(0);
                break;
            case R.id.nearby_male_short_cut_root:
                listener.onMaleSelected();
                updateSelection(1);
                break;
            case R.id.nearby_all_short_cut_root:
                listener.onAllSelected();
                updateSelection(2);
                break;
        }

        // Dismisses after any click that reaches the switch, including an id that none of the
        // cases match.
        popupWindow.dismiss();
    }

    public void setListener(ChangeTypeListener listener) {
        this.listener = listener;
    }

    /**
     * Resets all three rows to gray icons and white text, then highlights one of them: 0 is
     * female, 1 is male and 2 is all. Any other value leaves every row gray.
     */
    private void updateSelection(int type) {
        femaleIcon.setImageResource(R.drawable.icon_nearby_female_gray);
        maleIcon.setImageResource(R.drawable.icon_nearby_male_gray);
        allIcon.setImageResource(R.drawable.icon_nearby_all_gray);
        femaleText.setTextColor(ContextCompat.getColor(context, R.color.white));
        maleText.setTextColor(ContextCompat.getColor(context, R.color.white));
        allText.setTextColor(ContextCompat.getColor(context, R.color.white));

        if (type == 0) {
            femaleIcon.setImageResource(R.drawable.icon_nearby_female_pink);
            femaleText.setTextColor(ContextCompat.getColor(context, R.color.flow_mark));
        } else if (type == 1) {
            maleIcon.setImageResource(R.drawable.icon_nearby_male_pink);
            maleText.setTextColor(ContextCompat.getColor(context, R.color.flow_mark));
        } else if (type == 2) {
            allIcon.setImageResource(R.drawable.icon_nearby_all_pink);
            allText.setTextColor(ContextCompat.getColor(context, R.color.flow_mark));
        }
    }
}
