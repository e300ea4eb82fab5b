/*
 * Real-name registration screen that collects a name, an ID number, a bank card number and a user
 * type. The type is picked in a full-screen popup with a number picker. selectTypeName shows the
 * chosen label in the type row and maps it to the ispolice code; it warns police and
 * auxiliary-police users with a dialog. reportRegistered checks the fields, calls regUserReal2 and
 * responds to the status in the JSON reply. For status 5 the returned HTML is shown through
 * WebHtmlCodeActivity.
 */
package com.example.trafficmanager3.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.trafficmanager3.R;
import com.example.trafficmanager3.dialog.CommomDialog;
import com.example.trafficmanager3.dialog.RedCommomDialog;
import com.example.trafficmanager3.dialog.ToastDialog;
import com.example.trafficmanager3.net.NetConstants;
import com.example.trafficmanager3.net.NetManager;
import com.example.trafficmanager3.utils.ConfigUtils;
import com.example.trafficmanager3.utils.Loading;
import com.example.trafficmanager3.utils.ToastUtil;
import com.example.trafficmanager3.views.LineLayout;
import com.example.trafficmanager3.views.TitleView;

/**
 * 实名注册新
 */
public class VerifiedRegisteredNewActivity extends BaseActivity implements View.OnClickListener{
    private TitleView titleView;
    private LineLayout verifiedBankNum;
    private LineLayout verifiedName;
    private LineLayout verifiedIdentityNum;
    private LineLayout verifiedType;

    private Button btnVerified;

    private String etName, etIdCard, etIdBank;//姓名,身份证号,银行卡号
    /**
     * Both start as "" so the equals checks work before any type is chosen. An empty ispolice
     * blocks submission with "please choose a user type".
     */
    private String nameTypeStr = "", ispolice = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verifed_registered_new_activity);
        initView();
        initData();
    }

    private void initView() {
        titleView = findViewById(R.id.verified_title_view);
        titleView.setOnClickListener(this);

        verifiedBankNum = findViewById(R.id.verified_ll_bankNum);
        verifiedName = findViewById(R.id.verified_ll_name);
        verifiedIdentityNum = findViewById(R.id.verified_ll_identityNum);
        verifiedType = findViewById(R.id.verified_ll_type);

        btnVerified = findViewById(R.id.verified_btn_verified);
        btnVerified.setOnClickListener(this);

    }

    @Override
    public void initData() {
        verifiedType.setOnClickListener(new LineLayout.OnClickListener() {
            @Override
            public void onClick() {
                selectTypeName();
            }
        });

        // Only input types are set here; unlike the login screen, no length limits are applied.
        verifiedBankNum.setEditInputType(InputType.TYPE_CLASS_NUMBER);
        verifiedName.setEditInputType(InputType.TYPE_CLASS_TEXT);
        verifiedIdentityNum.setEditInputType(InputType.TYPE_CLASS_TEXT);
    }

    //选择用户类型
    private void selectTypeName(){
        // The selection is mapped back to a code by comparing these same label strings below, so
        // any label change has to be made in both places.
        final String[] typeName = {"个人用户", "警察用户", "警辅人员用户"};
        View view = View.inflate(getContext(), R.layout.include_name_type_popup,null);
        // The popup fills the whole screen (MATCH_PARENT in both directions) and is closed by the
        // cancel or done button.
        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final NumberPickerView nameTypeSelect = view.findViewById(R.id.type_select_view);
        nameTypeSelect.setDisplayedValues(typeName, true);
        View selectCancel = view.findViewById(R.id.select_jam_type_cancel);

        selectCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        View selectOver = view.findViewById(R.id.select_jam_type_over);
        selectOver.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("ResourceAsColor")
            public void onClick(View v) {
                // Reads the label at the picker's current position.
                nameTypeStr = nameTypeSelect.getContentByCurrValue();

                verifiedType.setEditText(nameTypeStr);
                // Mapping: 个人用户 → "0", 警察用户 → "1", 警辅人员用户 → "2".
                if(nameTypeStr.equals("个人用户")){
                    ispolice = "0";
                }
                if(nameTypeStr.equals("警察用户")){
                    ispolice = "1";
                }
                if(nameTypeStr.equals("警辅人员用户")){
                    ispolice = "2";
                }

                // The two police types get a notice that they do not take part in bonus payouts.
                // The popup closes whether or not the notice is shown.
                if(nameTypeStr.equals("警察用户") || nameTypeStr.equals("警辅人员用户")){
                    new RedCommomDialog((FragmentActivity) getContext(), R.style.dialog,
                            "警察用户与警辅人员用户不参与奖金发放", new RedCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                dialog.dismiss();
                            }
                        }
                    }).setTitle("提示").show();
                }

                popupWindow.dismiss();
            }
        });

        View root = View.inflate(this, R.layout.verified_registered_activity, null);
        popupWindow.showAtLocation(root, Gravity.NO_GRAVITY, 0, 0);
    }

    //完成
    private void reportRegistered(){
        etName = verifiedName.getEditText();
        etIdCard = verifiedIdentityNum.getEditText();
        etIdBank = verifiedBankNum.getEditText();
        // The stored user phone only gates submission here; it is not passed to regUserReal2.
        String appPhone = ConfigUtils.getUserPhone(getContext());

        // The request goes out only when every field is filled, a type is chosen and isLegalId
        // accepts the ID. Otherwise the nested checks report the first problem in this order:
        // name, ID empty, ID format, bank card, user type.
        if (etName.equals("") || etIdCard.equals("") || etIdBank.equals("") || appPhone.equals("") || ispolice.equals("")
                || !VerifiedRegisteredActivity.isLegalId(etIdCard)) {
            //有一项为空或身份证号格式不正确
            if (etName.equals("")) {
                ToastUtil.showToast("姓名为空");
            } else {
                if (etIdCard.equals("")) {
                    ToastUtil.showToast("身份证号码为空");
                } else {
                    if (!VerifiedRegisteredActivity.isLegalId(etIdCard)) {
                        ToastUtil.showToast(" 身份证号格式不正确");
                    } else {
                        if (etIdBank.equals("")) {
                            ToastUtil.showToast("银行卡号码为空");
                        } else{
                            if (ispolice.equals("")) {
                                ToastUtil.showToast("请选择用户类型");
                            }

                        }
                    }
                }
            }
        }else{
            Loading.getInstance().loading(getContext());
            // Arguments are name, ID number, bank card number, ispolice code and a fixed "0".
            NetManager.getInstance().regUserReal2(etName, etIdCard, etIdBank, ispolice, "0", new NetManager.RequestCallback() {
                @Override
                public void onResult(NetConstants.NetErrorCode netErrorCode, Object object, String... what) {
                    Loading.getInstance().remove();
                    if (netErrorCode == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                        JSONObject jsonObject = JSON.parseObject(object.toString());
                        int status = jsonObject.getInteger("status");
                        String msg = jsonObject.getString("msg");
                        // For status 5, msg holds HTML, which WebHtmlCodeActivity renders through
                        // its "msg" and "title" extras. This screen stays open underneath.
                        if (status == 5) {      //返回的html交给网页页面显示
                            Intent i = new Intent(VerifiedRegisteredNewActivity.this, WebHtmlCodeActivity.class);
                            i.putExtra("title", "实名认证");
                            i.putExtra("msg", msg);
                            startActivity(i);
                        }
                        // Statuses 2 and 3 are handled the same way: the server's msg appears in a
                        // dismissable dialog and the user stays on the form.
                        if (status == 2) {
                            new CommomDialog((FragmentActivity)getContext(), R.style.dialog, msg, new CommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        dialog.dismiss();
                                    }
                                }
                            }).setTitle("提示").show();
                        }
                        if (status == 3) {
                            new CommomDialog((FragmentActivity)getContext(), R.style.dialog, msg, new CommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        dialog.dismiss();
                                    }
                                }
                            }).setTitle("提示").show();
                        }
                        // Status 4 ignores msg and shows a fixed checklist asking the user to
                        // check the name, ID number and bank card number.
                        if (status == 4) {
                            new ToastDialog(getContext(), R.style.dialog,
                                    "1、请核对姓名是否准确。\n2、请核对身份证号是否准确。\n3、请核对银行卡号是否准确。", new ToastDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        dialog.dismiss();
                                    }
                                }
                            }).setTitle("提示").show();
                        }
                        // Status 1 counts as success: the message is toasted, ReportActivity opens
                        // and this screen closes.
                        if (status == 1) {
                            ToastUtil.showToast(msg);
                            Intent i = new Intent(VerifiedRegisteredNewActivity.this, ReportActivity.class);
                            startActivity(i);
                            finish();
                        }
                    }
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.verified_title_view:  //返回按钮
                finish();
                break;

            case R.id.verified_btn_verified:    //完成
                reportRegistered();
                break;
        }
    }

}
