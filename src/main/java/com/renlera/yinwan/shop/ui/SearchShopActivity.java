/*
 * Lets the user find shops either by a chosen city and typed name or near their current position,
 * both by opening ShopClaimActivity with extras. When the network check passes at creation, a
 * posted runnable calls getLocation, which reads the last known network location, registers for
 * further updates, and then tries to preselect the province spinner. updateView reverse-geocodes
 * each location into the shared provinceName and cityName fields, saves coordinates and city
 * through SharedPrefUtil, and posts a message to the handler. The province listener rebuilds the
 * city list and selects the entry equal to cityName, so the spinners follow the located place when
 * the names match.
 */
package com.renlera.yinwan.shop.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.UIBaseActivity;
import com.renlera.yinwan.shop.util.NetUtil;
import com.renlera.yinwan.shop.util.SharedPrefUtil;

import java.io.IOException;
import java.util.List;

public class SearchShopActivity extends UIBaseActivity implements
		OnClickListener {
	private LinearLayout btnLeft;
	private TextView tvbarleft;
	private EditText etShopname;
	private Button btnSearch, btnShopNearby;
	private Spinner province, city;
	/**
	 * Starts empty so the nearby search and the city-matching loop have a value before any
	 * geocoding; updateView can later set it to null when the address has no locality.
	 */
	private String cityName = "";
	/**
	 * Compared against the R.array.province entries in getLocation to preselect the province
	 * spinner; it stays empty until a geocoded address is found.
	 */
	private String provinceName = "";
	/**
	 * Receives the what-0 message that updateView sends with cityName in its data bundle; it is
	 * also the queue on which onCreate posts the location runnable.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				msg.getData().getString("cityName");
				break;
			}
		}
	};
	/**
	 * Assigned in getLocation before locationListener, so whenever onDestroy sees a non-null
	 * listener, lm is set too.
	 */
	LocationManager lm;
	LocationListener locationListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_shop_layout);
		findView();
		// The location lookup starts only when the network check passes; otherwise the nearby
		// button is disabled and greyed, because a nearby search would send only the empty
		// cityName.
		if (NetUtil.checkNet(SearchShopActivity.this)) {
			// Posting queues getLocation on this main-thread handler instead of calling it
			// directly, so it runs after onCreate has returned and the views are bound.
			handler.post(runnable);
		} else {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			btnShopNearby.setEnabled(false);
			btnShopNearby.setBackgroundResource(R.drawable.btn_white_pressed);
			btnShopNearby.setTextColor(Color.GRAY);
		}
	}

	@Override
	public void findView() {
		super.findView();
		btnLeft = (LinearLayout) findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(this);
		etShopname = (EditText) findViewById(R.id.etShopname);
		tvbarleft = (TextView) findViewById(R.id.tvbarleft);
		tvbarleft.setText("搜索店铺");
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(this);
		btnShopNearby = (Button) findViewById(R.id.btnShopNearby);
		btnShopNearby.setOnClickListener(this);
		province = (Spinner) findViewById(R.id.province);
		city = (Spinner) findViewById(R.id.city);
		// Fills the province spinner from R.array.province; Android also reports the spinner's
		// first selection to the listener below, so the city list is filled before the user
		// touches anything.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.province,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		province.setAdapter(adapter);
		province.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				Spinner spinner = (Spinner) parent;
				String pro = (String) spinner.getItemAtPosition(position);
				// Beijing's list is the fallback, so a province name that matches none of the
				// branches below still yields a non-empty city list.
				ArrayAdapter<CharSequence> adapter2 = ArrayAdapter
						.createFromResource(context, R.array.beijing,
								android.R.layout.simple_spinner_item);
				if (pro.equals("北京")) {
					adapter2 = ArrayAdapter.createFromResource(context,
							R.array.beijing,
							android.R.layout.simple_spinner_item);
				} else if (pro.equals("上海")) {
					adapter2 = ArrayAdapter.createFromResource(context,
							R.array.shanghai,
							android.R.layout.simple_spinner_item);
				} else if (pro.equals("天津")) {
					adapter2 = ArrayAdapter.createFromResource(context,
							R.array.tianjin,
							android.R.layout.simple_spinner_item);
				} else if (pro.equals("重庆")) {
					adapter2 = ArrayAdapter.createFromResource(context,
							R.array.chongqing,
							android.R.layout.simple_spinner_item);
				} else if (pro.equals("浙江")) {
					adapter2 = ArrayAdapter.createFromResource(context,
							R.array.zhejiang,
							android.R.layout.simple_spinner_item);
				} else if (pro.equals("广东")) {
					adapter2 = ArrayAdapter.createFromResource(context,
							R.array.guangdong,
							android.R.layout.simple_spinner_item);
				} else if (pro.equals("江苏")) {
					adapter2 = ArrayAdapter.createFromResource(context,
							R.array.jiangsu,
							android.R.layout.simple_spinner_item);
				} else if (pro.equals("山东")) {
					adapter2 = ArrayAdapter.createFromResource(context,
							R.array.shandong,
							android.R.layout.simple_spinner_item);
				} else if (pro.equals("福建")) {
					adapter2 = ArrayAdapter.createFromResource(context,
							R.array.fujian,
							android.R.layout.simple_spinner_item);
				} else if (pro.equals("安徽")) {
					adapter2 = ArrayAdapter.createFromResource(context,
							R.array.anhui,
							android.R.layout.simple_spinner_item);
				} else if (pro.equals("四川")) {
					adapter2 = ArrayAdapter.createFromResource(context,
							R.array.sichuan,
							android.R.layout.simple_spinner_item);
				} else if (pro.equals("湖北")) {
					adapter2 = ArrayAdapter.createFromResource(context,
							R.array.hubei,
							android.R.layout.simple_spinner_item);
				} else if (pro.equals("河北")) {
					adapter2 = ArrayAdapter.createFromResource(context,
							R.array.hebei,
							android.R.layout.simple_spinner_item);
				} else if (pro.equals("云南")) {
					adapter2 = ArrayAdapter.createFromResource(context,
							R.array.yunnan,
							android.R.layout.simple_spinner_item);
				} else if (pro.equals("黑龙江")) {
					adapter2 = ArrayAdapter.createFromResource(context,
							R.array.heilongjiang,
							android.R.layout.simple_spinner_item);
				} else if (pro.equals("吉林")) {
					adapter2 = ArrayAdapter.createFromResource(context,
							R.array.jilin,
							android.R.layout.simple_spinner_item);
				} else if (pro.equals("辽宁")) {
					adapter2 = ArrayAdapter.createFromResource(context,
							R.array.liaoning,
							android.R.layout.simple_spinner_item);
				} else if (pro.equals("海南")) {
					adapter2 = ArrayAdapter.createFromResource(context,
							R.array.hainan,
							android.R.layout.simple_spinner_item);
				} else if (pro.equals("湖南")) {
					adapter2 = ArrayAdapter.createFromResource(context,
							R.array.hunan,
							android.R.layout.simple_spinner_item);
				} else if (pro.equals("河南")) {
					adapter2 = ArrayAdapter.createFromResource(context,
							R.array.henan,
							android.R.layout.simple_spinner_item);
				} else if (pro.equals("贵州")) {
					adapter2 = ArrayAdapter.createFromResource(context,
							R.array.guizhou,
							android.R.layout.simple_spinner_item);
				} else if (pro.equals("江西")) {
					adapter2 = ArrayAdapter.createFromResource(context,
							R.array.jiangxi,
							android.R.layout.simple_spinner_item);
				} else if (pro.equals("广西")) {
					adapter2 = ArrayAdapter.createFromResource(context,
							R.array.guangxi,
							android.R.layout.simple_spinner_item);
				} else if (pro.equals("陕西")) {
					adapter2 = ArrayAdapter.createFromResource(context,
							R.array.shan3xi,
							android.R.layout.simple_spinner_item);
				} else if (pro.equals("山西")) {
					adapter2 = ArrayAdapter.createFromResource(context,
							R.array.shan1xi,
							android.R.layout.simple_spinner_item);
				} else if (pro.equals("青海")) {
					adapter2 = ArrayAdapter.createFromResource(context,
							R.array.qinghai,
							android.R.layout.simple_spinner_item);
				} else if (pro.equals("宁夏")) {
					adapter2 = ArrayAdapter.createFromResource(context,
							R.array.ningxia,
							android.R.layout.simple_spinner_item);
				} else if (pro.equals("甘肃")) {
					adapter2 = ArrayAdapter.createFromResource(context,
							R.array.gansu,
							android.R.layout.simple_spinner_item);
				} else if (pro.equals("西藏")) {
					adapter2 = ArrayAdapter.createFromResource(context,
							R.array.xizang,
							android.R.layout.simple_spinner_item);
				} else if (pro.equals("内蒙古")) {
					adapter2 = ArrayAdapter.createFromResource(context,
							R.array.neimenggu,
							android.R.layout.simple_spinner_item);
				} else if (pro.equals("新疆")) {
					adapter2 = ArrayAdapter.createFromResource(context,
							R.array.xinjiang,
							android.R.layout.simple_spinner_item);
				}
				// A new adapter resets the city selection, so the loop then selects the entry
				// equal to cityName; if several entries match the last one wins, and an empty or
				// null cityName matches nothing and leaves the first entry. For example, if entry
				// 3 equals cityName, selection moves to index 3.
				city.setAdapter(adapter2);
				for (int i = 0; i < city.getAdapter().getCount(); i++) {
					if (city.getAdapter().getItem(i).toString()
							.equals(cityName)) {
						city.setSelection(i, true);
					}
				}
				// A new listener is set on every province change; it reads the item but stores
				// nothing, so the chosen city is read only at click time through getSelectedItem.
				city.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						Spinner spinner = (Spinner) parent;
						String itemAtPosition = (String) spinner
								.getItemAtPosition(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		// A city search sends iscity true together with the spinner's current city and the typed
		// shop name, which may be empty.
		case R.id.btnSearch:
			intent = new Intent(context, ShopClaimActivity.class);
			intent.putExtra("iscity", true);
			intent.putExtra("city", city.getSelectedItem().toString());
			intent.putExtra("name", etShopname.getText().toString());
			startActivity(intent);
			break;
		// A nearby search sends iscity false with the geocoded cityName and no name, so the result
		// depends on updateView having resolved an address.
		case R.id.btnShopNearby:
			intent = new Intent(context, ShopClaimActivity.class);
			intent.putExtra("iscity", false);
			intent.putExtra("city", cityName);
			startActivity(intent);
			break;
		}
	}

	/**
	 * getLocation runs synchronously on the main thread and re-enables the button at its end, so
	 * it stays disabled only while that call is running.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			btnShopNearby.setEnabled(false);
			getLocation();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is non-null only once getLocation has registered it, so screens that
		// skipped the location lookup remove nothing.
		if (locationListener != null) {
			lm.removeUpdates(locationListener);
		}
	}

	/**
	 * Returns the cityName that exists after the last known location has been processed; it stays
	 * empty, or becomes null, when no location or locality was found, and later updates change the
	 * field but not this return value.
	 */
	public String getLocation() {
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		List<String> lp = lm.getAllProviders();
		for (String item : lp) {
			Log.i("8023", "可用位置服务：" + item);
		}
		// When network location is off, the settings screen is opened, but the method still
		// continues; getLastKnownLocation may then return null, which updateView ignores.
		if (!lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			Toast.makeText(context, "您的网络定位未打开！", Toast.LENGTH_SHORT).show();
			Intent viewIntent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(viewIntent);

		}

		String providerName = LocationManager.NETWORK_PROVIDER;
		Log.i("8023", "------位置服务：" + providerName);
		// The cached location gives an immediate result before the first update arrives.
		Location location = lm.getLastKnownLocation(providerName);
		updateView(location);
		System.out.println("cityname" + cityName);
		// Updates arrive no more often than every 3000 ms or 8 m of movement, until the screen is
		// destroyed.
		lm.requestLocationUpdates(providerName, 3000, 8, locationListener = new LocationListener() {
			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}

			// After the user turns the provider on, for example from the settings screen opened
			// above, its cached location is applied at once.
			@Override
			public void onProviderEnabled(String provider) {
				updateView(lm.getLastKnownLocation(provider));
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onLocationChanged(Location location) {
				updateView(location);
			}
		});
		btnShopNearby.setEnabled(true);
		// Selecting the province fires the province listener, which reloads the cities and selects
		// cityName; an empty or null provinceName matches no entry and leaves the spinner as it
		// was.
		String[] pro = getResources().getStringArray(R.array.province);
		for (int i = 0; i < pro.length; i++) {
			if (pro[i].equals(provinceName)) {
				province.setSelection(i, true);
			}
		}
		System.out.println("count" + city.getChildCount());
		return cityName;
	}

	/**
	 * Does nothing for a null location; otherwise it reverse-geocodes to at most one address and,
	 * only if one is found, updates both name fields, saves the position and posts to the handler.
	 */
	public void updateView(Location newLocation) {
		if (newLocation != null) {
			Log.i("8023", "-------" + newLocation);
			double latitude = newLocation.getLatitude();
			double longitude = newLocation.getLongitude();

			String latLongString = "纬度:" + latitude + "\n经度:" + longitude;

			List<Address> addList = null;
			// The Geocoder runs on the calling thread, here the main thread; an IOException leaves
			// addList null, so the fields and saved preferences keep their previous values.
			Geocoder geocoder = new Geocoder(context);
			try {
				addList = geocoder.getFromLocation(latitude, longitude, 1);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (addList != null && addList.size() != 0) {
				// Drop the trailing administrative suffix character from the names
				provinceName = addList.get(0).getAdminArea();
				// getAdminArea() is expected to end in a one-character suffix that the province
				// spinner entries lack; a one-character name would become empty, and a missing one
				// stays null and matches no entry.
				if (provinceName != null) {
					provinceName = provinceName.substring(0, provinceName.length() - 1);
				}
				if (addList != null && addList.size() > 0) {
					// Each address overwrites cityName, so the last one wins; latLongString
					// gathers coordinates, country and locality for every address.
					for (int i = 0; i < addList.size(); i++) {
						Address ad = addList.get(i);
						latLongString += "\n";
						latLongString += ad.getCountryName() + ";"
								+ ad.getLocality();
						cityName = ad.getLocality();
					}
				}
				// As with the province, the last character is dropped so the name matches the city
				// array entries; a missing locality stays null. With maxResults 1, cityName comes
				// from the only address returned.
				if (cityName != null) {
					cityName = cityName.substring(0, cityName.length() - 1);
				}
				// Coordinates are saved as decimal strings through concatenation, so 30.25 is
				// stored as "30.25"; the city is saved after trimming and may be null.
				SharedPrefUtil.setLat(context, latitude + "");
				SharedPrefUtil.setLng(context, longitude + "");
				SharedPrefUtil.setGpscity(context, cityName);
				// The message carries the trimmed cityName in its bundle under the key "cityName"
				// with what set to 0, which is the case the handler matches.
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				bundle.putString("cityName", cityName);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
	}
}
