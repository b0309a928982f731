/*
 * Draws five button images (center, top, left, right and bottom) in fixed rectangles scaled to
 * screen density, and turns touches on them into click or long-press callbacks. The constructor
 * computes every rectangle once and init reads the five drawables from XML attributes. onMeasure,
 * onDraw and the hit tests all read those same coordinates, so the drawn buttons and their touch
 * areas coincide. onTouchEvent records the press point and posts a LongPressedThread on
 * mBaseHandler. That runnable either fires a long press itself, or is removed by movement, by a
 * release within LONG_PRESS_TIME, or by cancel; a release can then fire a click. curLongClickFlag
 * and isMoved are shared between the runnable and onTouchEvent, so one gesture does not yield both
 * a click and a long press.
 */
package com.pritatra.smarthome_G2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.pritatra.smarthome_G2.R;

/**
 * Custom View for general 5-button operation, include 4 directions and center.
 */
public class RoundButnSetView extends View
{

    /**
     * Delay in milliseconds before the long-press runnable fires. It is also the longest press,
     * measured from ACTION_DOWN to ACTION_UP, that can still count as a click.
     */
    private static final long LONG_PRESS_TIME = 1000L;

	/**
	 * Event function for button clicked.
	 */
    public interface OnRoundButnClickListener
    {

        /**
         * Event function for the left button being clicked
         */
        void onLeftClicked();

        /**
         * Event function for the right button being clicked
         */
        void onRightClicked();

        /**
         * Event function for the top button being clicked
         */
        void onTopClicked();
        
        /**
         * Event function for the bottom button being clicked
         */
        void onBottomClicked();
        
        /**
         * Event function for the center button being clicked
         */
        void onCenterClicked();

    }
    
    /**
     * Event function for button long press.
     */
    public interface OnRoundButnLongClickListener
    {

        /**
         * Event function for the left button being long clicked
         */
        void onLeftLongClicked();

        /**
         * Event function for the right button being long clicked
         */
        void onRightLongClicked();

        /**
         * Event function for the top button being long clicked
         */
        void onTopLongClicked();
        
        /**
         * Event function for the bottom button being long clicked
         */
        void onBottomLongClicked();
        
        /**
         * Event function for the center button being long clicked
         */
        void onCenterLongClicked();

    }

    /**
     * Pixel density ratio
     */
    final float density;
    
    /**
     * Button images read from the XML attributes. onDraw uses all five without null checks, so the
     * layout must supply every one.
     */
    private Drawable mLeftButnDrawable;
    private Drawable mRightButnDrawable;
    private Drawable mTopButnDrawable;
    private Drawable mBottomButnDrawable;
    private Drawable mCenterButnDrawable;
   
    /**
     * Each button has a top-left corner (X, Y) and a bottom-right corner (BottomX, BottomY) in
     * pixels, plus a Rect built from the same four values for hit-testing. The rectangles overlap,
     * so the order of the tests in onTouchEvent and LongPressedThread decides which button wins.
     */
    private int mLeftX = 0;
    private int mLeftY = 0;
    private int mLeftBottomX = 0;
    private int mLeftBottomY = 0;
    private Rect mLeftRect;
    private int mTopX = 0;
    private int mTopY = 0;
    private int mTopBottomX = 0;
    private int mTopBottomY = 0;
    private Rect mTopRect;
    private int mRightX = 0;
    private int mRightY = 0;
    private int mRightBottomX = 0;
    private int mRightBottomY = 0;
    private Rect mRightRect;
    private int mBottomX = 0;
    private int mBottomY = 0;
    private int mBottomBottomX = 0;
    private int mBottomBottomY = 0;
    private Rect mBottomRect;   
    private int mCenterX = 0;
    private int mCenterY = 0;
    private int mCenterBottomX = 0;
    private int mCenterBottomY = 0;
    private Rect mCenterRect;  
    
    private OnRoundButnClickListener mListener;

    public RoundButnSetView(Context context, final AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RoundButnSetView(Context context, final AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // The design coordinates below are multiplied by 0.6 of the display density. At density
        // 2.0 the factor is 1.2, and the left button becomes Rect(0, 58, 122, 334) because the int
        // cast truncates 58.8, 122.4 and 334.8.
        density = getResources().getDisplayMetrics().density * 0.6f;
        
        mLeftX = 0;
        mLeftY = (int) (49 * density);
        mLeftBottomX = (int) (102 * density);
        mLeftBottomY = (int) (279 * density);
        mLeftRect = new Rect(mLeftX, mLeftY, mLeftBottomX, mLeftBottomY);

        mTopX = (int) (53 * density);
        mTopY = 0;
        mTopBottomX = (int) (280 * density);
        mTopBottomY = (int) (102 * density);
        mTopRect = new Rect(mTopX, mTopY, mTopBottomX, mTopBottomY);
        
        mRightX = (int) (229 * density);
        mRightY = (int) (50 * density);
        mRightBottomX = (int) (330 * density);
        mRightBottomY = (int) (279 * density);
        mRightRect = new Rect(mRightX, mRightY, mRightBottomX, mRightBottomY);

        mBottomX = (int) (50 * density);
        mBottomY = (int) (227 * density);
        mBottomBottomX = (int) (279 * density);
        mBottomBottomY = (int) (329 * density);
        mBottomRect = new Rect(mBottomX, mBottomY, mBottomBottomX, mBottomBottomY);;
        
        mCenterX = (int) (88 * density);
        mCenterY = (int) (90 * density);
        mCenterBottomX = (int) (241 * density);
        mCenterBottomY = (int) (244 * density);
        mCenterRect = new Rect(mCenterX, mCenterY, mCenterBottomX, mCenterBottomY);

        // init must run before the first touch because it creates mBaseHandler, which onTouchEvent
        // posts to.
        init(attrs);
    }
    
    private void init(final AttributeSet attrs)
    {
        /****************************************************************/
        /******************** Extract XML attributes ********************/
        /****************************************************************/
        final TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.RoundButnSetView);
        // Styleable indices: 0 bottom, 1 center, 2 left, 3 right, 4 top
        mLeftButnDrawable = ta.getDrawable(2);
        mRightButnDrawable = ta.getDrawable(3);
        mTopButnDrawable = ta.getDrawable(4);
        mBottomButnDrawable = ta.getDrawable(0);
        mCenterButnDrawable = ta.getDrawable(1);
        // Gesture state starts cleared. The Handler is bound to the Looper of the constructing
        // thread, and the long-press runnable later runs on that thread.
        curLongClickFlag = false;
        mBaseHandler = new Handler();
        count = 0;
    }

    protected int getTopDrawableRes()
    {
        return R.drawable.ic_round_top_n;
    }

	protected int getBottomDrawableRes()
    {
        return R.drawable.ic_round_bottom_n;
    }

    /**
     * The parent's measure specs are ignored. At density 2.0 the view is always 396 by 394 pixels,
     * from 330 and 329 times 1.2 truncated.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        //The size is fixed by the right and bottom button extents
        super.setMeasuredDimension(mRightBottomX, mBottomBottomY); 
    }
    
    /**
     * Bounds are reapplied on every draw. Images drawn later paint over earlier ones where their
     * rectangles overlap; for example, the left image covers the center one for design x 88 to
     * 102.
     */
    @Override
    protected void onDraw(final Canvas canvas)
    {
        mCenterButnDrawable.setBounds(mCenterX, mCenterY, mCenterBottomX, mCenterBottomY);
        mCenterButnDrawable.draw(canvas);
        
        mTopButnDrawable.setBounds(mTopX, mTopY, mTopBottomX, mTopBottomY);
        mTopButnDrawable.draw(canvas);
        
        mLeftButnDrawable.setBounds(mLeftX, mLeftY, mLeftBottomX, mLeftBottomY);
        mLeftButnDrawable.draw(canvas);       
        
        mRightButnDrawable.setBounds(mRightX, mRightY, mRightBottomX, mRightBottomY);
        mRightButnDrawable.draw(canvas);
        
        mBottomButnDrawable.setBounds(mBottomX, mBottomY, mBottomBottomX, mBottomBottomY);
        mBottomButnDrawable.draw(canvas);
    }

    /**
     * Press point from ACTION_DOWN. The long-press runnable hit-tests this point, whereas a click
     * hit-tests the release point.
     */
    private int mDownInScreenX;
    private int mDownInScreenY;

    /**
     * Latest touch point, refreshed at the start of every event and compared with the press point
     * by isMoved().
     */
    private int mCurrentInScreenX;
    private int mCurrentInScreenY;

    /**
     * Checked both by onTouchEvent and by LongPressedThread, so a gesture that has moved does not
     * long-press.
     */
    private boolean isMoved;

    
    /**
     * Set true only when the long-press runnable matched a button. ACTION_UP checks it so that the
     * same gesture does not also click.
     */
    private boolean curLongClickFlag;
    private long mCurrentClickTime;
    private LongPressedThread mLongPressedThread;
    private Handler mBaseHandler;
    
    /**
     * Runnable posted on ACTION_DOWN and run after LONG_PRESS_TIME unless removed first. It tests
     * the press point in the same order as the click code (center, left, right, top, bottom), so
     * overlapping areas resolve the same way for both.
     */
    public class LongPressedThread implements Runnable{
    	@Override
    	public void run() {
    		//If has moved, return
    		if (isMoved) {
    			return;
    		}
    		//If down center area, call onCenterLongClicked
    		if (mCenterRect.contains(mDownInScreenX, mDownInScreenY)) {
    			curLongClickFlag = true;
    			onLongClicked(Gravity.CENTER);
    		}
    		//If down left area, call onLeftLongClicked
    		else if (mLeftRect.contains(mDownInScreenX, mDownInScreenY)) {
    			curLongClickFlag = true;
    			onLongClicked(Gravity.LEFT);
    		}
    		//If down right area, call onRightLongClicked
    		else if (mRightRect.contains(mDownInScreenX, mDownInScreenY)) {
    			curLongClickFlag = true;
    			onLongClicked(Gravity.RIGHT);
    		}
    		//If down top area, call onTopLongClicked
    		else if (mTopRect.contains(mDownInScreenX, mDownInScreenY)) {
    			curLongClickFlag = true;
    			onLongClicked(Gravity.TOP);
    		}
    		//If down bottom area, call onBottomLongClicked
    		else if (mBottomRect.contains(mDownInScreenX, mDownInScreenY)) {
    			curLongClickFlag = true;
    			onLongClicked(Gravity.BOTTOM);
    		}
    		else
    			curLongClickFlag = false;
    	}
    }

    /**
     * Both points compared here are view-local from getX/getY, so only finger movement counts
     * toward the 100-pixel threshold.
     */
    private boolean isMoved()
    {
    	//If the movement distance exceeds the set above the pixel value, it is deemed to be not a button operation
        return (Math.abs(mDownInScreenX - mCurrentInScreenX)) > 100 || (Math.abs(mCurrentInScreenY - mDownInScreenY)) > 100 ? true : false;
    }
    
    private int count;

    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
        // getX and getY are relative to this view, which is the same space as the button
        // rectangles.
        mCurrentInScreenX = (int) (event.getX());
        mCurrentInScreenY = (int) (event.getY());
 
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            mDownInScreenX = (int) event.getX();
            mDownInScreenY = (int) event.getY();
            // Press time, compared on ACTION_UP with LONG_PRESS_TIME to tell a click from a long
            // press.
            mCurrentClickTime = System.currentTimeMillis();
            count ++;
            curLongClickFlag = false;
            
            // A new runnable is made for each press. The field keeps the latest one so that MOVE,
            // UP and CANCEL can remove it.
            mLongPressedThread = new LongPressedThread();
            mBaseHandler.postDelayed(mLongPressedThread, LONG_PRESS_TIME);
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
        	//If Moved Happen, Remove long clicked Callback
            isMoved = isMoved || isMoved();
            // Example: press at (50, 50) and move to (160, 60). dx is 110, which is over 100, so
            // the pending long press is removed and the later release fires nothing.
            if (isMoved) {
            	mBaseHandler.removeCallbacks(mLongPressedThread);
            	curLongClickFlag = false;
            }
            
        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            if (!isMoved) {
            	long currentTime = System.currentTimeMillis();
            	// Only a release within LONG_PRESS_TIME of the press can click. A later release
            	// skips this block, so it neither removes the runnable nor fires a click.
            	if ((currentTime - mCurrentClickTime) <= LONG_PRESS_TIME) {
            		mBaseHandler.removeCallbacks(mLongPressedThread);
            		// If the runnable ran just before the release, for example at exactly 1000 ms,
            		// this flag is set and the click is suppressed.
            		if (!curLongClickFlag) {
            			// The click is judged by the release point. A finger that slides a few
            			// pixels across a boundary, without passing the 100-pixel threshold,
            			// clicks the button it ends on.
            			final int y = (int) event.getY();
            			final int x = (int) event.getX();
            			
            			// Center is tested first because its rectangle overlaps the four outer
            			// ones. A point inside no rectangle falls through and fires nothing.
            			if (mCenterRect.contains(x, y)) {
            				onClicked(Gravity.CENTER);
            				return true;
            			}
            			
            			if (mLeftRect.contains(x, y)) {    			
            				onClicked(Gravity.LEFT);
            				return true;    			
            			}       
            			
            			if (mRightRect.contains(x, y)) {    			
            				onClicked(Gravity.RIGHT);
            				return true;
            			}
            	
            			if (mTopRect.contains(x, y)) {
            				onClicked(Gravity.TOP);
            				return true;
            			}
            	
            			if (mBottomRect.contains(x, y)) {
            				onClicked(Gravity.BOTTOM);
            				return true;
            			}
            		}
            		curLongClickFlag = false;
            	}
            }
            else
            	curLongClickFlag = false;
        }
        else if (event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            // The system cancelled the gesture, so the pending long press is dropped and no click
            // follows.
            mBaseHandler.removeCallbacks(mLongPressedThread);
            curLongClickFlag = false;
        }

        // This runs after every event except ACTION_MOVE and a click return, so isMoved carries
        // across the moves of a gesture until the gesture ends.
        if (event.getAction() != MotionEvent.ACTION_MOVE)
            isMoved = false;
        return true;
    }
    
    /**
     * Routes a Gravity constant to the matching long-press callback. Nothing happens when no
     * listener is set or when the value is not one of the five cases.
     */
    private void onLongClicked(final int aGravity)
    {
        if (mLongListener != null)
        {
            switch (aGravity)
            {
                case Gravity.LEFT:
                {
                    mLongListener.onLeftLongClicked();
                    break;
                }

                case Gravity.RIGHT:
                {
                    mLongListener.onRightLongClicked();
                    break;
                }

                case Gravity.TOP:
                {
                    mLongListener.onTopLongClicked();
                    break;
                }   
                
                case Gravity.BOTTOM:
                {
                    mLongListener.onBottomLongClicked();
                    break;
                }
                
                case Gravity.CENTER:
                {
                    mLongListener.onCenterLongClicked();
                    break;
                }
            }
        }
    }

    /**
     * Routes a Gravity constant to the matching click callback. Nothing happens when no listener
     * is set or when the value is not one of the five cases.
     */
    private void onClicked(final int aGravity)
    {
        if (mListener != null)
        {
            switch (aGravity)
            {
                case Gravity.LEFT:
                {
                    mListener.onLeftClicked();
                    break;
                }

                case Gravity.RIGHT:
                {
                    mListener.onRightClicked();
                    break;
                }

                case Gravity.TOP:
                {
                    mListener.onTopClicked();
                    break;
                }   
                
                case Gravity.BOTTOM:
                {
                    mListener.onBottomClicked();
                    break;
                }
                
                case Gravity.CENTER:
                {
                    mListener.onCenterClicked();
                    break;
                }
            }
        }
    } 

    private OnRoundButnLongClickListener mLongListener;     
    
    /**
     * Only one long-press listener is kept. A later call replaces it, and null stops long-press
     * callbacks.
     */
    public void setOnRoundButnLongClickListener(final OnRoundButnLongClickListener aLongListener)
    {
    	mLongListener = aLongListener;
    }
    
    /**
     * Only one click listener is kept. A later call replaces it, and null stops click callbacks.
     */
    public void setOnRoundButnClickListener(final OnRoundButnClickListener aListener)
    {
        mListener = aListener;
    }
}
