/*
 * Fetches the logged-in user's shops from "shop/shop/mine" when the screen is created, using the
 * stored access token. The answer's "shops" array becomes the shopList field, and the shop names
 * fill the list view in the same order. Tapping a row stores that ShopBean as the chosen shop and
 * closes the screen.
 */
package com.renlera.yinwan.shop.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.TitleBarActivity;
import com.renlera.yinwan.shop.bean.ShopBean;
import com.renlera.yinwan.shop.helper.BusinessHelper;
import com.renlera.yinwan.shop.internet.PostParameter;
import com.renlera.yinwan.shop.internet.SystemException;
import com.renlera.yinwan.shop.util.SharedPrefUtil;
import com.litesuits.android.async.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the logged-in user's shops; the tapped one becomes the chosen shop.
 */
public class SelectShopActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {
	private ListView lvShop;
	/**
	 * Starts empty and is replaced only when a successful answer arrives, so taps can only reach
	 * rows built from the current list.
	 */
	private List<ShopBean> shopList = new ArrayList<ShopBean>();

	public SelectShopActivity() {
		super(R.layout.selectshop_layout, "选择店铺");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lvShop = (ListView) findViewById(R.id.list);
		lvShop.setOnItemClickListener(this);
		new LoadShopListTask().execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// setShopBean stores the bean as JSON, and from then on SharedPrefUtil.checkShop reports
		// that a shop is chosen.
		SharedPrefUtil.setShopBean(this, shopList.get(position));
		finish();
	}

	class LoadShopListTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... args) {
			try {
				List<PostParameter> parameterList = new ArrayList<PostParameter>();
				// The token comes from a previous login, and it is "" if none is stored.
				parameterList.add(new PostParameter("accessToken",
						SharedPrefUtil.getToken(SelectShopActivity.this)));
				return new BusinessHelper().call("shop/shop/mine", parameterList);
			} catch (SystemException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject value) {
			try {
				// The null test comes first because a failed call returns null. Both a failed call
				// and a status other than 1 leave the list empty without any message.
				if (value != null && value.getInt("status") == 1) {
					// constractList may throw SystemException, which is caught below along with
					// JSONException.
					shopList = ShopBean.constractList(value.getJSONArray("shops"));
					List<String> names = new ArrayList<String>();
					for (ShopBean shop : shopList) {
						names.add(shop.getName());
					}
					// Each row uses the shop_select_item layout, with the name shown in its
					// tvshopselectname text view.
					lvShop.setAdapter(new ArrayAdapter<String>(SelectShopActivity.this,
							R.layout.shop_select_item, R.id.tvshopselectname, names));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (SystemException e) {
				e.printStackTrace();
			}
		}
	}
}
