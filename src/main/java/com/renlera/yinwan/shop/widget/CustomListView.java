package com.renlera.yinwan.shop.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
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
	/**
	 * While this is true, further asks are blocked until onLoadMoreComplete or onNoLoadMore clears
	 * it.
	 */
	private boolean loading;
	private final TextView footer;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The empty header cannot be selected, and it shifts every data row's position by one.
		addHeaderView(new TextView(context), null, false);
		footer = new TextView(context);
		footer.setText("加载更多");
		footer.setPadding(0, 20, 0, 20);
		footer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loadMore();
			}
		});
		// The footer cannot be selected as a list item, so taps reach it only through its own
		// click listener.
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		super.setAdapter(adapter);
		// A list emptied to be loaded again may have more pages: the footer offers them again.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				if (adapter.isEmpty()) {
					footer.setText("加载更多");
				}
			}
		});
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
	 * No more pages for now: the footer says so. The next reach of the footer asks the listener
	 * again, which decides anew (a list loaded again may have more pages).
	 */
	public void onNoLoadMore() {
		loading = false;
		footer.setText("没有更多了");
	}

	private void loadMore() {
		// With no listener set, taps and scrolls do nothing and the footer keeps its text.
		if (loadListener != null && !loading) {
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
