/*
 * Contract for cancelling a running operation, with the option to interrupt it.
 */
package com.renlera.yinwan.shop.qiniu;

public interface ICancel {
	public boolean cancel(boolean mayInterruptIfRunning);
}
