package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.garnobex.androidcharts.entity.DateValueEntity;
import cn.garnobex.androidcharts.entity.LineEntity;

import com.melrelix.hbmobiletools.common.DateUtil;
import com.melrelix.hbmobiletools.common.HBECLog;
import com.melrelix.hbmobiletools.common.StringUtils;
import com.melrelix.transaction.ui.CommonFundDetails;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * <b><u>折线图</u></b> <br>
 * <br>
 * 画折线图 Used to draw a line chart.<br>
 * <b>useage:</b><br>
 * 
 * @see {@link #setLinesData(List)};<br>
 *      <br>
 */

public class LineChart4CommonFund2 extends GridChart {

	/**
	 * Scales the stroke width, the dot radius and the 3-unit hit tolerance around the touch point.
	 */
	private float density = 1;
	/**
	 * isShow, isLock and isSleep are shared by onTouchEvent and MyThread: a press is still active,
	 * the crosshair is locked on so vertical moves keep the gesture, and a timer thread is
	 * pending.
	 */
	private boolean isShow = true;
	private boolean isLock = false;
	private boolean isSleep = false;

	/** 数据源 */
	private List<LineEntity<DateValueEntity>> linesData;

	/**
	 * Only the first line is read, at the same index as linesData's first line, for the second
	 * value sent to CommonFundDetails.
	 */
	private List<LineEntity<DateValueEntity>> linesData10k;

	/** Y轴的最大值\最大刻度 */
	private double maxValue;

	/** Y轴的最小值 */
	private double minValue;

	/** 是否自适应设定Y轴的最大值跟最小值 */
	private boolean autoCalcValueRange = true;

	/** 单屏最大数据点数目 */
	private int maxPointNum;

	/** 是否显示经度标题 */
	private boolean displayLongitudeTitle = DEFAULT_DISPLAY_LONGITUDE_TITLE;

	/** 是否显示纬度标题 */
	private boolean displayLatitudeTitle = DEFAULT_DISPLAY_LATITUDE_TITLE;

	/** 触屏位置十字准星的颜色 */
	private int crossLinesColor = Color.GRAY;

	/** 当前分笔显示的线段的颜色 */
	private int crossLinesFontColor = Color.CYAN;

	/** 纬度标题最大字符数目 */
	private int latitudeMaxTitleLength = 5;

	/** X轴粗细 */
	private float axisWidth = 1;
	/** 经纬度显示字体大小 */
	private int longitudeFontSize = 12;
	private int latitudeFontSize = 12;

	/** 触屏位置 */
	private float clickStartX;
	/**
	 * The start position is set on ACTION_DOWN and is the origin for move deltas.
	 */
	private float clickStartY;
	/**
	 * The latest touch position, used to place the crosshair.
	 */
	private float clickPostX;
	private float clickPostY;

	Path curvePath = new Path();
	List<Point> points1 = new LinkedList<Point>();
	List<Point> points2 = new LinkedList<Point>();
	List<Integer> points_x = new LinkedList<Integer>();
	List<Integer> points_y = new LinkedList<Integer>();
	private final int NONE = 0;
	/* 缩放 */
	private final int ZOOM = 1;
	/* 拖拉 */
	private final int DOWN = 2;
	/** 触摸模式 */
	private int touchMode;
	/** 两点之间的距离 */
	private float olddistance = 0f;
	/** 新的两点之间的距离 */
	private float newdistance = 0f;

	public LineChart4CommonFund2(Context context) {
		super(context);
	}

	public LineChart4CommonFund2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineChart4CommonFund2(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置屏幕密度
	 */
	public void setDensity(float density) {
		this.density = density;
	}

	// 用直线依次连接各点
	private void drawscrollline(Canvas canvas, List<Point> points, int color) {

		Paint paint = new Paint();
		paint.setColor(color);
		paint.setAntiAlias(true); // 抗锯齿
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1 * density);

		Point point1 = new Point();
		Point point2 = new Point();
		// One segment joins each pair j and j+1, so a list with fewer than two points draws
		// nothing.
		for (int j = 0; j < points.size() - 1; j++) {
			Point startp = points.get(j);
			Point endp = points.get(j + 1);
			int wt = (startp.x + endp.x) / 2;
			Point p3 = new Point();
			Point p4 = new Point();
			p3.y = startp.y;
			p3.x = wt;
			p4.y = endp.y;
			p4.x = wt;

			Path path = new Path();
			path.moveTo(startp.x, startp.y);
			path.lineTo(endp.x, endp.y);// 按照设置的坐标依次连接
			canvas.drawPath(path, paint);
		}
	}

	protected void drawLines(Canvas canvas) {
		// 如果数据源不为空
		PointF ptFirst = null;
		if (linesData != null) {
			// 计算每个点的跨度
			float lineLength = getDataQuadrantPaddingWidth() / maxPointNum - 1;
			for (int i = 0; i < linesData.size(); i++) {
				LineEntity<DateValueEntity> line = linesData.get(i);
				if (line != null && line.isDisplay()) {
					List<DateValueEntity> lineData = line.getLineData();
					if (lineData != null) {
						Paint mPaint = new Paint();
						mPaint.setColor(line.getLineColor());
						mPaint.setAntiAlias(true);
						// Y轴在左侧
						if (axisYPosition == AXIS_Y_POSITION_LEFT) {
							float startX = getDataQuadrantPaddingStartX();
							startX = startX + lineLength / 2;
							for (int j = 0; j < lineData.size(); j++) {
								// Screen y grows downward, so minValue maps to the bottom and
								// maxValue to startY; with min 0, max 10, height 200, startY 20,
								// value 5 lands at y 120; maxValue must differ from minValue.
								float valueY = (float) ((1 - (lineData.get(j)
										.getValue() - minValue)
										/ (maxValue - minValue)) * getDataQuadrantPaddingHeight())
										+ getDataQuadrantPaddingStartY();
								PointF point = new PointF(startX, valueY);

								startX = startX + 1 + lineLength;
								ptFirst = point;
								// 记录前两条线的坐标点
								if (i == 0)
									points1.add(new Point((int) ptFirst.x,
											(int) ptFirst.y));
								if (i == 1)
									points2.add(new Point((int) ptFirst.x,
											(int) ptFirst.y));
							}
						} else {
							// With the Y axis on the right, points are laid out from the right
							// edge going left; each goes to the front of its list, so index j is
							// entry j, as on the left.
							float startX = getDataQuadrantPaddingEndX();
							startX = startX - lineLength / 2;
							for (int j = lineData.size() - 1; j >= 0; j--) {
								float valueY = (float) ((1 - (lineData.get(j)
										.getValue() - minValue)
										/ (maxValue - minValue)) * getDataQuadrantPaddingHeight())
										+ getDataQuadrantPaddingStartY();
								PointF point = new PointF(startX, valueY);

								startX = startX - 1 - lineLength;

								ptFirst = point;
								// 记录前两条线的坐标点
								if (i == 0)
									points1.add(0, new Point((int) ptFirst.x,
											(int) ptFirst.y));
								if (i == 1)
									points2.add(0, new Point((int) ptFirst.x,
											(int) ptFirst.y));

							}
						}
					}
				}
			}
		}
	}

	@Override
	public String getAxisXGraduate(Object xItemValue) {
		// The base-class result, parsed as a float, is scaled by maxPointNum, floored and clamped
		// to 0..maxPointNum-1; 0.37 with 40 points gives index 14.
		float graduate = Float.valueOf(super.getAxisXGraduate(xItemValue));
		int index = 0;
		index = (int) Math.floor(maxPointNum * graduate);
		if (index >= maxPointNum) {
			index = maxPointNum - 1;
		} else if (index < 0) {
			index = 0;
		}
		// An empty string means nothing to mark; drawVerticalLine checks for it.
		if (linesData == null || linesData10k == null) {
			return "";
		}
		LineEntity<DateValueEntity> line = linesData.get(0);
		LineEntity<DateValueEntity> line10k = linesData10k.get(0);
		if (line == null || line10k == null) {
			return "";
		}
		if (!line.isDisplay()) {
			return "";
		}
		List<DateValueEntity> dateValueEntities = line.getLineData();
		List<DateValueEntity> dateValueEntities10k = line10k.getLineData();
		if (dateValueEntities == null || dateValueEntities10k == null) {
			return "";
		}
		String datestr = DateUtil.parseDateStr("yyyy-MM-dd", "yyyyMMdd",
				"" + dateValueEntities.get(index).getDate());
		CommonFundDetails.setTextValue(
				"" + dateValueEntities.get(index).getValue(), ""
						+ dateValueEntities10k.get(index).getValue(), datestr);

		HBECLog.i("取得X轴上的刻度",
				String.valueOf(dateValueEntities.get(index).getDate()));

		// The index goes back as a decimal string, which callers parse with Integer.parseInt.
		return index + "";
	}

	/**
	 * Same index math as getAxisXGraduate, without the data checks or the CommonFundDetails side
	 * effect, for use on every move.
	 */
	public String getAxisXGraduate2(Object xItemValue) {
		float graduate = Float.valueOf(super.getAxisXGraduate(xItemValue));
		int index = 0;
		index = (int) Math.floor(maxPointNum * graduate);
		if (index >= maxPointNum) {
			index = maxPointNum - 1;
		} else if (index < 0) {
			index = 0;
		}
		return index + "";
	}

	protected void initAxisY() {
		// 刻度
		List<String> axisYTitles = new ArrayList<String>();
		String title = "";
		// Titles step up from minValue by (max − min) / latitudeNum, and maxValue is added last,
		// giving latitudeNum + 1 titles; min 0, max 10 and 5 rows give 0, 2, 4, 6, 8, 10.
		float averageNum = (float) ((maxValue - minValue) / super.getLatitudeNum());
		for (int i = 0; i < super.getLatitudeNum(); i++) {
			title = String.valueOf(this.minValue + (i * averageNum));

			if (title.length() < super.getLatitudeMaxTitleLength()) {
				while (title.length() < super.getLatitudeMaxTitleLength()) {
					title = " " + title;
				}
			}
			axisYTitles.add(StringUtils.formatDouble(title, 2) + "%");
		}

		// 最后一个刻度特殊处理
		title = maxValue + "";
		if (title.length() < super.getLatitudeMaxTitleLength()) {
			while (title.length() < super.getLatitudeMaxTitleLength()) {
				title = " " + title;
			}
		}

		axisYTitles.add(StringUtils.formatDouble(title, 2) + "%");

		super.setLatitudeTitles(axisYTitles);
	}

	protected void initAxisX() {
		// 刻度
		List<String> axisXTitles = new ArrayList<String>();
		if (linesData != null && linesData.size() > 0
				&& linesData.get(0).getLineData().size() > 0) {
			int index = 0;
			float averageNum = maxPointNum / super.getLongitudeNum();

			for (int i = 0; i < super.getLongitudeNum(); i++) {
				// Title i takes the point at floor(i × averageNum), clamped to the last shown
				// point.
				index = (int) Math.floor(i * averageNum);
				if (index > this.maxPointNum - 1) {
					index = this.maxPointNum - 1;
				}
				// The date is turned into a string and its first four characters are dropped
				// before formatting.
				axisXTitles.add(StringUtils.formatString(String
						.valueOf(linesData.get(0).getLineData().get(index)
								.getDate()).substring(4)));
			}
			// 最后一个刻度显示数据的最后一个点
			axisXTitles.add(StringUtils.formatString(String.valueOf(
					linesData.get(0).getLineData().get(this.maxPointNum - 1)
							.getDate()).substring(4)));
		}
		super.setLongitudeTitles(axisXTitles);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (linesData != null && linesData.size() > 0) {
			HBECLog.e("onDraw", linesData.get(0).getTitle());
		}
		// Titles are built before super.onDraw so the grid draws the current ones; points1 and
		// points2 are refilled before the line and crosshair code read them.
		initAxisY();
		initAxisX();
		super.onDraw(canvas);
		points1.clear();
		points2.clear();
		drawLines(canvas);
		if (points1.size() > 0) {
			drawscrollline(canvas, points1, linesData.get(0).getLineColor());
		}

		if (displayCrossXOnTouch) {
			drawVerticalLine(canvas);
		}

		// Reset to false after every draw.
		CommonFundDetails.isClick = false;
	}

	// 重写刷新
	public void reDraw() {
		// postInvalidate lets MyThread request a redraw off the UI thread; onDraw then runs later
		// on the UI thread.
		super.postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int itemWidth = super.getWidth() / 40;
		if (itemWidth >= 5) {
			itemWidth = super.getWidth() / 50;
		} else {
			itemWidth = 5;
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:// 动作:按下单点触碰屏幕
			clickStartX = event.getX();
			clickStartY = event.getY();
			clickPostX = event.getX();
			clickPostY = event.getY();

			// 长按一段时间后才显示十字线
			if (!isSleep) {
				// A new timer starts only if none is pending; isShow marks the press as active and
				// isLock is cleared so a vertical move can again hand the gesture to the parent.
				new MyThread().start();
				isSleep = true;
				isLock = false;
				isShow = true;
			}
			// Keeps the parent from stealing horizontal drags while the chart tracks the finger.
			getParent().requestDisallowInterceptTouchEvent(true);
			touchMode = DOWN;
			HBECLog.e("MotionEvent", "ACTION_DOWN");
			break;

		case MotionEvent.ACTION_UP:// 动作:抬起触碰屏幕
			// Lifting ends the press, hides the crosshair, gives touches back to the parent and
			// calls the no-argument setTextValue.
			isShow = false;
			getParent().requestDisallowInterceptTouchEvent(false);
			setDisplayCrossXOnTouch(false);
			reDraw();
			CommonFundDetails.setTextValue();
			break;

		case MotionEvent.ACTION_MOVE:// 动作：触摸并拖动触摸点
			float delatX = Math.abs(event.getX() - clickStartX);
			float delatY = Math.abs(event.getY() - clickStartY);

			// 纵向移动超过阈值时交还给父控件处理
			if (delatY > CommonFundDetails.spacing) {
				// A vertical move past spacing cancels a pending crosshair, since MyThread checks
				// isShow; once locked, the parent still may not take the gesture.
				isShow = false;
				if (!isLock) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
			HBECLog.e("MotionEvent", "ACTION_MOVE" + delatX + "/" + delatY
					+ "/ CommonFundDetails.spacing:" + CommonFundDetails.spacing);

			clickPostX = event.getX();
			clickPostY = event.getY();

			// 获取当前的坐标
			int graduate = Integer
					.parseInt(this.getAxisXGraduate2(clickPostX));

			// The index comes from getAxisXGraduate2, so points1 must hold at least index + 1
			// points here; the redraw moves the crosshair.
			if (points1.get(graduate).x <= (int) clickPostX + 3 * density
					|| points1.get(graduate).x >= (int) clickPostX - 3
							* density) {
				// 重画屏幕
				reDraw();
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Waits 500 ms; if the press is still active it locks the gesture, turns the crosshair on and
	 * redraws, then clears isSleep so the next press can start a new timer.
	 */
	private class MyThread extends Thread {
		@Override
		public void run() {
			try {
				Thread.sleep(500);
				if (isShow) {
					isLock = true;
					setDisplayCrossXOnTouch(true);
					reDraw();
				}
				isSleep = false;
				HBECLog.e("MotionEvent", isShow + "");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void drawVerticalLine(Canvas canvas) {
		// Nothing is drawn when X titles are hidden, the crosshair is off, or no touch x above 0
		// has been seen.
		if (!displayLongitudeTitle || !displayCrossXOnTouch
				|| clickPostX <= 0) {
			return;
		}
		Paint mPaint = new Paint();
		mPaint.setColor(crossLinesColor);
		Paint mPaint1 = new Paint();
		mPaint1.setColor(linesData.get(0).getLineColor());
		// Bottom of the data area, where the vertical line ends.
		float endY = getDataQuadrantHeight() + axisWidth;
		PointF start = new PointF(clickPostX - longitudeFontSize * 5f / 2,
				borderWidth + endY);
		PointF end = new PointF(clickPostX + longitudeFontSize * 5f / 2,
				borderWidth + endY + axisXTitleQuadrantHeight);
		String crossX = getAxisXGraduate(clickPostX);
		// Empty while the line is hidden or its data is missing: there is no point to mark.
		if (crossX.length() == 0) {
			return;
		}
		int graduate = Integer.parseInt(crossX);

		// 在当前点处画竖线和圆点
		if (points1.get(graduate).x <= (int) clickPostX + 3 * density
				|| points1.get(graduate).x >= (int) clickPostX - 3 * density) {
			canvas.drawLine(points1.get(graduate).x, adjustAxisWidth + borderWidth,
					points1.get(graduate).x, endY, mPaint);
			// 画当前点
			canvas.drawCircle(points1.get(graduate).x, points1.get(graduate).y, 3
					* density, mPaint1);
		}
	}

	@Override
	protected void zoomIn() {
		if (linesData != null && linesData.size() > 0) {
			// Shows 3 fewer points per screen while above 10, so 11 becomes 8.
			if (maxPointNum > 10) {
				maxPointNum -= 3;
			}
		}
	}

	@Override
	protected void zoomOut() {
		if (linesData != null && linesData.size() > 0) {
			// Shows 3 more points while below size − 4, so with 100 entries 96 becomes 99 and
			// never passes the last index.
			if (maxPointNum < linesData.get(0).getLineData().size() - 1 - 3) {
				maxPointNum += 3;
			}
		}
	}

	/**
	 * 获取折线
	 */
	public List<LineEntity<DateValueEntity>> getLinesData() {
		return linesData;
	}

	/**
	 * 设置折线
	 * 
	 * @param linesData
	 *            数据源
	 */
	public void setLinesData(List<LineEntity<DateValueEntity>> linesData) {
		this.linesData = linesData;
	}

	public List<LineEntity<DateValueEntity>> getLinesData10k() {
		return linesData10k;
	}

	/**
	 * 设置线2
	 * 
	 * @param linesData10k
	 */
	public void setLinesData10k(List<LineEntity<DateValueEntity>> linesData10k) {
		this.linesData10k = linesData10k;
	}

	/**
	 * Number of points across the data width; must be above zero and at most the first line's
	 * size.
	 */
	public void setMaxPointNum(int maxPointNum) {
		this.maxPointNum = maxPointNum;
	}

	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

}
