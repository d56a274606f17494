/*
 * The shop app's home screen: a header showing login state, shop name, shop type and account
 * figures, above a grid of feature tiles. onCreate builds the views, starts a GPS lookup when no
 * coordinates are stored, loads the grid through HomeListAsync, and sets up analytics, push and
 * update checks. Every onResume reloads the grid, registers for push when no device token is
 * stored, and, once a user is logged in with a shop chosen, starts background tasks whose
 * onPostExecute methods fill the header. Each click or tile tap checks login first, then shop
 * selection, before opening its screen.
 */
package com.renlera.yinwan.shop.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.adapter.HomeListAdapter;
import com.renlera.yinwan.shop.base.CommonApplication;
import com.renlera.yinwan.shop.base.Constants;
import com.renlera.yinwan.shop.base.UIBaseActivity;
import com.renlera.yinwan.shop.bean.FinanceBean;
import com.renlera.yinwan.shop.bean.HomeViewBean;
import com.renlera.yinwan.shop.bean.OrderNotifyBean;
import com.renlera.yinwan.shop.bean.ShopBean;
import com.renlera.yinwan.shop.bean.UserBean;
import com.renlera.yinwan.shop.control.HomeListAsync;
import com.renlera.yinwan.shop.helper.BusinessHelper;
import com.renlera.yinwan.shop.internet.PostParameter;
import com.renlera.yinwan.shop.internet.SystemException;
import com.renlera.yinwan.shop.ui.customer.OwnerListActivity;
import com.renlera.yinwan.shop.ui.message.MessageCenterActivity;
import com.renlera.yinwan.shop.ui.more.HomeMoreActivity;
import com.renlera.yinwan.shop.ui.order.HomeOrderManageActivity;
import com.renlera.yinwan.shop.ui.product.HomeProductManageActivity;
import com.renlera.yinwan.shop.ui.promotion.PromotionManageActivity;
import com.renlera.yinwan.shop.ui.shop.ShopDetailActivity;
import com.renlera.yinwan.shop.ui.shop.ShopInfomationActivity;
import com.renlera.yinwan.shop.util.GPSUtil;
import com.renlera.yinwan.shop.util.SharedPrefUtil;
import com.renlera.yinwan.shop.util.StringUtil;
import com.renlera.yinwan.shop.util.Utils;
import com.litesuits.android.async.AsyncTask;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick handles every clickable header view by switching on its id; grid tiles have
 * their own listener installed in findView.
 */
public class HomeMainActivity extends UIBaseActivity implements
        View.OnClickListener {
    /**
     * Set by LoadShopViewTask from the shop/view response; its vip flag picks the tvid label and
     * its img is shown in ivhead.
     */
    private ShopBean shopBean;
    /**
     * Parsed from the shop/finance/mine response; its balance, frozen and turnover strings are
     * parsed as doubles before display.
     */
    private FinanceBean financeBean;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always gives a gap above 2000 ms and shows the toast.
     */
    private long mExitTime;
    /**
     * Date string sent with the order reminder request: the stored last click time if present,
     * otherwise the current time formatted in onResume.
     */
    private String clickdate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The GPS lookup starts when either stored coordinate is blank, not only when both are.
        if (StringUtil.isBlank(SharedPrefUtil.getLat(this)) || StringUtil.isBlank(SharedPrefUtil.getLng(this))) {
            GPSUtil gps = new GPSUtil(this);
            gps.start();
        }
        setContentView(R.layout.home_main_layout);
        // The grid listener installed by findView uses myContext, so it must be set before any
        // tile can be tapped.
        myContext = this;
        findView();
        // HomeListAsync receives gvHomeList, so findView must run first or the task gets a null
        // view.
        new HomeListAsync(handler, this, gvHomeList).execute();
        TCAgent.init(this);

        XGPushConfig.enableDebug(this, false);

        // The update check runs on any network, not only Wi-Fi, with default settings.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setDefault();
        UmengUpdateAgent.update(this);
        // The dialog listener is installed only when Constants.version is positive and the
        // installed version code is at or below it. For example, with version 12 and installed
        // code 10 it is installed, so any dialog choice other than status 5 finishes this
        // activity; with version 0 the dialog keeps its default behavior.
        if (Constants.version > 0 && Utils.getVersionCode(this) <= Constants.version) {
            UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {

                @Override
                public void onClick(int status) {
                    // status 5: the user chose to update
                    switch (status) {
                        case 5:
                            UmengUpdateAgent.silentUpdate(HomeMainActivity.this);
                            break;
                        default:
                            finish();
                            break;
                    }
                }
            });

        }


        // When Constants.NOTIFICATION is true, order management opens at once on top of this
        // screen.
        if (Constants.NOTIFICATION) {
            startActivity(new Intent(this, HomeOrderManageActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including right after onCreate, so the tiles are
        // fetched again each time.
        new HomeListAsync(handler, this, gvHomeList).execute();
        // Push registration runs before the login checks, so it also happens for logged-out users.
        initialize();
        // Three header states: logged out shows lltopno and hides btnRight1; logged in without a
        // shop shows zero figures and a prompt; logged in with a shop starts the loading tasks.
        if (SharedPrefUtil.checkLogin(this)) {
            btnRight1.setVisibility(View.VISIBLE);
            btnRight1.setText("我的店铺");
            lltop.setVisibility(View.VISIBLE);
            lltopno.setVisibility(View.GONE);

            // Each task reads the shop id from SharedPrefUtil.getShopBean, so they start only
            // inside this branch where checkShop has passed.
            if (SharedPrefUtil.checkShop(this)) {
                tvname.setText(SharedPrefUtil.getShopBean(this).getName());
                new LoadShopViewTask().execute();
                new LoadUserzhangTask().execute();
                if(!StringUtil.isBlank(SharedPrefUtil.getLastClickTime(this))){
                    clickdate = SharedPrefUtil.getLastClickTime(this);
                    new LoadOrderInfoViewTask(clickdate).execute();
                }else{
                    // The pattern gives year-month-day and a 24-hour time to the second, in the
                    // device's default time zone.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                    clickdate = formatter.format(curDate);
                    new LoadOrderInfoViewTask(clickdate).execute();
                }

            } else {
                // 0 + "元" is string concatenation, so each field reads "0元" rather than the "0.00"
                // form used for loaded figures.
                tvzhanghu.setText(0 + "元");
                tvdongjie.setText(0 + "元");
                tvyingye.setText(0 + "元");
                tvname.setText("请选择店铺");
                tvid.setText("店铺信息");
            }
        } else {
            btnRight1.setVisibility(View.GONE);
            tvname.setText("未登录");

            lltop.setVisibility(View.GONE);
            lltopno.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void findView() {
        // The base findView runs first; the views below are then looked up and given listeners.
        super.findView();
        lltop = (LinearLayout) findViewById(R.id.lltop);
        lltopno = (LinearLayout) findViewById(R.id.lltopno);
        lldongjie = (LinearLayout) findViewById(R.id.lldongjie);
        lldongjie.setOnClickListener(this);
        llzhanghu = (LinearLayout) findViewById(R.id.llzhanghu);
        llzhanghu.setOnClickListener(this);
        tvLeft1 = (TextView) findViewById(R.id.tvLeft1);
        tvLeft1.setText("银湾商户版");
        btnRight1 = (Button) findViewById(R.id.btnRight1);
        // Here only the text is set, when logged in; onResume also sets the button's visibility
        // for each state.
        if (SharedPrefUtil.checkLogin(this)) {
            btnRight1.setText("我的店铺");
        }
        btnRight1.setOnClickListener(this);
        tvLeft1 = (TextView) findViewById(R.id.tvLeft1);
        ivhead = (ImageView) findViewById(R.id.ivhead);
        ivhead.setOnClickListener(this);
        llhead = (LinearLayout) findViewById(R.id.llhead);
        tvname = (TextView) findViewById(R.id.tvname);
        tvid = (TextView) findViewById(R.id.tvid);
        tvzhanghu = (TextView) findViewById(R.id.tvzhanghu);
        tvdongjie = (TextView) findViewById(R.id.tvdongjie);
        tvdongjie.setOnClickListener(this);
        tvyingye = (TextView) findViewById(R.id.tvyingye);
        btlogin = (Button) findViewById(R.id.btlogin);
        btlogin.setOnClickListener(this);
        btregist = (Button) findViewById(R.id.btregist);
        btregist.setOnClickListener(this);
        lldaylist = (LinearLayout) findViewById(R.id.lldaylist);
        lldaylist.setOnClickListener(this);
        gvHomeList = (GridView) findViewById(R.id.gvHomeList);
        // Tile taps go to login when logged out and to shop selection when no shop is chosen; only
        // then is the tile's title matched.
        gvHomeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (!SharedPrefUtil.checkLogin(myContext)) {
                    startActivity(new Intent(myContext, LoginActivity.class));
                } else {
                    if (!SharedPrefUtil.checkShop(myContext)) {
                        startActivity(new Intent(myContext, SelectShopActivity.class));
                    } else {
                        // homeViewList stays empty until the handler receives message 1, so taps
                        // before then do nothing.
                        if (homeViewList.size() != 0) {
                            // Titles are compared exactly against fixed strings; a title matching
                            // none of them opens nothing.
                            if (homeViewList.get(position).getTitle()
                                    .equals("订单管理")) {

                                intentMethod(HomeOrderManageActivity.class);

                            } else if (homeViewList.get(position).getTitle()
                                    .equals("消息中心")) {
                                intentMethod(MessageCenterActivity.class);
                            } else if (homeViewList.get(position).getTitle()
                                    .equals("商品管理")) {
                                intentMethod(HomeProductManageActivity.class);
                            } else if (homeViewList.get(position).getTitle()
                                    .equals("促销管理")) {
                                intentMethod(PromotionManageActivity.class);
                            } else if (homeViewList.get(position).getTitle()
                                    .equals("代金券管理")) {
                                intentMethod(CouponsManageActivity.class);
                            } else if (homeViewList.get(position).getTitle()
                                    .equals("客户管理")) {
                                intentMethod(OwnerListActivity.class);
                            } else if (homeViewList.get(position).getTitle()
                                    .equals("店铺管理")) {
                                intentMethod(ShopDetailActivity.class);
                            } else if (homeViewList.get(position).getTitle()
                                    .equals("更多设置")) {
                                intentMethod(HomeMoreActivity.class);
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Starts the given activity class from this screen with no extras.
     */
    private void intentMethod(Class<?> intentclass) {
        Intent intent = new Intent();
        intent.setClass(this, intentclass);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The llzhanghu case checks only shop selection, while the other header cases check login
        // first.
        switch (v.getId()) {
            case R.id.ivhead:
                if (SharedPrefUtil.checkLogin(this)) {
                    if (SharedPrefUtil.checkShop(this)) {
                        startActivity(new Intent(this, ShopInfomationActivity.class));
                    } else {
                        selectShopAction();
                    }

                } else {
                    loginAction();
                }
                break;
            case R.id.llzhanghu:
                if (SharedPrefUtil.checkShop(this)) {
                    startActivity(new Intent(this, CenterofAccountActivity.class));
                } else {
                    selectShopAction();
                }
                break;
            case R.id.tvdongjie:
            case R.id.lldongjie:
                if (SharedPrefUtil.checkLogin(this)) {
                    if (SharedPrefUtil.checkShop(this)) {
                        startActivity(new Intent(this, AccountListActivity.class));
                    } else {
                        selectShopAction();
                    }
                } else {
                    loginAction();
                }
                break;
            case R.id.lldaylist:
                if (SharedPrefUtil.checkLogin(this)) {
                    if (SharedPrefUtil.checkShop(this)) {
                        Intent daylist = new Intent(this, DayListActivity.class);
                        // Passes the displayed turnover text, unit suffix included, e.g. "123.40元"
                        // or "0元".
                        daylist.putExtra("yingye", tvyingye.getText().toString().trim());
                        startActivity(daylist);
                    } else {
                        selectShopAction();
                    }
                } else {
                    loginAction();
                }
                break;
            case R.id.btlogin:
                loginAction();
                break;
            case R.id.btregist:
                Intent intentregist = new Intent(this, RegistActivity.class);
                startActivity(intentregist);
                break;
            case R.id.btnRight1:
                if (SharedPrefUtil.checkLogin(this)) {
                    if (SharedPrefUtil.checkShop(this)) {
                        Intent selectintent = new Intent(this,
                                SelectShopActivity.class);
                        // With a shop already selected, the extra "init" is "0"; the no-shop path
                        // through selectShopAction passes no extra.
                        selectintent.putExtra("init", "0");
                        startActivity(selectintent);
                    } else {
                        selectShopAction();
                    }
                } else {
                    loginAction();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Opens shop selection and shows a toast asking the user to pick the shop to work on.
     */
    private void selectShopAction() {
        startActivity(new Intent(this, SelectShopActivity.class));
        Toast.makeText(this, "请选择您要操作的店铺", Toast.LENGTH_SHORT).show();
    }

    private void loginAction() {
        Intent intentlogin = new Intent(this, LoginActivity.class);
        startActivity(intentlogin);

    }

    /**
     * Back needs two presses within 2000 ms to exit. For example, a press at 10000 ms with
     * mExitTime 0 shows the toast and stores 10000; a press at 11500 gives 1500, which is not
     * above 2000, so the process exits; a press at 12500 instead gives 2500 and shows the toast
     * again. Back is always consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT)
                        .show();
                mExitTime = System.currentTimeMillis();
            } else {
                System.exit(0);
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    /**
     * Starts empty and is replaced wholesale by the handler; the grid listener indexes it by tap
     * position.
     */
    private List<HomeViewBean> homeViewList = new ArrayList<HomeViewBean>();
    private Context myContext;
    HomeListAdapter adapter = new HomeListAdapter(this);
    /**
     * Created during field initialization, so it uses the looper of the thread building the
     * activity and runs handleMessage there; message 1 copies the adapter's data into
     * homeViewList.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    homeViewList = HomeListAdapter.getData();
                    break;
            }
        }
    };

    private GridView gvHomeList;
    private Button btlogin, btregist;
    private TextView tvLeft1;
    private LinearLayout lldaylist, llhead;
    private TextView tvzhanghu, tvdongjie, tvyingye, tvname, tvid;
    private ImageView ivhead;
    private Button btnRight1;
    private LinearLayout lldongjie, llzhanghu, lltop, lltopno;

    /**
     * Registers for push only while no device token is stored; on success the token is saved and
     * the user logs in again so the server receives it.
     */
    private void initialize() {
        if (StringUtil.isBlank(SharedPrefUtil.getdeviceToken(this))) {
            XGPushManager.registerPush(getApplicationContext(),
                    new XGIOperateCallback() {
                        @Override
                        public void onSuccess(Object data, int flag) {
                            SharedPrefUtil.setdeviceToken(
                                    HomeMainActivity.this, data.toString());
                            // The re-login needs a logged-in state plus a non-blank stored account
                            // and password; otherwise only the token is saved.
                            if (SharedPrefUtil.checkLogin(HomeMainActivity.this) && !StringUtil.isBlank(SharedPrefUtil.getzhanghao(HomeMainActivity.this)) && !StringUtil.isBlank(SharedPrefUtil.getpasswd(HomeMainActivity.this))) {
                                new LoadUserLoginTask().execute();
                            }
                        }

                        @Override
                        public void onFail(Object data, int errCode, String msg) {

                        }
                    });
        }
    }

    /**
     * Fetches the chosen shop's finance record with the stored access token and fills the balance,
     * frozen and turnover fields.
     */
    class LoadUserzhangTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... args) {
            JSONObject result = null;
            try {
                List<PostParameter> parameterList = new ArrayList<PostParameter>();
                parameterList.add(new PostParameter("accessToken",
                        SharedPrefUtil.getToken(HomeMainActivity.this)));
                parameterList.add(new PostParameter("query.shopId", SharedPrefUtil.getShopBean(HomeMainActivity.this).getId()));
                result = new BusinessHelper().call(
                        "shop/finance/mine", parameterList);
            } catch (SystemException e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject value) {
            super.onPostExecute(value);
            // pd is inherited; it is dismissed only when present.
            if (pd != null) {
                pd.dismiss();
            }
            if (value != null) {
                try {
                    // Status 1 fills the figures, status -9 opens the login screen, and status 0
                    // or any other value is ignored.
                    if (value.getInt("status") == 1) {
                        JSONObject jsonObject = value.getJSONObject("finance");

                        financeBean = JSON.parseObject(jsonObject.toString(),
                                FinanceBean.class);

                        // "0.00" always gives two decimals, e.g. balance "12.5" becomes "12.50元"
                        // and "3" becomes "3.00元".
                        DecimalFormat df = new DecimalFormat("0.00");
                        df.format(Double.parseDouble(financeBean
                                .getBalance()));
                        tvzhanghu.setText(df.format(Double
                                .parseDouble(financeBean.getBalance())) + "元");
                        df.format(Double.parseDouble(financeBean
                                .getFrozen()));
                        tvdongjie.setText(df.format(Double
                                .parseDouble(financeBean.getFrozen())) + "元");
                        df.format(Double.parseDouble(financeBean
                                .getTurnover()));
                        tvyingye.setText(df.format(Double
                                .parseDouble(financeBean.getTurnover())) + "元");
                    } else if (value.getInt("status") != 0) {
                        if (value.getInt("status") == -9) {

                            startActivity(new Intent(HomeMainActivity.this, LoginActivity.class));
                        }
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Logs in again with the stored account, password and device token, then saves the returned
     * user id, access token and user bean.
     */
    class LoadUserLoginTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... args) {
            JSONObject result = null;
            try {
                List<PostParameter> parameterList = new ArrayList<PostParameter>();
                parameterList.add(new PostParameter("user.username",
                        SharedPrefUtil.getzhanghao(HomeMainActivity.this)));
                parameterList.add(new PostParameter("user.password", SharedPrefUtil.getpasswd(HomeMainActivity.this)));
                parameterList.add(new PostParameter("user.deviceToken", SharedPrefUtil.getdeviceToken(HomeMainActivity.this)));
                result = new BusinessHelper().call(
                        "user/login", parameterList);
            } catch (SystemException e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject value) {
            super.onPostExecute(value);

            if (value != null) {
                try {
                    if (value.getInt("status") == 1) {
                        JSONObject jsonobj = value.getJSONObject("user");
                        UserBean userBean = JSON.parseObject(jsonobj.toString(),
                                UserBean.class);
                        // The token sits inside a nested object: value.accessToken.accessToken.
                        String accesstoken = value.getJSONObject("accessToken").getString("accessToken");
                        SharedPrefUtil.setUserID(HomeMainActivity.this, userBean.getId());
                        SharedPrefUtil.setToken(HomeMainActivity.this, accesstoken);
                        SharedPrefUtil.setUserBean(HomeMainActivity.this, userBean);
                    } else if (value.getInt("status") != 0) {
                        if (value.getInt("status") == -9) {

                            startActivity(new Intent(HomeMainActivity.this, LoginActivity.class));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Loads the chosen shop's details by id alone, with no access token, then sets the shop type
     * label and header image.
     */
    class LoadShopViewTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... args) {
            JSONObject result = null;
            try {
                List<PostParameter> parameterList = new ArrayList<PostParameter>();
                parameterList.add(new PostParameter("id", SharedPrefUtil.getShopBean(HomeMainActivity.this).getId()));
                result = new BusinessHelper().call(
                        "shop/view", parameterList);
            } catch (SystemException e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject value) {
            super.onPostExecute(value);
            try {
                if (value != null) {
                    if (value.getInt("status") == 1) {
                        JSONObject jsonObject = value.getJSONObject("shop");
                        shopBean = JSON.parseObject(jsonObject.toString(), ShopBean.class);

                        // Concatenating with "" turns the vip value into a string, so a Boolean
                        // true or a string "true" gives the member label, while false or null
                        // ("null") gives the ordinary label.
                        if ((shopBean.getVip() + "").equals("true")) {
                            tvid.setText("会员店铺");
                        } else {
                            tvid.setText("普通店铺");
                        }
                        // The image loads only if the user is still logged in when the response
                        // arrives.
                        if (SharedPrefUtil.checkLogin(HomeMainActivity.this)) {
                            ((CommonApplication) getApplicationContext())
                                    .getImgLoader().DisplayImage(shopBean.getImg(), ivhead);
                        }
                        // The header block appears only after a status 1 response; other statuses
                        // leave its visibility unchanged.
                        llhead.setVisibility(View.VISIBLE);
                    } else if (value.getInt("status") != 0) {
                        if (value.getInt("status") == -9) {

                            startActivity(new Intent(HomeMainActivity.this,
                                    LoginActivity.class));
                        }
                    }

                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Holds its own copy of the click date, taken at construction, so later changes to the
     * activity field do not affect a running request.
     */
    class LoadOrderInfoViewTask extends AsyncTask<String, Void, JSONObject> {
        private String clickdate;

        protected LoadOrderInfoViewTask(String clickdate) {
            this.clickdate = clickdate;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            JSONObject result = null;
            try {
                List<PostParameter> parameterList = new ArrayList<PostParameter>();
                parameterList.add(new PostParameter("accessToken", SharedPrefUtil
                        .getToken(HomeMainActivity.this)));
                parameterList.add(new PostParameter("query.shopId", SharedPrefUtil.getShopBean(HomeMainActivity.this).getId()));
                // The date string is sent as given, either the stored value or the freshly
                // formatted current time.
                parameterList.add(new PostParameter("clickdate", clickdate));
                result = new BusinessHelper().call(
                        "shop/shop-order/remind", parameterList);
            } catch (SystemException e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject value) {
            super.onPostExecute(value);

            if (value != null) {
                try {
                    if (value.getInt("status") == 1) {
                        JSONObject notify = value.getJSONObject("notify");
                        OrderNotifyBean orderNotifyBean = JSON.parseObject(notify.toString(), OrderNotifyBean.class);
                        if (Integer.parseInt(orderNotifyBean.getAllZero()) > 0) {
                        }

                    } else if (value.getInt("status") == 0) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
