package com.obvolio.radar.tv.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.im.data.UpgradeLinkMic;
import com.obvolio.radar.tv.im.data.UpgradeNotice;
import com.obvolio.radar.tv.ui.image.ImageLevels;
import com.obvolio.radar.tv.util.DensityUtils;
import com.obvolio.radar.tv.util.LogUtil;

/**
 * 升级提示框
 */
public class UserUpgradeView extends FrameLayout {

    /**
     * Level-up overlay. showNotice is the entry point: it picks the hint row, then updateLevel
     * fills the text, starts the pulse and slides the panel in.
     */
    private ImageView levelIcon;
    private ImageView quanIcon;
    private TextView levelText;
    private View hintLayout;
    private View lineView;
    private TextView hintText;
    private TextView actionButton;
    private LinearLayout container;
    private int screenHeight;
    private ObjectAnimator alphaAnimator;

    private boolean anchor = false;


    public UserUpgradeView(Context context) {
        this(context,null);
    }

    public UserUpgradeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserUpgradeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.user_pugrade_view_layout, this);
        levelIcon = (ImageView) findViewById(R.id.iv_lv_icon);
        quanIcon = (ImageView) findViewById(R.id.iv_lv_quan);
        levelText = (TextView) findViewById(R.id.tv_lv);
        lineView = findViewById(R.id.line);
        hintText = (TextView) findViewById(R.id.tv_lv_hint);
        hintLayout = findViewById(R.id.level_hint_layout);
        actionButton = (TextView) findViewById(R.id.bt_lv);
        container = (LinearLayout) findViewById(R.id.ll_lv);

        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slideOutAndHide();
            }
        });
        // An empty listener still makes the overlay clickable, so it consumes taps instead of
        // passing them to the views beneath.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        float screenPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
    }

    private void slideOutAndHide() {
        // screenHeight is the value slideIn last stored. Integer division happens before the float
        // conversion: screen 1921 and container 600 give 1321 / 2 = 660, and the container moves
        // up 660px.
        float translation = (screenHeight - container.getHeight()) / 2;
        // container 滑动
        ObjectAnimator containerAnim = ObjectAnimator.ofFloat(container, "translationY", 0, -translation);
        containerAnim.setDuration(500);
        containerAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Going through setVisibility(GONE) also cancels the pulsing alpha animation.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        containerAnim.start();
    }

    public void updateLevel(int level) {
        int levelIconInt;
        if (anchor) {
            levelIconInt = ImageLevels.RankIcons.getLevelIcon(level);
        }else {
            // Non-anchor icons come in bands of five levels. Everything up to 10, including 0 and
            // negatives, shares the first icon, and everything above 95 uses the last.
            if (level <= 10) {
                levelIconInt = R.drawable.icon_lv6_10;
            } else if (level <= 15) {
                levelIconInt = R.drawable.icon_lv11_15;
            } else if (level <= 20) {
                levelIconInt = R.drawable.icon_lv16_20;
            } else if (level <= 25) {
                levelIconInt = R.drawable.icon_lv21_25;
            } else if (level <= 30) {
                levelIconInt = R.drawable.icon_lv26_30;
            } else if (level <= 35) {
                levelIconInt = R.drawable.icon_lv31_35;
            } else if (level <= 40) {
                levelIconInt = R.drawable.icon_lv36_40;
            } else if (level <= 45) {
                levelIconInt = R.drawable.icon_lv41_45;
            } else if (level <= 50) {
                levelIconInt = R.drawable.icon_lv46_50;
            } else if (level <= 55) {
                levelIconInt = R.drawable.icon_lv51_55;
            } else if (level <= 60) {
                levelIconInt = R.drawable.icon_lv56_60;
            } else if (level <= 65) {
                levelIconInt = R.drawable.icon_lv61_65;
            } else if (level <= 70) {
                levelIconInt = R.drawable.icon_lv66_70;
            } else if (level <= 75) {
                levelIconInt = R.drawable.icon_lv71_75;
            } else if (level <= 80) {
                levelIconInt = R.drawable.icon_lv76_80;
            } else if (level <= 85) {
                levelIconInt = R.drawable.icon_lv81_85;
            } else if (level <= 90) {
                levelIconInt = R.drawable.icon_lv86_90;
            } else if (level <= 95) {
                levelIconInt = R.drawable.icon_lv91_95;
            } else {
                levelIconInt = R.drawable.icon_lv96_99;
            }
        }
        levelIcon.setImageResource(levelIconInt);
        String levelStr = "" + level;
        String originalText = getContext().getString(R.string.level_up_string, levelStr);
        // Colors the first occurrence of the level digits. For "Level 12 reached" that gives start
        // 6 and end 8.
        int start = originalText.indexOf(levelStr);
        int end = start + levelStr.length();
        int levelUpColorInt = getContext().getResources().getColor(R.color.lv_up_text_color);
        int defaultTextColor = Color.parseColor("#181818");
        SpannableString ss = new SpannableString(originalText);
        ss.setSpan(new ForegroundColorSpan(levelUpColorInt), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Text before and after the number is #181818. The 16dp size span covers the whole string.
        ss.setSpan(new ForegroundColorSpan(defaultTextColor), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (end < originalText.length()) {
            ss.setSpan(new ForegroundColorSpan(defaultTextColor), end, originalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int pixels = DensityUtils.dpToPx(getContext(), 16);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(pixels);
        ss.setSpan(sizeSpan, 0, originalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        levelText.setText(ss);
        setVisibility(VISIBLE);

        // Cancel any earlier pulse so repeated calls do not stack infinite animations.
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }
        // Alpha goes 1.0 to 0.4 and back over 1s, repeating forever until the view is set to GONE.
        alphaAnimator = ObjectAnimator.ofFloat(quanIcon, "alpha", 1.0f, 0.4f, 1.0f);
        alphaAnimator.setDuration(1000);
        alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                LogUtil.i("UserUpgradeView", "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtil.i("UserUpgradeView", "onAnimationEnd");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                LogUtil.i("UserUpgradeView", "onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                LogUtil.i("UserUpgradeView", "onAnimationRepeat");
            }
        });
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimator.start();
        slideIn();

    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only GONE stops the pulse. INVISIBLE leaves it running.
        if (visibility == GONE) {
            if (alphaAnimator != null) {
                alphaAnimator.cancel();
                alphaAnimator = null;
            }
        }
    }

    public void setAnchor(boolean b) {
        this.anchor = b;
    }

    /**
     * 出现的时候 向下移动
     */
    private void slideIn() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        //  屏幕高度
        screenHeight = wm.getDefaultDisplay().getHeight();
        // Also stores screenHeight for slideOutAndHide. If the container has not been laid out yet
        // its height is 0, and it starts half a screen up.
        float translation = (screenHeight - container.getHeight()) / 2;
        // container 滑动
        ObjectAnimator containerAnim = ObjectAnimator.ofFloat(container, "translationY", -translation, 0);
        containerAnim.setDuration(500);
        containerAnim.start();
    }

    /**
     *
     * @param level 普通level
     * @param notice 可能包含连麦信息的general
     */
    public void showNotice(int level, UpgradeNotice notice) {
        String upgradeHint = null;
        boolean canLink = false;
        // With a null notice or no link-mic data, no hint is shown and only the plain level panel
        // appears.
        if (notice != null && notice.getLinkMic() != null) {
            UpgradeLinkMic linkMic = notice.getLinkMic();
            // Type 2 shows a hint only when this upgrade crosses minLevel from below (lastLevel <
            // minLevel <= level).
            if (notice.getType() == 2) {
                if (notice.getLevel() >= linkMic.getMinLevel() && notice.getLastLevel() < linkMic.getMinLevel()) {
                    upgradeHint = getContext().getString(R.string.link_mic_watcher_link_hint, linkMic.getTwoLinkLevel());
                    canLink = true;
                }
            } else if(notice.getType() == 6){//主播
                // Thresholds are checked from highest to lowest, so only the highest one crossed
                // is shown. With two=10, three=20, max=30, going from 8 to 25 shows the three-link
                // hint.
                if (notice.getLevel() >= linkMic.getMaxLinkLevel() && notice.getLastLevel() < linkMic.getMaxLinkLevel()) {
                    upgradeHint = getContext().getString(R.string.link_mic_streamer_link_any_level);
                    canLink = true;
                } else if(notice.getLevel() >= linkMic.getThreeLinkLevel() && notice.getLastLevel() < linkMic.getThreeLinkLevel()) {
                    upgradeHint = getContext().getString(R.string.link_mic_streamer_three_link);
                    canLink = true;
                }else if(notice.getLevel() >= linkMic.getTwoLinkLevel() && notice.getLastLevel() < linkMic.getTwoLinkLevel()) {
                    upgradeHint = getContext().getString(R.string.link_mic_streamer_two_link);
                    canLink = true;
                }
            }
        }
        // The anchor flag must be set before updateLevel, since it picks the icon set. Types other
        // than 2 and 6 keep the previous flag.
        if (notice != null) {
            if (notice.getType() == 2) {
                setAnchor(false);
            } else if (notice.getType() == 6) {
                setAnchor(true);
            }
        }
        // Both branches make the view visible and slide it in through updateLevel. They differ
        // only in background and hint row.
        if (canLink && upgradeHint != null) {//显示连麦提示
            levelText.setBackgroundResource(R.drawable.bg_level_up_text_up);
            lineView.setVisibility(VISIBLE);
            hintLayout.setVisibility(VISIBLE);
            hintText.setText(upgradeHint);
            updateLevel(level);
        } else {
            levelText.setBackgroundResource(R.drawable.bg_level_up_text);
            lineView.setVisibility(GONE);
            hintLayout.setVisibility(GONE);
            updateLevel(level);
        }

    }
}
