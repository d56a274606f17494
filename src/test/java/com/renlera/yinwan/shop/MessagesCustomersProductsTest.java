/*
 * Covers the message lists, the customer list, the product summary screen and the product image
 * slots. Before each test the server store is reset and the shop owner logs in with the first
 * shop, so the clearing of messages in one test leaves the others a full store. The message and
 * customer lists wrap their adapter with header or footer rows, so the rows helper unwraps it to
 * count and bind data rows only. Loads run in the background, so every check of loaded content
 * waits on the main looper first.
 */
package com.renlera.yinwan.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renlera.yinwan.shop.bean.ImageInfoBean;
import com.renlera.yinwan.shop.ui.HomeMessageCenterActivity;
import com.renlera.yinwan.shop.ui.OwnerDetailActivity;
import com.renlera.yinwan.shop.ui.ProductListActivity;
import com.renlera.yinwan.shop.ui.SystemMessageActivity;
import com.renlera.yinwan.shop.ui.customer.OwnerListActivity;
import com.renlera.yinwan.shop.ui.message.MessageCenterActivity;
import com.renlera.yinwan.shop.ui.message.MessageSystemActivity;
import com.renlera.yinwan.shop.ui.product.HomeProductManageActivity;
import com.renlera.yinwan.shop.ui.product.ProductImage;
import com.renlera.yinwan.shop.ui.product.ProductImageActivity;
import com.renlera.yinwan.shop.widget.CustomListView;
import com.renlera.yinwan.shop.widget.CustomListView.OnLoadMoreListener;
import com.renlera.yinwan.shop.widget.ProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessagesCustomersProductsTest {

	/**
	 * A fresh store per test matters, because pagesAndClears deletes the messages on the server.
	 */
	@Before
	public void ownerWithFirstShop() throws Exception {
		AppRunner.ownerWithFirstShop();
	}

	private static Activity open(Class<?> screen) throws Exception {
		return AppRunner.open(new Intent(AppRunner.context(), screen)).get();
	}

	/**
	 * The cast only holds while the list has header or footer views, which makes ListView wrap its
	 * adapter.
	 */
	private static Adapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * The row is bound afresh, with a null convert view, from the unwrapped data adapter.
	 */
	private static String text(ListView list, int row, int id) {
		return ((TextView) rows(list).getView(row, null, list).findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Lists the messages page by page, then clears them on the server and on screen. */
	private static void pagesAndClears(Activity messages) throws Exception {
		// The server holds twelve messages, newest first: the first page gives ten rows with the
		// twelfth message on top, and one more load adds the last two (10 + 2 = 12).
		ListView list = (ListView) messages.findViewById(R.id.clMessage);
		assertTrue(AppRunner.waitUntil(() -> rows(list).getCount() == 10));
		assertEquals("第12条消息", text(list, 0, R.id.tvcontent));
		assertEquals(View.GONE, messages.findViewById(R.id.progressbar).getVisibility());
		assertEquals("系统消息", text(list, 0, R.id.tvtype));
		assertEquals("订单消息", text(list, 3, R.id.tvtype));
		((OnLoadMoreListener) messages).onLoadMore();
		assertTrue(AppRunner.waitUntil(() -> rows(list).getCount() == 12));
		messages.findViewById(R.id.btnRight).performClick();
		assertTrue(AppRunner.waitUntil(() -> "清空成功".equals(ShadowToast.getTextOfLatestToast())));
		// The rows are already gone when the success toast appears.
		assertEquals(0, rows(list).getCount());
		assertEquals(View.VISIBLE, messages.findViewById(R.id.tvnomessage).getVisibility());
		// A new screen of the same class loads the now empty store, shows the no-message view and
		// hides the clear button.
		Activity again = open(messages.getClass());
		assertTrue(AppRunner.waitUntil(() -> again.findViewById(R.id.btnRight).getVisibility() == View.INVISIBLE));
		assertEquals(View.VISIBLE, again.findViewById(R.id.tvnomessage).getVisibility());
	}

	@Test
	public void messageModuleOpensSystemMessagesThatPageAndClear() throws Exception {
		Activity home = AppRunner.launch().get();
		GridView grid = (GridView) home.findViewById(R.id.gvHomeList);
		assertTrue(AppRunner.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8));
		grid.performItemClick(null, 1, 1);
		Activity center = AppRunner.open(AppRunner.started(home)).get();
		assertTrue(center instanceof MessageCenterActivity);
		center.findViewById(R.id.llsystem).performClick();
		Activity messages = AppRunner.open(AppRunner.started(center)).get();
		assertTrue(messages instanceof MessageSystemActivity);
		pagesAndClears(messages);
	}

	@Test
	public void otherMessageCenterDoesTheSame() throws Exception {
		// This second message center leads to a different system message screen that must page and
		// clear in the same way.
		Activity center = open(HomeMessageCenterActivity.class);
		center.findViewById(R.id.llsystem).performClick();
		Activity messages = AppRunner.open(AppRunner.started(center)).get();
		assertTrue(messages instanceof SystemMessageActivity);
		pagesAndClears(messages);
	}

	@Test
	public void customersNewestFirstPageAndOpenTheirDetail() throws Exception {
		OwnerListActivity owners = (OwnerListActivity) open(OwnerListActivity.class);
		ListView list = (ListView) owners.findViewById(R.id.XlvOwnerList);
		// The customers come newest first, so row 0 carries number 12 and a call icon.
		assertTrue(AppRunner.waitUntil(() -> rows(list).getCount() == 10));
		assertEquals("褚四", text(list, 0, R.id.tvOwnerName));
		assertEquals("12", text(list, 0, R.id.tvOwnerNo));
		assertEquals("岳麓苑", text(list, 1, R.id.tvOwnerLocation));
		assertEquals(View.GONE, owners.findViewById(R.id.tvNoData).getVisibility());
		assertNotNull(((ImageView) rows(list).getView(0, null, list).findViewById(R.id.ivCall)).getDrawable());
		String port = System.getProperty("http.proxyPort");
		// Pointing the configured HTTP proxy at port 1 makes the next page request fail with a
		// toast; the saved port is put back so the retry reaches the server and adds the last two
		// customers.
		System.setProperty("http.proxyPort", "1");
		owners.onLoadMore();
		assertTrue(AppRunner.waitUntil(() -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast())));
		System.setProperty("http.proxyPort", port);
		owners.onLoadMore();
		assertTrue(AppRunner.waitUntil(() -> rows(list).getCount() == 12));
		assertEquals("张三", text(list, 11, R.id.tvOwnerName));
		list.performItemClick(null, 1, 1);
		Intent detail = AppRunner.started(owners);
		assertEquals(OwnerDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The OwnerId extra is the id of the clicked customer.
		assertEquals("1011", detail.getStringExtra("OwnerId"));
	}

	@Test
	public void productScreenShowsCountsAndOpensTheProductList() throws Exception {
		Activity products = open(HomeProductManageActivity.class);
		// The three counts arrive together from one background load, so only the first is awaited.
		assertTrue(AppRunner.waitUntil(() -> text(products, R.id.tvProductCount).equals("3件商品")));
		assertEquals("5条评论", text(products, R.id.tvAssessCount));
		assertEquals("2个分类", text(products, R.id.tvCategoryCount));
		products.findViewById(R.id.llProductList).performClick();
		assertEquals(ProductListActivity.class.getName(), AppRunner.started(products).getComponent().getClassName());
		// The left button finishes the screen.
		products.findViewById(R.id.btnLeft).performClick();
		assertTrue(products.isFinishing());
	}

	@Test
	public void productImageSlotsPreviewUploadAndDelete() throws Exception {
		// ProductListActivity only hosts ProductImage, whose slot dialog and started intents go
		// through it.
		Activity host = open(ProductListActivity.class);
		ProductImage images = new ProductImage(host);
		List<ImageInfoBean> slots = images.getImage();
		// Addresses new to this run, so that the viewer finds them in no cache and loads them.
		String c = "http://img.mall.example/product/c" + System.nanoTime() + ".png";
		slots.get(0).setAddress("http://img.mall.example/product/a" + System.nanoTime() + ".png");
		slots.get(2).setAddress(c);
		// Clicking any slot opens a dialog whose first item previews every slot that has an
		// address, so the viewer gets two pages here, for slots 0 and 2.
		images.imageClick(1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent preview = AppRunner.started(host);
		assertEquals(ProductImageActivity.class.getName(), preview.getComponent().getClassName());
		Activity viewer = AppRunner.open(preview).get();
		assertEquals(2, ((ViewPager) viewer.findViewById(R.id.vpProductImg)).getAdapter().getCount());
		assertEquals(2, ((LinearLayout) viewer.findViewById(R.id.index_product_images_indicator)).getChildCount());
		// The viewer shows a progress dialog while the images load and must dismiss it once they
		// have.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog);
		assertTrue(AppRunner.waitUntil(() -> shadowOf(loading).hasBeenDismissed() && !loading.isShowing()));
		images.imageClick(3);
		// The second item asks for an upload by sending the uploadimg broadcast.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("uploadimg", broadcasts.get(broadcasts.size() - 1).getAction());
		images.imageClick(0);
		// The third item deletes that slot's image: the list keeps its four slots and only empties
		// slot 0, so slot 2 keeps its address.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(4, images.imageList.size());
		assertEquals("", images.imageList.get(0).getAddress());
		assertEquals(c, images.imageList.get(2).getAddress());
	}
}
