/*
 * Draws a radio button's drawable and text as one horizontally centred block when they fit the
 * width, and otherwise uses the default drawing. The drawable is saved in the constructor because
 * onDraw swaps the button for a transparent one and paints the saved drawable itself.
 */
package com.obvolio.radar.tv.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.widget.CompoundButtonCompat

class RadioButtonCenter : AppCompatRadioButton {
    internal var buttonDrawable: Drawable? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        buttonDrawable = CompoundButtonCompat.getButtonDrawable(this)
    }

    override fun onDraw(canvas: Canvas) {
        val dHeight = buttonDrawable!!.intrinsicHeight
        val dWidth = buttonDrawable!!.intrinsicWidth

        val textWidth = paint.measureText(text.toString())
        // This is the total block width. For example, text 60, padding 10+10, gap 4 and drawable
        // 32 give 116, so in a 200-wide view startX is 42.
        val mImageMeasureWidth = textWidth + paddingLeft + paddingRight + compoundDrawablePadding + dWidth

        if (mImageMeasureWidth >= width) {
            super.onDraw(canvas)
            return
        }
        this.setButtonDrawable(android.R.color.transparent)
        //计算图标与内容的起始横坐标
        val startX = ((width - mImageMeasureWidth) / 2f).toInt()
        //画图片
        buttonDrawable!!.state = drawableState

        var startY = 0
        val y = height
        // Only CENTER_VERTICAL and BOTTOM move the drawable; any other vertical gravity keeps it
        // at the top.
        val imgGravity = gravity and Gravity.VERTICAL_GRAVITY_MASK
        if (imgGravity == Gravity.CENTER_VERTICAL) {
            startY = (y - dHeight) / 2
        } else if (imgGravity == Gravity.BOTTOM) {
            startY = y - dHeight
        }

        buttonDrawable!!.setBounds(startX, startY, startX + dWidth, startY + dHeight)
        buttonDrawable!!.draw(canvas)
        paint.color = currentTextColor
        // Offsetting the baseline by the ascent/descent midpoint centres the text vertically,
        // whatever the gravity.
        canvas.drawText(
                text.toString(),
                (startX + compoundDrawablePadding + dWidth).toFloat(), y / 2 - (paint.descent() + paint.ascent()) / 2, paint
        )
    }
}
