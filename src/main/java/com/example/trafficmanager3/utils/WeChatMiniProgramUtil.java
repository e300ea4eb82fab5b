/*
 * Opens released WeChat mini programs, adding to the requested path a query with the user token, a
 * timestamp in seconds and the MD5Utils.ecoder value of that timestamp. Each of the three targets
 * has a two-argument overload that passes null params and a three-argument form that builds the
 * query, creates an IWXAPI for an app id from ConfigUtils and sends a WXLaunchMiniProgram request.
 * The default and one-way launches share APP_ID and differ only in the mini program name, while
 * the TMTT launch uses its own app id and name.
 */
package com.example.trafficmanager3.utils;

import android.content.Context;

import com.example.trafficmanager3.net.NetServiceBase;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 跳转至微信的小程序
 */
public class WeChatMiniProgramUtil {
    public static void JumpMiniProgram(Context context,String path){
        // Null params means nothing follows authCode in the query.
        JumpMiniProgram(context,path,null);
    }

    public static void JumpMiniProgram(Context context,String path,String params){
        // Seconds since the epoch; the same string is sent as timeStamp and passed to
        // MD5Utils.ecoder to make authCode.
        String timeStamp = String.valueOf(System.currentTimeMillis()/1000);
        String authCode = MD5Utils.ecoder(timeStamp);
        // The query always begins with "?", so path must carry no query of its own. params is
        // appended after "&" without encoding, and a null token is written as the text "null". For
        // example, path "pages/a" with params "id=5" gives
        // pages/a?token=...&timeStamp=...&authCode=...&id=5.
        String jurisdiction = "?token="+NetServiceBase.getUserToken()
                +"&timeStamp="+timeStamp
                +"&authCode="+authCode+(params == null ? "" : "&"+params);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, ConfigUtils.APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = ConfigUtils.APP_NAME; // 填小程序原始id
        req.path = path+jurisdiction; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        // The boolean from sendReq is ignored, so a launch that is not sent is not reported to the
        // caller.
        api.sendReq(req);
    }

    public static void JumpOneWayMiniProgram(Context context,String path){
        // Null params leaves authCode as the last query parameter.
        JumpOneWayMiniProgram(context,path,null);
    }

    public static void JumpOneWayMiniProgram(Context context,String path,String params){
        String timeStamp = String.valueOf(System.currentTimeMillis()/1000);
        // Builds the same query as JumpMiniProgram; only the mini program name used below differs.
        String authCode = MD5Utils.ecoder(timeStamp);
        String jurisdiction = "?token="+NetServiceBase.getUserToken()
                +"&timeStamp="+timeStamp
                +"&authCode="+authCode+(params == null ? "" : "&"+params);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, ConfigUtils.APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = ConfigUtils.APP_NAME_One_Way; // 填小程序原始id
        req.path = path+jurisdiction; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    public static void JumpTMTTMiniProgram(Context context,String path) {
        // Null params leaves authCode as the last query parameter.
        JumpTMTTMiniProgram(context,path,null);
    }

    public static void JumpTMTTMiniProgram(Context context,String path,String params) {
        // Unlike the other two launches, this one creates the API with APP_ID_TMTT and targets
        // APP_NAME_TMTT.
        String timeStamp = String.valueOf(System.currentTimeMillis()/1000);
        String authCode = MD5Utils.ecoder(timeStamp);
        String jurisdiction = "?token="+NetServiceBase.getUserToken()
                +"&timeStamp="+timeStamp
                +"&authCode="+authCode+(params == null ? "" : "&"+params);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, ConfigUtils.APP_ID_TMTT);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = ConfigUtils.APP_NAME_TMTT; // 填小程序原始id
        req.path = path+jurisdiction; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
