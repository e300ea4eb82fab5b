/*
 * Singleton that turns each screen request into a call to post with an endpoint name, a map of
 * string parameters, a parser for the response body and the caller's callback. Most endpoints use
 * JSON_BODY, which passes the raw JSON text to the screen. The others parse the body into a
 * SplashInfo, a JSONObject or the SMS code. Two parsers also save state as a side effect: getVCode
 * saves the phone number, and loginWfjbNew saves the token in ConfigUtils and the user in the
 * UserInfo table.
 */
package com.example.trafficmanager3.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.trafficmanager3.MyApplication;
import com.example.trafficmanager3.entity.SplashInfo;
import com.example.trafficmanager3.entity.UserInfo;
import com.example.trafficmanager3.utils.ConfigUtils;
import com.example.trafficmanager3.utils.DBHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 界面访问服务器的接口，回调都在主线程
 */
public class NetManager extends NetServiceBase {
    private static NetManager sInstance;

    /**
     * 请求结果的回调：code为ERROR_SUCCESS时data可用，否则error说明失败原因
     */
    public interface RequestCallback {
        /**
         * error is varargs and may be empty, so check error.length before reading error[0].
         */
        void onResult(NetConstants.NetErrorCode code, Object data, String... error);
    }

    /**
     * 应答是JSON时原样交给界面（界面自己取status和msg）
     */
    private static final ResultParser JSON_BODY = new ResultParser() {
        @Override
        public Object parse(String body) {
            // The parsed result is discarded. The call only makes the parser throw when the body
            // is not valid JSON, and the string is then returned unchanged.
            JSON.parseObject(body);
            return body;
        }
    };

    private NetManager() {
    }

    /**
     * synchronized so that two threads cannot each create an instance on first use.
     */
    public static synchronized NetManager getInstance() {
        if (sInstance == null) {
            sInstance = new NetManager();
        }
        return sInstance;
    }

    /**
     * 闪屏广告，data为SplashInfo
     */
    public void getSplashInfo(RequestCallback callback) {
        post("getSplashInfo", new HashMap<String, String>(), new ResultParser() {
            @Override
            public Object parse(String body) {
                // Maps the body's fields by name onto a SplashInfo, and that object is the data
                // the callback receives.
                return JSON.parseObject(body, SplashInfo.class);
            }
        }, callback);
    }

    /**
     * 协议内容，type为"1"用户协议、"2"隐私政策
     */
    public void newLitAgreement(String type, RequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        post("newLitAgreement", params, JSON_BODY, callback);
    }

    /**
     * 获取短信验证码，data为验证码；成功后保存该手机号
     */
    public void getVCode(final String phone, RequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        post("getVCode", params, new ResultParser() {
            @Override
            public Object parse(String body) throws Exception {
                // The code is read from the msg field. A body without msg throws before this
                // point, so the phone is saved only when a code was found.
                String code = JSON.parseObject(body).getString("msg");
                if (code == null) {
                    throw new Exception("应答中没有验证码");
                }
                ConfigUtils.setUserPhone(MyApplication.getContext(), phone);
                return code;
            }
        }, callback);
    }

    /**
     * 登录，code为身份证号；status为5时保存应答中的凭证
     */
    public void loginWfjbNew(String code, final String phone, String vcode, RequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("phone", phone);
        params.put("vcode", vcode);
        post("loginWfjbNew", params, new ResultParser() {
            @Override
            public Object parse(String body) {
                JSONObject json = JSON.parseObject(body);
                String token = json.getString("token");
                // Both checks must pass. Any other status, or status 5 without a token, leaves the
                // stored token and the UserInfo table unchanged, and the body is still returned
                // for the screen to read.
                if (json.getIntValue("status") == 5 && token != null) {
                    ConfigUtils.setUserToken(MyApplication.getContext(), token);
                    try {
                        // The null id lets the database assign a new key, so each successful login
                        // adds a new row instead of replacing an existing one.
                        DBHelper.getInstance().getSession().getUserInfoDao().insert(new UserInfo(null, phone, token));
                    } catch (Exception e) {
                        // 缓存失败不影响登录
                    }
                }
                return body;
            }
        }, callback);
    }

    /**
     * 实名注册或修改信息，ispolice："0"个人、"1"警察、"2"警辅
     */
    public void regUserReal2(String name, String cardId, String bankId, String ispolice, String flag,
                             RequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("cardid", cardId);
        params.put("bankid", bankId);
        params.put("ispolice", ispolice);
        params.put("flag", flag);
        post("regUserReal2", params, JSON_BODY, callback);
    }

    /**
     * 获取当前账号的实名信息
     */
    public void getSAppuserByOpenidReal(RequestCallback callback) {
        post("getSAppuserByOpenidReal", new HashMap<String, String>(), JSON_BODY, callback);
    }

    /**
     * 编辑当前账号的实名信息
     */
    public void editSAppuserByOpenidReal(String name, String cardId, String bankId, String type, String imeinumber,
                                         String rimername, String rimernumber, RequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("cardid", cardId);
        params.put("bankid", bankId);
        // The type argument is sent under the ispolice key, the same key regUserReal2 uses.
        params.put("ispolice", type);
        params.put("imeinumber", imeinumber);
        params.put("rimername", rimername);
        params.put("rimernumber", rimernumber);
        post("editSAppuserByOpenidReal", params, JSON_BODY, callback);
    }

    /**
     * 核验姓名、身份证号和驾驶证档案编号
     */
    public void newLitCheckUser(String name, String cardId, String archivesNo, RequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("cardid", cardId);
        params.put("archivesno", archivesNo);
        post("newLitCheckUser", params, JSON_BODY, callback);
    }

    /**
     * 银行卡校验，应答的msg为结果页面的HTML
     */
    public void ylyz_new(String name, String cardId, String bankId, RequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("cardid", cardId);
        params.put("bankid", bankId);
        post("ylyz_new", params, JSON_BODY, callback);
    }

    /**
     * 消息推送开关，data为JSONObject（六个开关，1开0关）
     */
    public void getPushInfo(RequestCallback callback) {
        post("getPushInfo", new HashMap<String, String>(), new ResultParser() {
            @Override
            public Object parse(String body) {
                // Returns the parsed JSONObject, so this callback receives an object rather than
                // the raw string that JSON_BODY endpoints pass on.
                return JSON.parseObject(body);
            }
        }, callback);
    }

    /**
     * 保存消息推送开关，flags如"1,0,1,1,0,1"
     */
    public void updatePushInfo(String flags, RequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        // flags is sent as a single string without any checks, so the caller is responsible for
        // its format.
        params.put("flags", flags);
        post("updatePushInfo", params, JSON_BODY, callback);
    }

    /**
     * 注销登录，服务器作废当前凭证
     */
    public void logoutpost(RequestCallback callback) {
        post("logoutpost", new HashMap<String, String>(), JSON_BODY, callback);
    }
}
