/*
 * Runs a three-page welcome screen. onCreate finds the gallery and the dot indicator first, then
 * process inflates the pages and sets the adapter. Each selection in the gallery redraws the dot
 * bitmap with drawPoint. The button on the last page calls Utils.setLand with false and opens Main
 * with a "selection" extra, then closes this screen. The Back key is swallowed, so that button is
 * the way forward.
 */
package com.melrelix.transaction.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melrelix.hbmobiletools.common.HBECLog;
import com.melrelix.transaction.R;
import com.melrelix.transaction.base.BaseActivity;
import com.melrelix.transaction.common.Utils;
import com.melrelix.transaction.view.MyGallery;

import java.util.ArrayList;

/**
 * 引导页
 */
public class GuidePageActivity extends BaseActivity {
    private MyGallery mGallery;
    private ImageView points;
    private ImageView startBtn;


    private Bitmap bitmap;
    private ArrayList<View> views = new ArrayList<View>();

    /**
     * Dot size in dp; process scales it to pixels once, and drawPoint uses it both for the bitmap
     * height and for the spacing between dots.
     */
    private int size = 15;
    private Bitmap normal;
    private Bitmap select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(initPageLayoutID());

        initPageView();
        initPageViewListener();
        process(savedInstanceState);

    }

    protected void process(Bundle savedInstanceState) {
        // The compound assignment cuts off the fraction, so at density 1.5 the value 15 becomes 22
        // pixels, not 22.5.
        size *= mDisplayMetrics.density;
        normal = ((BitmapDrawable) getResources().getDrawable(R.drawable.point_normal)).getBitmap();
        select = ((BitmapDrawable) getResources().getDrawable(R.drawable.point_selected)).getBitmap();

        // 1.view
        views.add(getLayoutInflater().inflate(R.layout.view_guidepage_01, null));
        views.add(getLayoutInflater().inflate(R.layout.view_guidepage_02, null));
        views.add(getLayoutInflater().inflate(R.layout.view_guidepage_03, null));
        // The start button is inside the third inflated page, not in the activity layout, so it is
        // found through that view.
        startBtn = (ImageView)views.get(2).findViewById(R.id.startBtn);

        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.setLand(GuidePageActivity.this, false);
                Intent intent = new Intent(GuidePageActivity.this, Main.class);
                intent.putExtra("selection", "currentFindFragment");
                startActivity(intent);
                finish();
            }
        });

        // 2.Gallery:Adapter
        mGallery.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Each page is one prebuilt view, returned for its position and never recycled
                // through convertView.
                return views.get(position);
            }

            @Override
            public long getItemId(int position) {

                return 0;
            }

            @Override
            public Object getItem(int position) {

                return null;
            }

            @Override
            public int getCount() {

                return views.size();
            }
        });

        // The first page is the one shown at start, so dot 0 is drawn as selected before any
        // selection event.
        bitmap = drawPoint(3, 0);
        points.setImageBitmap(bitmap);
    }


    protected void initPageView() {
        mGallery = (MyGallery)findViewById(R.id.myGallery);
        points = (ImageView)findViewById(R.id.points);
    }


    protected void initPageViewListener() {
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                HBECLog.i("onItemSelected", position + "/" + id);
                bitmap = drawPoint(3, position);
                points.setImageBitmap(bitmap);

                // Position 2 is the last page, which shows the start button, so the dots are
                // hidden there and shown again when the user swipes back.
                if (position == 2) {
                    points.setVisibility(View.GONE);
                } else {
                    points.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }

    /**
     * Draws num dots in a row, each size pixels wide, using the selected image at position and the
     * normal image elsewhere. A num of zero or less draws one dot. With size 30 and num 3 the
     * bitmap is 90 by 30, and dots are drawn at x 0, 30 and 60. A position outside 0 to num-1
     * leaves all the dots normal.
     */
    public Bitmap drawPoint(int num, int position) {
        if (num <= 0) {
            num = 1;
        }

        Bitmap mBitmap = Bitmap.createBitmap(size * num, size, Bitmap.Config.ARGB_4444);
        if (mBitmap == null) {
            return null;
        }

        Canvas canvas = new Canvas(mBitmap);

        int i = 0;
        int x = 0;
        int y = 0;
        while (i < num) {

            if (i == position) {
                canvas.drawBitmap(select, x, y, null);
                // x moves forward by the same size in both branches, so the layout does not depend
                // on which dot is selected.
                x += size;
            } else {
                canvas.drawBitmap(normal, x, y, null);
                x += size;
            }

            i++;
        }

        return mBitmap;
    }

    protected int initPageLayoutID() {
        return R.layout.activity_guidepage;
    }

    // 屏蔽返回键，其他按键不处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return false;
    }

}
