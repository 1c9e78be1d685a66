/*
 * Draws a horizontal step indicator: a grey track with one large grey circle per step, a coloured
 * line with small dots over the finished steps, and a label above and below each node. The
 * constructor reads styling from the view's XML attributes. onMeasure fixes the drawing area and
 * centre line. onDraw derives the node spacing and paints the track, then the progress, then the
 * labels, so text lies on top. setStepData and setKeyColor replace the count, progress, labels and
 * keyword colours that the next draw uses.
 */
package com.velletia.inquirewordcan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.util.DensityUtil;

import java.util.Map;

/**
 * 水平方向的流程图
 * 样式可以通过属性来设置
 */
public class FlowViewHorizontal extends View {

    private int topTextOffset;// 上方文字的垂直位置偏移量
    private int bottomTextOffset;//显示文字的垂直位置偏移量
    private int textSize;
    private int strokeWidth;//背景线的线宽
    private int lineStrokeWidth;//横线的线宽
    private float horizontalPadding;//水平边距，同时作为背景圆的半径
    private float circleRadius;//已完成节点圆点的半径
    private int unselectedColor;
    private int selectedColor;

    private int stepCount;
    /**
     * Default labels alternate between top and bottom: each index has text in one array and an
     * empty string in the other, so neighbouring nodes put their text on opposite sides. Only the
     * first stepCount entries are drawn.
     */
    private String[] topTexts = new String[]{"前台已受理", "", "验车中", "", "完成待付款", "", "等待接单", ""};
    private String[] bottomTexts = new String[]{"", "资料整理中", "", "手续办理中", "", "已付款", "", "已接单"};
    /**
     * Number of finished steps; indices below it are drawn in the progress colour.
     */
    private int currentStep;//标记信号灯的状态

    private Paint textPaint, linePaint;
    private float startX, endX;     // 起始与结束位置
    private int stepWidth;          // 每段宽度
    private float centerY;          // Y轴中点

    public FlowViewHorizontal(Context context) {
        this(context, null);
    }

    public FlowViewHorizontal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowViewHorizontal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取自定义View的配置属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowViewHorizontal);
        // Attributes are read by their index in the styleable array, each with a fallback used
        // when the attribute is not set in XML.
        horizontalPadding = typedArray.getDimension(0, 10);
        circleRadius = typedArray.getDimension(1, 8);
        strokeWidth = (int) typedArray.getDimension(2, 3);
        unselectedColor = typedArray.getColor(3, Color.parseColor("#cdcbcc"));
        lineStrokeWidth = (int) typedArray.getDimension(4, 2);
        selectedColor = typedArray.getColor(5, Color.parseColor("#029dd5"));
        topTextOffset = (int) typedArray.getDimension(6, 20);
        bottomTextOffset = (int) typedArray.getDimension(7, 30);
        stepCount = typedArray.getInt(8, 5);
        textSize = (int) typedArray.getDimension(9, 20);
        currentStep = typedArray.getInt(10, 1);
        typedArray.recycle();

        initPaints();
    }

    private void initPaints() {
        // textPaint also paints the background track and circles, so unfinished labels and the
        // track share unselectedColor.
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(unselectedColor);
        textPaint.setStrokeWidth(strokeWidth);//设置画笔宽度
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // linePaint draws the progress line, dots and finished labels; setPaintColor changes its
        // colour per step.
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(selectedColor);
        linePaint.setStrokeWidth(lineStrokeWidth);
        linePaint.setTextSize(textSize);
        linePaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //这个会进行完整的测量过程，不自己实现
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize;
        int heightSize;

        //非精确模式下使用默认宽高
        if (widthMode == MeasureSpec.EXACTLY) {
            //获取测量宽度，去除了内边距
            widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        } else {
            widthSize = DensityUtil.dpToPx(getContext(), 311);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            //获取测量高度，去除了内边距
            heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        } else {
            heightSize = DensityUtil.dpToPx(getContext(), 49);
        }
        // Wrap-content gets the default size that the drawing below uses; an exact size stays.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? getMeasuredWidth() : widthSize + getPaddingLeft() + getPaddingRight(),
                heightMode == MeasureSpec.EXACTLY ? getMeasuredHeight() : heightSize + getPaddingTop() + getPaddingBottom());

        // Drawing bounds are cached here for onDraw, so drawing depends on a measure pass having
        // run; the ends sit horizontalPadding inside the area so that the end circles of that
        // radius fit.
        startX = getPaddingLeft() + horizontalPadding;
        endX = widthSize - horizontalPadding;
        centerY = heightSize / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Node spacing, truncated to int: a 403 px span with 5 steps gives 100 px, so the last
        // node sits at startX + 400.
        stepWidth = (int) ((endX - startX) / (stepCount - 1));

        drawBackground(canvas);
        drawSegments(canvas);
        drawLabels(canvas);
    }

    private void drawLabels(Canvas canvas) {
        for (int i = 0; i < stepCount; i++) {
            // Finished steps draw both labels with linePaint so the text takes the step's keyword
            // colour; the others use the grey textPaint.
            if (i < currentStep) {
                setPaintColor(i);
                if (topTexts != null && i < topTexts.length) {
                    canvas.drawText(topTexts[i], startX + i * stepWidth,
                            centerY - topTextOffset, linePaint);
                }
                if (bottomTexts != null && i < bottomTexts.length) {
                    canvas.drawText(bottomTexts[i], startX + i * stepWidth,
                            centerY + bottomTextOffset, linePaint);
                }
            } else {
                if (topTexts != null && i < topTexts.length && topTexts[i] != null) {
                    canvas.drawText(topTexts[i], startX + i * stepWidth,
                            centerY - topTextOffset, textPaint);
                    canvas.drawText(bottomTexts[i], startX + i * stepWidth,
                            centerY + bottomTextOffset, textPaint);
                }
            }
        }
    }

    /**
     * 判断当前索引的文本内容是否含有关键词获取对应颜色值
     */
    private void setPaintColor(int index) {
        // Leaves linePaint unchanged when no keyword map is set or the map is empty. Otherwise the
        // first entry whose key occurs in the top label sets its parsed colour and stops; each
        // non-matching entry resets selectedColor, so with no match the default colour applies.
        if (topTexts == null || keyColors == null)
            return;
        String curContent = topTexts[index];
        for (Map.Entry<String, String> entry : keyColors.entrySet()) {
            if (curContent.contains(entry.getKey())) {
                linePaint.setColor(Color.parseColor(entry.getValue()));
                return;
            } else {
                linePaint.setColor(selectedColor);
            }
        }
    }

    private void drawSegments(Canvas canvas) {
        float curStartX = startX;
        for (int i = 0; i < currentStep; i++) {
            setPaintColor(i);
            // Each piece starts where the last ended, and the first and last pieces are half a
            // step long. With 100 px steps and currentStep 3 the pieces are 50, 100 and 100,
            // reaching startX + 250, halfway past the third dot; with all 5 steps done they sum to
            // the full 400.
            int width = (i == 0 || i == stepCount - 1) ? stepWidth / 2 : stepWidth;//左右边线只画半截
            canvas.drawLine(curStartX, centerY, curStartX + width, centerY, linePaint);
            curStartX += width;
            //绘制实心的点
            canvas.drawCircle(startX + i * stepWidth, centerY, circleRadius, linePaint);
        }
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawLine(startX, centerY, endX, centerY, textPaint);
        for (int i = 0; i < stepCount; i++) {
            // Background circles use horizontalPadding as their radius, so by default they are
            // larger than the progress dots drawn over them.
            canvas.drawCircle(startX + i * stepWidth, centerY, horizontalPadding, textPaint);
        }
    }


    /**
     * 设置信号量以及对应状态文字
     *
     * @param topTexts 上下均不能为空
     */
    public void setStepData(int curPos, int count, String[] topTexts, String[] bottomTexts) {
        // invalidate only redraws: onDraw recomputes stepWidth from the new count while keeping
        // the measured bounds.
        this.currentStep = curPos;
        this.stepCount = count;
        this.topTexts = topTexts;
        this.bottomTexts = bottomTexts;
        invalidate();
    }

    private Map<String, String> keyColors;

    /**
     * 设置对应的颜色
     */
    public void setKeyColor(Map<String, String> keyColors) {
        // No redraw is requested; the map is read on the next draw.
        this.keyColors = keyColors;

    }
}
