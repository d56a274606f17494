/*
 * Shows the shop's product-management screen: four entry rows whose clicks are handled by a
 * HomeProductMessageControl, plus three counters filled from the server. Each time the activity is
 * created or resumed, the shop id is read from shared preferences and a LoadProductCountTask posts
 * it to shop/shop-count/view in the background. Back on the main thread, the reply's status picks
 * the outcome: the counts are shown, a server message is toasted, or the login screen is opened.
 */
package com.renlera.yinwan.shop.ui.product;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.UIBaseActivity;
import com.renlera.yinwan.shop.control.HomeProductMessageControl;
import com.renlera.yinwan.shop.helper.BusinessHelper;
import com.renlera.yinwan.shop.internet.PostParameter;
import com.renlera.yinwan.shop.internet.SystemException;
import com.renlera.yinwan.shop.ui.LoginActivity;
import com.renlera.yinwan.shop.util.SharedPrefUtil;
import com.litesuits.android.async.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品服务管理页面
 *
 */
@SuppressWarnings("deprecation")
public class HomeProductManageActivity extends UIBaseActivity implements View.OnClickListener {
	private HomeProductMessageControl control;
	private LinearLayout btnLeft;
	private LinearLayout llProductList;
	private LinearLayout llAssess;
	private LinearLayout llCategoryList;
	private LinearLayout llXiaoliang;
	private Button btnRight;
	private TextView tvbarleft;

	private TextView tvProductCount;
	private TextView tvAssessCount;
	private TextView tvCategoryCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_product_layout);
		// The control must exist before findView runs, because findView takes its click listeners
		// from it.
		control=new HomeProductMessageControl(this);
		findView();
		String id = SharedPrefUtil.getShopBean(this).getId();
		new LoadProductCountTask(id).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		String id = SharedPrefUtil.getShopBean(this).getId();
		// onResume also follows onCreate on first display, so counts are fetched from both places;
		// this call is what refreshes them when the user comes back from another screen.
		new LoadProductCountTask(id).execute();
	}

	@Override
	public void findView() {
		super.findView();
		llProductList=(LinearLayout) findViewById(R.id.llProductList);
		llAssess=(LinearLayout) findViewById(R.id.llAssess);
		llCategoryList=(LinearLayout) findViewById(R.id.llCategoryList);
		llXiaoliang=(LinearLayout) findViewById(R.id.llXiaoliang);
		// All four rows share one listener taken from the control; the activity adds no per-row
		// handling of its own.
		llProductList.setOnClickListener(control.getintent());
		llAssess.setOnClickListener(control.getintent());
		llCategoryList.setOnClickListener(control.getintent());
		llXiaoliang.setOnClickListener(control.getintent());
		btnLeft = (LinearLayout)this.findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(control.getbackClickListener());
		btnRight=(Button) findViewById(R.id.btnRight);
		// INVISIBLE rather than GONE hides the button while it keeps its space in the title bar
		// layout.
		btnRight.setVisibility(View.INVISIBLE);
		tvbarleft=(TextView) findViewById(R.id.tvbarleft);
		tvbarleft.setText("商品服务管理");

		tvProductCount=(TextView) findViewById(R.id.tvProductCount);
		tvAssessCount=(TextView) findViewById(R.id.tvAssessCount);
		tvCategoryCount=(TextView) findViewById(R.id.tvCategoryCount);

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 加载件数、评论、分类
	 *
	 */
	class LoadProductCountTask extends AsyncTask<String, Void, JSONObject>{
		/**
		 * The shop id comes from the constructor, since execute is called with no arguments.
		 */
		private String id;
		protected LoadProductCountTask(String id) {
			this.id = id;
		}
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject jsonObject = null;
			try {
				BusinessHelper businessHelper = new BusinessHelper();
				List<PostParameter> postParam = new ArrayList<PostParameter>();
				postParam.add(new PostParameter("id",id));
				// On SystemException the result stays null, and onPostExecute then leaves the
				// screen untouched.
				jsonObject = businessHelper.call("shop/shop-count/view",postParam);
			} catch (SystemException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}
		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			super.onPostExecute(jsonObject);
			try {
				if (jsonObject != null) {
					// Status 1 fills the counters with a suffix, e.g. productCount "12" becomes
					// "12件商品"; any status other than 1, 0 or -9 changes nothing.
					if(jsonObject.getInt("status")==1){

						JSONObject temp = jsonObject.getJSONObject("shopcount");

						tvProductCount.setText(temp.getString("productCount")+"件商品");
						tvAssessCount.setText(temp.getString("productCommentCount")+"条评论");
						tvCategoryCount.setText(temp.getString("productCategoryCount")+"个分类");
					}else if (jsonObject.getInt("status")==0) {
						Toast.makeText(HomeProductManageActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
					}
					else if(jsonObject.getInt("status")==-9){
						// The login screen is opened on top without finishing this activity.
						startActivity(new Intent(HomeProductManageActivity.this,LoginActivity.class));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A missing key or a non-integer status lands here, including a status-1 reply
				// that lacks shopcount.
				Toast.makeText(HomeProductManageActivity.this, "数据加载失败", Toast.LENGTH_LONG).show();
				Log.i("ShopInfomationActivity", "JSONException");
			}
		}
	}

}
