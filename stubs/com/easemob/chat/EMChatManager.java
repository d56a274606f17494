package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's manager: there is no chat service here.
 */
public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public void activityResumed() {
	}
}
