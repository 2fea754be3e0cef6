/*
 * A chart view that plots up to two date/value series as straight polylines on the GridChart grid
 * and, after a long press, marks the touched point on each line with a vertical rule. Each onDraw
 * rebuilds the Y and X titles, lets the superclass draw, then drawLines turns each entry of the
 * first and second series into screen points in points1 and points2, which drawscrollline strokes.
 * Touch handling shares flags with a 500 ms timer thread: a press that stays still enables the
 * cross line, and each move updates clickPostX and asks for a redraw. drawVerticalLine maps
 * clickPostX to a data index, which also pushes that index's values and date to CommonFundDetails.
 * Callers set the lines, maxPointNum, minValue and maxValue before the first draw.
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
 * 坐标曲线图 You can add multiple lines in the object.
 */
public class LineChart4CommonFund extends GridChart{
	
	/**
	 * Scale factor for stroke width, marker radius and touch tolerance; 1 draws them at raw pixel
	 * sizes.
	 */
	private float density = 1;

    private boolean autoCalcValueRange = true;

    private boolean displayLongitudeTitle = LineChart4CommonFund.DEFAULT_DISPLAY_LONGITUDE_TITLE;

    private boolean displayLatitudeTitle = LineChart4CommonFund.DEFAULT_DISPLAY_LATITUDE_TITLE;
    /**
     * 显示交点直线的颜色
     */
    private int crossLinesColor = Color.GRAY;
    /**
     * 交点直线的文字颜色
     */
    private int crossLinesFontColor = Color.CYAN;
    /**
     * Y坐标最大值
     */
    private double maxValue;
    /**
     * Y坐标最小值
     */
    private double minValue;
    /**
     * 显示的数据点数目
     */
    private int maxPointNum;

    /**
     * 显示Y轴标题的最大长度(单位：文字)
     */
    private int latitudeMaxTitleLength = 5;

    /**
     * 坐标轴/边框宽(单位：象素)
     */
    private float axisWidth = 1;

    /**
     * 经度标题字体大小 (单位：象素)
     */
    private int longitudeFontSize = 12;

    
    /**
     * 纬度标题字体大小 (单位：象素)
     */
    private int latitudeFontSize = 12;
    
    /**
     * 显示一段线数据
     */
    private List<LineEntity<DateValueEntity>> linesData;

    /**
     * 构造
     * 
     * @param context context
     * @param attrs attrs
     * @param defStyle defStyle
     */
    public LineChart4CommonFund(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 构造
     * 
     * @param context context
     * @param attrs attrs
     */
    public LineChart4CommonFund(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造
     * 
     * @param context context
     */
    public LineChart4CommonFund(final Context context) {
        super(context);
    }
/**
 * Set before drawing so that strokes and markers of the next frame use the new scale.
 */
public void setDensity(float density)
{
this.density=density;
}
	/**
     * 绘制折线
     * 
     * @param canvas 画板
     */
	private void drawscrollline(Canvas canvas, List<Point> ps, int color){
		  // Each pair of neighbouring points gets its own one-segment Path, so n points give n-1
		  // strokes and a single point draws nothing.
		  Paint paint = new   Paint();
		  paint.setColor(color);
    	  paint.setAntiAlias(true);
    	  paint.setStyle(Paint.Style.STROKE);
    	  paint.setStrokeWidth(1 * density);
    	  
		  Point startp=new Point();   
		  Point endp=new Point();
		 
		  for(int i=0;i<ps.size()-1;i++){   
			   startp=ps.get(i);   
			   endp=ps.get(i+1);   
			   int wt=(startp.x+endp.x)/2;   
			   Point p3=new Point();   
			   Point p4=new   Point();   
			   p3.y=startp.y;   
			   p3.x=wt;   
			   p4.y=endp.y;   
			   p4.x=wt;
			 
			   Path path = new Path();
			   path.moveTo(startp.x, startp.y);
			   path.lineTo(endp.x, endp.y);
			   canvas.drawPath(path, paint);
			   
			  }
	}
	
	 /**
	  * points1 and points2 hold the screen points of the first and second series, with list index
	  * equal to data index; onDraw clears and refills them each frame, and the touch and
	  * cross-line code read them.
	  */
	 Path curvePath = new Path();
	List<Point> points1 = new LinkedList<Point>();
	List<Point> points2 = new LinkedList<Point>();
	List<Integer> points_x = new LinkedList<Integer>();
	List<Integer> points_y = new LinkedList<Integer>();
	
    protected void drawLines(Canvas canvas) {
        if (linesData != null) {
            // drawing line
            float lineLength = getDataQuadrantPaddingWidth() / maxPointNum -1;
            
           
            for (int i = 0; i < linesData.size(); i++) {
                LineEntity<DateValueEntity> line = linesData.get(i);
                // A hidden or null line adds no points, so points2 stays empty when the second
                // line is hidden.
                if (line != null && line.isDisplay()) {
                    List<DateValueEntity> lineData = line.getLineData();
                    if (lineData != null) {
                        Paint mPaint = new Paint();
                        mPaint.setColor(line.getLineColor());
                        mPaint.setAntiAlias(true);
                        PointF ptFirst ;
                        
                        float startX = 0;
                        
                        float valueY = 0;
                       
                        
                        // 左到右
                        if (this.axisYPosition == AXIS_Y_POSITION_LEFT) {
                        	// The first point sits half a segment in from the left edge.
                        	startX
                            = getDataQuadrantPaddingStartX() + lineLength / 2;
                        	
                            for (int j = 0; j < lineData.size();
                                    j++) {
                            	
                            	             
                                // Maps minValue to the bottom of the data area and maxValue to the
                                // top: with range 0..10, value 2.5 and height 200, y is 150 below
                                // the top. maxValue must differ from minValue.
                                valueY = getDataQuadrantPaddingStartY()
                                + (float) ((1 - (lineData.get(j).getValue() - minValue)
                                        / (maxValue - minValue)) * getDataQuadrantPaddingHeight());
                                
                                ptFirst = new PointF(startX, valueY);
                                // Every entry of lineData is placed, not just the first
                                // maxPointNum; later ones step past the right edge.
                                startX = startX + 1 + lineLength;
                                if(i==0)
                                {
                                	points1.add(new Point((int)ptFirst.x,(int)ptFirst.y));
                                }
                                if(i==1)
                                {
                                	points2.add(new Point((int)ptFirst.x,(int)ptFirst.y));
                                }
                            } 
                            
                        } else {
                            // With the Y axis on the right, points are laid out from the last entry
                            // at the right edge toward the first; each goes to the front of its
                            // list, so list index j is entry j, as on the left.
                            startX
                                    = getDataQuadrantPaddingEndX() - lineLength / 2;
                            // 右到左
                            for (int j = lineData.size() - 1;
                                    j >= 0; j--) {
                               
                                // Same value-to-y mapping as the left-axis branch.
                                valueY = getDataQuadrantPaddingStartY()
                                        + (float) ((1
                                                - (lineData.get(j).getValue()  - minValue)
                                                        / (maxValue - minValue)) * getDataQuadrantPaddingHeight());
                                ptFirst = new PointF(startX, valueY);//in canvas coordinate system.
                                startX = startX - 1 - lineLength;
                              
                                if(i==0)
                                {
                                	points1.add(0, new Point((int)ptFirst.x,(int)ptFirst.y));
                                }
                                if(i==1)
                                {
                                	points2.add(0, new Point((int)ptFirst.x,(int)ptFirst.y));
                                }
                            } 
                        }
                    }
                }
            }
        }
    }

   @Override
public String getAxisXGraduate(Object xItemValue) {
	// The superclass value is read as a fraction of the axis; index = floor(maxPointNum *
	// fraction), clamped to 0..maxPointNum-1, so with 60 points 0.5 gives 30 and 1.0 gives 59.
	float graduate=Float.valueOf(super.getAxisXGraduate(xItemValue));
	
   int index =  (int)Math.floor(maxPointNum * graduate);
   if (index >= maxPointNum) {
           index = maxPointNum - 1;
      }
   else if(index<0)
   {
	   index=0;
   }
   String rslt="";
	   if(linesData == null){}
	        else
	        {
	    			// Needs at least two lines, and both series must have an entry at index.
	    			LineEntity<DateValueEntity> line= linesData.get(0); 
	    			LineEntity<DateValueEntity> line2 = linesData.get(1); 
	    			if(line!=null&&line2!=null)
	    			{
	    				if (line.isDisplay()==false) {
	    					
	    				}
	    				else
	    				{
	    			
	    			
	    			List<DateValueEntity> lineData = line.getLineData();
	    			List<DateValueEntity> lineData2 = line2.getLineData();
	    			if(lineData!=null&&lineData2!=null)
	    			{
	    				String dataString = com.melrelix.hbmobiletools.common.DateUtil.parseDateStr("yyyy-MM-dd", "yyyyMMdd", lineData.get(index).getDate()+"");
		    			
		    			// A side effect of every call: the first and second series' values and the
		    			// date at this index are sent to CommonFundDetails, so drawing the cross
		    			// line also updates that display.
		    			CommonFundDetails.setTextValue(lineData.get(index).getValue()+"",lineData2.get(index).getValue()+"",dataString);
	    				rslt=index+"";
	    				
	    			}}}
	        }
    // Empty when there is no data, a line or its data is missing, or the first line is hidden;
    // otherwise the index as text.
    return rslt;
}
   
   /**
    * Same index mapping as getAxisXGraduate, but with no data checks and nothing sent to
    * CommonFundDetails; the touch handler uses it to look up points1.
    */
   public String getAxisXGraduate2(Object xItemValue) {
	float graduate=Float.valueOf(super.getAxisXGraduate(xItemValue));
	
   int index =  (int)Math.floor(maxPointNum * graduate);
   if (index >= maxPointNum) {
           index = maxPointNum - 1;
      }
   else if(index<0)
   {
	   index=0;
   }

   return index+"";
}
    /**
     * 初始化Y轴刻度title
     */
    protected void initAxisY() {
        List<String> titleY = new ArrayList<String>();
        // Gives latitudeNum evenly spaced titles from minValue up, then maxValue, so latitudeNum+1
        // in all: range 0..10 with 4 divisions gives 0, 2.5, 5, 7.5, 10.
        float average = (float) ((maxValue - minValue)
                / getLatitudeNum());
        for (int index = 0; index < getLatitudeNum(); index++) {
            String value =String.valueOf(minValue + index * average);
            // Left-pads with spaces to the superclass title length; the local
            // latitudeMaxTitleLength field is not read here.
            if (value.length() < super.getLatitudeMaxTitleLength()) {
                while (value.length() < super.getLatitudeMaxTitleLength()) {
                    value = " " + value;
                }
            }
            titleY.add(StringUtils.formatDouble(value,2)+"%");
           
        }
        // The top title is maxValue itself, so 10.7 shows as 10.70.
        String value =String.valueOf(maxValue);
        if (value.length() < super.getLatitudeMaxTitleLength()) {
            while (value.length() < super.getLatitudeMaxTitleLength()) {
                value = " " + value;
            }
        }
        titleY.add(StringUtils.formatDouble(value,2)+"%");
        super.setLatitudeTitles(titleY);
    }
    
    /**
     * 初始化X轴刻度title
     */
    protected void initAxisX() {
        List<String> titleX = new ArrayList<String>();
        
        
        // With no lines, an empty line list or an empty first series, the title list stays empty.
        if(linesData == null
            ||  linesData.size()<=0
            || (linesData.get(0)).getLineData().size()<=0){}
        else{
            // Titles come from the first series at floor(index * averageTemp), clamped to the last
            // shown point, plus one for point maxPointNum-1, giving longitudeNum+1 titles; the
            // first series needs at least maxPointNum entries.
            float averageTemp = maxPointNum / getLongitudeNum();
            for (int index = 0; index < getLongitudeNum(); index++) {
                int indexValue = (int)Math.floor(index * averageTemp);
                if(indexValue > (maxPointNum-1)){indexValue = maxPointNum - 1;}
                // substring(4) drops the first four characters of the date's text, so an
                // eight-digit value keeps its last four digits.
                String Date = String.valueOf(linesData.get(0).getLineData().get(indexValue).getDate()).substring(4);
                
                titleX.add(StringUtils.formatString(Date));
                }
            titleX.add(StringUtils.formatString(String.valueOf(linesData.get(0).getLineData().get(maxPointNum - 1).getDate()).substring(4)));
        }
        super.setLongitudeTitles(titleX);
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	
        // Titles are rebuilt every frame from the current data and value range, ahead of
        // super.onDraw.
        initAxisY();
        initAxisX();
        
        super.onDraw(canvas);
        // drawLines only appends, so without this clear the points would pile up frame after frame
        // and index lookups would hit stale entries.
        points1.clear();
        points2.clear();
        drawLines(canvas);
        if(points1.size()>0)
        	 drawscrollline(canvas, points1, linesData.get(0).getLineColor());
        if(points2.size()>0)
       	 drawscrollline(canvas, points2, linesData.get(1).getLineColor());
        // 是否显示交叉线
        if (super.displayCrossXOnTouch) {
            // Drawn last so that the rule and markers lie over the grid and lines.
            drawVerticalLine(canvas);
        }
        CommonFundDetails.isClick = false;
        
    }
    
    public void reDraw()
    {
    	// postInvalidate may be called off the UI thread, which lets the long-press thread request
    	// a frame.
    	this.postInvalidate();
    }
    /**
     * touchMode is set to DOWN on a press; ZOOM and NONE are its other values.
     */
    private final int NONE = 0;
	// 初始化为拖动模式
	private int touchMode = NONE;
    private final int ZOOM = 1;
    private final int DOWN = 2;
    private float clickStartX;
    private float clickStartY;
    private float clickPostX;
    private float clickPostY;
	private float olddistance = 0;
	private float newdistance = 0;
	/**
	 * isShow stays true from a press until release or a large vertical move; isLock records that
	 * the long press was accepted.
	 */
	private boolean isShow = true;
	private boolean isLock = false;
	private boolean isSleep = false;//是否正在等待长按判定
	/**
	 * Waits 500 ms after a press; if isShow is still true, the press counts as a long press: the
	 * cross line is turned on and a redraw is posted.
	 */
	private class MyThread extends Thread{   
		  
	    @Override  
	    public void run() {  
	    	try
	    	{
	    		sleep(500);
	    		  if (isShow) {//如果按住不动了，证明是想看垂线了
                      		isLock = true;
                      		setDisplayCrossXOnTouch(true);
                      		reDraw();
                      } else {
                      		//松开手了，现在不显示垂线了，也不拦截事件；想看垂线请重新点击屏幕
                      		isShow = false;
                      }	
	    		  
	    		  // Clearing isSleep lets the next press start a new timer; while one is pending,
	    		  // a new press neither starts another nor resets the flags.
	    		  isSleep = false;
	    		  HBECLog.e("MotionEvent", isShow+"");
	    	}
	    	catch(InterruptedException e)
	    	{
	    		e.printStackTrace();
	    	}
	    }     
	}  
    
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		float spacing;

		if(this.getWidth()/40 >=5)
		{
			spacing = this.getWidth()/50;
		}
		else
		{
			spacing = 5;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// 手指离开屏幕
		case MotionEvent.ACTION_UP:
			isShow = false;
			// Release gives interception back to the parent and hides the cross line; a timer
			// still pending then sees isShow false and leaves it off.
			this.getParent().requestDisallowInterceptTouchEvent(false);
			this.setDisplayCrossXOnTouch(false);
			reDraw();
			CommonFundDetails.setTextValue();
			HBECLog.e("MotionEvent", "ACTION_UP");
			break;
		// 当屏幕上已经有一个点被按住，此时再按下其他点时触发。
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		// 手指在屏幕上移动改事件会被不断触发
		case MotionEvent.ACTION_MOVE:
			// Vertical travel from the press point beyond CommonFundDetails.spacing cancels a
			// pending long press and lets the parent take the gesture; once locked, the parent
			// stays blocked so the chart keeps the drag.
			float tempx = Math.abs(event.getX() - clickStartX);
			float tempy = Math.abs(event.getY() - clickStartY);
			//如果瞬间y方向上移动的多说明offX(x轴上有移动)的也多的多，
			//那么就不是想看垂线，而是梯度读取，让他去左右滑。
			if(tempy > CommonFundDetails.spacing )
			{
				isShow = false;
				 if(!isLock)//(不)是长按的阻碍事件传播。
                 {
					 this.getParent().requestDisallowInterceptTouchEvent(false);
                 }
				
			}
			HBECLog.e("MotionEvent", "ACTION_MOVE" +tempx+"/"+tempy+"/ CommonFundDetails.spacing:"+CommonFundDetails.spacing);
				// Recording the latest x makes the cross line follow the finger on the next frame.
				clickPostX = event.getX();
				clickPostY = event.getY();
				
				
				int index=0;
		    	 index =  Integer.parseInt(getAxisXGraduate2(clickPostX));
		    	 HBECLog.i("index", index+" / "+points1.size());
		    	 // Guards the lookup, since points1 can be shorter than maxPointNum or empty when
		    	 // the first line is hidden.
		    	 if(index<points1.size())
		    	 {
		    	 if(points1.size()>0)
		    	 {
		    		 Point p = points1.get(index);
		    		  
		    	     if(p.x<= (int)clickPostX +3*density ||p.x>= (int)clickPostX -3*density)//刷新
		    		 {
		    	    	 reDraw();
		    		 }
		    	 }
		    	 }
			break;
		// 如果有按下的点终止了
		case MotionEvent.ACTION_POINTER_UP:
			break;
		case MotionEvent.ACTION_DOWN:
			// The press position is the origin for the vertical-travel test and the first
			// cross-line position.
			clickStartX = event.getX();
			clickStartY = event.getY();
			clickPostX = event.getX();
			clickPostY = event.getY();
			//点击屏幕后开启长按判定
			if(!isSleep)
			{
				new MyThread().start();
				isSleep = true;
				isLock = false;
				isShow = true;
			}
			//手指触摸屏幕时都重置为开始的isShow,isSleep准备就绪
			this.getParent().requestDisallowInterceptTouchEvent(true);
			
			touchMode = DOWN;
			HBECLog.e("MotionEvent", "ACTION_DOWN");
			break;
		default:
			break;
		}
		// Returning true for every action keeps later events of the gesture coming to this view.
		return true;
	}
	
	 /**
     * 绘制交叉轴的竖线，即Y轴的
     * 
     * @param canvas 画板
     */
    @Override
    protected void drawVerticalLine(Canvas canvas) {
    	// Draws only with two or more lines, and relies on points1 from this frame holding the
    	// index returned by getAxisXGraduate.
    	if (displayLongitudeTitle && displayCrossXOnTouch && clickPostX > 0) {
    		
    		
    		// 显示X轴的线
    		if(linesData.size()>1)
    		{HBECLog.i("linesData.size()", linesData.size()+"");
    			Paint mPaint = new Paint();
            mPaint.setColor(crossLinesColor);
            Paint mPaintBlue = new Paint();
            mPaintBlue.setColor(linesData.get(0).getLineColor());
            Paint mPaintRed = new Paint();
            mPaintRed.setColor(linesData.get(1).getLineColor());
            
            // The rule runs from the top border to the bottom of the data area plus the axis
            // width.
            float lineVLength = getDataQuadrantHeight() + this.axisWidth;
            PointF pt = new PointF(clickPostX - this.longitudeFontSize
                    * 5f / 2f, borderWidth + lineVLength);
            PointF ptTitle = new PointF(clickPostX + this.longitudeFontSize
                    * 5f / 2f, borderWidth + lineVLength + axisXTitleQuadrantHeight);
            // Also pushes the values at this index to CommonFundDetails, as getAxisXGraduate does.
            String crossX = getAxisXGraduate(clickPostX);
            // Empty while the first line is hidden: it has no point to mark.
            if (crossX.length() == 0)
            	return;
            // points1 must hold this index, which holds when the first series has at least
            // maxPointNum entries.
            int index =  Integer.parseInt(crossX);
            Point p = points1.get(index);
            
            // A hidden second line has no points; a shorter one lacks the later ones.
            Point p2 = index < points2.size() ? points2.get(index) : null;
            if(p.x<= (int)clickPostX +3*density ||p.x>= (int)clickPostX -3*density)
    		 {
            //加上p.x刚好在点上
            //画竖直线
            canvas.drawLine(p.x, borderWidth + this.adjustAxisWidth,  p.x,
                    lineVLength, mPaint);
            //第二条线上的点
            if (p2 != null)
            	canvas.drawCircle(p2.x, p2.y, 3*density, mPaintRed);
            //第一条线上的点
            canvas.drawCircle(p.x, p.y, 3*density, mPaintBlue);
            
    		 }
    		}
        }
    }
    
    /**
     * 放大
     */
    @Override
    protected void zoomIn() {
        // Each step shows 3 fewer points while above 10, so 20 goes 17, 14, 11, 8 and then stops;
        // only maxPointNum changes and no redraw is requested.
        if (linesData == null) {
            return;
        }
        if (linesData.size() > 0) {
        	if(maxPointNum>10)
        	{
        		maxPointNum-=3;
        	}
           
        }
    }

    /**
     * 缩小
     */
    @Override
    protected void zoomOut() {
        // Each step shows 3 more points while below the first series size minus 4: with 50
        // entries, 45 becomes 48 and then stops, so the index stays within that series.
        if (linesData == null) {
            return;
        }
        if (linesData.size() > 0) {
            if(maxPointNum < linesData.get(0).getLineData().size() - 1 - 3){
            	maxPointNum+=3;
            } 
        }
    }

	/**
	 * No redraw follows any of these setters; call reDraw afterwards to show the change.
	 */
	public void setLinesData(List<LineEntity<DateValueEntity>> linesData) {
		this.linesData = linesData;
	}

	public void setMaxPointNum(int maxPointNum) {
		this.maxPointNum = maxPointNum;
	}

	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	/**
	 * Must differ from minValue, since their difference divides in the y mapping and the title
	 * spacing.
	 */
	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}
  
    
}
