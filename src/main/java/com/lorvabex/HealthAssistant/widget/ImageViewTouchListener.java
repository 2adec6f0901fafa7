/*
 * Lets the user drag a view's content vertically, then on release either animates it up to height
 * or springs it back to 0 with two small bounces. onTouch tracks the drag and picks the outcome.
 * movetop and move each start a background thread that posts target scrollY values to the inner
 * handler, which applies them with scrollTo. The isover flag links them: movetop sets it, so later
 * touches are ignored and a running spring-back stops, until move or setIsover(false) clears it.
 */
package com.lorvabex.HealthAssistant.widget;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮监听对象
 */
public class ImageViewTouchListener implements View.OnTouchListener {


	private View img;//需要做图片
	private Handler mHandler;//手势移动后的处理对象
	private int width;//屏幕宽度
	private int height;//屏幕高度

	public ImageViewTouchListener(View img, Handler mHandler, int width,
			   int height) {
		super();
		this.img = img;
		this.mHandler = mHandler;
		this.width = width;
		this.height = height;
	}

	/**
	 * ACTION_DOWN clears this, which makes a running spring-back thread snap to 0 and exit.
	 */
	private boolean issautoscroll = false;
	private boolean ismove;//是否移动

	private long downtime;//按下的时间
	private float sx;//按下时的x坐标
	private float sy;//按下时的y坐标
	private float ex;//移动过程中的x坐标
	private float ey;//移动过程中的y坐标
	private int scrollCount;//移动的次数
	private int firsttime = 200;
	/**
	 * A step is time*distance/t pixels every time ms, so any distance takes about t/time = 20
	 * ticks: from 0 to a height of 800, each tick moves 40 px.
	 */
	private int t = 400;//一屏需要的时间
	private int time = 20;//单次移动延迟的时间
	private int add = 5;//单次移动的距离
	private int cs = 0;//反弹到baseline的次数
	private int fd = 0;//反弹时移动的距离
	private int fantanshu = 0;//已反弹的次数
	private int firstFT = 40;//第一次反弹的高度
	private int secondeFT = 20;//第二次反弹的高度
	private boolean isover = false;//是否停止滑动
	public boolean isIsover() {
		return isover;
	}

	public void setIsover(boolean isover) {
		this.isover = isover;
	}
	//使用的消息处理器
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			img.scrollTo(0, msg.arg1);
		};
	};
	/**
	 * 事件触屏监听
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Once movetop has set isover, touches go unconsumed.
		if (!isover) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					downtime = System.currentTimeMillis();
					issautoscroll = false;
					ex = sx = event.getX();
					ey = sy = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					// Deltas are taken from the previous event, not from the down point.
					float x = event.getX() - ex;
					float y = event.getY() - ey;
					ex = event.getX();
					ey = event.getY();
					if (y < 0) {
						// ismove is set here and cleared nowhere in this class, so only the first
						// upward drag sends message 2.
						if (!ismove) {
							ismove = true;
							Message mes = mHandler.obtainMessage(2);
							mHandler.sendMessage(mes);
						}

						img.scrollBy(0, (int) (-y));
					} else {
						// Clamps so the offset never goes below 0: at scrollY 10 with y 25, y
						// becomes 10 and the scroll lands on 0.
						if (img.getScrollY() >= 0) {//向下滑动时不滚动到0以下
							if (img.getScrollY() - y < 0) {
								y = img.getScrollY();
							}
							img.scrollBy(0, (int) (-y));
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					long nowtime = System.currentTimeMillis();
					long alltime = nowtime - downtime;
					// Total distance since down; negative means the finger went up.
					float movedisatance= event.getY() - sy;
					Log.d("ss","原始时间="+alltime+"--移动距离="+movedisatance+"--jiexian=="+img.getHeight()/4);
					//上滑超过三分之一高度或快速上滑时滚到顶部，否则回弹
					if (movedisatance <= 0) {
						// With a 900 px view, a drag past 300 px goes to the top; a 250 px drag in
						// 200 ms also does, being fast and over 20 px.
						if (movedisatance<-img.getHeight()/3) {
							movetop();
						}else {
							if (alltime<=300&&Math.abs(movedisatance)>20) {
								movetop();
							}else {
								move();
							}
						}
					} else if (img.getScrollY() > 0) {
						// Dragged down in all but left scrolled up: it springs back too.
						move();
					}
					break;
			}
			return true;
		}
		return false;
	}

	//直接滚动到height位置
	public void movetopquick() {
		final int cy = img.getScrollY();//初始y位置
		isover = true;
		issautoscroll = true;
		scrollCount = 0;
		cs = 0;
		if ((time * (height - Math.abs(cy))) / (t) > 0) {
			int step = ((time * (height - Math.abs(cy))) / (t));
		}
		fd = 0;
		fantanshu = 0;
		img.scrollTo(0, height);

	}

	//逐步滚动到height位置
	public void movetop() {
		// This local hides the field that move uses. It stays 1 when the distance is too short to
		// yield a positive step.
		int add = 1;
		final int cy = img.getScrollY();//初始y位置
		isover = true;
		issautoscroll = true;
		scrollCount = 0;
		cs = 0;
		if ((time * (height - Math.abs(cy))) / (t) > 0) {
			add = ((time * (height - Math.abs(cy))) / (t));
		}
		fd = 0;
		fantanshu = 0;
		final int step = add;
		new Thread() {
			public void run() {
				int i = cy;
				while (i < height) {
					try {
						Thread.sleep(time);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					i = i + step;
					// Clamped so the last post is exactly height.
					if (i >= height) {
						i = height;
					}
					Message mes = handler.obtainMessage(1);
					mes.arg1 = i;
					handler.sendMessage(mes);
				}
			}
		}.start();

	}
	/**
	 * 手势移动事件
	 */
	public void move() {
		isover = false;
		int dy = img.getScrollY();//初始y位置
		scrollCount++;
		// Counts spring-backs: what 1 goes out on the 3rd and 6th, what 3 on the 9th and 12th,
		// then the count restarts.
		if (scrollCount == 3 || scrollCount == 6) {
			Message mes = mHandler.obtainMessage(1);
			mHandler.sendMessage(mes);
		} else if (scrollCount == 9 || scrollCount == 12) {
			Message mes = mHandler.obtainMessage(3);
			mHandler.sendMessage(mes);
			if (scrollCount >= 12) {
				scrollCount = 0;
			}
		}
		firstFT = 40;
		secondeFT = 20;
		issautoscroll = true;
		cs = 0;
		add = ((time * (dy)) / t);
		if (add <= 0) {
			add = 1;
		}
		fd = 0;
		fantanshu = 0;

		new Thread() {
			public void run() {
				final int cy = dy;
				// Each tick drops i by add plus the loop's own 1: from dy 200 with add 10, it
				// posts 190, 179, 168.
				for (int i = cy; i >= 0; i--) {
					if (true == issautoscroll&&!isover) {
						try {
							Thread.sleep(time);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Message mes = handler.obtainMessage(1);
						if (fd > 0) {
							mes.arg1 = fd;
							handler.sendMessage(mes);
						} else {
							i = i - add;
							if (i < 0) {
								i = 0;
							}
							mes.arg1 = i;
							handler.sendMessage(mes);
						}
						//到底或正在反弹时处理反弹效果
						if (i <= 0 || fd > 0) {
							if (fantanshu != 1 && cs >= 1) {
								fd = 0;
								i = 0;
							} else if (fantanshu == 1) {
								if (fd >= secondeFT) {
									fd = 0;
									add = time * (secondeFT) / 200;
									if (add <= 0) {
										add = 1;
									}
									fantanshu++;
								} else {
									fd = fd + 5;
									i = secondeFT;
								}
							} else {
								if (fd >= firstFT) {
									try {
										Thread.sleep(200);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									fd = 0;
									cs++;
									add = time * (firstFT) / 200;
									if (add <= 0) {
										add = 1;
									}
									fantanshu++;

								} else {
									fd = fd + 5;
									i = firstFT;
								}

							}
						}
					}else {
						Message mes = handler.obtainMessage(1);
						mes.arg1 = 0;
						handler.sendMessage(mes);
						break;
					}
				}
			}
		}.start();
	}

	public void move1() {
		// A running spring-back then falls only by the loop's 1 px per tick until a bounce sets
		// add again.
		add = 0;
	}

}
