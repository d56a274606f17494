/*
 * Shows the logged-in shop's coupons in a list, with each row showing review state, validity
 * dates, price, face value and either sales or stock. Two background tasks feed it. One fetches
 * the coupon list into couponList. The other fetches the shop's name and image, which fill in for
 * coupons that have none of their own. Both tasks post results on the main thread and share
 * couponList, shopimg and shopName with the adapter. Tapping a row opens the detail screen, the
 * add button opens the add screen, and the left bar button closes the screen.
 */
package com.renlera.yinwan.shop.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.CommonApplication;
import com.renlera.yinwan.shop.base.UIBaseActivity;
import com.renlera.yinwan.shop.bean.CouponBean;
import com.renlera.yinwan.shop.bean.ShopBean;
import com.renlera.yinwan.shop.helper.BusinessHelper;
import com.renlera.yinwan.shop.internet.PostParameter;
import com.renlera.yinwan.shop.internet.SystemException;
import com.renlera.yinwan.shop.util.SharedPrefUtil;
import com.renlera.yinwan.shop.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代金券列表
 */
public class CouponsListOneActivity extends UIBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * The two selector layouts get this activity as click listener, but onClick has no case for
     * them, so tapping them does nothing.
     */
    private LinearLayout llSelectOne;
    private LinearLayout llSelectTwo;
    private TextView tvbarleft;
    private Button btnAddCoupons;

    private LinearLayout btnLeft;

    private TextView tvNoData;
    private Handler mHandler;

    /***
     * 券列表
     */
    private List<CouponBean> couponList = new ArrayList<CouponBean>();
    private ListView lvCouponsList;
    /**
     * The adapter reads couponList, shopimg and shopName directly, so each change to them must be
     * followed by notifyDataSetChanged to reach the rows.
     */
    private MyListAdapter mylistAdapter;
    private ShopBean shopBean;
    /**
     * Both start empty, so rows drawn before the shop task returns show an empty image path and a
     * name of just the "的代金券" suffix.
     */
    private String shopimg = "";
    private String shopName = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupons_list_layout);
        findView();
        // The shop name and image loaded here are the fallbacks for coupons without their own name
        // or image; the rows are redrawn once they arrive.
        new LoadShopViewTask().execute();
        new CouponListTask().execute();
    }

    protected void onResume() {
        super.onResume();
        // On first launch onResume runs right after onCreate, so each task runs twice. Clearing
        // here empties the list before the new results arrive, and the adapter is told at once.
        couponList.clear();
        mylistAdapter.notifyDataSetChanged();
        progressbar.setVisibility(View.VISIBLE);
        new LoadShopViewTask().execute();
        new CouponListTask().execute();
    }

    /**
     * 获取控件id
     */
    public void findView() {
        super.findView();
        llSelectOne = (LinearLayout) findViewById(R.id.llSelectOne);
        llSelectOne.setOnClickListener(this);
        llSelectTwo = (LinearLayout) findViewById(R.id.llSelectTwo);
        llSelectTwo.setOnClickListener(this);

        btnLeft = (LinearLayout) findViewById(R.id.btnLeft);
        btnLeft.setOnClickListener(this);
        tvbarleft = (TextView) findViewById(R.id.tvbarleft);
        tvbarleft.setText("代金券");

        tvNoData = (TextView) findViewById(R.id.tvNoData);

        btnAddCoupons = (Button) findViewById(R.id.btnAddCoupons);
        btnAddCoupons.setOnClickListener(this);

        lvCouponsList = (ListView) findViewById(R.id.lvCouponsList);
        mylistAdapter = new MyListAdapter(this);
        lvCouponsList.setAdapter(mylistAdapter);
        lvCouponsList.setOnItemClickListener(this);

        mHandler = new Handler();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent itemintent = new Intent(CouponsListOneActivity.this, CouponsDetailActivity.class);
        // Only state "-1" allows editing. The list shows that state as rejected, because getView's
        // final branch covers every state other than "0" and "1".
        if (couponList.get(position).getState().equals("-1")) {
            itemintent.putExtra("CanUpdate", true);
        } else {
            itemintent.putExtra("CanUpdate", false);
        }
        itemintent.putExtra("CouponId", couponList.get(position).getId());
        // This uses the same image fallback as getView, so the detail screen opens with the
        // picture the row showed.
        if (!StringUtil.isBlank(couponList.get(position).getImg())) {
            itemintent.putExtra("CouponImg", couponList.get(position).getImg());
        } else {
            itemintent.putExtra("CouponImg", shopimg);
        }
        // The detail screen gets the name the list row shows: the coupon's own, else the shop-based one.
        itemintent.putExtra("CouponName", StringUtil.isBlank(couponList.get(position).getName())
                ? (shopName + "的代金券") : couponList.get(position).getName());
        startActivity(itemintent);
    }

    /**
     * The click targets are told apart by view id. Views that register this listener without a
     * matching case fall into default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddCoupons:
                Intent addintent = new Intent(CouponsListOneActivity.this, CouponsAddActivity.class);
                startActivity(addintent);
                break;
            case R.id.btnLeft:
                finish();
                break;
            default:
                break;
        }
    }

    /***
     * 获取券
     */
    class CouponListTask extends AsyncTask<String, Void, JSONObject> {

        protected CouponListTask() {

        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject object = null;
            try {
                List<PostParameter> parameters = new ArrayList<PostParameter>();

                parameters.add(new PostParameter("accessToken", SharedPrefUtil.getToken(CouponsListOneActivity.this)));
                // The shop id comes from the locally stored ShopBean, not from the shopBean field,
                // so this request does not wait for LoadShopViewTask.
                parameters.add(new PostParameter("query.shopId", SharedPrefUtil.getShopBean(CouponsListOneActivity.this).getId()));

                object = new BusinessHelper().call("shop/coupon/mine", parameters);
            } catch (SystemException e) {
                e.printStackTrace();
            }

            return object;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if (result == null) {
                Toast.makeText(CouponsListOneActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // Status 1 replaces the list. Status 0 shows the empty-state text but leaves
                // couponList as it is, which after onResume's clear is empty. Any other status
                // changes nothing, and the progress bar stays visible.
                if (result.getInt("status") == 1) {

                    List<CouponBean> temp = CouponBean.constractList(result
                            .getJSONArray("coupons"));

                    // onCreate and onResume both start a load; keep only the latest result
                    couponList.clear();
                    couponList.addAll(temp);
                    mylistAdapter.notifyDataSetChanged();
                    progressbar.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.GONE);
                } else if (result.getInt("status") == 0) {
                    progressbar.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(CouponsListOneActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
            } catch (SystemException e) {
                e.printStackTrace();
                Toast.makeText(CouponsListOneActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /***
     * 获取店铺详情
     */
    class LoadShopViewTask extends AsyncTask<String, Void, JSONObject> {
        protected LoadShopViewTask() {

        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject object = null;
            try {
                List<PostParameter> parameters = new ArrayList<>();
                // The parameters are the stored shop id and the access token. The response is
                // expected to carry the record under "shop".
                parameters.add(new PostParameter("id", SharedPrefUtil
                        .getShopBean(CouponsListOneActivity.this).getId()));
                parameters.add(new PostParameter("accessToken",
                        SharedPrefUtil.getToken(CouponsListOneActivity.this)));

                object = new BusinessHelper().call("shop/view", parameters);
            } catch (SystemException e) {
                e.printStackTrace();
            }

            return object;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // A null result is dropped silently here, unlike in the coupon task, because the
            // coupon task already reports a failed load.
            if (result == null) {
                return;
            }
            try {
                if (result.getInt("status") == 1) {
                    // The "shop" object is converted back to a string and parsed with fastjson so
                    // its fields can be mapped onto ShopBean.
                    shopBean = JSON.parseObject(result.getJSONObject("shop")
                            .toString(), ShopBean.class);
                    shopimg = shopBean.getImg();
                    shopName = shopBean.getName();
                    // Rows already on screen are redrawn so that coupons without a name or image
                    // pick up the shop's values.
                    mylistAdapter.notifyDataSetChanged();
                    progressbar.setVisibility(View.GONE);
                    // This hides the empty-state text whatever couponList holds, so an empty
                    // coupon list can end with no message if this task finishes last.
                    tvNoData.setVisibility(View.GONE);
                } else if (result.getInt("status") == 0) {
                    progressbar.setVisibility(View.GONE);
                    tvNoData.setVisibility(couponList.isEmpty() ? View.VISIBLE : View.GONE);
                } else if (result.getInt("status") == -9) {
                    startActivity(new Intent(CouponsListOneActivity.this,
                            LoginActivity.class));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(CouponsListOneActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Binds couponList to the list rows, reusing row views through ViewHolder.
     */
    private class MyListAdapter extends BaseAdapter {

        private Context mContext;

        public MyListAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return couponList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        CouponBean couponBean;

        @SuppressLint({"ViewHolder", "InflateParams"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // A new row is inflated only when no recycled view is offered. Its child views are
            // looked up once and kept in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.coupons_item_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.tvState = (TextView) convertView.findViewById(
                        R.id.tvState);
                viewHolder.tvEndTime = (TextView) convertView.findViewById(
                        R.id.tvEndTime);
                viewHolder.tvStartTime = (TextView) convertView.findViewById(
                        R.id.tvStartTime);
                viewHolder.tvCouponsName = (TextView) convertView.findViewById(
                        R.id.tvCouponsName);
                viewHolder.tvPrice = (TextView) convertView.findViewById(
                        R.id.tvPrice);
                viewHolder.tvValue = (TextView) convertView.findViewById(
                        R.id.tvValue);
                viewHolder.tvCount = (TextView) convertView.findViewById(
                        R.id.tvCount);
                viewHolder.ivImg = (ImageView) convertView
                        .findViewById(R.id.ivImg);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // State "0" shows as pending on yellow and "1" as approved on green. Any other value,
            // including "-1", shows as rejected on red.
            if (couponList.get(position).getState().equals("0")) {
                viewHolder.tvState.setText("待审核");
                viewHolder.tvState
                        .setBackgroundResource(R.drawable.selectshop_yellowbg_layout);
            } else if (couponList.get(position).getState().equals("1")) {
                viewHolder.tvState.setText("已审核");
                viewHolder.tvState
                        .setBackgroundResource(R.drawable.selectshop_greenbg_layout);
            } else {
                viewHolder.tvState.setText("审核驳回");
                viewHolder.tvState
                        .setBackgroundResource(R.drawable.selectshop_redbg_layout);
            }
            // The coupon's own image wins, and otherwise the shop image is shown. A row can
            // therefore change picture once LoadShopViewTask fills shopimg.
            if (!StringUtil.isBlank(couponList.get(position).getImg())) {
                ((CommonApplication) getApplicationContext())
                        .getImgLoader().DisplayImage(
                                couponList.get(position).getImg(),
                                viewHolder.ivImg);
            } else {
                ((CommonApplication) getApplicationContext())
                        .getImgLoader().DisplayImage((shopimg),
                                viewHolder.ivImg);
            }
            if (!StringUtil.isBlank(couponList.get(position).getName())) {
                viewHolder.tvCouponsName.setText(couponList.get(position).getName());
            } else {
                viewHolder.tvCouponsName.setText(shopName + "的代金券");
            }

            // Only the first ten characters of each timestamp are kept, so both fields need at
            // least ten characters. For a value like "yyyy-MM-dd HH:mm:ss", the row shows
            // "yyyy-MM-dd~" followed by the end date.
            viewHolder.tvStartTime.setText(couponList.get(position).getStartTime().substring(0, 10) + "~");
            viewHolder.tvEndTime.setText(couponList.get(position).getEndTime().substring(0, 10));
            viewHolder.tvPrice.setText("￥" + couponList.get(position).getPrice());
            viewHolder.tvValue.setText("面值:￥" + couponList.get(position).getDenominations());
            // The face value is drawn struck through next to the selling price, so it reads as the
            // original amount.
            viewHolder.tvValue.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // Approved coupons show how many have sold, and all other states show the quantity
            // offered.
            if (couponList.get(position).getState().equals("1")) {
                viewHolder.tvCount.setText("已售:" + couponList.get(position).getSales());
            } else {
                viewHolder.tvCount.setText("数量:" + couponList.get(position).getQuantity());
            }

            return convertView;
        }
    }

    /**
     * Caches a row's child views so a recycled row is filled without calling findViewById again.
     */
    static class ViewHolder {
        ImageView ivImg;
        TextView tvState, tvEndTime, tvStartTime, tvCouponsName, tvPrice, tvValue, tvCount;
    }

}
