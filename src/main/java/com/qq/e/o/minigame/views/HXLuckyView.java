/*
 * Draws a prize wheel of itemCount equal pie slices, each with a cycling fill colour, a label
 * along its arc and an icon, and spins it until a chosen slice rests at the top. onMeasure sizes a
 * square wheel and sets the rectangles the drawing helpers read. onDraw lays slices clockwise from
 * currentAngle, which the animator built in startRotate rewrites on every frame before
 * invalidating; when it ends, the listener receives stopPosition.
 */
package com.qq.e.o.minigame.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HXLuckyView extends View {

    /**
     * Canvas angle, clockwise from 3 o'clock, at which slice 0 starts so that it is centred at the
     * top (270): nine slices give 360 - (20 + 90) = 250, spanning 250 to 290.
     */
    private int baseAngle;          // 初始角度
    private float currentAngle = 250; // 当前转盘角度
    private int paddingLeft;        // 左边距
    private int paddingTop;         // 上边距
    private int wheelSize;          // 转盘大小
    private int centerX;            // 中心点X轴
    private int centerY;            // 中心点Y轴
    private int screenWidth;        // 屏幕宽度
    private int stopPosition = 0;  // 默认停止位置

    // 设置默认动画时长5000毫秒
    private long duration = 5000;
    private Paint textPaint;
    private Paint arcPaint;
    /**
     * Read when startRotate builds the animator, so a change applies to the next spin.
     */
    private int turnsNum = 8;   // 旋转圈数
    private float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10
            , getResources().getDisplayMetrics());

    public int getmItemCount() {
        return itemCount;
    }

    /**
     * baseAngle follows the new count only once setTextList or setBitmapList recomputes it; the
     * default labels built in initData keep their original count.
     */
    public void setmItemCount(int mItemCount) {
        this.itemCount = mItemCount;
    }

    private int itemCount = 9;

    private Bitmap[] itemBitmaps = null;
    private Bitmap centerBitmap;
    private List<String> textList = null;
    private int[] innerColors = {0xffffd9a8, 0xffffecb2, 0xfffff7dd};
    private ValueAnimator animator;
    private OnRotationListener rotationListener;
    private final RectF arcRect = new RectF();
    private final RectF boundsRect = new RectF();
    private final Rect invalidateRect = new Rect();

    public HXLuckyView(Context context) {
        this(context,null);
    }

    public HXLuckyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScreenWidth();
        initData(context);
        initPaints();
        // 确保控件可以获得焦点
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public List<String> getTextList() {
        return textList;
    }

    public int getTurnsNum() {
        return turnsNum;
    }

    private Long getDelayMillis() {
        return duration;
    }

    private int getStopPosition() {
        return this.stopPosition;
    }

    private void initScreenWidth() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
    }

    private void initPaints() {
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);
        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
    }

    private void layoutRects() {
        // Insets by wheelSize * 0.3166 / 2 per side, leaving a circle of about 0.6833 * wheelSize:
        // a 600 px wheel gives a 95 px inset and a 410 px diameter.
        arcRect.set(paddingLeft + wheelSize * 0.31666666f / 2, paddingTop + wheelSize * 0.31666666f / 2,
                paddingLeft + wheelSize * 1.6833334f / 2, paddingTop + wheelSize * 1.6833334f / 2);
        boundsRect.set(paddingLeft, paddingTop,
                paddingLeft + wheelSize, paddingTop + wheelSize);
    }

    private void setDelayMillis(long delayMillis) {
        this.duration = delayMillis;
    }

    private void setupAnimator() {
        // The target adds turnsNum full turns less stopPosition slices, so a spin starting from
        // baseAngle ends with the stop slice at the top: 9 slices, 8 turns and stop 2 from 250 end
        // at 3050, i.e. 170, where slice 2 spans 250 to 290.
        animator = ValueAnimator.ofFloat(currentAngle, turnsNum * 360f -
                360f / itemCount * getStopPosition() + currentAngle);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(getDelayMillis());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // stopPosition is read at the end, so a change made mid-spin is reported even
                // though the target angle was fixed at the start.
                if (rotationListener != null) {
                    rotationListener.onRotationEnd(getStopPosition());
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Folds the value into 0 to 360, e.g. 3050 becomes 170; adding 360 first keeps
                // values down to -360 non-negative, as Java's % keeps the dividend's sign.
                currentAngle = ((float) animation.getAnimatedValue() + 360) % 360;
                invalidate(new Rect((int) boundsRect.left, (int) boundsRect.top,
                        (int) boundsRect.right, (int) boundsRect.bottom));
            }
        });

    }


    //系统回调方法，用于测量当前控件大小
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        paddingTop = getPaddingTop();
        // With both sides AT_MOST the view is screen width wide and that width less the horizontal
        // padding tall; with one side AT_MOST it is a square of the other side's size; otherwise
        // the size from super.onMeasure stands.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(screenWidth, screenWidth - paddingLeft - paddingRight);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(heightSize, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, widthSize);
        }

        int mesWidth = getMeasuredWidth();
        int mesHeight = getMeasuredHeight();
        // The wheel is the largest square inside the padding: a 1080 x 1040 view with 20 px
        // padding all round gives min(1040, 1000) = 1000.
        wheelSize = Math.min(mesWidth - paddingLeft - paddingRight, mesHeight - paddingTop - paddingBottom);
        centerX = getPaddingLeft() + (int) (wheelSize / 2f);
        centerY = getPaddingTop() + (int) (wheelSize / 2f);
        layoutRects();
    }

    //系统回调，绘制UI的赋值方法，通过canvas进行绘制。
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 重新计算各块区域的位置，来达到产生动画的效果
        float tempAngle = currentAngle;
        float sweepAngle = 360f;
        if (itemCount != 0) {
            sweepAngle = 360f / itemCount;
        }
        // 偶数且不是3的倍数时两种颜色交替，否则三种颜色交替
        int length = itemCount % 2 == 0 && itemCount % 3 != 0 ? 2 : 3;

        // 绘制转盘每个区域的背景颜色、文字和bitmap(图标)
        for (int i = 0; i < itemCount; i++) {
            // setInnerColor accepts any array, but one with fewer than length entries throws
            // ArrayIndexOutOfBoundsException here.
            arcPaint.setColor(innerColors[i % length]);
            canvas.drawArc(arcRect, tempAngle, sweepAngle, true, arcPaint);
            // 文本
            if (textList != null && textList.size() > i && textList.get(i) != null) {
                drawItemText(canvas, tempAngle, sweepAngle, textList.get(i));
            }

            Bitmap bitemBitmap = null;
            // 绘制图标
            if (itemBitmaps != null) {
                int length2 = itemBitmaps.length;
                // A missing or null icon at this index falls back to centerBitmap.
                if (length2 > i && itemBitmaps[i] != null) {
                    bitemBitmap = itemBitmaps[i];
                    drawItemBitmap(canvas, tempAngle, bitemBitmap);
                } else {
                    drawItemBitmap(canvas, tempAngle, centerBitmap);
                }
            } else {
                drawItemBitmap(canvas, tempAngle, centerBitmap);
            }
            tempAngle += sweepAngle;
        }
    }

    // 设置转盘上的图标
    public void setBitmapList(List<Bitmap> list) {
        // baseAngle is recomputed for the current itemCount and the wheel is reset to it, putting
        // slice 0 back at the top.
        baseAngle = 360 - (360 / itemCount / 2 + 90);
        currentAngle = baseAngle;
        Bitmap[] bitmaps = new Bitmap[list.size()];
        list.toArray(bitmaps);
        this.itemBitmaps = bitmaps;
        invalidateRect.set((int) arcRect.left, (int) arcRect.top,
                (int) arcRect.right, (int) arcRect.bottom);
        invalidate();
    }

    // 设置转盘各区块的颜色
    public void setInnerColor(int[] innerColors) {
        this.innerColors = innerColors;
    }

    // 设置动画监听器
    public void setOnRotationListener(OnRotationListener listener) {
        this.rotationListener = listener;
    }

    // 设置初始角度
    public void setStartAngle(int angle) {
        // Holds only until startRotate, whose resetAngle sets currentAngle back to baseAngle.
        this.currentAngle = angle;
    }

    // 设置停止位置
    // @throws 抛出异常 传入停止位置要小于转盘个数
    public void setStopPosition(int stopPosition) {
        // Valid positions are 0 to itemCount - 1; with nine slices, 9 throws.
        if (stopPosition >= itemCount) {
            throw new IllegalArgumentException("stopPosition不能大于盘块item个数");
        } else {
            this.stopPosition = stopPosition;
        }
    }

    // 设置转盘文字
    public void setTextList(List<String> textList) {
        // Resets the angles as setBitmapList does; the list reference itself is kept, so later
        // changes to it show on the next draw.
        baseAngle = 360 - (360 / itemCount / 2 + 90);
        currentAngle = baseAngle;
        this.textList = textList;
        invalidateRect.set((int) arcRect.left, (int) arcRect.top,
                (int) arcRect.right, (int) arcRect.bottom);
        invalidate();
    }

    public void setTextSize(int textSize) {
        // initPaints already ran, so the paint that draws the text takes the new size here.
        this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize
                , getResources().getDisplayMetrics());
        textPaint.setTextSize(this.textSize);
        invalidate();
    }

    public void setTurnsNum(int turnsNum) {
        this.turnsNum = turnsNum;
    }


    private void resetAngle() {
        currentAngle = baseAngle;
        invalidate();
    }

    public void startRotate() {
        resetAngle();
        // A spin still running is stopped first, its listeners dropped so it does not call back.
        cancelAnimator();
        if (animator != null) {
            animator.cancel();
        }
        // setupAnimator reads itemCount, turnsNum, stopPosition and duration now, so set them
        // before this call.
        setupAnimator();
        animator.start();
    }

    private void initData(Context context) {
        // itemCount must be nonzero or this throws ArithmeticException; the integer division
        // rounds, so 7 slices give 245 rather than 244.3.
        baseAngle = 360 - (360 / itemCount / 2 + 90);
        currentAngle = baseAngle;
        centerBitmap = BitmapFactory.decodeResource(getResources(),
                Utils.getDrawableByName(context, "hxg_lucky_box"));
        textList = new ArrayList<>();
        for (int i = 0; i < itemCount; ++i) {
            textList.add("奖品" + (i + 1));
        }
    }

    private void drawItemText(Canvas canvas, float startAngle, float sweepAngle, String content) {
        Path path = new Path();
        path.addArc(arcRect, startAngle, sweepAngle);
        float textWidth = textPaint.measureText(content);
        // Centres the label on its slice: half of one slice's arc (pi * 0.6833 * wheelSize /
        // itemCount / 2) minus half the text width; 600 px and nine slices give about 71.6 px less
        // half the width.
        float hOffset = (float) (wheelSize * 0.68333334f * Math.PI / itemCount / 2 - textWidth / 2);
        // Equals wheelSize * 0.04375, 26.25 px on a 600 px wheel, moving the text toward the
        // centre on this clockwise arc.
        float vOffset = wheelSize / 4f * 52.5f / 300f; // 垂直偏移量
        canvas.drawTextOnPath(content, path, hOffset, vOffset, textPaint);
    }

    private void drawItemBitmap(Canvas canvas, float tempAngle, Bitmap bitmap) {
        // Icons are squares two thirds of wheelSize / itemCount wide: 600 px and nine slices give
        // imgWidth 66 and a 44 px icon.
        int imgWidth = wheelSize / itemCount;
        int left = centerX - (imgWidth / 3);
        // This is the icon's vertical centre: a quarter of the wheel above centerY, shifted down
        // by DisplayUtil.dp2px(getContext(), 10f).
        int top = centerY - ((int) (wheelSize / 2f)) / 2 + DisplayUtil.dp2px(getContext(), 10f);
        int right = centerX + (imgWidth / 3);
        int bottom = top + (imgWidth / 3);
        Rect rect = new Rect(left, top - (imgWidth / 3), right, bottom);
        canvas.save();
        // Turning by this slice's offset from baseAngle carries the icon from the top, where slice
        // 0 sits when it starts at baseAngle, to the middle of this slice.
        canvas.rotate(tempAngle - baseAngle, centerX, centerY);
        canvas.drawBitmap(bitmap, null, rect, null);
        canvas.restore();
    }


    // 转盘的旋转监听事件
    public interface OnRotationListener {
        /**
         * Called on animation end with stopPosition; a spin whose listeners were removed by
         * cancelAnimator never calls it.
         */
        void onRotationEnd(int position);
    }

    public void cancelAnimator() {
        if (animator != null) {
            // On its own this leaves the animator running: currentAngle stops updating, so the
            // wheel freezes in place, and onRotationEnd is not called.
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
        }
    }
}
