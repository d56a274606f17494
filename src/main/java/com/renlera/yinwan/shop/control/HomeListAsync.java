/*
 * Loads the shop's home-page entries in the background and shows them in a grid. doInBackground
 * reads the access token and shop id from shared preferences, posts them to "shop/homepage/list"
 * through BusinessHelper and returns the JSON reply. If that call throws SystemException, the
 * reply is null. onPostExecute builds HomeViewBean items from the "homes" array when status is 1,
 * binds them to the grid through a new HomeListAdapter, then notifies the handler.
 */
package com.renlera.yinwan.shop.control;

import android.content.Context;
import android.os.Handler;
import android.widget.GridView;

import com.renlera.yinwan.shop.adapter.HomeListAdapter;
import com.renlera.yinwan.shop.bean.HomeViewBean;
import com.renlera.yinwan.shop.helper.BusinessHelper;
import com.renlera.yinwan.shop.internet.PostParameter;
import com.renlera.yinwan.shop.internet.SystemException;
import com.renlera.yinwan.shop.util.SharedPrefUtil;
import com.litesuits.android.async.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeListAsync extends AsyncTask<String, Void, JSONObject> {

	private GridView gvHomeList;
	private HomeListAdapter adapter;
	private Context myContext;
	private Handler myHandler;
	private List<HomeViewBean> homeViewList = new ArrayList<HomeViewBean>();

	public HomeListAsync(Handler myHandler, Context context, GridView gvHomeList) {
		super();
		this.myContext = context;
		this.gvHomeList = gvHomeList;
		this.myHandler = myHandler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * A SystemException is caught and leaves the result null, which onPostExecute treats as no
	 * data.
	 */
	@Override
	protected JSONObject doInBackground(String... params) {
		JSONObject jsonObject = null;
		try {
			List<PostParameter> paramList = new ArrayList<>();
			paramList.add(new PostParameter("accessToken", SharedPrefUtil.getToken(myContext)));
			// getShopBean must return a shop here, because a null bean makes getId throw, and that
			// exception is not caught.
			paramList.add(new PostParameter("shopId", SharedPrefUtil.getShopBean(myContext).getId()));
			BusinessHelper helper = new BusinessHelper();
			jsonObject = helper.call("shop/homepage/list", paramList);
		} catch (SystemException e1) {
			e1.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	protected void onPostExecute(JSONObject jsonObject) {
		super.onPostExecute(jsonObject);
		try {
			if (jsonObject != null) {
				if (jsonObject.getInt("status") == 1) {
					// 对返回数据处理
					List<HomeViewBean> items = HomeViewBean.constractList(jsonObject.getJSONArray("homes"));
					homeViewList = items;
					adapter = new HomeListAdapter(this.myContext, homeViewList);
					// The grid is fixed at four columns, and this is set before the adapter is
					// attached.
					gvHomeList.setNumColumns(4);
					gvHomeList.setAdapter(adapter);
					// Message 1 goes out only after the adapter is set, so whoever receives it
					// sees a filled grid.
					myHandler.sendEmptyMessage(1);
				} else {
					if (jsonObject.getInt("status") == 0) {
					}
				}
			}
		} catch (Exception e) {
		}

	}
}
