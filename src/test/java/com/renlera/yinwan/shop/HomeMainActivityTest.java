package com.renlera.yinwan.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.renlera.yinwan.shop.adapter.HomeListAdapter;
import com.renlera.yinwan.shop.bean.HomeViewBean;
import com.renlera.yinwan.shop.ui.HomeMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeMainActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		AppRunner.startServer();
	}

	@Test
	public void launcherShowsTheModuleGridAndTheLoggedOutState() throws Exception {
		Activity home = AppRunner.launch();
		assertTrue(home instanceof HomeMainActivity);
		GridView grid = (GridView) home.findViewById(R.id.gvHomeList);
		assertTrue(AppRunner.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8));
		List<String> titles = new ArrayList<String>();
		for (HomeViewBean bean : HomeListAdapter.getData()) {
			titles.add(bean.getTitle());
		}
		assertEquals("[订单管理, 消息中心, 商品管理, 促销管理, 代金券管理, 客户管理, 店铺管理, 更多设置]",
				titles.toString());
		assertEquals("未登录", ((TextView) home.findViewById(R.id.tvname)).getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.lltopno).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.lltop).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.btlogin).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.btregist).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.btnRight1).getVisibility());
	}
}
