// Stand-in for the Umeng push class PushAgent: no push service; enable() reports a registration id, alias calls succeed.
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class PushAgent {

	private static PushAgent instance;

	private String registrationId = UUID.randomUUID().toString();

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void onAppStart() {
	}

	public void setNotificationPlaySound(int mode) {
	}

	/**
	 * Calls back at once with a random id made once per process, where Umeng push first registers
	 * with its server.
	 */
	public void enable(IUmengRegisterCallback callback) {
		if (callback != null) {
			callback.onRegistered(registrationId);
		}
	}

	public void setAlias(String alias, String type) {
	}

	public void setExclusiveAlias(String alias, String type) {
	}

	public boolean addAlias(String alias, String type) {
		return true;
	}

	public boolean addExclusiveAlias(String alias, String type) {
		return true;
	}

	public boolean removeAlias(String alias, String type) {
		return true;
	}
}
