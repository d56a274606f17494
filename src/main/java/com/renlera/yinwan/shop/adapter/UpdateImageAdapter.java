/*
 * Drives a grid of images from image_load_item_layout, where each cell shows either the loaded
 * picture or a LoadingCircleView while its upload is pending. The constructor's managerpage value
 * picks which screen's static intence receives taps and deletions: 0 ProductAddActivity, 1
 * ProductUpdateActivity, 2 ServiceAddActivity. Progress arrives through change, which swaps in the
 * list and posts the progress value to the handler built by the latest getView call.
 */
package com.renlera.yinwan.shop.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.CommonApplication;
import com.renlera.yinwan.shop.base.Constants;
import com.renlera.yinwan.shop.bean.ImageInfoBean;
import com.renlera.yinwan.shop.ui.LoadingCircleView;
import com.renlera.yinwan.shop.ui.ServiceAddActivity;
import com.renlera.yinwan.shop.ui.product.ProductAddActivity;
import com.renlera.yinwan.shop.ui.product.ProductUpdateActivity;
import com.renlera.yinwan.shop.util.StringUtil;
import com.renlera.yinwan.shop.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class UpdateImageAdapter extends BaseAdapter {
	private Context context;
	private List<ImageInfoBean> imageList = new ArrayList<ImageInfoBean>();
	/**
	 * Screen selector from the constructor; any value other than 0, 1 or 2 makes both click
	 * listeners do nothing.
	 */
	private int ImageState;
	Handler handler;

	public UpdateImageAdapter(
			Context context,
			List<ImageInfoBean> imageList, int managerpage) {
		this.context = context;
		this.imageList = imageList;
		this.ImageState = managerpage;
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderImage viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.image_load_item_layout, null);
			viewHolder = new ViewHolderImage();
			viewHolder.ivProductImage = (ImageView) convertView
					.findViewById(R.id.ivProductImage);
			viewHolder.lcImage = (LoadingCircleView) convertView
					.findViewById(R.id.lcImage);
			viewHolder.ivDelete = (ImageView) convertView
					.findViewById(R.id.ivDelete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderImage) convertView.getTag();
		}
		
		// The handler built next closes over these two views and the position. The no-argument
		// Handler constructor ties it to the looper of the thread running getView, and the what
		// field of each message is passed to setProgress.
		final LoadingCircleView lc = viewHolder.lcImage;
		final ImageView image = viewHolder.ivProductImage;
		
		// Receives upload progress for the most recently bound item
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				lc.setProgress(msg.what);
				if (!imageList.get(position).getIsSUcess()) {
					image.setVisibility(View.GONE);
					lc.setVisibility(View.VISIBLE);
				}
			}
		};
		// A blank address means there is no image yet, so the cell shows the addpro2 placeholder.
		// Otherwise "!icon.jpg" is appended to the address before the image is loaded.
		if (StringUtil.isBlank(imageList.get(position).getAddress() + "")) {
			try {
				viewHolder.ivProductImage
						.setBackgroundResource(R.drawable.addpro2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			((CommonApplication) context.getApplicationContext()).getImgLoader()
					.DisplayImage(
							imageList.get(position).getAddress()
									+ "!icon.jpg", viewHolder.ivProductImage);
		}

		// The tag holds the position, so the tap listener reads the index from the view, while the
		// delete listener uses the captured position directly.
		viewHolder.ivProductImage.setTag(position);
		viewHolder.ivProductImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are passed on only while Constants.IMG_SUCCESS is set; otherwise a short
				// toast asks the user to wait for the upload.
				if (Constants.IMG_SUCCESS) {
					int indx = (Integer) v.getTag();
					if (ImageState == 0) {
						ProductAddActivity.intence.imageClick(indx);
					} else if (ImageState == 1) {
						if (ProductUpdateActivity.intence != null) {
							ProductUpdateActivity.intence.imageClick(indx);
						}
					} else if (ImageState == 2) {
						ServiceAddActivity.intence.imageClick(indx);
					}
				} else {
					ToastUtil.showShort(context, "请等待图片上传完成再操作..");
				}
			}
		});
		viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ImageState == 0) {
					ProductAddActivity.intence.deletIndxImage(position);
				} else if (ImageState == 1) {
					if (ProductUpdateActivity.intence != null) {
						ProductUpdateActivity.intence.deletIndxImage(position);
					}
				} else if (ImageState == 2) {
					ServiceAddActivity.intence.deletInedxImage(position);
				}
			}
		});

		// Both views have their visibility set on every bind, so a recycled cell shows the picture
		// for uploaded items and the progress circle for all others.
		if (imageList.get(position).getIsSUcess()) {
			viewHolder.ivProductImage.setVisibility(View.VISIBLE);
			viewHolder.lcImage.setVisibility(View.GONE);
		} else {
			viewHolder.ivProductImage.setVisibility(View.GONE);
			viewHolder.lcImage.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * getView must have run at least once, because handler is assigned only there. The value ii is
	 * sent as the message's what, which becomes the progress.
	 */
	public void change(int ii, List<ImageInfoBean> list) {
		this.imageList = list;
		handler.sendEmptyMessage(ii);
	}

	static final class ViewHolderImage {
		ImageView ivProductImage;
		LoadingCircleView lcImage;
		ImageView ivDelete;
	}

}
