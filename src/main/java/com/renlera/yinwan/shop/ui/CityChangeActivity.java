/*
 * A city picker screen. TitleBarActivity sets the layout and title bar, this class fills the list
 * from a string-array resource, and a tap stores the chosen city and closes the screen with
 * RESULT_OK.
 */
package com.renlera.yinwan.shop.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.TitleBarActivity;
import com.renlera.yinwan.shop.util.SharedPrefUtil;

/**
 * Lists the cities; the tapped one is stored as the current city.
 */
public class CityChangeActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {
	private String[] cities;

	public CityChangeActivity() {
		// Passes the layout and title up, so the list view exists once super.onCreate returns.
		super(R.layout.city_change_layout, "选择城市");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in a field so a tap's position can index the same array the adapter shows.
		cities = getResources().getStringArray(R.array.citylist);
		ListView lvCity = (ListView) findViewById(R.id.lvSvCityList);
		lvCity.setAdapter(new ArrayAdapter<String>(this, R.layout.city_item_layout,
				R.id.tvCityName, cities));
		lvCity.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position matches the array index, because the adapter is built straight from cities.
		SharedPrefUtil.setCityName(this, cities[position]);
		// Tells the opening screen a city was chosen. The back control finishes without setting
		// it.
		setResult(RESULT_OK);
		finish();
	}
}
