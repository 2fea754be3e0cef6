/*
 * Custom View that draws a bordered grid: dashed horizontal lines with right-aligned titles to the
 * left of the data area, dashed vertical lines with titles under the X axis, and solid X and Y
 * axes. The layout comes from a chain of getters worked out from the view's size, border and axis
 * widths, the two title-area sizes and the inner padding. setLatitudeTitles widens the left title
 * area to fit the widest title, so it has to run before drawing for the data area to shift right.
 * onDraw paints the border, then the horizontal lines, then the vertical lines, and finally the
 * axes so they lie on top of the grid. Touch events store the last point in clickPostX/clickPostY
 * and trigger a redraw, and drawVerticalLine reads that point.
 */
package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格图表基类：边框、坐标轴、经纬线及其标题。
 * The Y axis and its titles are on the left, the X axis titles under the data area. Subclasses set
 * the titles (latitude titles bottom to top, longitude titles left to right) right before calling
 * super.onDraw, which draws only the grid; they draw their lines and the touch crosshair
 * themselves, using the data-area getters below and the touch point clickPostX/clickPostY.
 */
public class GridChart extends View {

	/** Y轴在左边 */
	public static final int AXIS_Y_POSITION_LEFT = 4;
	/** 默认显示经度标题 */
	public static final boolean DEFAULT_DISPLAY_LONGITUDE_TITLE = true;
	/** 默认显示纬度标题 */
	public static final boolean DEFAULT_DISPLAY_LATITUDE_TITLE = true;

	/** Y轴位置 */
	protected int axisYPosition = AXIS_Y_POSITION_LEFT;
	/** 是否显示触摸点的竖线 */
	protected boolean displayCrossXOnTouch = false;
	/** 是否显示触摸点的横线 */
	protected boolean displayCrossYOnTouch = false;
	/** 是否显示经度标题 */
	protected boolean displayLongitudeTitle = DEFAULT_DISPLAY_LONGITUDE_TITLE;
	/** 是否显示纬度标题 */
	protected boolean displayLatitudeTitle = DEFAULT_DISPLAY_LATITUDE_TITLE;
	/** 边框宽(单位：象素) */
	protected float borderWidth = 1;
	/** 坐标轴宽(单位：象素) */
	protected float axisWidth = 1;
	/** 触摸竖线顶端的额外偏移 */
	protected float adjustAxisWidth = 0;
	/** X轴标题区域的高度 */
	protected float axisXTitleQuadrantHeight = 16;
	/** 经度标题字体大小(单位：象素) */
	protected int longitudeFontSize = 12;
	/** 纬度标题字体大小(单位：象素) */
	protected int latitudeFontSize = 12;
	/** 触摸竖线的颜色 */
	protected int crossLinesColor = Color.GRAY;
	/** 触摸点 */
	protected float clickPostX = 0;
	/**
	 * After the finger lifts, both coordinates keep their last values; only the cross-line flag is
	 * cleared.
	 */
	protected float clickPostY = 0;

	/** 纬线数目（Y方向的分段数） */
	private int latitudeNum = 4;
	/** 经线数目（X方向的分段数） */
	private int longitudeNum = 3;
	/** 纬度标题最大长度(单位：文字) */
	private int latitudeMaxTitleLength = 5;
	/** 数据区内边距 */
	private float dataQuadrantPadding = 5;
	/** Y轴标题区域的宽度，随纬度标题变化 */
	private float axisYTitleQuadrantWidth = 0;

	/**
	 * Both lists start empty, so the two line-drawing methods return early until a setter supplies
	 * titles.
	 */
	private List<String> latitudeTitles = new ArrayList<String>();
	private List<String> longitudeTitles = new ArrayList<String>();

	private Paint borderPaint;
	private Paint gridPaint;
	private Paint latitudeFontPaint;
	private Paint longitudeFontPaint;

	public GridChart(Context context) {
		super(context);
		init();
	}

	public GridChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GridChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		borderPaint = new Paint();
		borderPaint.setColor(Color.LTGRAY);
		borderPaint.setStyle(Paint.Style.STROKE);

		gridPaint = new Paint();
		gridPaint.setColor(Color.LTGRAY);
		gridPaint.setStyle(Paint.Style.STROKE);
		// Dash pattern of 4 px drawn, 4 px gap, starting with no phase offset.
		gridPaint.setPathEffect(new DashPathEffect(new float[] { 4, 4 }, 0));

		latitudeFontPaint = new Paint();
		latitudeFontPaint.setAntiAlias(true);
		latitudeFontPaint.setColor(Color.DKGRAY);
		// Right alignment puts the end of each title at the x passed to drawText, just left of the
		// Y axis.
		latitudeFontPaint.setTextAlign(Paint.Align.RIGHT);

		longitudeFontPaint = new Paint();
		longitudeFontPaint.setAntiAlias(true);
		longitudeFontPaint.setColor(Color.DKGRAY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The axes are drawn last so their solid strokes cover the ends of the dashed grid lines.
		super.onDraw(canvas);
		drawBorder(canvas);
		drawLatitudeLines(canvas);
		drawLongitudeLines(canvas);
		drawAxis(canvas);
	}

	private void drawBorder(Canvas canvas) {
		// borderPaint is shared with drawAxis, so the stroke width is set again before each use.
		borderPaint.setStrokeWidth(borderWidth);
		// Half the stroke is inset on every side because a stroke is centred on the rectangle's
		// edge; without it the outer half would be clipped by the view bounds.
		float half = borderWidth / 2;
		canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
	}

	private void drawAxis(Canvas canvas) {
		borderPaint.setStrokeWidth(axisWidth);
		// Half an axis width below the data area, so the stroke fills the axisWidth gap that
		// getDataQuadrantHeight leaves above the X title area. Example: with height 200, border 1,
		// title area 16 and axis 1, the data area spans y 1 to 182 and the axis is drawn at y =
		// 182.5.
		float axisY = getDataQuadrantStartY() + getDataQuadrantHeight() + axisWidth / 2;
		// Half an axis width to the left of the data start, inside the gap that
		// getDataQuadrantStartX leaves after the title area.
		float axisX = getDataQuadrantStartX() - axisWidth / 2;
		// X轴
		canvas.drawLine(axisX, axisY, getDataQuadrantEndX(), axisY, borderPaint);
		// Y轴
		canvas.drawLine(axisX, getDataQuadrantStartY(), axisX, axisY, borderPaint);
	}

	/**
	 * 纬线和纬度标题：标题从下到上均匀分布在数据区内，第一个对应最小值，最后一个对应最大值。
	 */
	private void drawLatitudeLines(Canvas canvas) {
		int count = latitudeTitles.size();
		if (count == 0)
			return;
		latitudeFontPaint.setTextSize(latitudeFontSize);
		for (int i = 0; i < count; i++) {
			// The first title goes on the bottom padded edge and the last on the top padded edge.
			// Example: with padded top 6, padded height 171 and 3 titles, the lines fall at y =
			// 177, 91.5 and 6. A single title sits on the bottom edge only.
			float y = getDataQuadrantPaddingStartY() + getDataQuadrantPaddingHeight();
			if (count > 1)
				y -= getDataQuadrantPaddingHeight() * i / (count - 1);
			canvas.drawLine(getDataQuadrantStartX(), y, getDataQuadrantEndX(), y, gridPaint);
			if (displayLatitudeTitle) {
				// 文字垂直居中于纬线，但不超出图表上下边
				float baseline = Math.max(y + latitudeFontSize / 2f, borderWidth + latitudeFontSize);
				// The baseline is kept between one font size below the top border and the bottom
				// of the data area. Example with font 12 and border 1: the bottom line at 177
				// gives 183, which is clamped to 182; the top line at 6 gives 12, which is raised
				// to 13.
				baseline = Math.min(baseline, getDataQuadrantStartY() + getDataQuadrantHeight());
				canvas.drawText(latitudeTitles.get(i), getDataQuadrantStartX() - axisWidth - 2, baseline,
						latitudeFontPaint);
			}
		}
	}

	/**
	 * 经线和经度标题：标题从左到右均匀分布在数据区内，画在X轴下方。
	 */
	private void drawLongitudeLines(Canvas canvas) {
		int count = longitudeTitles.size();
		if (count == 0)
			return;
		longitudeFontPaint.setTextSize(longitudeFontSize);
		// One shared baseline inside the X title area, 2 px above its bottom. Example: 1 + 181 + 1
		// + 16 - 2 = 197.
		float baseline = getDataQuadrantStartY() + getDataQuadrantHeight() + axisWidth + axisXTitleQuadrantHeight - 2;
		for (int i = 0; i < count; i++) {
			float x = getDataQuadrantPaddingStartX();
			if (count > 1)
				x += getDataQuadrantPaddingWidth() * i / (count - 1);
			// Each vertical line spans the full data height, not just the padded part.
			canvas.drawLine(x, getDataQuadrantStartY(), x, getDataQuadrantStartY() + getDataQuadrantHeight(), gridPaint);
			if (displayLongitudeTitle) {
				// 首尾标题靠边对齐，其余居中，保证不超出图表
				if (i == 0 && count > 1)
					longitudeFontPaint.setTextAlign(Paint.Align.LEFT);
				else if (i == count - 1 && count > 1)
					longitudeFontPaint.setTextAlign(Paint.Align.RIGHT);
				else
					longitudeFontPaint.setTextAlign(Paint.Align.CENTER);
				// The alignment is set on the shared paint for every title, so the value set for
				// the previous title never carries over. A single title is drawn centred.
				canvas.drawText(longitudeTitles.get(i), x, baseline, longitudeFontPaint);
			}
		}
	}

	/**
	 * 触摸点的竖线，从数据区顶端到X轴
	 */
	protected void drawVerticalLine(Canvas canvas) {
		// Draws only when the longitude titles are shown, the cross flag is on and a touch has
		// been recorded at an x above 0. The line runs from borderWidth + adjustAxisWidth down to
		// data height + axisWidth, and it uses a new paint with the default stroke width on every
		// call.
		if (displayLongitudeTitle && displayCrossXOnTouch && clickPostX > 0) {
			Paint paint = new Paint();
			paint.setColor(crossLinesColor);
			canvas.drawLine(clickPostX, borderWidth + adjustAxisWidth, clickPostX,
					getDataQuadrantHeight() + axisWidth, paint);
		}
	}

	/**
	 * 记录触摸点；手指离开时隐藏触摸竖线
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_MASK removes the pointer index bits, so a secondary finger's events reach the
		// default branch instead of matching a case.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			clickPostX = event.getX();
			clickPostY = event.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only the flag is cleared; clickPostX and clickPostY keep the last touch.
			setDisplayCrossXOnTouch(false);
			invalidate();
			break;
		default:
			break;
		}
		// Returning true for every action, including ACTION_DOWN, means the view keeps receiving
		// the rest of the gesture.
		return true;
	}

	/**
	 * 触摸位置在X方向上占数据区宽度的比例（从左边算起），以字符串返回。
	 * 
	 * @param value 触摸点的X坐标
	 */
	public String getAxisXGraduate(Object value) {
		// value must be a Number, otherwise the cast throws ClassCastException.
		float x = ((Number) value).floatValue();
		// 0 means the padded left edge and 1 the padded right edge, and touches outside that range
		// give results below 0 or above 1. Example: x = 165.5 with a start of 37 and width 257
		// gives "0.5".
		return String.valueOf((x - getDataQuadrantPaddingStartX()) / getDataQuadrantPaddingWidth());
	}

	/**
	 * 放大（子类实现）
	 */
	protected void zoomIn() {
	}

	/**
	 * 缩小（子类实现）
	 */
	protected void zoomOut() {
	}

	/**
	 * 缩放后通知联动的图表。No chart is linked to another in this app, so there is no one to
	 * notify.
	 */
	public void notifyEventAll(GridChart chart) {
	}

	public void setDisplayCrossXOnTouch(boolean displayCrossXOnTouch) {
		this.displayCrossXOnTouch = displayCrossXOnTouch;
	}

	public void setLatitudeTitles(List<String> latitudeTitles) {
		// null is replaced by an empty list. Any other list is stored as the same reference, not
		// copied.
		this.latitudeTitles = latitudeTitles != null ? latitudeTitles : new ArrayList<String>();
		// Y轴标题区域宽度取最长标题的宽度
		latitudeFontPaint.setTextSize(latitudeFontSize);
		float width = 0;
		for (String title : this.latitudeTitles) {
			width = Math.max(width, latitudeFontPaint.measureText(title));
		}
		// The widest title plus a 4 px gap, measured at the current latitudeFontSize, becomes the
		// left title area. No titles or all-empty titles give 0, which moves the data area to just
		// after the border. Example: a widest title of 26 px gives 30 and a data start x of 1 + 30
		// + 1 = 32. The method does not call invalidate.
		axisYTitleQuadrantWidth = width > 0 ? width + 4 : 0;
	}

	public void setLongitudeTitles(List<String> longitudeTitles) {
		this.longitudeTitles = longitudeTitles != null ? longitudeTitles : new ArrayList<String>();
	}

	/**
	 * The value is only stored and returned here: the drawing code spaces horizontal lines by the
	 * number of titles, not by this field.
	 */
	public int getLatitudeNum() {
		return latitudeNum;
	}

	public void setLatitudeNum(int latitudeNum) {
		this.latitudeNum = latitudeNum;
	}

	public int getLongitudeNum() {
		return longitudeNum;
	}

	public int getLatitudeMaxTitleLength() {
		return latitudeMaxTitleLength;
	}

	/** 数据区（坐标轴以内）左边X */
	public float getDataQuadrantStartX() {
		// Border, then the Y title area, then the axis gap.
		return borderWidth + axisYTitleQuadrantWidth + axisWidth;
	}

	/** 数据区右边X */
	public float getDataQuadrantEndX() {
		// Nothing is reserved on the right apart from the border.
		return getWidth() - borderWidth;
	}

	/** 数据区顶端Y */
	public float getDataQuadrantStartY() {
		return borderWidth;
	}

	/** 数据区高度（X轴以上） */
	public float getDataQuadrantHeight() {
		// View height minus the top and bottom borders, the X title area and the axis gap.
		// Example: 200 - 2 - 16 - 1 = 181.
		return getHeight() - borderWidth * 2 - axisXTitleQuadrantHeight - axisWidth;
	}

	public float getDataQuadrantPaddingStartX() {
		return getDataQuadrantStartX() + dataQuadrantPadding;
	}

	public float getDataQuadrantPaddingEndX() {
		return getDataQuadrantEndX() - dataQuadrantPadding;
	}

	public float getDataQuadrantPaddingWidth() {
		// Example: a width of 300 with start 32 gives padded edges 37 and 294, so a padded width
		// of 257.
		return getDataQuadrantPaddingEndX() - getDataQuadrantPaddingStartX();
	}

	public float getDataQuadrantPaddingStartY() {
		return getDataQuadrantStartY() + dataQuadrantPadding;
	}

	public float getDataQuadrantPaddingHeight() {
		// Padding comes off both the top and the bottom. Example: 181 - 10 = 171.
		return getDataQuadrantHeight() - dataQuadrantPadding * 2;
	}
}
