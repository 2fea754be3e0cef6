/*
 * Draws the line at index 0 as a red polyline over the parent grid and shows a press-and-hold
 * crosshair on it. Each draw refreshes the axis titles, rebuilds the screen points of that line
 * into points1, strokes them, and marks the point under clickPostX when the crosshair is on. A
 * touch-down starts a 500 ms timer thread; if the finger has not lifted or drifted too far
 * vertically by then, the crosshair turns on and the parent can no longer scroll. Hit-testing also
 * pushes the chosen day's two values and date to CommonFundDetails, the second value coming from
 * linesData10k at the same index.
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
import cn.garnobex.androidcharts.entity.LineEntity;

import com.melrelix.hbmobiletools.common.HBECLog;
import com.melrelix.hbmobiletools.common.StringUtils;
import com.melrelix.transaction.ui.CommonFundDetails;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 折线图 基础功能实现
 */
public class LineChart4CurrencyFund extends GridChart4CurrencyFund {
    public LineChart4CurrencyFund(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Uses postInvalidate, which Android allows from any thread; MyThread relies on this when it
     * turns the crosshair on from its background thread.
     */
    public void reDraw(){
        super.postInvalidate();
    }

    public LineChart4CurrencyFund(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart4CurrencyFund(Context context) {
        super(context);
    }

    /**
     * Multiplies the stroke width in drawscrollline; nothing here changes it, so strokes stay 1 px
     * wide.
     */
    private float density = 1f;

    @Override
    public double getMinValue() {
		return minValue;
	}

	@Override
	public void setMinValue(double value) {
		this.minValue = value;
	}

	@Override
	public double getMaxValue() {
		return maxValue;
	}

	@Override
	public void setMaxValue(double value) {
		this.maxValue = value;
	}

	/**
	 * Top of the Y range: drawLines maps a value equal to it to the quadrant's top edge and
	 * minValue to its bottom, so the two must differ or the mapping divides by zero.
	 */
	private double maxValue;// Y轴显示的最大值
	
	/** 是否显示交易数据提示单 **/
 	private boolean isShow = true;
 	/** 是否可以滑动支持竖直方向滚动 **/
 	private boolean isLock = false;

    private double minValue;// Y轴显示的最小值
    /**
     * Count of leading entries that the axis and hit-testing address; it is set by setMaxPointNum
     * and moved by 3 in zoomIn and zoomOut. It must be positive and at most the first line's entry
     * count, because drawLines divides by it and other code reads entry maxPointNum - 1.
     */
    private int maxPointNum;

    private boolean autoCalcValueRange = true;
    
    Path curvePath = new Path();

    /** 所有线的实体 */
    private List<LineEntity<DateValueEntity>> linesData;
    /** 所有线的实体 */
    private List<LineEntity<DateValueEntity>> linesData10k;
    
    /**
     * Screen points of the line at index 0, rebuilt on every draw; drawVerticalLine looks a point
     * up here by the data index that getAxisXGraduate returns.
     */
    List<Point> points1 = new LinkedList<Point>();
    List<Integer> points_x = new LinkedList<Integer>();
    List<Integer> points_y = new LinkedList<Integer>();
    

    @Override
    protected void onDraw(Canvas canvas) {
    	if (linesData != null && linesData.size() > 0)
    		HBECLog.e("onDraw", linesData.get(0).getTitle());
        // Titles are set before super.onDraw so the grid draws the current ones; points1 is
        // cleared and refilled before both the polyline and the crosshair read it.
        initAxisY();
        initAxisX();
        super.onDraw(canvas);
        points1.clear();
        drawLines(canvas);
        if(points1.size() >0)
        	drawscrollline(canvas,points1,Color.RED);
        HBECLog.i("onDraw", this.displayCrossXOnTouch+"/"+this.displayCrossYOnTouch);
        if(this.displayCrossXOnTouch)
            drawVerticalLine(canvas);
        CommonFundDetails.isClick = false;
    }
    
    @Override
    protected void drawVerticalLine(Canvas canvas){
        // 绘制竖线（鼠标或手指触摸点的X值）
        if (displayLongitudeTitle && displayCrossXOnTouch) {
        	// A press at or left of x = 0 draws no marker, and neither does the state before any
        	// touch.
        	if(clickPostX <= 0){
        		return;
        	}
            Paint mPaint = new Paint();
            mPaint.setColor(crossLinesColor);
            
            Paint mPaint1 = new Paint();
            mPaint1.setColor(Color.RED);
            
            // Lower end of the vertical line: the data quadrant height plus the axis width.
            float stopY = this.getDataQuadrantHeight() + axisWidth;
            
            PointF ptLeft = new PointF(clickPostX - longitudeFontSize*5 / 2, this.borderWidth
                    + stopY);
            PointF ptRight = new PointF(clickPostX+ longitudeFontSize*5
                    / 2, this.borderWidth + stopY
                    + axisXTitleQuadrantHeight);
            
            String crossX = getAxisXGraduate(clickPostX);
            // Empty while the line is hidden or its data is missing: there is no point to mark.
            if (crossX.length() == 0) {
                return;
            }
            // getAxisXGraduate returns the data index as a decimal string; calling it a second
            // time also repeats its push of the day's values to CommonFundDetails.
            int index = Integer.parseInt(this.getAxisXGraduate(clickPostX));
            
            // The index can reach maxPointNum - 1, so points1 must hold at least maxPointNum
            // points.
            Point p = points1.get(index);
            
             //画十字线的点
            if(p.x <=(int)clickPostX+10 ||p.x >=(int)clickPostX-10){
	            // The line is drawn at the data point's own x rather than the finger's, so it
	            // snaps to the point, and a red dot of radius 10 marks the point.
	            canvas.drawLine(p.x, this.borderWidth, p.x, stopY,
	                    mPaint);
	            canvas.drawCircle(p.x, p.y, 10, mPaint1);
            }
            

            HBECLog.i("drawVerticalLine", "绘制十字线"+clickPostX+"/"+ this.borderWidth+"/"+ clickPostX);
        }
    }
    
    /**
     * Strokes a straight segment between each point and the next, in list order and in the given
     * color; fewer than two points draw nothing.
     */
    private  void drawscrollline(Canvas canvas,List<Point> ps,int color){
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
			
			int wt = (startp.x + endp.x)/2;
			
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
        // Each entry gets a slot of quadrant width / maxPointNum pixels; stepX is that slot minus
        // 1, and beginX advances by stepX + 1, which puts each point at the centre of its slot.
        // With width 300 and 30 points, stepX is 9 and x runs start + 4.5, 14.5, 24.5 and so on.
        float stepX = this.getDataQuadrantPaddingWidth() / maxPointNum - 1;
        for (int position = 0; position < linesData.size(); position++) {
            LineEntity<DateValueEntity> line = linesData.get(position);
            // Only position 0 feeds points1, so if the first line is hidden, neither the polyline
            // nor the crosshair is drawn.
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
            
            // Here points run left to right from the quadrant start. In the other branch they run
            // right to left from the end, each put at the front of points1, so in both the element
            // at index i is data entry i.
            if (axisYPosition == AXIS_Y_POSITION_LEFT) {
                float beginX = this.getDataQuadrantPaddingStartX()+ stepX / 2;
                float valueY = 0;
                PointF ptFirst = null;
                for (int i = 0; i < lineData.size(); i++) {
                    // Linear map in which minValue lands at the bottom of the padded quadrant and
                    // maxValue at its top: min 2, max 4, height 200 and start 10 turn a value of 3
                    // into y = 0.5 * 200 + 10 = 110.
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
                float beginX = this.getDataQuadrantPaddingEndX() - stepX / 2;
                float valueY = 0;
                PointF ptFirst = null;
                for (int i = lineData.size() - 1; i >= 0; i--) {
                    valueY = (float) ((1 - (lineData.get(i).getValue() - minValue)
                            / (maxValue - minValue))
                            * this.getDataQuadrantPaddingHeight()) + this
                            .getDataQuadrantPaddingStartY();
                    ptFirst = new PointF(beginX, valueY);
                    beginX = beginX - 1 - stepX; 
                    if(position ==0)
                    	points1.add(0, new Point((int)ptFirst.x,(int)ptFirst.y));
                }
            }                
        }
    }
    
    @Override
	public String getAxisXGraduate(Object position) {
		String tempStr = "";

		// The parent's result is parsed as a fraction of the plotted entries: with maxPointNum 30,
		// 0.5 gives index 15, while 1.0 gives 30, which is clamped to 29.
		float gradPercent = Float.valueOf(
				super.getAxisXGraduate(position));
		int index = (int) Math.floor(maxPointNum * gradPercent);
		if (index >= maxPointNum) {
			index = maxPointNum - 1;
		} else if (index < 0) {
			index = 0;
		}

		// Both data sets are needed because the hint shows one value from each at the same index;
		// if either is missing, the result is an empty string.
		if (this.linesData == null || linesData10k == null) {
			return tempStr;
		}

		LineEntity<DateValueEntity> line = linesData.get(0);
		LineEntity<DateValueEntity> line10k = linesData10k.get(0);
		
		if (line == null || line10k == null) {
			return tempStr;
		}
		if (!line.isDisplay()) {
			return tempStr;
		}

		List<DateValueEntity> lineData = line.getLineData();
		List<DateValueEntity> lineData10k = line10k.getLineData();
		if (lineData == null || lineData10k == null) {
			return tempStr;
		}

		String value7 = lineData.get(index).getValue()+"";
		String value10k = lineData10k.get(index).getValue()+"";
		String date = lineData.get(index).getDate()+"";
		
		// Every call pushes the entry's two values and date to CommonFundDetails, so hit-testing
		// also updates the text shown there.
		CommonFundDetails.setTextValue(value7, value10k,date);
		
		HBECLog.i("取得X轴上的刻度", String.valueOf(lineData.get(index).getDate()));
		
		// Returns the index rather than a date; drawVerticalLine parses it back to look up
		// points1.
		return index+"";
	}

    /**
     * The Y titles are three fixed labels, not computed numbers; the range is copied to the parent
     * so that its grid uses the same minValue and maxValue as drawLines.
     */
    protected void initAxisY() {
        // 区域Y轴标题等初始化
        List<String> titleY = new ArrayList<String>();
        titleY.add("银行活期");
        titleY.add("1年定期");
        titleY.add("5年定期");
        
        super.setMinValue(minValue);
        super.setMaxValue(maxValue);
        super.setLatitudeTitles(titleY);
    }

    protected void initAxisX() {
        // 区域X轴标题等初始化
        List<String> titleX = new ArrayList<String>();

        if (linesData != null && linesData.size() > 0) {
            // Labels sit at evenly spaced entry indices plus one for the last plotted entry:
            // maxPointNum 30 with 3 longitudes gives indices 0, 10, 20 and 29, four titles.
            // substring(4) drops the first four characters of each date string, which must
            // therefore be at least four long.
            float averageNum = maxPointNum / this.getLongitudeNum();
            int index = 0;
            for (int i = 0; i < this.getLongitudeNum(); i++) {
                index = (int) Math.floor(averageNum * i);
                if (index > maxPointNum - 1) {
                    index = maxPointNum - 1;
                }
                titleX.add(StringUtils.formatString(String.valueOf(linesData
                        .get(0).getLineData().get(index).getDate()).substring(4)));
            }

            titleX.add(StringUtils.formatString(String.valueOf(linesData
                    .get(0).getLineData().get(maxPointNum - 1).getDate()).substring(4)));
        }

        super.setLongitudeTitles(titleX);
    }

    private int touchMode;

    private final int NONE = 0;

    private final int ZOOM = 1;

    private final int DOWN = 2;

	private float clickStartX;

	private float clickStartY;

    private float olddistance = 0;

    private float newdistance = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pinch threshold in pixels, computed from the integer view width: 400 px gives 400/40 =
        // 10, which is at least 5, so the threshold is 400/50 = 8; 150 px gives 3, so the floor of
        // 5 applies.
        float MIN_LENGTH = super.getWidth() / 40 >= 5 ? (super.getWidth() / 50)
                : 5;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
			{
				// Starts the long-press timer and claims the gesture from the parent; clickPostX
				// is set now so that the crosshair, once shown, marks the touched spot.
				clickStartX = event.getX();
				clickStartY = event.getY();
				new MyThread().start();

				isLock = false;
				isShow = true;

				// 不允许父组件响应本组件以下事件
				getParent().requestDisallowInterceptTouchEvent(true);

				touchMode = DOWN;
				clickPostX = event.getX();
				clickPostY = event.getY();
			}
            break;
        case MotionEvent.ACTION_UP:
        	// Hides the crosshair and cancels a pending one, because MyThread checks isShow after
        	// its delay.
        	isShow = false;
            // 允许父组件响应本组件以下事件
            getParent().requestDisallowInterceptTouchEvent(false);
            setDisplayCrossXOnTouch(false);
            reDraw();
            break;
        case MotionEvent.ACTION_MOVE:
			{
				// Only vertical drift counts: moving beyond CommonFundDetails.spacing cancels a
				// pending crosshair and, unless the timer already locked the gesture, hands
				// scrolling back to the parent.
				float tempx = Math.abs(event.getX() - clickStartX);
				float tempy = Math.abs(event.getY() - clickStartY);
				if(tempy > CommonFundDetails.spacing){
					isShow = false;
					if(!isLock){
		        		 getParent().requestDisallowInterceptTouchEvent(false);
		        	}
				}
		        // The touch point follows every move and triggers a redraw, so a crosshair that is
		        // showing tracks the finger.
		        clickPostX = event.getX();
		        clickPostY = event.getY();
				reDraw();
			}
            break;
        case MotionEvent.ACTION_POINTER_UP: // 多点松开
            touchMode = NONE;
            return super.onTouchEvent(event);
        case MotionEvent.ACTION_POINTER_DOWN: // 多点触摸
            // Records the starting distance between the two fingers; ZOOM is set only if that
            // distance exceeds MIN_LENGTH.
            olddistance = calcDistance(event);
            if (olddistance > MIN_LENGTH) {
                touchMode = ZOOM;
            }
            break;
        default:
            break;
        }
        return true;
    }

    private float calcDistance(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1; the event must carry at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    @Override
    protected void zoomIn() {
        if (linesData != null && linesData.size() > 0) {
            // Showing fewer entries widens each slot; the steps of 3 stop once the count is 10 or
            // less, so 12 becomes 9 and then stays.
            if (maxPointNum > 10) {
                maxPointNum = maxPointNum - 3;
            }
        }
    }

    @Override
    protected void zoomOut() {
        if (linesData != null && linesData.size() > 0) {
            // Grows by 3 only while the count is below the entry count minus 4: with 30 entries,
            // 25 becomes 28, but 26 stays.
            if (maxPointNum < linesData.get(0).getLineData().size() - 1 - 3) {
                maxPointNum = maxPointNum + 3;
            }
        }
    }
    
    /**
	 * 线程控制是否显示，是否滚动
	 */
	private class MyThread extends Thread {
		@Override
		public void run() {
			try {
				// After 500 ms, a true isShow means neither a finger-up nor a vertical drag
				// happened, so the thread locks the gesture and shows the crosshair; isShow and
				// isLock are plain fields shared with the UI thread.
				Thread.sleep(500);
				if (isShow) {
					isLock = true;
					setDisplayCrossXOnTouch(true);
					reDraw();
				}
				HBECLog.e("MotionEvent", isShow+"");
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}

    /**
     * 设置折线（七日年化）
     * 
     * @param linesData 数据源
     */
    public void setLinesData(List<LineEntity<DateValueEntity>> linesData) {
        this.linesData = linesData;
    }

    /**
     * 设置线2（万份收益）
     * 
     * @param linesData10k 数据源
     */
    public void setLinesData10k(List<LineEntity<DateValueEntity>> linesData10k) {
        this.linesData10k = linesData10k;
    }

    public void setMaxPointNum(int maxPointNum) {
        this.maxPointNum = maxPointNum;
    }
}
