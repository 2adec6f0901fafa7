/*
 * Shows a full-screen cover image that the user drags upward to dismiss, with a save button near
 * the lower left and a pulsing hint line above it. Touch handling on the UI thread writes
 * distanceY, and dispatchDraw shifts the drawing up by any negative value. After a short drag,
 * CoverScrollThread animates distanceY back to 0 from a background thread, while
 * ShowScrollTipThread fades the hint paint in and out. The context must be an Activity, setCover
 * must come before the first finger lift, and onSizeChanged must run before drawing or touch,
 * since it builds saveRect.
 */
package com.lorvabex.HealthAssistant.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.R;
import com.lorvabex.HealthAssistant.model.Cover;
import com.lorvabex.HealthAssistant.util.Utils;

import java.io.File;

public class CoverView extends View{
	float startX;
	float startY;
	float distanceX;
	float distanceY;
	private Paint textPaint;
	private String scrollTip;
	Cover cover;
	/**
	 * Static, so the spring-back count is shared by every CoverView instance.
	 */
	private static int scrollCount = 0;
	public BitmapDrawable coverIcon;
	private BitmapDrawable saveIcon;
	VelocityTracker velocity;
	int newHeight;
	int newWidth;
	boolean iscroll = true;
	private Rect coverRect;
	private Rect saveRect;
	private int screenHeight;
	private int screenWidth;
	private int barHeight;
	CoverScrollThread thread;
	ShowScrollTipThread tipThread;
	private boolean isShowScrollTip = true;

	private Context mContext;
	/**
	 * Marker in the configured cover setting; the text after it is read as a file path.
	 */
	private String URLHELPE="%&￥";
	
	public CoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		init();
	}
	
	public void setCover(Cover cover){
		this.cover = cover;
	}
	
	public void setCoverBitmapDrawable(BitmapDrawable image){
		if(image != null){
			this.coverIcon = image;
			// onSizeChanged bounds only the drawable it finds; a later one takes the same area.
			this.coverIcon.setBounds(coverRect);
			postInvalidate();
		}
		
	}

	/**
	 * Leaves coverIcon untouched when the setting has no marker, so during init it stays null and
	 * the bundled default is used. Running out of memory while decoding ends in the same fallback.
	 * A path whose file is gone is cleared from the setting, so later starts skip it.
	 */
	private void showPageImage() {
		//获取封面图片地址
		String loadInfo=XMSApplication.getApplication().getConfigure().getMainPageImage();
		
		if(loadInfo.contains(URLHELPE)){
			// The 3 skipped characters are the marker itself, so everything after its first
			// occurrence is the path.
			String url=loadInfo.substring(loadInfo.indexOf(URLHELPE)+3, loadInfo.length());
			
			File file=new File(url);
			if(file.exists()){
				//加载图片
				try{
					Bitmap decodeBitmapFromFile = Utils.decodeBitmapFromFilePath(url , screenWidth, screenHeight-barHeight);
					coverIcon = new BitmapDrawable(decodeBitmapFromFile);
				}catch(OutOfMemoryError e){
					coverIcon=null;
				}
			}else{
				XMSApplication.getApplication().getConfigure().setMainPageImage("");
			}
		}
	}
	
	/**
	 * Detaches and recycles both bitmaps and nulls the fields, so later draws skip them.
	 */
	public void recycleResours(){
		if(saveIcon != null){
			saveIcon.setCallback(null);
			saveIcon.getBitmap().recycle();
			saveIcon = null;
		}
			
		if(coverIcon != null){
				coverIcon.setCallback(null);
				coverIcon.getBitmap().recycle();
				coverIcon = null;
		}
		
	}
	
	/**
	 * Starts with the cover lifted by its full height and lets the spring-back drop it into place.
	 * For a 1920 px screen and a 72 px status bar, speed is 1848/125 = 14 px per 2 ms step by
	 * integer division, growing 0.01 each step.
	 */
	public void openCoverByScroll(){
		distanceY = -(screenHeight-barHeight);
		thread = new CoverScrollThread(CoverView.this);
		thread.speed = (screenHeight-barHeight)/125;
		thread.start();
	}
	
	public void init(){
		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(getResources().getDimension(R.dimen.cover_font));
		scrollTip = this.getResources().getString(R.string.guide_tip_scroll);
		barHeight = Utils.getStatuBarHeight(mContext);
		//	根据屏幕大小生成图片区域
		DisplayMetrics dm = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        // Set from the display before layout, so an image passed to setCoverBitmapDrawable before
        // onSizeChanged still gets a full-screen area.
        coverRect = new Rect();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        coverRect.set(0, 0, screenWidth,screenHeight-barHeight);
        //加载配置的启动封面，没有则使用默认封面
        showPageImage();
        if(coverIcon == null){
        	coverIcon = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.welcome_bg));
        }
        saveIcon = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.cover_down_normal));
        tipThread = new ShowScrollTipThread(CoverView.this);
		tipThread.start();
	}

    
    @Override
    protected void dispatchDraw(Canvas canvas) {
    	super.dispatchDraw(canvas);
    	// Only upward offsets are drawn; a downward drag leaves the cover where it is.
    	if(distanceY < 0){
    		canvas.translate(0, distanceY);
    	}
    	if(coverIcon != null)
			coverIcon.draw(canvas);
		if(saveIcon != null)
			saveIcon.draw(canvas);
		if(isShowScrollTip){
			float len = textPaint.measureText(scrollTip);
			// Centred across the screen, with the baseline 5 px above the save icon's bottom edge.
			canvas.drawText(scrollTip, (screenWidth-len)/2, saveRect.bottom-5, textPaint);
		}
    }
    
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	float x=event.getX();
    	float y=event.getY();
    	if(velocity==null){
			velocity = VelocityTracker.obtain();
		}
		velocity.addMovement(event);
    	switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			iscroll=false;
			startX = x;
			startY = y;
			if(thread != null){
				thread.setCancel(true);
				thread = null;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			distanceX = x-startX;
			distanceY = y-startY;
			// The 10 px limit tells a drag from a tap. Once it is crossed, the hint is hidden and
			// its thread stopped, and onAttachedToWindow will not restart it.
			if(Math.abs(distanceY)>10){
				iscroll = true;
				isShowScrollTip=false;
				if(tipThread != null)
					tipThread.setCancel(true);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if(saveRect.contains((int)x, (int)y) && !iscroll){
				cover.saveIcon();
				return true;
			}
			if(iscroll){
				velocity.computeCurrentVelocity(1000);
				float yvelocity=velocity.getYVelocity();
				// Velocity is in px per second, negative upward. With 1848 px of cover, a release
				// closes it after an upward fling faster than 800 px/s or a drag past -616 px.
				if(yvelocity<-800 || distanceY < -(screenHeight-barHeight)/3){
					cover.colse();
					return true;
				}
				tip();
				// The new thread starts at speed 0 from the release position. A downward drag
				// leaves distanceY positive, so the first drop is skipped and the cover snaps to 0
				// before bouncing.
				thread = new CoverScrollThread(CoverView.this);
				thread.start();
			}else{
				// A move of 10 px or less is no drag; the cover goes back in place.
				distanceY = 0;
				invalidate();
			}
			break;
		}
    	return true;
    }

    /**
     * Runs once per spring-back: tip(1) on the 3rd and 6th, tip(2) on the 9th and 12th. The count
     * then restarts, so the cycle repeats every 12.
     */
    public void tip(){
    	scrollCount++;
    	if(scrollCount==3 || scrollCount == 6){
    		cover.tip(1);
    	}else if(scrollCount==9 || scrollCount == 12){
    		cover.tip(2);
    		if(scrollCount>=12){
    			scrollCount = 0;
    		}
    	}
    }
    
    /**
     * Spring-back animation. distanceY is written from this thread and redrawn through
     * postInvalidate, in 2 ms steps. The cover drops to 0, bounces up by newHeight/25, drops,
     * bounces up toward newHeight/35 until its speed runs out, and drops again.
     */
    class CoverScrollThread extends Thread{
    	
    	CoverView coverView;
    	/**
    	 * Written on the UI thread and read in each loop, hence volatile.
    	 */
    	volatile boolean cancel = false;
    	/**
    	 * Pixels moved per 2 ms step. Drops add acceleration to it each step; rises take it away.
    	 */
    	float speed = 0;
    	private final float acceleration = 0.01f;
    	
    	CoverScrollThread(CoverView coverView){
    		this.coverView = coverView;
    	}
    	
    	public void setCancel(boolean cancel){
    		this.cancel = cancel;
    	}
    	
    	public void run(){
    		
    		//第一次回弹
    		while(!cancel && coverView.distanceY < 0){
    			speed += acceleration;
    			coverView.distanceY += speed;
    			coverView.postInvalidate();
    			try {
					Thread.sleep(2);
				} catch (InterruptedException e) {
				}
    		}
    		
    		// Snaps to rest, discarding the last step's overshoot, unless a finger has taken over.
    		if(!cancel)
    			coverView.distanceY = 0;
    		coverView.postInvalidate();
    		// With newHeight 1848, the first rise aims at -73.92 px, starting at about 0.99 px per
    		// step and losing 0.005 each step. It reaches the bound after about 100 steps, still
    		// moving at about 0.49, and that leftover speed carries into the next drop.
    		float max = -coverView.newHeight/25f;
    		speed = (25+Math.abs(max))/100;
    		while(!cancel && coverView.distanceY >= max){
    			coverView.distanceY -= speed;
    			speed -= 0.005f;
    			coverView.postInvalidate();
    			try {
					Thread.sleep(2);
				} catch (InterruptedException e) {
				}
    		}
    		
    		//第二次回弹
    		while(!cancel && coverView.distanceY < 0){
    			speed += acceleration;
    			coverView.distanceY += speed;
    			coverView.postInvalidate();
    			try {
					Thread.sleep(2);
				} catch (InterruptedException e) {
				}
    		}
    		
    		if(!cancel)
    			coverView.distanceY = 0;
    		coverView.postInvalidate();
    		// The second, smaller bounce aims at 1848/35, about 52.8 px, starting at about 0.78 px
    		// per step and slowing faster, so it turns back where its speed runs out, near 38 px.
    		max = -coverView.newHeight/35f;
    		speed = (25+Math.abs(max))/100;
    		while(!cancel && coverView.distanceY >= max && speed > 0){
    			coverView.distanceY -= speed;
    			speed -= 0.008f;
    			coverView.postInvalidate();
    			try {
					Thread.sleep(2);
				} catch (InterruptedException e) {
				}
    		}
    		
    		//第三次回弹
    		while(!cancel && coverView.distanceY < 0){
    			speed += acceleration;
    			coverView.distanceY += speed;
    			coverView.postInvalidate();
    			try {
					Thread.sleep(2);
				} catch (InterruptedException e) {
				}
    		}
    	}
    }
    
    /**
     * Pulses the hint: alpha falls by 3 every 20 ms from 255 to 0 (about 1.7 s), waits 1 s, climbs
     * back the same way, waits 1 s, and repeats until cancelled.
     */
    class ShowScrollTipThread extends Thread{
    	
    	private volatile boolean isCancel;
    	private CoverView coverView;
    	
    	ShowScrollTipThread(CoverView coverView){
    		this.coverView = coverView;
    	}
    	
    	public void setCancel(boolean cancel){
    		isCancel = cancel;
    	}
    	
    	public void run(){
    		int alpha = 255;
    		boolean reserve = true;
    		while(!isCancel){
    			try {
    				Thread.sleep(20);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
    			if(coverView == null || coverView.textPaint == null)
    				continue;
    			coverView.textPaint.setAlpha(alpha);
    			coverView.postInvalidate();
    			if(reserve){
    				alpha -= 3;
        			if(alpha < 0){
        				alpha = 0;
        				reserve = false;
        				try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
        			}
    			}
    			else{
    				alpha += 3;
    				if(alpha >= 255){
    					alpha = 255;
    					reserve = true;
    					try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
    				}
    			}
    		}
    	}
    }
    
    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	// A hint stopped when the view was detached starts again while it still shows.
    	if(isShowScrollTip && tipThread != null && tipThread.isCancel){
    		tipThread = new ShowScrollTipThread(CoverView.this);
    		tipThread.start();
    	}
    }

    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	// Otherwise the hint keeps looping after the view is gone, holding it and its activity.
    	if(tipThread != null)
    		tipThread.setCancel(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    	newHeight = h;
    	newWidth = w;
    	coverRect = new Rect();
    	coverRect.set(0, 0, w,h);
    	// init always sets both coverIcon and saveIcon, which these calls rely on.
    	coverIcon.setBounds(coverRect);
    	saveRect = new Rect();
    	int width = saveIcon.getIntrinsicWidth();
    	int height = saveIcon.getIntrinsicHeight();
    	// The save icon keeps its own size and sits 50 px in from the left and bottom edges.
    	saveRect.set(50, h-height-50, 50+width, h-height-50+height);
    	saveIcon.setBounds(saveRect);
    	
    }
	
	

}
