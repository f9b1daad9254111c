/*
 * Shows a spinner: a fixed background bitmap with a second bitmap drawn on top, centred on it and
 * turned 30 degrees further on each frame. init loads both bitmaps and works out the centring
 * offset and the rotation pivot once. onDraw builds the frame from those values, advances the
 * angle, and schedules the next redraw 180 ms later, so the animation keeps running while the view
 * is drawn. The view always takes the background bitmap's size.
 */
package com.jalnorix.bbs.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.jalnorix.bbs.R;
import com.jalnorix.lib.util.UiUtils;

public class LoadingView extends View
{

    Bitmap mBackground;
    Bitmap mLoading;
    Matrix mMatrix;
    /**
     * Half the spinner bitmap's size, in the bitmap's own coordinates, so rotation turns it about
     * its own centre.
     */
    int dx,dy; 
    /**
     * Angle for the next frame; it steps 0, 30, …, 330 and then wraps back to 0.
     */
    int degrees;
    /**
     * Top-left offset that centres the spinner: a 100x100 background and a 40x40 spinner give x =
     * y = 30.
     */
    int x,y;
    
    public LoadingView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        init(context);
    }
    
    public LoadingView(Context context){
        super(context);
        
        init(context);
    }
    
    private void init(Context context){
        BitmapDrawable obg = (BitmapDrawable) context.getResources().getDrawable(R.drawable.loading_white);
        mBackground = obg.getBitmap();
        
        BitmapDrawable os = (BitmapDrawable) context.getResources().getDrawable(R.drawable.loading_black);
        mLoading = os.getBitmap();
        
        x = (mBackground.getWidth() - mLoading.getWidth()) /2;
        y = (mBackground.getHeight() - mLoading.getHeight()) /2;
        
        UiUtils.log("x---- "+x+"---y---"+y);
        
        dx = mLoading.getWidth() / 2;
        dy = mLoading.getHeight() / 2;

        mMatrix = new Matrix();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawBitmap(mBackground, 0, 0, null);
        
        mMatrix.reset();
        // Rotating about (dx, dy) must come before the translate; in the other order the pivot
        // would no longer be the spinner's centre.
        mMatrix.postRotate(degrees, dx, dy);
        degrees += 30;
        degrees %= 360;
        mMatrix.postTranslate(x, y);
        canvas.drawBitmap(mLoading, mMatrix, null);
        
        // Twelve 30-degree steps at 180 ms each give one full turn every 2160 ms.
        postInvalidateDelayed(180);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The measure specs are ignored, so layout constraints cannot resize the view.
        setMeasuredDimension(mBackground.getWidth(), mBackground.getHeight());
    }

}
