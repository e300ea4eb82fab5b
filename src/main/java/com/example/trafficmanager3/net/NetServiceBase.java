/*
 * Sends form-encoded POST requests to server/method.json on a shared background thread pool and
 * hands each outcome back on the main thread. post adds the saved phone and token to the caller's
 * map, builds the body, and maps the transfer result to ERROR_SUCCESS, ERROR_HTTP or
 * ERROR_NETWORK. deliver then runs the ResultParser on the main thread, turning a parser exception
 * into ERROR_PARSE before calling the callback. The server address is read from a system property
 * on every request, so it can change between calls.
 */
package com.example.trafficmanager3.net;

import android.os.Handler;
import android.os.Looper;

import com.example.trafficmanager3.MyApplication;
import com.example.trafficmanager3.utils.ConfigUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求的基础：服务器地址、用户凭证，以及在后台线程发送POST请求、在主线程回调结果
 */
public class NetServiceBase {
    /**
     * 服务器地址的系统属性名，运行和测试时可指向本地的替身服务器
     */
    public static final String SERVER_PROPERTY = "trafficmanager3.server";
    /**
     * Used only when the system property is unset; getServerUrl still adds a trailing slash if one
     * is missing.
     */
    private static final String DEFAULT_SERVER = "https://api.example/PalmViolationInfo/";

    /**
     * Static, so every instance of every subclass shares one pool; a cached pool starts a new
     * thread when none is idle, so concurrent requests do not wait for each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * 把服务器的应答转换为回调中的data，在主线程执行；抛出异常即表示应答无法解析
     */
    protected interface ResultParser {
        Object parse(String body) throws Exception;
    }

    /**
     * 所有请求共用的服务器地址（以/结尾）
     */
    public static String getServerUrl() {
        String url = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        // A value without the final slash gets one, so appending the method and .json gives
        // server/method.json instead of gluing the method onto the last path segment.
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * 获取保存的用户凭证，未登录时为null
     */
    public static String getUserToken() {
        return ConfigUtils.getUserToken(MyApplication.getContext());
    }

    /**
     * 向 服务器/method.json 发送表单，附带保存的手机号和凭证
     */
    protected void post(final String method, final Map<String, String> params,
                        final ResultParser parser, final NetManager.RequestCallback callback) {
        // Written into the caller's map on the calling thread, before the task is queued, so the
        // map must be mutable; same-named keys the caller put are overwritten and stay in the map
        // afterwards.
        params.put("appPhone", ConfigUtils.getUserPhone(MyApplication.getContext()));
        // Null when not logged in; the loop below then skips this key, so the request carries no
        // token field at all.
        params.put("token", getUserToken());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // Null values are dropped rather than sent as empty fields.
                        if (entry.getValue() == null) {
                            continue;
                        }
                        // The separator goes only between pairs, so the body never starts or ends
                        // with &.
                        if (form.length() > 0) {
                            form.append('&');
                        }
                        // Key and value are both percent-encoded as UTF-8, so a space becomes +
                        // and Chinese text becomes %XX sequences.
                        form.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                                .append('=')
                                .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                    conn = (HttpURLConnection) new URL(getServerUrl() + method + ".json").openConnection();
                    // Milliseconds: 10 s to connect and 20 s per read; a timeout is an IOException
                    // and so ends as ERROR_NETWORK.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    // The whole body is written and the stream closed before getResponseCode,
                    // which completes the request and waits for the reply.
                    OutputStream out = conn.getOutputStream();
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                    out.close();
                    int status = conn.getResponseCode();
                    // Any status other than 200, including other 2xx codes, is reported as
                    // ERROR_HTTP with the status in the message and no body.
                    if (status != HttpURLConnection.HTTP_OK) {
                        deliver(callback, parser, NetConstants.NetErrorCode.ERROR_HTTP, null, "HTTP " + status);
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    // Reads in 4 KB chunks until end of stream, so a body of any length is
                    // collected whole before parsing.
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        body.write(buffer, 0, len);
                    }
                    in.close();
                    // Only the raw text is passed on; parsing happens in deliver on the main
                    // thread.
                    deliver(callback, parser, NetConstants.NetErrorCode.ERROR_SUCCESS,
                            body.toString("UTF-8"), null);
                } catch (IOException e) {
                    // Covers URL, connect, write and read failures alike; the exception message is
                    // appended to the user-facing text.
                    deliver(callback, parser, NetConstants.NetErrorCode.ERROR_NETWORK, null, "网络连接失败：" + e.getMessage());
                } finally {
                    if (conn != null) {
                        // Runs on every path, including the early return for an HTTP error.
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * 回到主线程解析应答并回调（界面在回调中操作控件）
     */
    private void deliver(final NetManager.RequestCallback callback, final ResultParser parser,
                         final NetConstants.NetErrorCode code, final String body, final String error) {
        // Posting to the main looper means the parser and the callback both run on the UI thread,
        // after the pool thread has finished with the connection.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Failure codes skip the parser, so a parser is never handed the null body of a
                // failed request.
                if (code != NetConstants.NetErrorCode.ERROR_SUCCESS) {
                    callback.onResult(code, null, error);
                    return;
                }
                Object data;
                try {
                    data = parser.parse(body);
                } catch (Exception e) {
                    // Any exception from the parser, runtime ones included, becomes ERROR_PARSE
                    // and the callback gets no data.
                    callback.onResult(NetConstants.NetErrorCode.ERROR_PARSE, null, "应答无法解析：" + e.getMessage());
                    return;
                }
                // The two-argument form is used only on success, carrying whatever object the
                // parser returned.
                callback.onResult(NetConstants.NetErrorCode.ERROR_SUCCESS, data);
            }
        });
    }
}
