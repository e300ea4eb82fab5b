/*
 * Shows the signed-in user's real-name details (name, ID card number, bank card number) and user
 * type, lets the user edit them, and resubmits them to the server. onCreate binds the views, sets
 * input types and then fetches the current record, whose ispolice value of "0", "1" or "2" fills
 * the type row and the ispolice field. The type can also be changed through a picker popup, which
 * rewrites the same ispolice field. Pressing the button validates the edited values and sends them
 * through regUserReal2. The returned status decides whether a web page, a dialog or the next
 * screen follows.
 */
package com.example.trafficmanager3.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.util.Log;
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
import com.example.trafficmanager3.entity.MsgModifyBean;
import com.example.trafficmanager3.net.NetConstants;
import com.example.trafficmanager3.net.NetManager;
import com.example.trafficmanager3.utils.ConfigUtils;
import com.example.trafficmanager3.utils.GsonUtils;
import com.example.trafficmanager3.utils.Loading;
import com.example.trafficmanager3.utils.ToastUtil;
import com.example.trafficmanager3.views.LineLayout;
import com.example.trafficmanager3.views.TitleView;

/**
 * Description : 选择和修改个人用户的类型 为 警察 警辅人员
 * 修改用户信息
 */
public class MsgModifyNewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used only to tag the log line that prints the fetched record.
     */
    private final String TAG=MsgModifyNewActivity.class.getSimpleName();
    private TitleView titleView;
    /**
     * Row widgets whose getEditText and setEditText carry the form values; verifiedType shows the
     * label of the chosen user type rather than its code.
     */
    private LineLayout verifiedBankNum, verifiedName, verifiedIdentityNum,verifiedType;
    private Button btnVerified;
    /**
     * Snapshot of the three text rows, refreshed by modifyInfo on every submit, so edits made
     * after the last press are never stale here when sending.
     */
    private String etName;
    private String etIdCard;
    private String etIdBank;
    /**
     * Label last confirmed in the picker; it stays empty until the picker's confirm button is
     * pressed at least once.
     */
    private String nameTypeStr="";
    /**
     * Type code sent to the server: "0" for 个人用户, "1" for 警察用户, "2" for 警辅人员用户. It stays empty
     * until the fetch or the picker sets it, and while it is empty modifyInfo withholds the
     * request.
     */
    private String ispolice="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData and the fetch, because both of them write to the row
        // views that initView looks up.
        setContentView(R.layout.verifed_registered_new_activity);
        initView();
        initData();
        getSAppuserByOpenidReal();
    }

    private void initView() {
        titleView = findViewById(R.id.verified_title_view);
        // Any click on the title view goes to onClick, which closes the screen.
        titleView.setOnClickListener(this);
        verifiedBankNum = findViewById(R.id.verified_ll_bankNum);
        verifiedName = findViewById(R.id.verified_ll_name);
        verifiedIdentityNum = findViewById(R.id.verified_ll_identityNum);
        verifiedType = findViewById(R.id.verified_ll_type);
        btnVerified = findViewById(R.id.verified_btn_verified);
        // The shared layout's button is relabelled 更改 for this modify flow.
        btnVerified.setText("更改");
        btnVerified.setOnClickListener(this);
    }

    @Override
    public void initData() {
        verifiedIdentityNum.setEnabledEdit();
        // Tapping the type row opens the picker instead of letting the user type a value.
        verifiedType.setOnClickListener(new LineLayout.OnClickListener() {
            @Override
            public void onClick() {
                selectTypeName();
            }
        });
        // The bank card row gets a numeric keyboard, while name and ID number use plain text
        // input.
        verifiedBankNum.setEditInputType(InputType.TYPE_CLASS_NUMBER);
        verifiedName.setEditInputType(InputType.TYPE_CLASS_TEXT);
        verifiedIdentityNum.setEditInputType(InputType.TYPE_CLASS_TEXT);
    }

    /**
     * 查询用户信息
     *
     * */
    private void getSAppuserByOpenidReal() {
        Loading.getInstance().loading(getContext());
        NetManager.getInstance().getSAppuserByOpenidReal(new NetManager.RequestCallback() {
            @Override
            public void onResult(NetConstants.NetErrorCode code, Object data, String... errorMsg) {
                // The loading indicator is removed first, whatever the result code.
                Loading.getInstance().remove();
                // On any non-success code the rows stay empty and no message is shown.
                if(code== NetConstants.NetErrorCode.ERROR_SUCCESS){
                    // data is parsed as a JSON string of the MsgModifyBean shape, and its msg part
                    // holds the record.
                    MsgModifyBean msgModifyBean= GsonUtils.fromJson(data.toString(),MsgModifyBean.class);
                    Log.e(TAG,msgModifyBean.toString());
                    verifiedName.setEditText(msgModifyBean.getMsg().getName());
                    verifiedBankNum.setEditText(msgModifyBean.getMsg().getBankid());
                    verifiedIdentityNum.setEditText(msgModifyBean.getMsg().getCardid());
                    // Only the three codes are recognised. For any other value the type row and
                    // ispolice stay as they were, so the user must pick a type in the popup before
                    // submitting.
                    if(msgModifyBean.getMsg().getIspolice().equals("0")){
                        verifiedType.setEditText("个人用户");
                        ispolice="0";
                    }
                    if(msgModifyBean.getMsg().getIspolice().equals("1")){
                        verifiedType.setEditText("警察用户");
                        ispolice="1";
                    }
                    if(msgModifyBean.getMsg().getIspolice().equals("2")){
                        verifiedType.setEditText("警辅人员用户");
                        ispolice="2";
                    }
                }
            }
        });
    }
    /**
     * 编辑用户信息
     *
     */
    private void editSAppuserByOpenidReal(String name,String cardId,String bankId ,
                                           String type,String imeinumber ,String rimername ,String rimernumber) {
        // Sends seven values as an edit and reacts to the status in the reply: 2 and 3 show the
        // server's msg in a dialog, 4 shows a fixed checklist about name, bank card and reserved
        // phone, and 1 toasts msg, opens TakePhotoActivity and closes this screen. Other statuses
        // and failed requests only remove the loading indicator.
        Loading.getInstance().loading(getContext());
        NetManager.getInstance().editSAppuserByOpenidReal(name, cardId, bankId, type, imeinumber, rimername,
                rimernumber, new NetManager.RequestCallback() {
                    @Override
                    public void onResult(NetConstants.NetErrorCode code, Object data, String... errorMsg) {
                        Loading.getInstance().remove();
                        if (code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                            JSONObject jsonObject = JSON.parseObject(data.toString());
                            // status is read with getInteger and unboxed into an int, so the reply
                            // must contain that key.
                            int status = jsonObject.getInteger("status");
                            String msg = jsonObject.getString("msg");
                            if (status == 2){
                                new CommomDialog((FragmentActivity) getContext(), R.style.dialog, msg, new CommomDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm) {
                                            dialog.dismiss();
                                        }
                                    }
                                }).setTitle("提示").show();
                            }else if(status==3){
                                new CommomDialog((FragmentActivity) getContext(), R.style.dialog, msg, new CommomDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm) {
                                            dialog.dismiss();
                                        }
                                    }
                                }).setTitle("提示").show();
                            }else if(status ==4){
                                new ToastDialog(getContext(), R.style.dialog, "1、请核对姓名是否准确。\n" +
                                        "2、请核对银行卡号是否准确。\n" +
                                        "3、请核对银行预留手机号码是否准确。", new ToastDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm) {
                                            dialog.dismiss();
                                        }
                                    }
                                }).setTitle("提示").show();
                            }else if (status == 1){
                                ToastUtil.showToast(msg);
                                Intent intent = new Intent(MsgModifyNewActivity.this, TakePhotoActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each case ends the switch, and the last case has nothing after it to fall into.
            case R.id.verified_title_view:
                finish();
                break;
            case R.id.verified_btn_verified:
                modifyInfo();
                break;
            case R.id.lin_select_name_type:{
                selectTypeName();
            }
        }
    }

    /**
     * The checks inside the guard run in the order name, ID empty, ID format, bank card, type, so
     * only the first failing one among them is toasted. An empty stored phone also withholds the
     * request, but none of those branches shows a message for it.
     */
    private void modifyInfo() {
        etName = verifiedName.getEditText();
        etIdCard = verifiedIdentityNum.getEditText();
        etIdBank = verifiedBankNum.getEditText();
        // The phone comes from locally stored config, not from the form.
        String etPhoneStr = ConfigUtils.getUserPhone(getContext());
        // ID format is decided by VerifiedRegisteredActivity.isLegalId, which is checked both here
        // and again in the message chain below.
        if (etName.equals("") ||  etIdCard.equals("") || etIdBank.equals("")
                || etPhoneStr.equals("") || ispolice.equals("") || !VerifiedRegisteredActivity.isLegalId(etIdCard)) {
            if (etName.equals("")) {
                ToastUtil.showToast("姓名为空");
            } else if (etIdCard.equals("")) {
                ToastUtil.showToast("身份证号码为空");
            }else if (!VerifiedRegisteredActivity.isLegalId(etIdCard)) {
                ToastUtil.showToast(" 身份证号格式不正确");
            }  else if (etIdBank.equals("")) {
                ToastUtil.showToast("银行卡号码为空");
            } else if (ispolice.equals("")) {
                ToastUtil.showToast("请选择用户类型");
            }
        } else {
            Loading.getInstance().loading(getContext());
            // Submits the values read above plus the ispolice code. The request is sent only when
            // all five values are non-empty and the ID number is well formed.
            NetManager.getInstance().regUserReal2(etName, etIdCard, etIdBank, ispolice, "0",
                    new NetManager.RequestCallback() {
                        @Override
                        public void onResult(NetConstants.NetErrorCode code, Object data, String... errorMsg) {
                            // The loading indicator started above is removed before the result is
                            // examined, so it never stays up after a reply.
                            Loading.getInstance().remove();
                            if (code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                                JSONObject jsonObject = JSON.parseObject(data.toString());
                                // The reply's status picks the outcome. A status outside 1 to 5
                                // does nothing, and neither does a failed request.
                                int status = jsonObject.getInteger("status");
                                String msg = jsonObject.getString("msg");
                                // Status 5 passes msg to WebHtmlCodeActivity under the title 实名认证,
                                // and this screen stays open underneath.
                                if (status == 5) {
                                    Intent intent = new Intent(MsgModifyNewActivity.this, WebHtmlCodeActivity.class);
                                    intent.putExtra("title", "实名认证");
                                    intent.putExtra("msg", msg);
                                    startActivity(intent);
                                } else if (status == 2) {
                                    new CommomDialog((FragmentActivity) getContext(), R.style.dialog, msg, new CommomDialog.OnCloseListener() {
                                        @Override
                                        public void onClick(Dialog dialog, boolean confirm) {
                                            if (confirm) {
                                                dialog.dismiss();
                                            }
                                        }
                                    }).setTitle("提示").show();
                                } else if (status == 3) {
                                    new CommomDialog((FragmentActivity) getContext(), R.style.dialog, msg, new CommomDialog.OnCloseListener() {
                                        @Override
                                        public void onClick(Dialog dialog, boolean confirm) {
                                            if (confirm) {
                                                dialog.dismiss();
                                            }
                                        }
                                    }).setTitle("提示").show();
                                } else if (status == 4) {
                                    // Status 4 shows a fixed checklist of name, ID number and bank
                                    // card in place of msg.
                                    new ToastDialog(getContext(), R.style.dialog, "1、请核对姓名是否准确。\n2、请核对身份证号是否准确。\n3、请核对银行卡号是否准确。",
                                            new ToastDialog.OnCloseListener() {
                                        @Override
                                        public void onClick(Dialog dialog, boolean confirm) {
                                            if (confirm) {
                                                dialog.dismiss();
                                            }
                                        }
                                    }).setTitle("提示").show();
                                } else if (status == 1) {
                                    // Status 1 toasts msg, opens ReportActivity and finishes this
                                    // screen, so pressing back does not return to the form.
                                    ToastUtil.showToast(msg);
                                    Intent intent = new Intent(MsgModifyNewActivity.this, ReportActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }
                    });
        }
    }


    /**
     * Builds a new full-screen popup with a picker over the three type labels each time it is
     * called. Cancel closes it unchanged. Confirm copies the picked label into the type row and
     * maps it to the ispolice code.
     */
    private void selectTypeName() {

        // Codes are assigned by label text in the confirm handler, not by position, so reordering
        // this array keeps the mapping intact.
        final String[] typeName = {"个人用户", "警察用户", "警辅人员用户"};
        View view = View.inflate(getContext(), R.layout.include_name_type_popup, null);
         PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        NumberPickerView nameTypeSelect = view.findViewById(R.id.type_select_view);

        nameTypeSelect.setDisplayedValues(typeName, true);

        view.findViewById(R.id.select_jam_type_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.select_jam_type_over).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                // Reads the label at the picker's current position. For example, 警察用户 sets the row
                // text to that label and ispolice to "1".
                nameTypeStr = nameTypeSelect.getContentByCurrValue();
                verifiedType.setEditText(nameTypeStr);
                if(nameTypeStr.equals("个人用户")){
                    ispolice="0";
                }
                if(nameTypeStr.equals("警察用户")){
                    ispolice="1";
                }
                if(nameTypeStr.equals("警辅人员用户")){
                    ispolice="2";
                }
                // Picking police or auxiliary police also shows a red notice that those users take
                // no part in bonus payouts; the choice itself is kept.
                if (nameTypeStr.equals("警察用户") || nameTypeStr.equals("警辅人员用户")) {
                    new RedCommomDialog((FragmentActivity) getContext(), R.style.dialog, "警察用户与警辅人员用户不参与奖金发放", new RedCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                dialog.dismiss();
                            }
                        }
                    }).setTitle("提示").show();
                }
                // The popup closes right after the notice is shown, leaving only the dialog on
                // screen.
                popupWindow.dismiss();
            }
        });
        View contentView = View.inflate(this, R.layout.verified_registered_activity, null);
        // Shown with no gravity and offset 0,0. Since the popup is MATCH_PARENT in both directions,
        // it fills the window.
        popupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
    }
}
