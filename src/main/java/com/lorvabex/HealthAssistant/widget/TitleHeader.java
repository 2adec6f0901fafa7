/*
 * A header bar inflated into itself that shows either a text title or an image-with-title block,
 * plus an optional year/month/day box. init reads the title and show_date attributes, bolds the
 * title, and gives the title and line one randomly picked color. setModeType chooses which block
 * shows, setDate fills the date box, and setTitle writes both title views.
 */
package com.lorvabex.HealthAssistant.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvabex.HealthAssistant.Config.Constants;
import com.lorvabex.HealthAssistant.R;

import java.util.Random;

/**
 * 标题标签
 */
public class TitleHeader  extends LinearLayout{
	private View titleMain;//主界面标题布局
	private View titleHeaderMain;//图片加标题布局
	private HomeAsyncImageView titleImageView;//图片加标题布局中图片
	private TextView imgHeaderTitle;//图片加标题布局中标题
	private TextView titleView;//主界面标题布局中的标题
	private LinearLayout headerDateView;//日期布局
	private TextView yearView;//年框
	private TextView monthView;//月框
	private TextView dayView;//日框
	private View headerLine;//日期布局的线条

	public TitleHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleHeader);
		View view = inflater.inflate(R.layout.title_header, this);
		this.titleMain=view.findViewById(R.id.topic_title);
		this.titleView =(TextView)view.findViewById(R.id.header_title);
		this.headerDateView=(LinearLayout)view.findViewById(R.id.header_date);
		this.yearView=(TextView)view.findViewById(R.id.date_year);
		this.monthView=(TextView)view.findViewById(R.id.date_month);
		this.dayView=(TextView)view.findViewById(R.id.date_day);
		this.headerLine=view.findViewById(R.id.header_line);
		this.titleHeaderMain=view.findViewById(R.id.title_header_main);
		this.titleImageView=(HomeAsyncImageView)view.findViewById(R.id.title_header_image);
		this.imgHeaderTitle=(TextView)view.findViewById(R.id.title_header_name);
		String title = a.getString(R.styleable.TitleHeader_title);
		this.titleView.getPaint().setFakeBoldText(true);
		this.titleView.setText(title);
		
		Random random = new Random();
		// The index runs from 0 to 3, so only the first four colors in the table are used, and
		// each inflation may pick a different one.
		int headColor = Constants.infoHealTitleColor[random.nextInt(4)];
		this.headerLine.setBackgroundResource(headColor);
		this.titleView.setBackgroundResource(headColor);
		
		// show_date defaults to true. When it is false, the box becomes INVISIBLE and still keeps
		// its space in the layout.
		boolean showDate = a.getBoolean(R.styleable.TitleHeader_show_date, true);
		headerDateView.setVisibility(showDate ? View.VISIBLE : View.INVISIBLE);
		if(!showDate)
			headerDateView.setVisibility(View.INVISIBLE);
		a.recycle();
	}
	
	public void setModeType(int type,String id,String imgUrl){
		// Any type other than these two leaves both blocks' visibility unchanged.
		switch (type) {
		case Constants.CATEGORY_MODELTYPE_TITLE:
			titleMain.setVisibility(View.VISIBLE);
			titleHeaderMain.setVisibility(View.GONE);
			break;
		case Constants.CATEGORY_MODELTYPE_IMAGETITLE:
			titleMain.setVisibility(View.GONE);
			titleHeaderMain.setVisibility(View.VISIBLE);
			titleImageView.setImageUrl(id,1,null,imgUrl);
			break;
		}
	}
	
	public void setDate(String date) {
		System.out.println("date................."+date);
		// Only a string with a space is parsed. The part before the first space is split on "-",
		// so "a-b-c rest" shows year "a", month "b月" and day "c". Any other part count hides the
		// date box.
		if(date.contains(" ")){
			date = date.substring(0, date.indexOf(" "));
			String[] dateArray = date.split("-");
			if(dateArray.length==3){
				yearView.setText(dateArray[0]);
				monthView.setText(dateArray[1]+"月");
				dayView.setText(dateArray[2]);
			}else{
				headerDateView.setVisibility(View.GONE);
			}
		}
	}
	
	public void setTitle(String title) {
		this.titleView.setText(title);
		this.imgHeaderTitle.setText(title);
	}

	/**
	 * Reads only the main title view, trimmed, and ignores the image-header title that setTitle
	 * also writes.
	 */
	public String getTitle(){
		return this.titleView.getText().toString().trim();
	}
}
