/*
 * Shows a four-day weather forecast for one city, together with today's indices and weekday names.
 * onCreate first takes a response stored in the application cache under WEATHER_KEY. If none is
 * there, it requests the city saved in the configuration. Choosing a city in SelectCityDialog
 * calls reloadWeather(). On success, that saves the city and caches the response, so the next
 * onCreate can reuse it. resetWeather() fills today's panel from the first item and one slot each
 * from items one to three.
 */
package com.lorvabex.HealthAssistant;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.async.DialogTask;
import com.lorvabex.HealthAssistant.async.DialogTaskExcutor;
import com.lorvabex.HealthAssistant.local.WeatherIconMap;
import com.lorvabex.HealthAssistant.model.WeatherItem;
import com.lorvabex.HealthAssistant.request.WeatherRequest;
import com.lorvabex.HealthAssistant.response.WeatherResponse;
import com.lorvabex.HealthAssistant.util.StringUtil;
import com.lorvabex.HealthAssistant.widget.SelectCityDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherActivity extends BaseActivity {
	public static final String WEATHER_KEY = "weather_key";
	private WeatherResponse weatherResponse = null;
	private TextView lszs;// 晾衣指数
	private TextView xczs;// 洗车指数
	private TextView lyzs;// 旅游指数
	private TextView clzs;// 穿衣指数
	private TextView zwxzs;// 紫外线指数
	private TextView nljq;// 日期
	private TextView nlxq;// 星期
	private TextView second;
	private TextView third;
	private TextView C;// 温度
	private TextView jy;

	private TextView city;// 地区
	private TextView weather;// 天气
	private TextView temperature;// 当天温度
	private ImageView weatherIcon;// 当天天气图标
	private TextView temperature1;// 第二天温度
	private ImageView weatherIcon1;// 第二天天气图标
	private TextView temperature2;// 第三天温度
	private ImageView weatherIcon2;// 第三天天气图标
	private TextView temperature3;// 第四天温度
	private ImageView weatherIcon3;// 第四天天气图标
	private TextView nowToday;

	/**
	 * Weekday names ordered from Monday, indexed by dayForWeek() minus one.
	 */
	private static final String[] xingqi = new String[] { "一", "二", "三", "四", "五", "六", "日" };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_new);
		initAllView();
		weatherResponse = (WeatherResponse) XMSApplication.getApplication()
				.popCache(WEATHER_KEY);
		if (weatherResponse != null) {
			// With a cached response, no request is made and the configured city is shown as its
			// label.
			resetWeather(weatherResponse, XMSApplication.getApplication()
					.getConfigure().getWeatherCity());
		} else {
			String city = XMSApplication.getApplication().getConfigure().getWeatherCity();
			Log.v("WeatherActivity","onCreate  reloadWeather("+city+")");
			reloadWeather(city);
		}
		setPakeNumber("p1-1");
	}

	private void initAllView() {
		lszs = (TextView) findViewById(R.id.lszs);
		xczs = (TextView) findViewById(R.id.xczs);
		lyzs = (TextView) findViewById(R.id.lyzs);
		clzs = (TextView) findViewById(R.id.clzs);
		zwxzs = (TextView) findViewById(R.id.zwxzs);
		nljq = (TextView) findViewById(R.id.nljq);

		nlxq = (TextView) findViewById(R.id.nlxq);
		second = (TextView) findViewById(R.id.second);
		third = (TextView) findViewById(R.id.third);
		C = (TextView) findViewById(R.id.C);
		jy = (TextView) findViewById(R.id.jy);

		city = (TextView) findViewById(R.id.city);
		weather = (TextView) findViewById(R.id.weather);
		temperature = (TextView) findViewById(R.id.temperature);
		weatherIcon = (ImageView) findViewById(R.id.weather_img);
		temperature1 = (TextView) findViewById(R.id.temperature_1);
		weatherIcon1 = (ImageView) findViewById(R.id.weather_img_1);
		temperature2 = (TextView) findViewById(R.id.temperature_2);
		weatherIcon2 = (ImageView) findViewById(R.id.weather_img_2);
		temperature3 = (TextView) findViewById(R.id.temperature_3);
		weatherIcon3 = (ImageView) findViewById(R.id.weather_img_3);
		nowToday = (TextView) findViewById(R.id.weather_day);
	}

	private void loadWeather() {
		// 加载城市天气预报
		WeatherRequest request = new WeatherRequest();
		final String city = XMSApplication.getApplication().getConfigure()
				.getWeatherCity();
		request.setCity(city);
		request.setDays(4);
		DialogTaskExcutor.executeTask(this, request, new DialogTaskExcutor.TaskResultPicker() {
			@Override
			public void doStuffWithCorrectResult(Object result) {
				weatherResponse = (WeatherResponse) result;
				resetWeather(weatherResponse, city);
				XMSApplication.getApplication().quickCache(WEATHER_KEY,
						weatherResponse);
			}
		}, DialogTask.DialogMode.HIDDEN);
	}

	@Override
	public void onClickButton(View v) {
		if (v.getId() == R.id.back_btn) {
			super.onBackPressed();
		} else if (v.getId() == R.id.change_city_btn) {
			new SelectCityDialog(this, new SelectCityDialog.OnCitySelectedListener() {
				@Override
				public void onCitySelected(String city) {
					reloadWeather(city);
				}
			}).show();
		}
	}

	private void reloadWeather(final String city) {
		// 加载城市天气预报
		WeatherRequest request = new WeatherRequest();
		request.setCity(city);
		// Four days matches the four slots that resetWeather fills.
		request.setDays(4);
		DialogTaskExcutor.executeTask(this, request, new DialogTaskExcutor.TaskResultPicker() {
			@Override
			public void doStuffWithCorrectResult(Object result) {
				WeatherResponse response = (WeatherResponse) result;
				resetWeather(response, city);
				// The city is saved only after a successful reply, so a failed request keeps the
				// previously configured city.
				XMSApplication.getApplication().getConfigure()
						.setWeatherCity(city);
				XMSApplication.getApplication().quickCache(WEATHER_KEY,
						response);
			}
		});
	}

	/**
	 * 当前城市天气
	 */
	private void resetWeather(WeatherResponse response, String city) {
		// Items past index 3 are ignored. If there are fewer than four, the remaining slots keep
		// their earlier text and icons.
		List<WeatherItem> weatherItems = response.getList();
		this.city.setText(city);

		for (int i = 0, n = weatherItems.size(); i < n; i++) {
			WeatherItem item = weatherItems.get(i);
			if (i == 0) {
				this.weather.setText(item.getWdms());
				// The ℃ sign is shown as a plain degree mark.
				this.temperature.setText(item.getWd().replaceAll("℃", "°"));
				// The icon is changed only when the description has text, and the trimmed text is
				// the lookup key.
				if(!StringUtil.isNullWithTrim(item.getWdms())){
					weatherIcon.setImageResource(WeatherIconMap.GetWeatherImg(item
							.getWdms().trim()));
				}
				
				// The big reading is the midpoint of the range. For example, "12℃~20℃" gives 16
				// and shows "16°"; a value with no range shows "0°".
				this.C.setText(getWd(item.getWd()) + "°");
				this.jy.setText(item.getJy());
				// dayForWeek returns 0 when the date cannot be parsed, and then the weekday and
				// date labels are left unchanged.
				if(dayForWeek(item.getDate())>0){
					this.nlxq.setText("星期" + xingqi[dayForWeek(item.getDate()) - 1]);
					this.nljq.setText(item.getDate());
				}
				lszs.setText(item.getLszs());
				xczs.setText(item.getXczs());
				lyzs.setText(item.getLyzs());
				clzs.setText(item.getClzs());
				zwxzs.setText(item.getZwxzs());
			} else if (i == 1) {
				if(dayForWeek(item.getDate())>0){
					second.setText("星期" + xingqi[dayForWeek(item.getDate()) - 1]);
				}
				
				if(!StringUtil.isNullWithTrim(item.getWdms())){
					weatherIcon1.setImageResource(WeatherIconMap.GetWeatherImg(item
							.getWdms().trim()));
				}
				
				temperature1.setText(item.getWd().replaceAll("℃", "°"));
			} else if (i == 2) {
				if(dayForWeek(item.getDate())>0){
					third.setText("星期" + xingqi[dayForWeek(item.getDate()) - 1]);
				}
				
				temperature2.setText(item.getWd().replaceAll("℃", "°"));
				if(!StringUtil.isNullWithTrim(item.getWdms())){
					weatherIcon2.setImageResource(WeatherIconMap.GetWeatherImg(item
							.getWdms().trim()));
				}
			} else if (i == 3) {
				if(dayForWeek(item.getDate())>0){
					nowToday.setText("星期" + xingqi[dayForWeek(item.getDate()) - 1]);
				}
				
				temperature3.setText(item.getWd().replaceAll("℃", "°"));
				if(!StringUtil.isNullWithTrim(item.getWdms())){
					weatherIcon3.setImageResource(WeatherIconMap.GetWeatherImg(item
							.getWdms().trim()));
				}
			}
		}
	}

	/**
	 * Parses a yyyy-MM-dd date and returns 1 for Monday through 7 for Sunday. Calendar counts
	 * Sunday as 1, so it becomes 7, and Wednesday, which Calendar counts as 4, becomes 3. Any
	 * parse failure or null input returns 0.
	 */
	public static int dayForWeek(String pTime) {
		int dayForWeek = 0;
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");			
			Calendar c = Calendar.getInstance();
			c.setTime(sdf.parse(pTime));
			if (c.get(Calendar.DAY_OF_WEEK) == 1) {
				dayForWeek = 7;
			} else {
				dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
			}
		}catch (Exception e) {
		
		}	
		return dayForWeek;
	}

	private int getWd(String wd) {
		if(StringUtil.isNullWithTrim(wd)||wd == null){
			return 0;
		}
		String[] mstr = null;
		// Degree marks and spaces are removed before splitting, so "-3℃ ~ 2℃" becomes "-3~2".
		String s = wd.replaceAll("°", "").replaceAll("℃", "").replaceAll(" ", "");
		int mwd = 0;
		mstr = s.split("~");
		// a single temperature without a range yields only one part
		if (mstr.length > 1 && isNumeric(mstr[0]) && isNumeric(mstr[1])) {
			int low = Integer.parseInt(mstr[0]);
			int high = Integer.parseInt(mstr[1]);
			mwd = (low + high) / 2;
		}
		return mwd;
	}

	private boolean isNumeric(String str) {
		// A leading minus sign is removed before the digit check, so negative values such as "-3"
		// pass; an empty side or a lone minus sign does not.
		str = str.replaceFirst("^-", "");
		// The pattern needs one or more digits only, so a decimal such as "12.5" fails and getWd
		// returns 0.
		Pattern pattern = Pattern.compile("[0-9]+");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	private String formatTime(String time) {
		String result = "";
		if (time.length() != 10)
			return result;
		result = time.substring(5, 7) + "/" + time.substring(8, 10);
		return result;
	}

}
