/*
 * Draws a guide overlay that darkens the view outside a circular hole, outlines the hole, and
 * shows a pointer line, a tip image and a button for the current step. init sets the hole and
 * requests a redraw. onDraw places the step's images relative to the circle and caches the button
 * bounds in rectBtn. Touches are tested against rectBtn to show the pressed image and report quick
 * taps to the listener. Bitmaps are decoded on attach and recycled on detach.
 */
package com.dorrotix.ddw.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dorrotix.ddw.R;

public class GuideBg extends View {

  /**
   * Circle geometry in pixels, set only through init; while the radius is 0 onDraw draws nothing,
   * so the view stays transparent.
   */
  private float circleRadius = 0.0f;
  private float circleCenterX = 0.0f;
  private float circleCenterY = 0.0f;
  private float circleWidth = 0.0f;
  /**
   * Decoded in onAttachedToWindow and recycled and nulled in onDetachedFromWindow; onDraw reads
   * them without null checks, so drawing relies on the view being attached.
   */
  private Bitmap bitmapLine;
  private Bitmap bitmapLine2;
  private Bitmap bitmapTips;
  private Bitmap bitmapTips2;
  private Bitmap bitmapButton;
  private Bitmap bitmapButtonPress;
  /**
   * Button bounds in view coordinates, computed lazily by onDraw for step 0 or 1 and used by
   * isInButtonArea; null until such a draw.
   */
  private Rect rectBtn;
  private Object invalidateLock = new Object();
  private long pressDownTime;
  private long maxClickDuration = 500;
  private OnBtnClickListener mOnBtnClickListener;
  private boolean isBtnPressed = false;
  /**
   * Guide step: 0 draws the right-hand line and tips, 1 the left-hand ones, and any other value
   * only the mask and ring.
   */
  private int step = 0;

  public GuideBg(Context context) {
    super(context);
  }

  public GuideBg(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public GuideBg(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setOnBtnClickListener(OnBtnClickListener listener) {
    this.mOnBtnClickListener = listener;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (bitmapLine != null) {
      bitmapLine.recycle();
      bitmapLine = null;
    }
    if (bitmapLine2 != null) {
      bitmapLine2.recycle();
      bitmapLine2 = null;
    }
    if (bitmapTips != null) {
      bitmapTips.recycle();
      bitmapTips = null;
    }
    if (bitmapTips2 != null) {
      bitmapTips2.recycle();
      bitmapTips2 = null;
    }
    if (bitmapButton != null) {
      bitmapButton.recycle();
      bitmapButton = null;
    }
    if (bitmapButtonPress != null) {
      bitmapButtonPress.recycle();
      bitmapButtonPress = null;
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (bitmapLine == null) {
      bitmapLine = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.a3_guide_line));
    }
    if (bitmapLine2 == null) {
      bitmapLine2 = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.a3_guide_line2));
    }
    if (bitmapTips == null) {
      bitmapTips = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.a3_guide_tips));
    }
    if (bitmapTips2 == null) {
      bitmapTips2 = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.a3_guide_tips2));
    }
    if (bitmapButton == null) {
      bitmapButton = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.a3_guide_btn));
    }
    if (bitmapButtonPress == null) {
      bitmapButtonPress = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.a3_guide_btn_press));
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (circleRadius > 0) {
      Path path = new Path();
      path.addCircle(circleCenterX, circleCenterY, circleRadius, Path.Direction.CW);
      // DIFFERENCE clipping keeps the circle's interior out of every later draw, so the
      // translucent black fill covers only the area outside the hole; the ring is clipped too, so
      // only the outer half of its stroke shows.
      canvas.clipPath(path, Region.Op.DIFFERENCE);
      canvas.drawColor(Color.parseColor("#B3000000"));
      Paint paint = new Paint();
      paint.setStrokeWidth(circleWidth);
      paint.setAntiAlias(true);
      paint.setColor(Color.parseColor("#FFFFFF"));
      paint.setStyle(Paint.Style.STROKE);
      canvas.drawCircle(circleCenterX, circleCenterY, circleRadius, paint);
      // Step 0 hangs the line from the circle's bottom edge, 16 dp left of its rightmost x, and
      // centres the tips and button under the line's right end. Example at density 2 with centre x
      // 200, radius 100, line width 80 and button width 120: left = 200 + (100 - 32) + 80 - 60 =
      // 288, right = 408.
      if (step == 0) {
        canvas.drawBitmap(bitmapLine, circleCenterX + (circleRadius - dp2px(16)), circleCenterY + circleRadius, null);
        canvas.drawBitmap(bitmapTips, circleCenterX + (circleRadius - dp2px(16)) + bitmapLine.getWidth() - (bitmapTips.getWidth() / 2), circleCenterY + circleRadius + bitmapLine.getHeight() + dp2px(10), null);
        if (rectBtn == null) {
          rectBtn = new Rect();
          rectBtn.left = (int) (circleCenterX + (circleRadius - dp2px(16)) + bitmapLine.getWidth() - (bitmapButton.getWidth() / 2));
          rectBtn.top = (int) (circleCenterY + circleRadius + bitmapLine.getHeight() + bitmapTips.getHeight() + dp2px(40));
          rectBtn.right = (int) (circleCenterX + (circleRadius - dp2px(16)) + bitmapLine.getWidth() - (bitmapButton.getWidth() / 2) + bitmapButton.getWidth());
          rectBtn.bottom = (int) (circleCenterY + circleRadius + bitmapLine.getHeight()  +bitmapTips.getHeight() + dp2px(40) + bitmapButton.getHeight());
        }
      } else if (step == 1) {
        // Step 1 mirrors step 0: the line ends 16 dp right of the circle's leftmost x, and the
        // tips and button are centred under the line's left end.
        canvas.drawBitmap(bitmapLine2, circleCenterX - (circleRadius - dp2px(16)) - bitmapLine2.getWidth(), circleCenterY + circleRadius, null);
        canvas.drawBitmap(bitmapTips2, circleCenterX - (circleRadius - dp2px(16)) - bitmapLine2.getWidth() - (bitmapTips2.getWidth() / 2), circleCenterY + circleRadius + bitmapLine2.getHeight() + dp2px(10), null);
        if (rectBtn == null) {
          rectBtn = new Rect();
          rectBtn.left = (int) (circleCenterX - (circleRadius - dp2px(16)) - bitmapLine2.getWidth() - (bitmapButton.getWidth() / 2));
          rectBtn.top = (int) (circleCenterY + circleRadius + bitmapLine2.getHeight() + bitmapTips2.getHeight() + dp2px(40));
          rectBtn.right = (int) (circleCenterX - (circleRadius - dp2px(16)) - bitmapLine2.getWidth() - (bitmapButton.getWidth() / 2) + bitmapButton.getWidth());
          rectBtn.bottom = (int) (circleCenterY + circleRadius + bitmapLine2.getHeight() + bitmapTips2.getHeight() + dp2px(40) + bitmapButton.getHeight());
        }
      }
      // For any step past 1, rectBtn stays null, so no button is drawn and every touch misses.
      if (rectBtn != null) {
        if (isBtnPressed){
          canvas.drawBitmap(bitmapButtonPress,null,rectBtn,null);
        } else {
          canvas.drawBitmap(bitmapButton,null,rectBtn,null);
        }
      }
    }
  }

  /**
   * postInvalidate allows calls from a non-UI thread; rectBtn is not reset here, so bounds cached
   * for an earlier circle stay in use.
   */
  public void init(float radius, float circleWidth, float x, float y) {
    this.circleRadius = radius;
    this.circleCenterX = x;
    this.circleCenterY = y;
    this.circleWidth = circleWidth;
    postInvalidate();
  }

  /**
   * Dropping rectBtn makes onDraw recompute it for the new step; no redraw is requested here, so
   * the new step appears on the next invalidation.
   */
  public void gotoNextStep(){
    this.rectBtn = null;
    this.step++;
  }

  /**
   * Returns true for every event, so the overlay consumes all touches and views beneath it receive
   * none, whether or not the button is hit.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        if (isInButtonArea(event.getX(), event.getY())) {
          if (!isBtnPressed) {
            pressDownTime = SystemClock.elapsedRealtime();
            isBtnPressed = true;
            onDrawInvalidate();
          }
        }
        break;
      case MotionEvent.ACTION_UP:
        // A click is reported when UP arrives within maxClickDuration (500 ms) of a press that began
        // inside the button and is still held. The UP position is not checked.
        if (isBtnPressed && SystemClock.elapsedRealtime() - pressDownTime <= maxClickDuration) {
          if (mOnBtnClickListener != null) {
            mOnBtnClickListener.onClick();
          }
        }
        if (isBtnPressed) {
          isBtnPressed = false;
          onDrawInvalidate();
        }
        break;
    }
    return true;
  }

  /**
   * UI有变动时调用此方法重绘
   */
  private void onDrawInvalidate() {
    synchronized (invalidateLock) {
      invalidate();
    }
  }

  /**
   * 判断触点是否在按钮区域内
   */
  private boolean isInButtonArea(float x, float y) {
    if (rectBtn == null) {
      return false;
    }
    return x >= rectBtn.left && x <= rectBtn.right && y >= rectBtn.top && y <= rectBtn.bottom;
  }

  /**
   * 单击事件监听器
   */
  public interface OnBtnClickListener {
    void onClick();
  }

  /**
   * Scales by display density and truncates; at density 1.5, 10 dp gives 15 px and 11 dp gives 16
   * px (16.5 truncated).
   */
  protected int dp2px(int dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
  }

}
