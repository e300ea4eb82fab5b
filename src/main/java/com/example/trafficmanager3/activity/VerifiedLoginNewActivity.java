/*
 * Login screen that takes a code (text, up to 18 chars), an 11-digit phone number and a 6-digit
 * verification code. Clicking the verification row calls getVCode, which requests a code for the
 * phone. On success it starts a 60-second resend countdown: MyHandler reschedules itself once a
 * second through sendCountTimeMessage until countTime reaches zero. reportLogin checks the inputs
 * locally, sends them with loginWfjbNew and acts on the status in the JSON reply. onDestroy drops
 * pending countdown ticks.
 */
package com.example.trafficmanager3.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.trafficmanager3.R;
import com.example.trafficmanager3.dialog.CommomDialog;
import com.example.trafficmanager3.net.NetConstants;
import com.example.trafficmanager3.net.NetManager;
import com.example.trafficmanager3.utils.Loading;
import com.example.trafficmanager3.utils.ToastUtil;
import com.example.trafficmanager3.utils.Utils;
import com.example.trafficmanager3.views.LineLayout;
import com.example.trafficmanager3.views.TitleView;
import com.tencent.mm.opensdk.utils.Log;

import java.lang.ref.WeakReference;

/**
 * 登录界面
 */
public class VerifiedLoginNewActivity extends BaseActivity implements View.OnClickListener{
    private TitleView titleView;
    private LineLayout verifiedCode;
    private LineLayout verifiedPhone;
    private LineLayout verifiedVerifyCode;
    private Button btnLogin, btnRegistered;

    private String etCode, appPhone, etVerifyCode;
    /**
     * Seconds left before another code may be requested; 0 means a request is allowed. getVCode
     * sets it to 60 and MyHandler counts it down.
     */
    private int countTime;
    private MyHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verifed_login_new_activity);
        initView();
        initData();
    }

    private void initView() {
        titleView = findViewById(R.id.verified_title_view);
        titleView.setOnClickListener(this);
        verifiedCode = findViewById(R.id.verified_ll_code);
        verifiedPhone = findViewById(R.id.verified_ll_phone);
        verifiedVerifyCode = findViewById(R.id.verified_ll_verifyCode);
        btnLogin = findViewById(R.id.verified_btn_login);
        btnLogin.setOnClickListener(this);
        btnRegistered = findViewById(R.id.verified_btn_registered);
        btnRegistered.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Input types and length limits match the checks below: 11 chars for the phone and 6 for
        // the verification code, whose length must be exactly 6 in reportLogin.
        verifiedCode.setEditInputType(InputType.TYPE_CLASS_TEXT);
        verifiedCode.setEditTextLen(18);
        verifiedPhone.setEditInputType(InputType.TYPE_CLASS_PHONE);
        verifiedPhone.setEditTextLen(11);
        verifiedVerifyCode.setEditInputType(InputType.TYPE_CLASS_NUMBER);
        verifiedVerifyCode.setEditTextLen(6);

        // This row's click callback is the only trigger for requesting a code; setEndTextClick
        // later turns its responsiveness on and off.
        verifiedVerifyCode.setOnClickListener(new LineLayout.OnClickListener() {
            @Override
            public void onClick() {
                getVCode();
            }
        });

        // The handler is created here, so it exists before any click can reach getVCode and
        // schedule a tick.
        mHandler = new MyHandler(this);

    }

    private void sendCountTimeMessage(){
        // Each delayed message is one countdown tick, delivered one second later to
        // MyHandler.handleMessage.
        mHandler.sendEmptyMessageDelayed(0,1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears all queued ticks so the countdown does not keep updating views after the activity
        // is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.verified_title_view:      //返回按钮
                finish();
                break;
            case R.id.verified_btn_login:       //登录
                reportLogin();
                break;
            case R.id.verified_btn_registered:      //没有账号？去注册
                // Registration goes through an agreement page first: ReportAgreementActivity gets
                // an asset HTML name and, as the "INTENT" extra, an Intent for WebViewActivity
                // with web-model mode on. The login screen then closes.
                Intent webViewGo = new Intent(getContext(), WebViewActivity.class);
                webViewGo.putExtra("INTENT_WEB_MODEL", true);
                Intent agreementGo = new Intent(getContext(), ReportAgreementActivity.class);
                agreementGo.putExtra("INTENT_WEB_ASSETS", "weifa_agreement.htm");
                agreementGo.putExtra("INTENT", webViewGo);
                startActivity(agreementGo);
                finish();
                break;
        }
    }

    //获取验证码
    private void getVCode(){
        if(Utils.isPhoneNumber(verifiedPhone.getEditText())) {
            // A request is only sent when no countdown is running; otherwise a "waiting" toast is
            // shown.
            if(countTime == 0) {
                verifiedVerifyCode.setEndText(getString(R.string.waiting));
                // Any code kept from an earlier request is dropped before the new request starts.
                etVerifyCode = null;
                Loading.getInstance().loading(getContext());
                NetManager.getInstance().getVCode(verifiedPhone.getEditText(), new NetManager.RequestCallback() {
                    @Override
                    public void onResult(NetConstants.NetErrorCode netErrorCode, Object object, String... what) {
                        Loading.getInstance().remove();
                        if(netErrorCode == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                            // The returned object is kept as a String. reportLogin later replaces
                            // this field with the code the user typed.
                            etVerifyCode = (String)object;
                            // Trace: the first tick shows "59s", each later tick subtracts one,
                            // and the tick that reaches 0 resets the row to the "get again" text.
                            // That is 60 ticks, about 60 seconds.
                            countTime = 60;//倒计时
                            sendCountTimeMessage();
                        }else{
                            verifiedVerifyCode.setEndText(getString(R.string.get_vrcode_again));
                        }
                        // The row stays clickable only after a failure, so the user can retry at
                        // once. After a success it stays disabled until MyHandler re-enables it at
                        // zero.
                        verifiedVerifyCode.setEndTextClick(netErrorCode != NetConstants.NetErrorCode.ERROR_SUCCESS);
                    }
                });
            }else{
                ToastUtil.showToast(getString(R.string.waiting));
            }

        }else{
            // An empty phone field gets its own message; any other rejected number is reported as
            // badly formatted.
            if(verifiedPhone.getEditText().equals("")){
                ToastUtil.showToast("手机号码为空");
            }else {
                if (!Utils.isPhoneNumber(verifiedPhone.getEditText())) {
                    ToastUtil.showToast("手机号格式不正确！");
                }
            }
        }
    }

    //登录
    private void reportLogin(){
        etCode = verifiedCode.getEditText();
        etVerifyCode = verifiedVerifyCode.getEditText();
        appPhone = verifiedPhone.getEditText();

        // Only the phone format and the code length are checked here. The code is not compared
        // with the value received in getVCode.
        if(Utils.isPhoneNumber(appPhone) && etVerifyCode.length() == 6) {
            Loading.getInstance().loading(getContext());
            //用户登录
            NetManager.getInstance().loginWfjbNew(etCode, appPhone, etVerifyCode, new NetManager.RequestCallback() {
                @Override
                public void onResult(NetConstants.NetErrorCode netErrorCode, Object object, String... what) {
                    Loading.getInstance().remove();
                    if (netErrorCode == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                        // The reply body is parsed as JSON with an integer "status" and a string
                        // "msg".
                        JSONObject jsonObject = JSON.parseObject(object.toString());
                        int status = jsonObject.getInteger("status");
                        String msg = jsonObject.getString("msg");
                        Log.e("88888888888888888888", "" + msg);
                        // Status 2 shows msg as a toast. Status 5 opens a dialog whose confirm
                        // button goes to ReportActivity and closes this screen. Any other status
                        // leaves the screen unchanged.
                        if (status == 2) {
                            ToastUtil.showToast(msg);
                        }else if(status == 5){
                            new CommomDialog((FragmentActivity)getContext(), R.style.dialog, msg, new CommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        dialog.dismiss();
                                        Intent i = new Intent(VerifiedLoginNewActivity.this, ReportActivity.class);
                                        startActivity(i);
                                        finish();
                                    }
                                }
                            }).setTitle("提示").show();
                        }
                    }
                }
            });
        }else{                          //输入有误
            // Only the first failed rule is reported, in this order: empty phone, bad phone
            // format, empty code, code not 6 digits.
            if (appPhone.equals("")) {
                ToastUtil.showToast("手机号码为空");
            } else {
                if (!Utils.isPhoneNumber(appPhone)) {
                    ToastUtil.showToast("手机号码格式不正确");
                } else {
                    if (etVerifyCode.equals("")) {
                        ToastUtil.showToast("验证码为空");
                    } else {
                        if (etVerifyCode.length() != 6) {
                            ToastUtil.showToast("验证码错误");
                        }
                    }
                }

            }

        }
    }




    /**
     * Inner handler that drives the countdown by reading and writing the activity's countTime and
     * verifiedVerifyCode.
     */
    private class MyHandler extends Handler{
        private WeakReference<Activity> mContext;
        public MyHandler(Activity context){
            mContext = new WeakReference<Activity>(context);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The new value is shown before the end check, so the final tick briefly sets "0s" and
            // then the "get again" text.
            countTime--;
            verifiedVerifyCode.setEndText(countTime + "s");
            if(countTime > 0) {
                sendCountTimeMessage();
            }else{
                // Setting 0 here lets getVCode pass its countTime check again.
                countTime = 0;
                verifiedVerifyCode.setEndTextClick(true);
                verifiedVerifyCode.setEndText(getString(R.string.get_vrcode_again));
            }
        }
    }
}
