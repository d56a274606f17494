/*
 * Callback contract that reports progress as current of total and reports failure with an
 * exception.
 */
package com.renlera.yinwan.shop.qiniu;

public interface IOnProcess {
	public void onProcess(long current, long total);
	
	public void onFailure(Exception ex);
}
