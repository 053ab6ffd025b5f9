/*
 * Draws a six-column staircase chart of step milestones, with the user's avatar above the column
 * for the current thousand-step bucket. The last column shows either that avatar or the steps left
 * to 5000. initAttributes turns dp and sp sizes into pixels and loads the avatar and flag.
 * onMeasure measures text heights to fix the view height, and onSizeChanged decodes and scales the
 * column bitmaps to the per-column width. onDraw places everything from those values. Columns rise
 * from left to right because each column's top is lowered by eachUnitHeight for every step it sits
 * before the last.
 */
package step.tracker.pedometer.stepcounter.stepgame.entry

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.utils.ScreenUtil

class StepGameRankingView : View {
    /**
     * Column labels, one per 1000-step bucket. data.size fixes the column count used for widths,
     * the index clamp and the label loop.
     */
    val data: Array<String> = arrayOf("<1k","1k+",  "2k+",  "3k+",  "4k+",  "5k+")

    private var mTextBounds: Rect = Rect()
    /**
     * Created in each constructor before initAttributes, which sets anti-aliasing on it. onMeasure
     * and onDraw reset its size, color and alignment as they go.
     */
    private var mPaint: Paint
    private var unselectedColor: Int = Color.WHITE // 默认未选中颜色
    private var selectedColor: Int = Color.BLUE   // 默认选中颜色
    // 临时用
    val rectF: RectF = RectF()
    val path: Path = Path()
    // 最大字体大小
    private var maxTextSize = 13.0f
    private var mediumTextSize = 18.0f
    private var minTextSize = 11.0f
    /**
     * These heights are placeholders until onMeasure overwrites percentHeight, numberHeight and
     * percentHeightWithText with measured pixel heights.
     */
    private var percentHeight = 12
    // 默认数字高度
    private var numberHeight = 12
    private var percentHeightWithText = 12
    // 文字区域高度
    private var textBoxHeight = 12
    // 每段图片高度
    private var graphHeight = 108
    // 图标大小
    private var iconSize = 36
    // 图标和文字之间间距
    private var iconTextSpace = 2
    // 图标和图片之间间距
    private var iconGraphSpace = 5
    // 图标和图片之间间距
    private var iconSelectedGraphSpace = 6
    // 进度百分比和图片之间间距
    private var percentImageSpace = 3
    // 底部间距
    private var imageDateSpace = 5
    // 单位高度
    private var eachUnitHeight = 12
    // 当前步数
    private var currentStep = 1234

    // 当前选中
    var currentIndex = 0
    // 旗帜大小
    private var diamond: Int = 16
    // 左右padding
    private var padding = 10
    // 列间隙
    private var columnSpacing = 5
    // 默认4k
    private var img4k: Bitmap? = null
    /**
     * Scaled copy drawn for ordinary columns. img4k keeps the unscaled decode, while the other
     * column images below are replaced by their scaled versions.
     */
    private var img4kScale: Bitmap? = null
    // 5k图标
    private var defaultImage: Bitmap? = null
    // 上箭头
    private var img4kSelected: Bitmap? = null
    // 完成图
    private var targetImage: Bitmap? = null
    // 用户icon
    private var userIcon: Bitmap? = null
    // 小旗
    private var flag: Bitmap? = null

    // 用户icon图标
    fun setUserIcon(bitmap: Bitmap?){
        // A null or recycled bitmap leaves the previous icon in place, though the view still
        // redraws. A usable bitmap is scaled to iconSize pixels on every call.
        if(bitmap != null && !bitmap!!.isRecycled){
            userIcon = Bitmap.createScaledBitmap(bitmap,iconSize,iconSize,false)
        }
        invalidate()
    }

    // 当前步数
    fun setCurrentStep(step: Int) {
        currentStep = step
        // Integer division picks the column: 3500 gives 3, 999 gives 0, and 7200 gives 7, which is
        // clamped to 5 below. A step of -1000 or lower gives a negative index that matches no
        // column, so no avatar is drawn.
        currentIndex = step / 1000
        if (currentIndex >= data.size) {
            currentIndex = data.size - 1
        }
        invalidate()
    }

    /**
     * Returns the height of the text's tight bounds, reusing mTextBounds. The result depends on
     * the characters, so digits and letters give different heights.
     */
    private fun measureHeight(paint: Paint, content: String): Int {
        paint.getTextBounds(content, 0, content.length, mTextBounds)
        return mTextBounds.height()
    }


    constructor(context: Context) : super(context) {
        mPaint = Paint()
        initAttributes(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mPaint = Paint()
        initAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mPaint = Paint()
        initAttributes(attrs, defStyleAttr)

    }

    /**
     * Width comes straight from the spec, while height is computed and ignores heightMeasureSpec.
     * Example: height = 108 dp + textBoxHeight + 3 dp + 20 dp + the 11 sp digit height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // 测量文字高度
        // 测量最大文字高度
        mPaint.textSize = maxTextSize
        numberHeight = measureHeight(mPaint, "1234567890")

        // 测量中等文字高度
        mPaint.textSize = mediumTextSize
        percentHeight = measureHeight(mPaint, "abcdefghi")

        mPaint.textSize = minTextSize
        // textBoxHeight below takes the larger of the icon stack and the digit stack. In dp these
        // are 36 + 6 + 5 + percentHeight = 47 + percentHeight against numberHeight + 2 + 5 +
        // percentHeight, so the icon stack wins unless the digit height exceeds 40 dp.
        percentHeightWithText = measureHeight(mPaint, "1234567890")

        // 文字部分
        textBoxHeight =
            if ((iconSize + iconSelectedGraphSpace + iconGraphSpace + percentHeight) > (numberHeight + percentHeight + iconTextSpace + iconGraphSpace)) {
                iconSize + iconSelectedGraphSpace + iconGraphSpace + percentHeight
            } else {
                numberHeight + percentHeight + iconTextSpace + iconGraphSpace
            }

        // 自己规划高度
        val height =
            graphHeight + textBoxHeight + percentImageSpace + imageDateSpace + percentHeightWithText
        // 设置View的大小
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            height
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Column width is the width left after both side paddings and five gaps, split six ways.
        // At w = 360 px and density 1 that is (360 - 20 - 25) / 6 = 52.5, truncated to 52 when
        // scaling. The bitmap held in each field is recycled before that field is decoded again.
        super.onSizeChanged(w, h, oldw, oldh)
        // 计算图片宽度
        val imageWidth = (w - 2 * padding - columnSpacing * (data.size - 1)) / data.size.toFloat()
        // 默认4k
        img4k?.recycle()
        img4k = BitmapFactory.decodeResource(resources, R.drawable.step_graph_4_k)
        if (img4k != null && !img4k!!.isRecycled()) {
            img4kScale =
                Bitmap.createScaledBitmap(img4k!!, imageWidth.toInt(), graphHeight, false)
        }
        // 5K图片
        defaultImage?.recycle()
        defaultImage = BitmapFactory.decodeResource(resources, R.drawable.step_graph_5_k)
        if (defaultImage != null && !defaultImage!!.isRecycled()) {
            defaultImage =
                Bitmap.createScaledBitmap(defaultImage!!, imageWidth.toInt(), graphHeight, false)
        }
        // 上箭头
        img4kSelected?.recycle()
        img4kSelected =
            BitmapFactory.decodeResource(resources, R.drawable.img_parameter_up_green)
        if (img4kSelected != null && !img4kSelected!!.isRecycled()) {
            img4kSelected =
                Bitmap.createScaledBitmap(img4kSelected!!, imageWidth.toInt(), graphHeight, false)
        }
        // 完成图
        targetImage?.recycle()
        targetImage = BitmapFactory.decodeResource(
            resources,
            R.drawable.img_parameter_complete_yellow
        )
        if (targetImage != null && !targetImage!!.isRecycled()) {
            // The completion image height is converted from 108 dp here, the same value
            // initAttributes uses for graphHeight.
            targetImage = Bitmap.createScaledBitmap(
                targetImage!!,
                imageWidth.toInt(),
                ScreenUtil.dpToPx(context, 108f),
                false
            )
        }

    }

    private fun initAttributes(attrs: AttributeSet?, defStyle: Int) {
        // Rendering in software means the circular clipPath used for avatars in onDraw is applied
        // on the CPU rather than by the hardware pipeline.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        mPaint.setAntiAlias(true)
        // These pixel values replace the field defaults, so mediumTextSize ends up at 9 sp and
        // imageDateSpace at 20 dp.
        maxTextSize = ScreenUtil.spToPx(context, 13f)
        mediumTextSize = ScreenUtil.spToPx(context, 9f)
        minTextSize = ScreenUtil.spToPx(context, 11f)
        iconTextSpace = ScreenUtil.dpToPx(context, 2f)
        iconGraphSpace = ScreenUtil.dpToPx(context, 5f)
        iconSelectedGraphSpace = ScreenUtil.dpToPx(context, 6f)
        percentImageSpace = ScreenUtil.dpToPx(context, 3f)
        imageDateSpace = ScreenUtil.dpToPx(context, 20f)
        iconSize = ScreenUtil.dpToPx(context, 36f)
        graphHeight = ScreenUtil.dpToPx(context, 108f)
        padding = ScreenUtil.dpToPx(context, 10f)
        diamond = ScreenUtil.dpToPx(context, 16f)
        columnSpacing = ScreenUtil.dpToPx(context, 5f)
        // eachUnitHeight is the vertical drop between neighbouring columns; five drops separate
        // the last column from the first.
        eachUnitHeight = ScreenUtil.dpToPx(context, 12.6666f)
        // 默认文字颜色
        unselectedColor =
            Color.parseColor("#bfffffff")
        selectedColor =
            Color.parseColor("#09fff3")
        // The default avatar and the flag are loaded once here. Their sizes come from iconSize and
        // diamond rather than the view width, so onSizeChanged leaves them alone.
        userIcon = BitmapFactory.decodeResource(resources, R.drawable.veeu_default_user_icon)
        if (userIcon != null && !userIcon!!.isRecycled()) {
            userIcon =
                Bitmap.createScaledBitmap(userIcon!!, iconSize, iconSize, false)
        }
        flag = BitmapFactory.decodeResource(resources, R.drawable.ic_flag_win)
        if (flag != null && !flag!!.isRecycled()) {
            flag =
                Bitmap.createScaledBitmap(flag!!, diamond, diamond, false)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 裁剪绘制区域
        canvas.save()
        // The clip bottom is the height minus the label strip, which equals textBoxHeight +
        // graphHeight when the view keeps its measured height. Bars that start lower are therefore
        // cut at a common baseline instead of running into the labels.
        rectF.set(
            0f,
            0f,
            getWidth().toFloat(),
            (height - percentHeightWithText - percentImageSpace - imageDateSpace).toFloat()
        )
        canvas.clipRect(rectF)
        // These repeat the 10 dp and 5 dp behind padding and columnSpacing, so imageWidth matches
        // the width used in onSizeChanged before truncation.
        val calcPadding =
            ScreenUtil.dpToPx(context, 10f)
        val margin =
            ScreenUtil.dpToPx(context, 5f)
        // 计算每个图片的宽度
        val imageWidth =
            (getWidth() - 2 * calcPadding - margin * (data.size - 1)) / data.size.toFloat()

        val size = data.size
        // Each column's top is textBoxHeight + eachUnitHeight * (5 - i), so column 0 starts about
        // 63 dp below column 5 and the clip shows only the upper part of its bitmap. Column x is
        // calcPadding + i * (imageWidth + margin): for i = 2, imageWidth 52.5 and margin 5, that
        // is 10 + 115 = 125.
        for (i in 0..<size) {
            // 最后一个选项
            if (i == data.size - 1) {
                // The last column is tested before currentIndex, so when currentIndex is 5 this
                // branch draws the avatar with the completion image instead of the generic
                // selected branch.
                mPaint.textSize = mediumTextSize
                mPaint.color = Color.WHITE
                mPaint.textAlign = Paint.Align.CENTER
                // 计算选项的水平位置（不含列间隙）
                val left = calcPadding + i * imageWidth
                // 计算中心位置 即文字、图标、或图片在左右的中心
                val center = left + i * margin + imageWidth / 2f
                // 计算图片顶部位置
                val bottom = textBoxHeight + eachUnitHeight * (5 - i).toFloat()
                // The label sits just above the bar top. The avatar or the remaining-step count is
                // stacked above it by percentHeight plus the icon gaps.
                canvas.drawText("Completed", center, bottom - iconGraphSpace, mPaint)
                if (currentIndex == i) {
                    // 按圆形裁剪头像
                    canvas.save()
                    path.reset()
                    path.addCircle(
                        center,
                        bottom - iconSize / 2 - iconGraphSpace - iconTextSpace - percentHeight,
                        iconSize / 2f,
                        Path.Direction.CCW
                    )
                    canvas.clipPath(path)
                    // 绘制用户头像
                    if (userIcon != null && !userIcon!!.isRecycled()) {
                        canvas.drawBitmap(
                            userIcon!!,
                            left + (imageWidth - iconSize) / 2f + i * margin,
                            bottom - iconSize - iconTextSpace - iconGraphSpace - percentHeight,
                            mPaint
                        )
                    }
                    canvas.restore()

                    // 绘制目标图片
                    if (targetImage != null && !targetImage!!.isRecycled()) {
                        canvas.drawBitmap(targetImage!!, left + i * margin, bottom, mPaint)
                    }
                } else {
                    // 绘制剩余步数
                    mPaint.textSize = maxTextSize
                    // Example: currentStep 3200 draws 1800; a negative difference is clamped to 0.
                    var stepLeft = 5000 - currentStep
                    if (stepLeft < 0) {
                        stepLeft = 0
                    }
                    canvas.drawText(stepLeft.toString(), center, bottom - iconGraphSpace - iconTextSpace - percentHeight, mPaint)
                    if (defaultImage != null && !defaultImage!!.isRecycled()) {
                        canvas.drawBitmap(defaultImage!!, left + i * margin, bottom, mPaint)
                    }
                }
                // 绘制旗帜
                if (flag != null && !flag!!.isRecycled()) {
                    // The flag is drawn over the last column on every frame, centered horizontally
                    // and 13 dp below its top (2 + 6 + 5).
                    canvas.drawBitmap(
                        flag!!,
                        left + i * margin + (imageWidth - diamond) / 2f,
                        bottom + iconTextSpace + iconSelectedGraphSpace + iconGraphSpace,
                        mPaint
                    )
                }
            } else if (i == currentIndex) {
                // 按圆形裁剪头像
                canvas.save()
                path.reset()
                // 圆心
                val left = calcPadding + i * imageWidth
                val bottom = textBoxHeight + eachUnitHeight * (5 - i).toFloat()
                // The circle is centered on the column and sits iconSelectedGraphSpace above the
                // bar top. Clipping to it makes the square avatar, drawn at the same spot, appear
                // round. restore then drops the clip before the arrow image is drawn.
                path.addCircle(
                    left + imageWidth / 2f + i * margin,
                    bottom - iconSize / 2 - iconSelectedGraphSpace,
                    iconSize / 2f,
                    Path.Direction.CCW
                )
                canvas.clipPath(path)
                // 绘制用户头像
                if (userIcon != null && !userIcon!!.isRecycled()) {
                    canvas.drawBitmap(
                        userIcon!!,
                        left + (imageWidth - iconSize) / 2f + i * margin,
                        bottom - iconSize - iconSelectedGraphSpace,
                        mPaint
                    )
                }
                canvas.restore()

                // 绘制目标图片
                if (img4kSelected != null && !img4kSelected!!.isRecycled()) {
                    canvas.drawBitmap(img4kSelected!!, left + i * margin, bottom, mPaint)
                }
            } else {
                // 默认情况
                if (img4kScale != null && !img4kScale!!.isRecycled()) {
                    // Every other column draws the scaled default image, using the same x and top
                    // formulas as the branches above.
                    canvas.drawBitmap(
                        img4kScale!!,
                        calcPadding + i * imageWidth + i * margin,
                        textBoxHeight + eachUnitHeight * (5 - i).toFloat(),
                        mPaint
                    )
                }
            }

        }

        // Restoring removes the chart clip so the labels under the bars are drawn in full.
        canvas.restore()

        // 绘制文字
        for (i in 0..<data.size) {
            // 设置文字样式
            mPaint.setTextAlign(Paint.Align.CENTER)
            mPaint.setTextSize(minTextSize)
            // 根据是否为当前选中设置不同颜色
            if (currentIndex == i) {
                // Only the current column's label uses selectedColor; every other label uses
                // unselectedColor.
                mPaint.setColor(selectedColor)
            } else {
                mPaint.setColor(unselectedColor)
            }

            // 绘制文字（位于柱形图下方）
            canvas.drawText(
                data[i],
                calcPadding + i * imageWidth + i * margin + imageWidth / 2,
                textBoxHeight + graphHeight + percentImageSpace + percentHeightWithText.toFloat(),
                mPaint
            )
        }
    }

}
