/*
 * Shows up to three contributor avatars in fixed slots, top1 to top3, each inside its own
 * FrameLayout with a level icon. setPhotoPortrait loads the first three entries of a
 * ContributionBean list through Glide. It then calls updateVisibility, which hides the slots the
 * list cannot fill, or the whole view when the list is null or empty. initView inflates the layout
 * and, on screens at most 480 pixels wide, shrinks the avatars and level icons to fixed pixel
 * sizes.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.bean.ContributionBean;
import com.obvolio.radar.tv.util.StringUtility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ContributorsView extends LinearLayout {

    public ContributorsView(Context context) {
        this(context, null);
    }

    public ContributorsView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ContributorsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept for the Glide requests made in setPhotoPortrait.
        this.context = context;
        initView(context);
    }

    public void initView(Context context) {
        inflate(context, R.layout.view_contributors, this);
        top1Layout = findViewById(R.id.top1_layout);
        top2Layout = findViewById(R.id.top2_layout);
        top3Layout = findViewById(R.id.top3_layout);
        levelIv1 = findViewById(R.id.iv_level1);
        levelIv2 = findViewById(R.id.iv_level2);
        levelIv3 = findViewById(R.id.iv_level3);
        top1Contributor = findViewById(R.id.top1_contributor);
        top2Contributor = findViewById(R.id.top2_contributor);
        top3Contributor = findViewById(R.id.top3_contributor);
        // 适应小屏幕
        DisplayMetrics dm = top1Contributor.getResources().getDisplayMetrics();
        // The sizes below are raw pixels passed straight to LayoutParams, not dp: 52 by 52 for
        // each avatar, and 15 by 15 for each level icon with a 2 px top and left margin. Wider
        // screens keep the layout's own sizes.
        if (dm.widthPixels <= 480) {
            int headSize = 52;
            FrameLayout.LayoutParams headParams = new FrameLayout.LayoutParams(headSize, headSize);
            // One LayoutParams instance is shared by all three avatars, and another by all three
            // level icons.
            top1Contributor.setLayoutParams(headParams);
            top2Contributor.setLayoutParams(headParams);
            top3Contributor.setLayoutParams(headParams);

            FrameLayout.LayoutParams levelParams = new FrameLayout.LayoutParams(15, 15);
            levelParams.setMargins(2, 2, 0, 0);
            levelIv1.setLayoutParams(levelParams);
            levelIv2.setLayoutParams(levelParams);
            levelIv3.setLayoutParams(levelParams);
        }
    }

    public void setPhotoPortrait(List<ContributionBean> list) {
        CircleImageView circleImageView;
        // A null list counts as size 0, so nothing is loaded and the whole view is hidden.
        int size = list == null ? 0 : list.size(); // 显示最多3个头像
        if (list != null) {
            // Only indices 0 to 2 are loaded. A list of 5 loads three avatars and passes 5 on,
            // which updateVisibility treats the same as 3.
            for (int i = 0; i < size && i < 3; i++) {
                if (i == 0) {
                    circleImageView = top1Contributor;
                } else if (i == 1) {
                    circleImageView = top2Contributor;
                } else if (i == 2) {
                    circleImageView = top3Contributor;
                } else {
                    continue;
                }

                try {
                    // The image address goes through StringUtility.toSmallIcon before loading. The
                    // source is disk-cached and loaded at high priority, appears without a fade,
                    // and the default anchor image shows while the load is pending. A failure for
                    // one entry is printed and the loop moves on to the next.
                    DrawableTypeRequest requestBuilder = Glide.with(context).load(StringUtility.toSmallIcon(list.get(i).getUserimg()));
                    requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                    requestBuilder.priority(Priority.HIGH);
                    requestBuilder.dontAnimate();
                    requestBuilder.placeholder(R.drawable.anchor_defualt);
                    requestBuilder.into(circleImageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }// for
        }
        // Slots beyond the list size keep any avatar from an earlier call; they are only hidden.
        updateVisibility(size);
    }

    /**
     * 0 hides the whole view, 1 hides slots two and three, and 2 hides slot three. Any
     * non-zero size makes this view visible again, along with the slots it uses.
     */
    private void updateVisibility(int sizes) {
        // top1Layout is never changed here. When sizes is 0, the first slot disappears only
        // because the whole view is hidden.
        if (sizes == 0) {
            this.setVisibility(View.GONE);
        } else if (sizes == 1) {
            top2Layout.setVisibility(View.GONE);
            top3Layout.setVisibility(View.GONE);
            this.setVisibility(VISIBLE);
        } else if (sizes == 2) {
            top3Layout.setVisibility(GONE);
            top2Layout.setVisibility(VISIBLE);
            this.setVisibility(VISIBLE);
        } else {
            top3Layout.setVisibility(VISIBLE);
            top2Layout.setVisibility(VISIBLE);
            this.setVisibility(VISIBLE);
        }
    }
    private FrameLayout top1Layout;
    private FrameLayout top2Layout;
    private FrameLayout top3Layout;

    private CircleImageView top1Contributor;
    private CircleImageView top2Contributor;
    private CircleImageView top3Contributor;
    private ImageView levelIv1;
    private ImageView levelIv2;
    private ImageView levelIv3;

    private Context context;
}
