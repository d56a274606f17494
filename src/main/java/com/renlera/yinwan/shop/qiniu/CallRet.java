/*
 * Abstract upload callback: the progress, init and pause hooks do nothing, and subclasses must
 * handle failure and success.
 */
package com.renlera.yinwan.shop.qiniu;

public abstract class CallRet implements IOnProcess {


	@Override
	public void onProcess(long current, long total) {

	}

	@Override
	public abstract void onFailure(Exception ex);
	
	public void onInit(int flag){
		
	}
	
	public void onPause(Object tag){
		
	}

	public abstract void onSuccess(byte[] result);

}
