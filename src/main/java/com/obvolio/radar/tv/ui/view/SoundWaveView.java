package com.obvolio.radar.tv.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.obvolio.radar.tv.R;

import java.util.Random;

/**
 * Draws a row of rounded vertical bars whose heights move back and forth between preset samples
 * while the animator runs. Bars after the twelfth repeat the first twelve heights.
 */
public class SoundWaveView extends View implements View.OnClickListener {
	
	/**
	 * The fill color
	 */
	private int lineColor = Color.RED;

    private float lineGap;

    private float lineWidth;

	private int contentHeight;

	private int contentWidth;

	private int paddingTop;

	private int paddingLeft;

	private int paddingRight;

	private int paddingBottom;

	private Paint paint;

	private float density;

	private int barCount;

    /**
	 * Corner radius of every bar
	 */
	private float cornerRadius;

	private int phase = 0;

	/**
	 * Index of the bar being drawn within {@link #barStates} and {@link #barHeights}
	 */
	private int barIndex;

	/**
	 * Height of the bar being drawn
	 */
	private float barHeight;
	/**
	 * x coordinate of every bar
	 */
	private float barX;
	/**
	 * y coordinate of the top of every bar
	 */
	private float barTop;

	private RectF barRect;

	// largest sample of the current phase
    private float maxSample;

    // scale factor applied to the bar heights
    private float scale;

    // 5 sets of 12 samples used for the transitions
    private float[] waveData = {
        5, 9, 6, 9, 10,
        17, 12, 9, 6, 9,
        12, 5, 7, 11, 8,
        11, 6, 19, 10, 7,
        11, 8, 6, 7, 6,
        13, 5, 9, 2, 15,
        13, 5, 9, 7, 9,
        4, 5, 10, 3, 7,
        6, 11, 7, 10, 7,
        10, 14, 8, 4, 8,
        5, 5, 11, 13, 9,
        11, 9, 5, 12, 4};
    
    // sample offsets, scaled by density
    private float[] sampleOffsets = { 5, 7, 9, 11, 13, 14, 15, 8, 16 };

    private int[] barStates = new int[12];

    private ValueAnimator animator;

    long lastFrameTime = 0L;

    // current height of every animated bar
    private float[] barHeights = new float[12];

    private float stepSize;

    private float upperBound;

    private float lowerBound;

    private float currentTarget;
    
    private float otherTarget;
    
    private int maxHeight;
    
    public SoundWaveView(Context c) {
        super(c);
        readAttributes(null, 0);
    }

	private void initPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.FILL);
	}
    
    private void updateWave() {
        long nextFrameTime = System.currentTimeMillis();
        long duration = nextFrameTime - lastFrameTime;
        // throttle to roughly 30 frames per second
        if (duration > 32) {
            lastFrameTime = nextFrameTime;
            // A 35 ms gap gives a step of 5 px. On the first call lastFrameTime is 0, so the step
            // is huge and every bar jumps straight to its next target.
            stepSize = duration / 7f;

            for (int i = 0; i < barHeights.length; ++i) {
                currentTarget = getSample(barStates[i], i);
                otherTarget = getSample(nextState(barStates[i]), i);

                if (currentTarget > otherTarget) {
                    upperBound = currentTarget;
                    lowerBound = otherTarget;
                } else {
                    upperBound = otherTarget;
                    lowerBound = currentTarget;
                }

                // Moves the bar toward otherTarget, whichever side it is on.
                barHeights[i] += stepSize * (currentTarget > otherTarget ? -1 : 1);

                // wave here will be "reversed" so we can pick another target
                if (barHeights[i] > upperBound || barHeights[i] < lowerBound) {
                    barStates[i] = nextState(barStates[i]);
                    barHeights[i] = otherTarget;
                }
            }

            // trigger redraw
            invalidate();
        }
    }

    // move to next animation frame
    private int nextState(int current) {
        // Cycles through sample sets 0 to 4 and then back to 0.
        return (current + 1) % 5;
    }
    
    private float getSample(int sampleSet, int barNumber) {
        // Callers pass bars 0 to 11. The modulo on the length keeps indexes inside the 60 samples,
        // for example set 4, bar 11 gives 59.
        int sampleNumber = barNumber > 12 ? barNumber % 12 : barNumber;
        return waveData[(sampleSet * 12 + sampleNumber) % waveData.length];
    }

    /**
     * Called to start animation
     */
    public void startAnimation() {
        boolean animatorIsNull = animator == null;
        if (animatorIsNull) {
            // The animated value and duration are never read. The listener only serves as a
            // per-frame tick for updateWave, which does its own throttling.
            animator = ValueAnimator.ofInt(0, 1).setDuration(12 * 1250);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    updateWave();
                }
            });
        }
        boolean animatorIsRunning = animatorIsNull ? false : animator.isRunning();
        if (!animatorIsRunning)
            animator.start();
    }

    /**
     * Called to stop animation
     */
    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            // Clearing the field makes the next startAnimation build a new animator.
            animator = null;
        }
    }

    /**
	 * Return the line color
	 * 
	 * @return int
	 */
	public int getLineColor() {
		return lineColor;
	}

    public float getLineGap() {
		return lineGap;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// get the available size of the view
        paddingLeft = this.getPaddingLeft();
        paddingTop = this.getPaddingTop();
        paddingRight = this.getPaddingRight();
        paddingBottom = this.getPaddingBottom();

        // size without padding
        contentWidth = this.getWidth() - paddingLeft - paddingRight;
        contentHeight = this.getHeight() - paddingTop - paddingBottom;

        if(contentHeight != 0 && contentWidth != 0) {
            // compute bar count according to view screen
		    barCount = (int) Math.ceil(contentWidth / (lineWidth + lineGap));

            // largest sample of the current phase
            maxSample = 0;
            for(int i = 0; i < 12 && i < barCount; i++) {
                if(maxSample < this.getSample(this.phase, i)) {
                    maxSample = this.getSample(this.phase, i);
                }
            }
            
            // set scale if contentHeight < maxSample
            scale = contentHeight < maxSample ? contentHeight / maxSample : 1f;

            for (int i = 0; i < barCount; i++) {
                // bars repeat over the animated heights
                this.barIndex = (i % barHeights.length);
                this.barX = paddingLeft + i * (lineWidth + lineGap) + lineWidth / 2;
                this.barHeight = barHeights[barIndex] * scale;
                // Centers each bar vertically in the content area.
                this.barTop = paddingTop + (contentHeight - barHeight)/2;
                this.barRect.set(barX - lineWidth / 2, barTop, barX + lineWidth / 2, barTop + barHeight);
                canvas.drawRoundRect(this.barRect, cornerRadius, cornerRadius, this.paint);
           }
        }
	}

	/**
	 * Set the line color
	 * 
	 * @param color the new fill color
	 */
	public void setLineColor(int color) {
		this.lineColor = color;
		// The paint copies the color only when it is built, so it has to be rebuilt here.
		initPaint();
		this.invalidate();
	}

	public void setLineGap(float lineGap) {
		this.lineGap = lineGap;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
		this.invalidate();
	}

	@Override
    public void onClick(View v) {

    }

	private void readAttributes(AttributeSet attrs, int defStyle) {
        TypedArray ta = this.getContext().obtainStyledAttributes(attrs, R.styleable.SoundWaveView, defStyle, 0);
        this.lineColor = ta.getColor(R.styleable.SoundWaveView_waveLineColor, this.lineColor);
        
        DisplayMetrics dm = this.getContext().getResources().getDisplayMetrics();
        // Pixels per dp, for example 2.0 on a 2x screen.
        this.density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, dm);

		this.lineGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, dm);
		// Attribute indices are positions in R.styleable.SoundWaveView. A set value overrides the
		// 5 dp default.
		this.lineGap = ta.getDimension(R.styleable.SoundWaveView_waveLineGap, lineGap);

        this.lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, dm);
        this.lineWidth = ta.getDimension(R.styleable.SoundWaveView_waveLineWidth, lineWidth);

        this.maxHeight = ta.getDimensionPixelSize(R.styleable.SoundWaveView_waveMaxHeight, 0);

		ta.recycle();
		
		float maxValue = 0;
		
		for(int i = 0; i < this.waveData.length; i++) {
		    if(maxValue < this.waveData[i]) {
                maxValue = this.waveData[i];
            }
		}

		// With no max-height attribute, maxHeight is 0 and the scale falls back to the cap below.
		// Example: maxHeight 60 px and the largest sample 19 give about 3.16.
		this.scale = this.maxHeight > 0 ? this.maxHeight / maxValue : density * 3;

		// Caps the scale at 3 dp per sample unit, so a large max height cannot stretch the bars
		// further.
		this.scale = this.scale > (density * 3) ? (density * 3) : this.scale;

		// waveData and barHeights
		for(int i = 0; i < this.waveData.length; i++) {
            // Samples are scaled in place, so getSample returns pixels from here on.
            this.waveData[i] = this.waveData[i] * this.scale;
            if(i < this.barHeights.length){
                this.barHeights[i] = this.waveData[i];
            }
            if(i < this.barStates.length) {
                this.barStates[i] = 0;
            }
        }

        for(int i = 0; i < this.sampleOffsets.length; i++) {
            this.sampleOffsets[i] = this.sampleOffsets[i] * this.density * 3;
        }
		
        new Random();

        barRect = new RectF();

        this.cornerRadius = this.density * 3;

		initPaint();
    }

    public SoundWaveView(Context c, AttributeSet attrs) {
		super(c, attrs);
		this.readAttributes(attrs, 0);
	}

    public SoundWaveView(Context c, AttributeSet attrs, int defStyle) {
		super(c, attrs, defStyle);
		this.readAttributes(attrs, defStyle);
	}

}
