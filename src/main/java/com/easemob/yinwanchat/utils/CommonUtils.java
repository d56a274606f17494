package com.easemob.yinwanchat.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;

public class CommonUtils {

	/**
	 * The text a notification shows for a message: a text message's own words, otherwise a word
	 * naming the kind of message.
	 */
	public static String getMessageDigest(EMMessage message, Context context) {
		switch (message.getType()) {
		// Every type not listed below, files included, shows as "[文件]", so a new message type
		// needs its own case here.
		case TXT:
			return message.getText();
		case IMAGE:
			return "[图片]";
		case VOICE:
			return "[语音]";
		case VIDEO:
			return "[视频]";
		case LOCATION:
			return "[位置]";
		default:
			return "[文件]";
		}
	}
}
