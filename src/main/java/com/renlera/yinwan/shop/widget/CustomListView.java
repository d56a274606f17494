package com.renlera.yinwan.shop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that asks its listener for more rows when the user reaches its footer. It puts one
 * header row before the data rows, so a row's position is its data index plus one.
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener loadListener;
	private boolean autoLoadMore;
	private boolean loading;
	private boolean canLoadMore = true;
	private final TextView footer;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addHeaderView(new TextView(context), null, false);
		footer = new TextView(context);
		footer.setText("加载更多");
		footer.setPadding(0, 20, 0, 20);
		footer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		this.autoLoadMore = autoLoadMore;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		loadListener = listener;
	}

	/**
	 * The page asked for has arrived: the footer may ask again.
	 */
	public void onLoadMoreComplete() {
		loading = false;
		footer.setText("加载更多");
	}

	/**
	 * No more pages: the footer says so and asks no more.
	 */
	public void onNoLoadMore() {
		loading = false;
		canLoadMore = false;
		footer.setText("没有更多了");
	}

	private void loadMore() {
		if (loadListener != null && canLoadMore && !loading) {
			loading = true;
			footer.setText("正在加载…");
			loadListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (autoLoadMore && scrollState == SCROLL_STATE_IDLE
				&& getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
