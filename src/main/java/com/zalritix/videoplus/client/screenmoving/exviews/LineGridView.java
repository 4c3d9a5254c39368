/*
 * Draws separator lines over a GridView's children after they are drawn. The column count comes
 * from dividing the grid width by the first child's width.
 */
package com.zalritix.videoplus.client.screenmoving.exviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.zalritix.videoplus.client.jstp.R;

public class LineGridView extends GridView {  
  
  
    public LineGridView(Context context) {  
        super(context);  
    }  
  
  
    public LineGridView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  
  
  
    public LineGridView(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
    }  
  
  
    @Override  
    protected void dispatchDraw(Canvas canvas) {  
        super.dispatchDraw(canvas);  
        //获取第一个子view  
        View view = getChildAt(0);  
        // Draws nothing without a laid-out first child, which also keeps the division below from
        // using zero.
        if (view == null || view.getWidth() == 0) {  
            return;  
        }  
        // Integer column count: a 1080 px grid with 360 px children gives 3, so indices 0, 3 and 6
        // start rows.
        int col = getWidth()/view.getWidth();  
        int childCount = getChildCount();  
        System.out.println("子view的总数childCount=="+childCount);  
          
        Paint paint = new Paint();  
        paint.setAlpha(50);  
        paint.setStyle(Paint.Style.STROKE);  
        paint.setColor(this.getContext().getResources().getColor(R.color.mediaplayer_bgcolor_gray));  
        for (int i = 0; i < childCount; i++) {  
            view = getChildAt(i);  
            if ((i)%col == 0) {  
                canvas.drawLine(view.getRight(), view.getTop(), view.getRight(), view.getBottom(), paint);  
            }  
            // Every child gets a right edge and a bottom line; first-column children have their
            // right edge drawn once more above.
            if ((i+1)%col == 0) {  
                canvas.drawLine(view.getLeft(), view.getBottom(), view.getRight(), view.getBottom(), paint);  
                canvas.drawLine(view.getRight(), view.getTop(), view.getRight(), view.getBottom(), paint);  
            }else {  
                canvas.drawLine(view.getRight(), view.getTop(), view.getRight(), view.getBottom(), paint);  
                canvas.drawLine(view.getLeft(), view.getBottom(), view.getRight(), view.getBottom(), paint);  
            }  
        }  
    }  
  
  
  
  
}
