package com.renlera.yinwan.shop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a refresh header row and a load-more footer that tell its listener when the user
 * asks for a refresh or for the next page. Data rows start at position 1, after the header.
 */
public class XListView extends ListView {

	/**
	 * The list calls these on the main thread from the header and footer clicks, and only while a
	 * listener is set.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private final TextView header;
	private final TextView footer;
	private boolean pullLoadEnable;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					// The refreshing text stays until stopRefresh clears it, so a refresh that
					// never ends leaves it showing.
					header.setText("正在刷新…");
					listener.onRefresh();
				}
			}
		});
		// Not selectable, so the header is position 0 and takes no item clicks; data rows start at
		// 1.
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setPadding(0, 20, 0, 20);
		footer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A hidden or disabled footer starts no load, even if clicked.
				if (pullLoadEnable && listener != null) {
					footer.setText("正在加载…");
					listener.onLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows or hides the load-more footer.
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// Once loading is disabled the footer text is cleared and GONE, so it takes no space and
		// no clicks.
		footer.setText(enable ? "查看更多" : "");
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		header.setText("");
	}

	/**
	 * A page has arrived; with one page in all there is nothing more to load.
	 */
	public void stopLoadMore(int total) {
		// This only ever turns loading off: with total 1 it turns off, with total 3 it stays as it
		// was, and once off a later total cannot turn it back on.
		setPullLoadEnable(pullLoadEnable && total > 1);
	}

	public void noLoadMore() {
		setPullLoadEnable(false);
	}
}
