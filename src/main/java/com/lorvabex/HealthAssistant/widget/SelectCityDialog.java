/*
 * A dialog that lists provinces as expandable groups and their cities as children, both parsed
 * from a string-array resource. Tapping a city dismisses the dialog and passes the city name to
 * the OnCitySelectedListener given to the constructor. The list and adapter are built in onCreate,
 * so nothing is parsed until the dialog is first created. The adapter reads the parsed data
 * through the ChinaCity it creates and builds new TextViews for every group and child row.
 */
package com.lorvabex.HealthAssistant.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorvabex.HealthAssistant.R;

import java.util.ArrayList;

public class SelectCityDialog extends Dialog {
	private ExpandableListView listView;
	private Context mContext;
	private OnCitySelectedListener seletedListener;

	public SelectCityDialog(Context context,OnCitySelectedListener listener) {
		super(context);
		this.mContext = context;
		seletedListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.address_select_list, null);
		listView = (ExpandableListView) view
				.findViewById(R.id.address_chose_list);
		MyExpandableAdapter adapter = new MyExpandableAdapter(mContext,this);
		listView.setAdapter(adapter);
		// The no-title feature has to be requested before content is added to the window, so this
		// call comes before addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}

	class ChinaCity {
		ArrayList<Province> provinces;

		/**
		 * Each array entry is one province, given as tokens split on single spaces. The first
		 * token is the province name and the rest are its cities, so "P a b" gives province "P"
		 * with cities a and b. An entry with a single token gives a province with no cities.
		 */
		public ChinaCity() {
			String[] citys = mContext.getResources().getStringArray(
					R.array.provinces_citys);
			int length = citys.length;
			provinces = new ArrayList<Province>(length);
			for (int i = 0; i < length; i++) {
				String[] proCitys = citys[i].split(" ");
				String[] cityNames = new String[proCitys.length - 1];
				for (int j = 0; j < proCitys.length - 1; j++) {
					cityNames[j] = proCitys[j + 1];
				}
				Province province = new Province(proCitys[0], cityNames);
				provinces.add(province);
			}
		}

		public ArrayList<Province> getProvinces() {
			return provinces;
		}
	}

	class Province {
		private String name;
		private String[] cityNames;

		public Province(String name, String[] cityNames) {
			this.name = name;
			this.cityNames = cityNames;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String[] getCityNames() {
			return cityNames;
		}

		public void setCityNames(String[] cityNames) {
			this.cityNames = cityNames;
		}
	}

	/**
	 * Group index is the province's index in the parsed list, and child index is the city's index
	 * in that province's array, so each lookup below goes straight through ChinaCity.
	 */
	class MyExpandableAdapter extends BaseExpandableListAdapter {
		private Context context;
		private ChinaCity chinaCity;
		private Dialog dialog;

		public MyExpandableAdapter(Context context,Dialog dialog) {
			this.context = context;
			this.chinaCity = new ChinaCity();
			this.dialog = dialog;
		}

		@Override
		public int getGroupCount() {
			return chinaCity.getProvinces().size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return chinaCity.getProvinces().get(groupPosition).getCityNames().length;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return chinaCity.getProvinces().get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return chinaCity.getProvinces().get(groupPosition).getCityNames()[childPosition];
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A fresh TextView is made on each call and convertView is ignored, so a recycled view
			// never carries an old province's text.
			TextView provinceView = new TextView(context);
			provinceView.setPadding(20, 20, 10, 20);
			provinceView.setTextColor(Color.BLACK);
			provinceView.setTextSize(18);
			provinceView.setText(chinaCity.getProvinces().get(groupPosition)
					.getName());
			return provinceView;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			TextView cityView = new TextView(context);
			cityView.setPadding(40, 15, 10, 15);
			Province province = chinaCity.getProvinces().get(groupPosition);
			final String cityName = province.getCityNames()[childPosition];
			cityView.setText(province.getCityNames()[childPosition]);
			cityView.setTextColor(Color.BLACK);
			cityView.setTextSize(15);
			cityView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the listener runs. cityName is captured per
					// row, so each row reports its own city.
					dialog.dismiss();
					seletedListener.onCitySelected(cityName);
				}
			});
			return cityView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Returning false leaves city taps to the click listener set on each row view, not the
			// list's child-click handling.
			return false;
		}
	}
	
	/**
	 * 获得名称的监听
	 */
	public interface OnCitySelectedListener{
		public void onCitySelected(String cityName);
	}
}
