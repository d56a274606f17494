/*
 * Holds a product's image slots as ImageInfoBean entries and offers a per-slot action dialog.
 * getImage resets the shared public list to four empty slots and has to run before imageClick,
 * which reads the slot at the given index. Preview hands the non-blank addresses to
 * ProductImageActivity through the application cache, upload is passed on by broadcast, and delete
 * blanks the slot in place.
 */
package com.renlera.yinwan.shop.ui.product;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.renlera.yinwan.shop.base.CommonApplication;
import com.renlera.yinwan.shop.bean.ImageInfoBean;
import com.renlera.yinwan.shop.util.StringUtil;
import com.renlera.yinwan.shop.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品图片
 *
 */
public class ProductImage {
	public List<ImageInfoBean> imageList = new ArrayList<ImageInfoBean>();
	private Context context;
	
	public ProductImage(Context context){
		this.context=context;
	}
	
	/**
	 * 获取商品图片
	 * @return
	 */
	public List<ImageInfoBean> getImage(){
		// The same list object is cleared and refilled, so anyone holding an earlier reference
		// sees the reset.
		imageList.clear();
		for(int i = 0;i<4;i++){//初始化4个url为空
			ImageInfoBean imbean = new ImageInfoBean();
			imageList.add(imbean);
		}
		return imageList;
	}
	
	/**
	 * 返回当前图片列表
	 */
	public List<ImageInfoBean> clearImage(){
		
		return imageList;
	}
	
	/**
	 * 返回当前图片列表
	 */
	public List<ImageInfoBean> deleteImage(){
		
		return imageList;
	}
	
	/**
	 * 返回当前图片列表
	 */
	public List<ImageInfoBean> addImage(){
		
		return imageList;
	}
	
	/**
	 * 商品图片点击事件
	 * @param indx 图片位置
	 */
	public void  imageClick(final int indx){
		AlertDialog.Builder builder3 = new AlertDialog.Builder(context);
		builder3.setTitle("图片操作");
		String[]strings = {"预览","上传","删除"};
		builder3.setItems(strings, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//点击选项后关闭对话框
				dialog.dismiss();
				switch (which) {
					case 0://预览
						Intent intent = new Intent();
						intent.setClass(context, ProductImageActivity.class);
						List<String> tempImgs = new ArrayList<String>();
						// Blank slots are skipped, so tempImgs is compacted: slots [a, "", b, ""]
						// give [a, b], and tapping slot 2 yields indexOf(b) = 1, so position 2.
						for (int j = 0; j <imageList.size(); j ++)
						{
							if (!StringUtil.isBlank(imageList.get(j).getAddress())){
								String temp = imageList.get(j).getAddress();
								tempImgs.add(temp);
							}
						}
						if (tempImgs.size() >0){
							((CommonApplication) context.getApplicationContext()).sethmCache("neighbourImgList",tempImgs);
							intent.putExtra("fromNeighbour", true);
							// The viewer opens on the tapped slot's image (1-based), or the first.
							intent.putExtra("position", tempImgs.indexOf(imageList.get(indx).getAddress()) + 1);
							context.startActivity(intent);
						}else{
							ToastUtil.showShort(context, "请先添加图片");
						}
						break;
				
					case 1://上传
						Intent uploadimg = new Intent();
						// Only the action string is sent; the tapped index is not attached to the
						// broadcast.
						uploadimg.setAction("uploadimg");
						context.sendBroadcast(uploadimg);
						break;
					case 2://删除
						if (!StringUtil.isBlank(imageList.get(indx).getAddress())){
							// Emptying the address keeps all four slots in the list, so the
							// indices of the other slots do not shift.
							imageList.get(indx).setAddress("");
						}
						// The success toast is shown even when the slot was already blank.
						ToastUtil.showShort(context, "删除成功");
						break;
				
					default:
						break;
				}
							
			}
		});
		builder3.setNegativeButton("取消", null);
		builder3.show();
		
	}
}
