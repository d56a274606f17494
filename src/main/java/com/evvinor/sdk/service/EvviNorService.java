/*
 * Runs activation on the IntentService worker thread: each intent it receives makes onHandleIntent
 * call Activate on the one agent built with this service.
 */
package com.evvinor.sdk.service;

import android.app.IntentService;
import android.content.Intent;

import com.evvinor.sdk.activity.EvviNorActivateAgent;

public class EvviNorService extends IntentService {
	EvviNorActivateAgent agent = new EvviNorActivateAgent(this);
	public EvviNorService() {
		super("推广员平台版权所有");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		agent.Activate();
	}


}
