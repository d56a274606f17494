package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's dialog listener: told which button the user pressed.
 */
public interface UmengDialogButtonListener {
	void onClick(int status);
}
