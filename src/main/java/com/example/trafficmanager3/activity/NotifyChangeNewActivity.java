/*
 * Shows the app's version label and a logout entry that asks for confirmation before signing out
 * on the server. Tapping zhuxiao opens LogoutDialog; its queren button passes confirm=true to a
 * listener that calls logout() and closes the dialog at once, before any server reply arrives.
 * Only a success reply removes the stored user token, clears the local user-info table and starts
 * MainActivity; any other reply changes nothing and shows no message.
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

import com.example.trafficmanager3.R;
import com.example.trafficmanager3.net.NetConstants;
import com.example.trafficmanager3.net.NetManager;
import com.example.trafficmanager3.utils.ConfigUtils;
import com.example.trafficmanager3.utils.DBHelper;
import com.example.trafficmanager3.utils.Utils;
import com.example.trafficmanager3.views.TitleView;

public class NotifyChangeNewActivity extends BaseActivity {
    private final static String TAG = NotifyChangeNewActivity.class.getSimpleName();
    private LinearLayout zhuxiao;
    private TextView tvVersionName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_notify_change);
        initView();
        initData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    private void initView() {
        TitleView mTitleView = findViewById(R.id.title_view);
        mTitleView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvVersionName = findViewById(R.id.tv_versionName);
        // The label is "V" plus the version name from Utils, so a version name of "1.2.0" displays
        // as "V1.2.0".
        tvVersionName.setText("V"+ Utils.getVersionName(getContext()));

        // This click never logs out directly; it only opens the confirmation dialog, and the
        // sign-out happens only after confirmation.
        zhuxiao = findViewById(R.id.user_caules_click);
        zhuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                announcement();
            }
        });
    }

    /**
     * Only ERROR_SUCCESS is handled, so on any other code the token and stored user info stay in
     * place. The token is removed before the table delete, and any exception from deleteAll is
     * caught and ignored, so MainActivity still starts when the delete throws.
     */
    private void logout(){
        NetManager.getInstance().logoutpost(new NetManager.RequestCallback() {
            @Override
            public void onResult(NetConstants.NetErrorCode code, Object result, String... msg) {
                if (code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                    ConfigUtils.removeUserToken(getContext());
                    try {
                        DBHelper.getInstance().getSession().getUserInfoDao().deleteAll();
                    }catch (Exception e){

                    }
                    // MainActivity is started with request code 0.
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });
    }

    private void announcement() {
        // The title string is passed as the dialog's content argument. The listener calls logout()
        // and then dismisses right away, so the dialog is gone while the request is still pending.
        new LogoutDialog(this, R.style.dialog,"公告信息", new LogoutDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                logout();
                dialog.dismiss();
            }
        }).show();
    }

   /**
    * A confirmation dialog on the given style that cannot be closed by touching outside it; its
    * queren button reports back through OnCloseListener.
    */
   static class LogoutDialog extends Dialog implements View.OnClickListener {
        private OnCloseListener listener;
        private String content;
        public LogoutDialog(FragmentActivity fragmentActivity, int styleId,String content,OnCloseListener listener) {
            super(fragmentActivity, styleId);
            mContext = fragmentActivity;
            this.content = content;
            this.listener = listener;
        }

        /**
         * Stores the text in the title field and returns this dialog so calls can be chained.
         */
        public LogoutDialog setTitle(String tit) {
            title = tit;
            return this;
        }

        private TextView quxiao;
        private TextView queren;
        private String title;
        private Context mContext;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.logout_dialog_commom);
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
            // quxiao only dismisses and never calls the listener. queren does not dismiss on its
            // own and always reports confirm=true, so closing after confirmation depends on the
            // listener.
            switch (v.getId()) {
                case R.id.quxiao:
                    this.dismiss();
                    break;
                case R.id.queren:
                    if (listener != null) {
                        listener.onClick(this, true);
                    }
                    break;
            }
        }

        private interface OnCloseListener {
            /**
             * 点击事件
             */
            void onClick(Dialog dialog, boolean confirm);
        }

    }

    /**
     * No data is loaded here; the screen needs only what initView sets up.
     */
    @Override
    public void initData() {
    }
}
