/*
 * Plots unit net worth over time as a red polyline on the parent grid, with numeric Y titles and
 * date X titles, and lets a pinch change how many entries are shown. Each onDraw rebuilds the
 * titles, then converts the first maxPointNum entries of the line at index 0 into screen points
 * and strokes them. A pinch moves maxPointNum by 3, then redraws and notifies the parent's
 * listeners, so the next draw uses the new count. The caller sets the lines, the range and
 * maxPointNum, which must be positive before a draw.
 */
package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;

import cn.garnobex.androidcharts.entity.DateValueEntity;
import com.melrelix.hbmobiletools.common.StringUtils;
import cn.garnobex.androidcharts.entity.LineEntity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 折线图 基础功能实现
 */
public class LineChartUnitNetWorth extends GridChart {
    /**
     * 重写构造方法
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public LineChartUnitNetWorth(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 重写构造方法
     * 
     * @param context
     * @param attrs
     */
    public LineChartUnitNetWorth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 重写构造方法
     * 
     * @param context
     */
    public LineChartUnitNetWorth(Context context) {
        super(context);
    }
    /** 屏幕密度 **/
    private float density = 1f;
    /** Y轴最大值 **/
    private double maxValue;
    
    /** Y轴最小值 **/
    private double minValue;
    /** 最大显示交易数据数量**/
    private int maxPointNum;
    /** 是否自动适配Y轴的值 **/
    private boolean autoCalcValueRange = true;
    /** 画笔路径**/
    Path curvePath = new Path();
    /** 第一条线的顶点坐标 **/
    List<Point> points1 = new LinkedList<Point>();
    List<Integer> points_x = new LinkedList<Integer>();
    List<Integer> points_y = new LinkedList<Integer>();

    /** 所有线的实体 */
    private List<LineEntity<DateValueEntity>> linesData;

    @Override
    protected void onDraw(Canvas canvas) {
        // Titles are set before super.onDraw so the grid draws them; points1 is cleared so that
        // each draw starts from an empty list.
        initAxisY();
        initAxisX();
        super.onDraw(canvas);
        points1.clear();
        drawLines(canvas);
        if(points1.size() >0)
        	drawscrollline(canvas,points1,Color.RED);
    }
    /**
     * 画折线
     * @param canvas 画布
     * @param ps 顶点集合
     * @param color 颜色
     */	
    private  void drawscrollline(Canvas canvas,List<Point> ps,int color){
        // Joins each point to the next with a straight segment in list order, so fewer than two
        // points draw nothing; the width is 1 * density, and density stays 1 here.
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1 * density);
        
        Point startp = new Point();
        Point endp = new Point();
        
		for (int i = 0; i < ps.size() - 1; i++) {
			
			startp = ps.get(i);
			endp = ps.get(i + 1);
			
			int wt = (startp.x + endp.x) / 2;
			
			Point p3 = new Point();
			Point p4 = new Point();
			p3.y = startp.y;
			p3.x = wt;
			p4.y = endp.y;
			p4.x = wt;
			
            
            Path path = new Path();
            path.moveTo(startp.x, startp.y);
            path.lineTo(endp.x, endp.y);
            canvas.drawPath(path, paint);
		}
    }

    /**
     * 计算曲线各点坐标
     * 
     * @param canvas
     */
    protected void drawLines(Canvas canvas) {
        if (linesData == null) {
            return;
        }
        // Each point gets getDataQuadrantPaddingWidth()/maxPointNum pixels: stepX is that slot
        // minus 1, and beginX advances by stepX + 1. For example, width 300 and 30 points give 10
        // px spacing. Only the first maxPointNum entries are shown, the ones the X axis dates.
        float stepX = this.getDataQuadrantPaddingWidth() / maxPointNum - 1;
        for (int position = 0; position < linesData.size(); position++) {
            LineEntity<DateValueEntity> line = linesData.get(position);
            // Only the line at position 0 fills points1; other displayed lines are mapped but not
            // stroked here.
            if (line == null || !line.isDisplay()) {
                continue;
            }
            List<DateValueEntity> lineData = line.getLineData();
            if (lineData == null) {
                continue;
            }
            Paint mPaint = new Paint();
            mPaint.setColor(line.getLineColor());
            mPaint.setAntiAlias(true);
            if (axisYPosition == AXIS_Y_POSITION_LEFT) {
                float beginX = this.getDataQuadrantPaddingStartX()+ stepX / 2;
                float valueY = 0;
                PointF ptFirst = null;
                for (int i = 0; i < lineData.size() && i < maxPointNum; i++) {
                    // minValue maps to the bottom of the padded quadrant and maxValue to its top,
                    // and the two must differ: min 1, max 2, height 100 and start 0 turn a value
                    // of 1.25 into y = 75.
                    valueY = (float) ((1 - (lineData.get(i).getValue() - minValue)
                            / (maxValue - minValue))
                            * this.getDataQuadrantPaddingHeight()) + this
                            .getDataQuadrantPaddingStartY();
                    ptFirst = new PointF(beginX, valueY);
                    beginX = beginX + stepX + 1;
                    if(position ==0)
                    	points1.add(new Point((int)ptFirst.x,(int)ptFirst.y));
                }
            } else {
                // Here points start at the right edge and move left from the last shown entry, and
                // they are appended in that order, so points1 runs right to left; drawscrollline
                // joins neighbours either way.
                float beginX = this.getDataQuadrantPaddingEndX() - stepX / 2;
                float valueY = 0;
                PointF ptFirst = null;
                // Math.min keeps the start index inside the list when there are fewer than
                // maxPointNum entries: 20 entries with maxPointNum 30 start at 19.
                for (int i = Math.min(lineData.size(), maxPointNum) - 1; i >= 0; i--) {
                    valueY = (float) ((1 - (lineData.get(i).getValue() - minValue)
                            / (maxValue - minValue))
                            * this.getDataQuadrantPaddingHeight()) + this
                            .getDataQuadrantPaddingStartY();
                    ptFirst = new PointF(beginX, valueY);
                    beginX = beginX - 1 - stepX;
                    if(position ==0)
                    	points1.add(new Point((int)ptFirst.x,(int)ptFirst.y));
                }
            }
                
        }
    }
    
    @Override
	public String getAxisXGraduate(Object position) {
		String tempStr = "";

		// The parent's result is parsed as a fraction of the plotted entries: maxPointNum 30 and
		// 0.5 give index 15, while 1.0 gives 30, which is clamped to 29.
		float gradPercent = Float.valueOf(
				super.getAxisXGraduate(position));
		int index = (int) Math.floor(maxPointNum * gradPercent);
		if (index >= maxPointNum) {
			index = maxPointNum - 1;
		} else if (index < 0) {
			index = 0;
		}

		if (this.linesData == null) {
			return tempStr;
		}

		LineEntity<DateValueEntity> line = linesData.get(0);
		if (line == null) {
			return tempStr;
		}
		if (!line.isDisplay()) {
			return tempStr;
		}

		List<DateValueEntity> lineData = line.getLineData();
		if (lineData == null) {
			return tempStr;
		}

		// Returns the whole date in its default string form, unlike the X titles, which drop its
		// first four characters; the list must hold more than index entries.
		return String.valueOf(lineData.get(index).getDate());
	}

	/**
	 * 区域Y轴单位间值
	 */
	protected void initAxisY() {
		// 区域Y轴标题等初始化
		List<String> titleY = new ArrayList<String>();

		// Titles step evenly up from minValue: min 1.0, max 2.0 and 4 latitudes give a step of
		// 0.25, so the titles are 1.0, 1.25, 1.5 and 1.75, with maxValue added as the fifth, top
		// title.
		float averageNum = (float) ((maxValue - minValue) / this.getLatitudeNum());
		String str;
		for (int i = 0; i < this.getLatitudeNum(); i++) {
			str = String.valueOf(minValue + averageNum * i);
			// Each string is left-padded with spaces to the parent's maximum title length before
			// formatDouble formats it to 4 places.
			if (str.length() < super.getLatitudeMaxTitleLength()) {
				while (str.length() < super.getLatitudeMaxTitleLength()) {
					str = " " + str;
				}
			}
			titleY.add(StringUtils.formatDouble(str, 4));
		}

		// The top title is maxValue itself, so 1.85 gives "1.8500".
		str = String.valueOf(maxValue);
		if (str.length() < super.getLatitudeMaxTitleLength()) {
			while (str.length() < super.getLatitudeMaxTitleLength()) {
				str = " " + str;
			}
		}
		titleY.add(StringUtils.formatDouble(str, 4));
		super.setLatitudeTitles(titleY);
	}

    /**
     * 区域X轴单位间值
     */
	protected void initAxisX() {
		// 区域X轴标题等初始化
		List<String> titleX = new ArrayList<String>();

		if (linesData != null && linesData.size() > 0) {
			// Evenly spaced date labels plus one for the last shown entry: maxPointNum 30 with 3
			// longitudes gives indices 0, 10, 20 and 29. The first line must have at least
			// maxPointNum entries, and substring(4) drops the first four characters of each date
			// string.
			float averageNum = maxPointNum
					/ this.getLongitudeNum();
			int index = 0;
			for (int i = 0; i < this.getLongitudeNum(); i++) {
				index = (int) Math.floor(averageNum * i);
				if (index > maxPointNum - 1) {
					index = maxPointNum - 1;
				}
				titleX.add(StringUtils
						.formatString(String.valueOf(
								linesData.get(0).getLineData().get(index)
										.getDate()).substring(4)));
			}

			titleX.add(StringUtils.formatString(String.valueOf(linesData
					.get(0).getLineData().get(maxPointNum - 1).getDate())
					.substring(4)));
		}

		super.setLongitudeTitles(titleX);
	}

    private int touchMode;

    private final int NONE = 0;

    private final int ZOOM = 1;

    private final int DOWN = 2;

    private float olddistance = 0;

    private float newdistance = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pinch threshold computed from the integer width: 400 px gives 400/50 = 8, while 150 px
        // gives 150/40 = 3, so the floor of 5 applies.
        float MIN_LENGTH = super.getWidth() / 40 >= 5 ? (super.getWidth() / 50)
                : 5;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // A single finger only records the mode; the chart reacts to nothing but pinches.
            touchMode = DOWN;
            break;
        case MotionEvent.ACTION_UP:
        // Lifting either the last finger or an extra finger ends the zoom, and the event is passed
        // to the parent handler.
        case MotionEvent.ACTION_POINTER_UP: // 多点松开
            touchMode = NONE;
            return super.onTouchEvent(event);
        case MotionEvent.ACTION_POINTER_DOWN: // 多点触发
            olddistance = calcDistance(event);
            if (olddistance > MIN_LENGTH) {
                touchMode = ZOOM;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Zooms only when both the current spread and its change since the last step exceed
            // MIN_LENGTH: with MIN_LENGTH 8, going from 100 to 110 px calls zoomIn and drops 3
            // entries, while 100 to 105 px is ignored.
            if (touchMode == ZOOM) {
                newdistance = calcDistance(event);
                if (newdistance > MIN_LENGTH
						&& Math.abs(newdistance - olddistance) > MIN_LENGTH) {
					if (newdistance > olddistance) {
						zoomIn();
					} else {
						zoomOut();
					}
					// The baseline moves to the new distance, so each further step needs another
					// MIN_LENGTH of change; the redraw and notifyEventAll then apply the new
					// maxPointNum.
					olddistance = newdistance;
					super.postInvalidate();
					super.notifyEventAll(this);
				}
            }
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * 计算触屏两点间的距离
     * @param event
     * @return 两点间的距离
     */
    private float calcDistance(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1; the event must carry at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * 曲线放大
     */
    @Override
    protected void zoomIn() {
        // Spreading the fingers shows fewer entries, each one wider; the steps stop once the count
        // is 10 or less, so 13 becomes 10 and then stays.
        if (linesData != null && linesData.size() > 0) {
            if (maxPointNum > 10) {
            	//点数减三 放大
                maxPointNum = maxPointNum - 3;
            }
        }
    }

    /**
     * 曲线缩小
     */
    @Override
    protected void zoomOut() {
        if (linesData != null && linesData.size() > 0) {
            // Grows only while the count is below the entry count minus 4, so it never passes the
            // entry count minus 2: with 30 entries, 25 becomes 28, but 26 stays.
            if (maxPointNum < linesData.get(0).getLineData().size() - 1 - 3) {
            	//点数加三 缩小
                maxPointNum = maxPointNum + 3;
            }
        }
    }

    /**
     * 设置折线
     * 
     * @param linesData 数据源
     */
    public void setLinesData(List<LineEntity<DateValueEntity>> linesData) {
        this.linesData = linesData;
    }

    public void setMaxPointNum(int maxPointNum) {
        // Must be positive and at most the first line's entry count, because drawLines divides by
        // it and the axis code reads entry maxPointNum - 1.
        this.maxPointNum = maxPointNum;
    }

    public void setMaxValue(double maxValue) {
        // maxValue and minValue set the Y range for both the titles and the point mapping, so they
        // must differ.
        this.maxValue = maxValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

}
