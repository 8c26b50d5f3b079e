package cn.fenranix.library.guide;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows a tip next to a target view: an optional overlay over the container (the activity's
 * content, or the view with the given id), and the tool tip's view placed by its gravity around
 * the target. dismiss() takes both away.
 */
public class Guide {
    private final Activity activity;
    private int containerId = android.R.id.content;
    private Overlay overlay;
    private ToolTip toolTip;
    private FrameLayout layer;
    private ViewGroup container;

    private Guide(Activity activity) {
        this.activity = activity;
    }

    public static Guide init(Activity activity) {
        return new Guide(activity);
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public void setOverlay(Overlay overlay) {
        this.overlay = overlay;
    }

    public void setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
    }

    public void show(View target) {
        dismiss();
        container = (ViewGroup) activity.findViewById(containerId);
        if (container == null) {
            return;
        }
        layer = new FrameLayout(activity);
        int[] origin = new int[2];
        int[] at = new int[2];
        container.getLocationInWindow(origin);
        target.getLocationInWindow(at);
        int left = at[0] - origin[0];
        int top = at[1] - origin[1];
        if (overlay != null) {
            layer.setBackgroundColor(overlay.backgroundColor);
            if (overlay.disableClick) {
                layer.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }
            if (overlay.holeDrawableEnabled && overlay.holeDrawable != 0) {
                Drawable hole = activity.getResources().getDrawable(overlay.holeDrawable);
                ImageView holeView = new ImageView(activity);
                holeView.setImageDrawable(hole);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        target.getWidth() + overlay.padding[0] + overlay.padding[2],
                        target.getHeight() + overlay.padding[1] + overlay.padding[3]);
                params.leftMargin = left - overlay.padding[0];
                params.topMargin = top - overlay.padding[1];
                layer.addView(holeView, params);
            }
        }
        if (toolTip != null && toolTip.customView != null) {
            View tip = toolTip.customView;
            if (tip.getParent() instanceof ViewGroup) {
                ((ViewGroup) tip.getParent()).removeView(tip);
            }
            tip.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int vertical = toolTip.gravity & Gravity.VERTICAL_GRAVITY_MASK;
            int horizontal = toolTip.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            params.topMargin = vertical == Gravity.BOTTOM ? top + target.getHeight() + toolTip.offset
                    : Math.max(0, top - tip.getMeasuredHeight() - toolTip.offset);
            params.leftMargin = horizontal == Gravity.RIGHT || horizontal == Gravity.END
                    ? Math.max(0, left + target.getWidth() - tip.getMeasuredWidth()) : left;
            layer.addView(tip, params);
        }
        container.addView(layer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (layer != null && container != null) {
            container.removeView(layer);
        }
        layer = null;
    }
}
