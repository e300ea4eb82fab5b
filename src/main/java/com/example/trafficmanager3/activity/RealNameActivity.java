/*
 * Runs real-name verification in two stages on one screen. Stage one checks the ID number and
 * driving-licence file number locally, then sends them with the name to the server; status 1 sets
 * verifiedType and returnType, shows the bank-card row and locks the identity fields. In stage two
 * the same submit button validates a bank card number and sends it with the name and ID, and a
 * success reply opens WebHtmlCodeActivity with the server message and closes this screen. While
 * returnType is set, the back key returns to stage one instead of leaving.
 */
package com.example.trafficmanager3.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.trafficmanager3.R;
import com.example.trafficmanager3.net.NetConstants;
import com.example.trafficmanager3.net.NetManager;
import com.example.trafficmanager3.utils.ImageUtils;
import com.example.trafficmanager3.utils.Loading;
import com.example.trafficmanager3.utils.RegularUtils;
import com.example.trafficmanager3.utils.ToastUtil;
import com.example.trafficmanager3.views.TitleView;

import java.text.ParseException;

public class RealNameActivity extends BaseActivity implements View.OnClickListener{
    private EditText mNameInput,archivesno;//共用的
    private EditText mCardInput, mBankNumInput;//身份证
    private ImageView mDriverLicenseFileNumber;
    private LinearLayout ll_input_bank_id,ll_user_info,ll_verified_return;
    /**
     * Both flags become true only after a successful first check, and both reset together in
     * stepBack().
     */
    private boolean verifiedType,returnType;
    /**
     * Each submit reads these again from the inputs before sending, so they always match the text
     * on screen at that moment.
     */
    String userName,cardId,bankId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);
        initView();
    }

    private void initView() {
        TitleView mTitleView = findViewById(R.id.title_view);
        mTitleView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both title views call finish() directly, so they leave the screen even in stage two,
        // unlike the back key, which goes through stepBack().
        TitleView mTvTitle = findViewById(R.id.tv_title_view);
        mTvTitle.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNameInput = findViewById(R.id.et_input_name);
        mCardInput = findViewById(R.id.et_input_card_id);
        archivesno = findViewById(R.id.archivesno);
        mBankNumInput = findViewById(R.id.et_input_bank_id);//储蓄卡
        mDriverLicenseFileNumber = findViewById(R.id.iv_driver_license_File_number);
        mDriverLicenseFileNumber.setImageDrawable(getResources().getDrawable(R.mipmap.driver_license_file_number));
        ll_input_bank_id = findViewById(R.id.ll_input_bank_id);
        ll_user_info = findViewById(R.id.ll_user_info);
        ll_verified_return = findViewById(R.id.ll_verified_return);
        // Submit, return and the licence thumbnail are all handled in this activity's onClick.
        findViewById(R.id.sb_submit_review).setOnClickListener(this);
        findViewById(R.id.sb_return).setOnClickListener(this);
        findViewById(R.id.iv_driver_license_File_number).setOnClickListener(this);
    }
    private void checkUser() {//核验名字身份证
        userName = mNameInput.getText().toString().trim();
        cardId = mCardInput.getText().toString().trim();
        //身份证号码校验
        try {
            if (!RegularUtils.IDCardValidate(cardId)) {
                ToastUtil.showToast("请输入正确的身份证号！");
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(!RegularUtils.DriveNumberValidation(archivesno.getText().toString().trim())){
            ToastUtil.showToast("请输入正确的驾驶证档案编号！");
            return;
        }
        // The loading indicator is removed first in the callback, whatever the result code, so it
        // never outlives the request.
        Loading.getInstance().loading(getContext());
        NetManager.getInstance().newLitCheckUser(userName, cardId,archivesno.getText().toString().trim(), new NetManager.RequestCallback() {
            @Override
            public void onResult(NetConstants.NetErrorCode code, Object result, String... msg) {
                Loading.getInstance().remove();
                if (code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                    // The result's string form is parsed as a JSON object holding an integer
                    // "status" and a "msg".
                    JSONObject jsonObject = JSON.parseObject(result.toString());
                    int status = jsonObject.getInteger("status");
                    String msg1 = jsonObject.getString("msg");
                    // Status 1 moves to stage two, status 2 shows the server's msg, and any other
                    // status or a failed request shows the same fixed mismatch toast.
                    if (status == 1) { // 验证成功，显示银行卡输入框
                        verifiedType = true;
                        returnType = true;
                        ToastUtil.showToast("实名认证成功，请添加银行卡！");
                        ll_input_bank_id.setVisibility(View.VISIBLE);
                        // Locking the identity fields keeps the verified name and ID from being
                        // edited before verified() reads them again.
                        setIdentityEditable(false);
                    } else if (status == 2) { // 验证失败
                        ToastUtil.showToast(msg1);
                    } else {
                        ToastUtil.showToast("人证不符！");
                    }
                } else {
                    ToastUtil.showToast("人证不符！");
                }
            }
        });
    }

    /**
     * Unlike checkUser, no loading indicator is shown, and a non-success result does nothing
     * visible.
     */
    private void verified() {//银校识验
        userName = mNameInput.getText().toString().trim();//共用的
        cardId = mCardInput.getText().toString().trim();
        bankId = mBankNumInput.getText().toString().trim();
        // An invalid card number stops here, before any network call.
        if (!RegularUtils.checkBankCard(bankId)) {
            ToastUtil.showToast("请输入正确的银行卡号！");
            return;
        }
        NetManager.getInstance().ylyz_new(userName, cardId, bankId, new NetManager.RequestCallback() {
            @Override
            public void onResult(NetConstants.NetErrorCode code, Object result, String... msg) {
                if (code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                    JSONObject jsonObject = JSON.parseObject(result.toString());
                    String msg1 = jsonObject.getString("msg");
                    Log.e("msg===========", "" + msg1);
                    // The server msg travels as the "msg" extra, and finish() removes this screen
                    // from the back stack.
                    Intent intent = new Intent(RealNameActivity.this, WebHtmlCodeActivity.class);
                    intent.putExtra("msg", msg1);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
   //点击事件
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Submit is routed by verifiedType: false runs the identity check, and true runs the
        // bank-card step.
        switch (v.getId()) {
            case R.id.sb_submit_review://点击事件
                if (verifiedType) {
                    verified();
                }else {
                    checkUser();
                }
                break;
            case R.id.sb_return://点击事件
                finish();
                break;
            case R.id.iv_driver_license_File_number:
                showImageBig(getResources().getDrawable(R.mipmap.driver_license_file_number));
                break;
        }
    }
    //是否可以输入
    private void setIdentityEditable(boolean enableFlag){
        mNameInput.setFocusable(enableFlag);
        mNameInput.setTextIsSelectable(false);
        mNameInput.setFocusableInTouchMode(enableFlag);
        mCardInput.setFocusable(enableFlag);
        mCardInput.setTextIsSelectable(false);
        mCardInput.setFocusableInTouchMode(enableFlag);
        archivesno.setFocusable(enableFlag);
        archivesno.setTextIsSelectable(false);
        archivesno.setFocusableInTouchMode(enableFlag);
    }
    //点击大图
    public void showImageBig(Drawable drawable) {
        // The drawable is converted to a bitmap through ImageUtils, and a tap anywhere on the
        // inflated view dismisses the dialog.
        Dialog mDialog = new Dialog(getContext(), R.style.DialogStyle);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.include_image_show, null);
        ((ImageView) view.findViewById(R.id.image_show)).setImageBitmap(ImageUtils.drawableToBitmap(drawable));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setContentView(view);
        mDialog.show();
    }
    //手机物理键
    @Override
    public void onBackPressed() {
        // The hardware back key always goes through stepBack() rather than closing the screen
        // directly.
        stepBack();
    }

    /**
     * Example: after status 1, the first back press clears both flags, hides the bank row and
     * unlocks the fields, so the next submit runs checkUser again. A second press finds returnType
     * false and leaves the screen.
     */
    private void stepBack() {
        if (returnType) {
            returnType = false;
            verifiedType = false;
            ll_input_bank_id.setVisibility(View.GONE);
            setIdentityEditable(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * No data is loaded at start; the screen is driven entirely by user input.
     */
    @Override
    public void initData() {

    }
}
