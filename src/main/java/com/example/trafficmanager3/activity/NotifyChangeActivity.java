/*
 * Loads six push notification flags from the server, mirrors them onto six switches and uploads
 * the edited flags when the user leaves the screen. The fetch in initData fills mStatus and sets
 * mLoaded, and onChange rewrites one slot each time a switch is toggled. update sends the flags as
 * a comma-separated string when the back key or the title's left button is pressed. The screen
 * also shows the app version, opens the privacy policy in WebViewActivity, and offers logout
 * through a confirm dialog that clears the token and local user records before starting
 * MainActivity.
 */
package com.example.trafficmanager3.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.trafficmanager3.R;
import com.example.trafficmanager3.net.NetConstants;
import com.example.trafficmanager3.net.NetManager;
import com.example.trafficmanager3.utils.ConfigUtils;
import com.example.trafficmanager3.utils.DBHelper;
import com.example.trafficmanager3.utils.ToastUtil;
import com.example.trafficmanager3.utils.Utils;
import com.example.trafficmanager3.utils.logs.LogImpl;
import com.example.trafficmanager3.views.SwitchButton;
import com.example.trafficmanager3.views.TitleView;

import java.util.Arrays;

/**
 * 消息通知类
 */
public class NotifyChangeActivity extends BaseActivity implements SwitchButton.onChangClickListener {

    private static final String TAG = NotifyChangeActivity.class.getSimpleName();
    private SwitchButton propagateNotify;
    private SwitchButton limitNumber;
    private SwitchButton breakRule;
    private SwitchButton checkCar;
    private SwitchButton driverDate;
    private SwitchButton earlyWarning;
    /**
     * One 0/1 flag per switch, in this order: publicity, plate limit, violation, vehicle
     * inspection expiry, driver reminder, warning. They are sent on exit only once the fetch has
     * filled them (mLoaded), so unknown settings are never sent as 0.
     */
    private int[] mStatus = new int[6];
    /**
     * It is never reset, so once the fetch succeeds every later exit uploads.
     */
    private boolean mLoaded;
    private TextView tvVersionName;
    /**
     * Row that opens the logout confirmation dialog.
     */
    private LinearLayout zhuxiao;
    private LinearLayout privacyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_change);
        // initView must come first, because the fetch callback turns on the switches that it
        // binds.
        initView();
        initData();
    }

    @Override
    public void initData() {
        // If the fetch fails, mStatus stays all zeros and mLoaded stays false, so the switches
        // keep their layout state and nothing is uploaded on exit.
        NetManager.getInstance().getPushInfo(new NetManager.RequestCallback() {
            @Override
            public void onResult(NetConstants.NetErrorCode code, Object data, String... errorMsg) {
                if (code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                    // All six keys must be present, because each Integer from getInteger is
                    // unboxed into an int slot.
                    JSONObject jsonObject = Utils.cast(data);
                    mStatus[0] = jsonObject.getInteger("publicityTips");
                    mStatus[1] = jsonObject.getInteger("limitNumRemind");
                    mStatus[2] = jsonObject.getInteger("violationRemind");
                    mStatus[3] = jsonObject.getInteger("carDetectExpire");
                    mStatus[4] = jsonObject.getInteger("driverReminder");
                    mStatus[5] = jsonObject.getInteger("warningPrompt");
                    mLoaded = true;
                    // Only a 1 turns a switch on. Any other value leaves it as laid out, while
                    // mStatus still keeps the raw value.
                    if (mStatus[0] == 1) {
                        propagateNotify.setChange(true);
                    }
                    if (mStatus[1] == 1) {
                        limitNumber.setChange(true);
                    }
                    if (mStatus[2] == 1) {
                        breakRule.setChange(true);
                    }
                    if (mStatus[3] == 1) {
                        checkCar.setChange(true);
                    }
                    if (mStatus[4] == 1) {
                        driverDate.setChange(true);
                    }
                    if (mStatus[5] == 1) {
                        earlyWarning.setChange(true);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; update then still runs, and its request and any toast
        // are issued afterwards.
        super.onBackPressed();
        update();
    }

    private void update() {
        if (!mLoaded) { // 未取回开关状态，不上传
            ToastUtil.showToast("更改失败，请检查网络！");
            return;
        }
        // For example, Arrays.toString gives "[1, 0, 1, 0, 0, 1]". Removing spaces leaves
        // "[1,0,1,0,0,1]", 13 characters long, and substring(1, 12) strips the brackets to
        // "1,0,1,0,0,1". This holds only while all six flags are single digits. The same string is
        // logged and sent.
        LogImpl.getInstance().d(TAG, Arrays.toString(mStatus).replace(" ", "").substring(1, 12));
        NetManager.getInstance().updatePushInfo(Arrays.toString(mStatus).replace(" ", "").substring(
                1, 12), new NetManager.RequestCallback() {
            @Override
            public void onResult(NetConstants.NetErrorCode code, Object data, String... errorMsg) {
                // A successful upload is silent; only a failure shows a toast.
                if (code != NetConstants.NetErrorCode.ERROR_SUCCESS) {
                    ToastUtil.showToast("更改失败，请检查网络！");
                }
            }
        });
    }

    private void initView() {
        TitleView titleView = findViewById(R.id.title_view);
        // The left title button uploads and then closes, the same exit path as the back key.
        titleView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                update();
                finish();
            }
        });

        propagateNotify = findViewById(R.id.propagate_notify);
        propagateNotify.setOnChangeListener(this);
        limitNumber = findViewById(R.id.limit_number);
        limitNumber.setOnChangeListener(this);
        breakRule = findViewById(R.id.break_rule_notify);
        breakRule.setOnChangeListener(this);
        checkCar = findViewById(R.id.check_car);
        checkCar.setOnChangeListener(this);
        driverDate = findViewById(R.id.driver_date);
        driverDate.setOnChangeListener(this);
        earlyWarning = findViewById(R.id.early_warning);
        earlyWarning.setOnChangeListener(this);
        tvVersionName = findViewById(R.id.tv_versionName);
        // The version label is "V" followed by the version name.
        tvVersionName.setText("V" + Utils.getVersionName(getContext()));
        zhuxiao = findViewById(R.id.user_caules_click);
        zhuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                announcement();
            }
        });
        privacyPolicy = findViewById(R.id.user_privacy_policy);
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title and the page address are passed in the extras that WebViewActivity
                // reads.
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("INTENT_WEB_TITLE", getString(R.string.privacy_agreement));
                intent.putExtra("INTENT_WEB_LOAD_URL", "https://app.example/index/privacy");
                startActivity(intent);
            }
        });
    }

    private void logout() {
        // Local state is cleared only on success; on failure the user stays signed in and sees no
        // message.
        NetManager.getInstance().logoutpost(new NetManager.RequestCallback() {
            @Override
            public void onResult(NetConstants.NetErrorCode code, Object data, String... errorMsg) {
                if (code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                    ConfigUtils.removeUserToken(getContext());
                    // Deleting the cached user rows is best effort: any exception is caught and
                    // ignored, so the navigation below still happens.
                    try {
                        DBHelper.getInstance().getSession().getUserInfoDao().deleteAll();
                    } catch (Exception e) {
                    }
                    Intent intent = new Intent(getContext(),MainActivity.class);
                    // MainActivity is started for a result with request code 0, and this screen is
                    // not finished.
                    startActivityForResult(intent,0);
                }
            }
        });
    }

    //注销
    private void announcement() {
        // Confirm calls logout before dismissing, so the request keeps running after the dialog is
        // gone.
        new LogoutDialog(this, R.style.dialog, "公告信息", new LogoutDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                logout();
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onChange(View switchButton, boolean ischange) {
        // Maps each switch's view id to its slot in mStatus; an id outside the six is ignored.
        if (switchButton.getId() == R.id.propagate_notify) {
            // A switch reporting true (on) stores 1 and false stores 0. This is the value sent by
            // update().
            mStatus[0] = ischange ? 1 : 0;
        } else if (switchButton.getId() == R.id.limit_number) {
            mStatus[1] = ischange ? 1 : 0;
        } else if (switchButton.getId() == R.id.break_rule_notify) {
            mStatus[2] = ischange ? 1 : 0;
        } else if (switchButton.getId() == R.id.check_car) {
            mStatus[3] = ischange ? 1 : 0;
        } else if (switchButton.getId() == R.id.driver_date) {
            mStatus[4] = ischange ? 1 : 0;
        } else if (switchButton.getId() == R.id.early_warning) {
            mStatus[5] = ischange ? 1 : 0;
        }
    }

    /**
     * Two-button dialog. Confirm passes true to the listener and leaves dismissal to it, while
     * cancel dismisses directly without telling the listener.
     */
    static class LogoutDialog extends Dialog implements View.OnClickListener {

        private Context mContext;
        private OnCloseListener listener;
        private String content;
        private String title;
        private TextView queren, quxiao;

        public LogoutDialog(FragmentActivity context, int themeResId, String content, LogoutDialog.OnCloseListener listener) {
            super(context, themeResId);
            this.mContext = context;
            this.content = content;
            this.listener = listener;
        }

        /**
         * Returns the dialog itself so the call can be chained before show.
         */
        public NotifyChangeActivity.LogoutDialog setTitle(String title) {
            this.title = title;
            return this;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.logout_dialog_commom);
            // Touches outside the dialog do not close it, so only the two buttons can.
            setCanceledOnTouchOutside(false);
            initView();
        }

        private void initView() {
            queren = findViewById(R.id.queren);
            queren.setOnClickListener(this);
            quxiao = findViewById(R.id.quxiao);
            quxiao.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.queren:
                    // With a null listener, confirm does nothing and the dialog stays open.
                    if (listener != null) {
                        listener.onClick(this, true);
                    }
                    break;
                case R.id.quxiao:
                    dismiss();
                    break;
            }
        }

        //        点击监听接口
        private interface OnCloseListener {
            void onClick(Dialog dialog, boolean confirm);
        }
    }
}
