// Stand-in for the Umeng push callback IUmengRegisterCallback: told the registration id once push is enabled.
package com.umeng.message;

public interface IUmengRegisterCallback {

	void onRegistered(String registrationId);
}
