/*
 * A full-screen start screen that enables push registration and then decides where to go. When
 * firstsInstall() is true it opens WelcomeActivity and finishes. Otherwise a cached login that has
 * a member id is replayed through the Login task. That task's result updates or clears the cached
 * user before LoginActivity opens after 500 ms. Without such a cached login, LoginActivity opens
 * after the same delay.
 */
package com.ralletec.sameboy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.ralletec.base.BaseActivity;
import com.ralletec.base.HttpMessage;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.LoginUser;
import com.ralletec.common.BusinessManager;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.gartetro.common.BaseCacheUtil;
import com.gartetro.common.util.MyToast;

/**
 * 启动页面
 */
public class OpenActivity extends BaseActivity {

    /**
     * Holds the Intent for the next screen; it is assigned just before each startActivity.
     */
    private Intent intent;

    @Override
    public void OnCreate_My(Bundle savedInstanceState) {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏的flag
        setContentView(R.layout.activity_open);
        initEvent();
    }

    /**
     * Overridden with an empty body, so this screen does no system bar setup.
     */
    @Override
    public void initSystemBar() {

    }

    private void initEvent(){
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.setNotificationPlaySound(1);
        // Registration completes asynchronously and redirectTo runs right after enable, so
        // onRegistered may fire after this screen has moved on. It then reads whatever user the
        // application holds at that moment.
        mPushAgent.enable(new IUmengRegisterCallback() {

            @Override
            public void onRegistered(String registrationId) {
                LoginUser user = ((MyApplication)OpenActivity.this.getApp()).getUser_2();
                // Only a user with a member id gets an alias. The same id is set as both the
                // regular and the exclusive alias under type "MYID".
                if(user!=null && user.getMemberid()!=null) {
                    //设置别名
                    PushAgent.getInstance(context).setAlias(user.getMemberid(), "MYID");
                    //设置独占别名
                    PushAgent.getInstance(context).setExclusiveAlias(user.getMemberid(), "MYID");
                }
            }
        });


        redirectTo();
    }


    private void redirectTo(){
        if(firstsInstall()){
            intent = new Intent(this, WelcomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Only a cached user with a member id starts the silent login, which sends the cached
            // phone and password.
            LoginUser loginUser = (LoginUser)BaseCacheUtil.getLoginUser(context);
            if(loginUser!=null && loginUser.getMemberid()!=null){
                new Login().execute(loginUser);
            } else {
                startLoginActivity();
            }

        }
    }

    public void startLoginActivity() {
        // Waits 500 ms on a main-thread Handler, then finishes this screen so that Back does not
        // return to it.
        Handler login = new Handler();
        login.postDelayed(new Runnable() {
            @Override
            public void run() {
                intent = new Intent(OpenActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        },500);
    }


    // 登录系统
    private class Login extends AsyncTask<LoginUser, Void, HttpMessage> {

        /**
         * Any exception during the login call leaves the result null, and onPostExecute still
         * moves on to the login screen.
         */
        @Override
        protected HttpMessage doInBackground(LoginUser... loginUsers) {
            HttpMessage httpMessage = null;
            try {
                httpMessage = BusinessManager.httpLogin(loginUsers[0].getPhone(),loginUsers[0].getPassword());
            } catch (Exception e) {
                MyToast.makeTextShortTime(context, "登录验证出现异常，需要联系管理员");
            }
            return httpMessage;
        }

        @Override
        protected void onPostExecute(HttpMessage message) {
            if (message != null) {
                // On success, the returned user becomes the application's current user and
                // replaces the cached copy.
                if ("1".equals(message.getCode())) {
                    LoginUser loginUser = message.getLoginUser();
                    ((MyApplication)getApp()).setUser(loginUser);
                    BaseCacheUtil.putLoginUser(context, loginUser, null);
                } else if (!"-1".equals(message.getCode())) {
                    // When the server refuses the login, the cached login and the IS_LOGIN flag are
                    // cleared, so the next start skips the silent login. With no network (code -1)
                    // both stay.
                    BaseCacheUtil.removeLoginUser(context);
                    BaseCacheUtil.removeString(context, "IS_LOGIN");
                }
            }
            // Runs for every outcome (success, refusal, code -1 or null), so LoginActivity always
            // follows the login attempt.
            startLoginActivity();
        }
    }

}
