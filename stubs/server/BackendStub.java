/*
 * BackendStub：后台服务器的替身。真实服务器无法获得，这里只为本地运行和测试提供一个能用的小服务器，
 * 只用JDK（com.sun.net.httpserver），所有状态都在内存中，停止即丢失。
 *
 * 单独运行（在项目根目录）：java stubs/server/BackendStub.java 8090
 * 测试中：HttpServer s = BackendStub.start(0); 端口为 s.getAddress().getPort()；结束时 s.stop(0)。
 * 应用通过系统属性 trafficmanager3.server=http://127.0.0.1:端口/ 指向它。
 * 数据文件目录：系统属性 backendstub.data，默认相对工作目录的 stubs/server/data。
 *
 * 请求：POST 表单（也接受查询串），路径为 .../<方法名>.json；应用的每个请求都带 appPhone（保存的手机号）
 * 和 token（保存的凭证）。应答为UTF-8的JSON；无法处理的请求用HTTP错误码：
 * 400 缺少或错误的参数，401 凭证不是该账号当前的凭证，404 账号或资源不存在。
 * "需登录"的方法：appPhone 的账号须已实名注册（否则404），token 须等于它当前的凭证（否则401）。
 *
 * 状态规则：
 * - getVCode(phone)：手机号须为1开头的11位数字（否则400），生成随机6位验证码并记住，{"status":1,"msg":验证码}。
 * - loginWfjbNew(code身份证号, phone, vcode)：未获取验证码、验证码不符、手机号未实名注册、身份证号
 *   不是该手机号注册的号码时 status 2 + 原因；否则 status 5 + 新的 token（验证码作废）。
 * - regUserReal2(name, cardid, bankid, ispolice, flag)：ispolice 须为0/1/2（否则400），flag 不使用；依次判断
 *   4 姓名（2~20个非数字字符）、身份证号或银行卡号不合规；
 *   3 该手机号已实名注册而请求未带它当前的凭证（未登录不能改已注册的信息）；
 *   2 该身份证号已被其他手机号注册；
 *   其余保存（新建或更新账号）：ispolice 为1或2时 status 5，msg 为说明警察/警辅身份待审核的HTML页面；为0时 status 1。
 * - getSAppuserByOpenidReal（需登录）：{"status":1,"msg":{"name","cardid","bankid","ispolice"}}。
 * - editSAppuserByOpenidReal（需登录）：4 字段不合规；2 身份证号属于其他账号；3 各字段与保存的相同（未修改）；否则保存，1。
 * - newLitCheckUser(name, cardid, archivesno)：身份证号合规、档案编号为12位数字、姓名合规且与该身份证号已注册
 *   账号的姓名一致（若有）时 status 1，否则 status 2 + 原因。
 * - ylyz_new(name, cardid, bankid)：msg 为写明该姓名银行卡校验结果的HTML页面（不需 appPhone）；
 *   通过且带 appPhone 时把银行卡存入该手机号的账号。
 * - getPushInfo / updatePushInfo(flags "1,0,1,1,0,1")（需登录）：每个账号六个开关，默认全为1。
 * - logoutpost（需登录）：作废该账号的凭证。
 * - getSplashInfo：data/splash.properties 中的 imgUrl、targetUrl（未设置则为空串）。
 * - newLitAgreement(type)：data/agreement_1.html（用户协议）或 agreement_2.html（隐私政策），其他 type 为404。
 * - getImge.json(imgUrl, width, height)：data 目录中 imgUrl 指的图片，缩放为 width x height 的PNG。
 */
package com.example.trafficmanager3.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.UUID;
import javax.imageio.ImageIO;

public class BackendStub {
    private static final String[] PUSH_KEYS = {"publicityTips", "limitNumRemind", "violationRemind",
            "carDetectExpire", "driverReminder", "warningPrompt"};

    /** 请求无法处理时抛出，带HTTP状态码 */
    static class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** 嵌在JSON中的原样内容（内层对象） */
    record Raw(String json) {
    }

    interface Api {
        String handle(Map<String, String> p) throws Fail;
    }

    static class Account {
        String vcode, name, cardid, bankid, ispolice, imeinumber, rimername, rimernumber, token;
        int[] flags = {1, 1, 1, 1, 1, 1};
    }

    private final Map<String, Account> accounts = new HashMap<>(); // 以手机号为键
    private final Map<String, Api> apis = new HashMap<>();
    private final Path dataDir = Paths.get(System.getProperty("backendstub.data", "stubs/server/data"));
    private final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        HttpServer server = start(port);
        System.out.println("BackendStub: http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** 在 127.0.0.1 的指定端口启动（0为任一空闲端口），每次启动都是全新的状态 */
    public static HttpServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BackendStub stub = new BackendStub();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", stub::serve);
        server.start();
        return server;
    }

    private BackendStub() {
        apis.put("getSplashInfo", this::getSplashInfo);
        apis.put("newLitAgreement", this::newLitAgreement);
        apis.put("getVCode", this::getVCode);
        apis.put("loginWfjbNew", this::loginWfjbNew);
        apis.put("regUserReal2", this::regUserReal2);
        apis.put("getSAppuserByOpenidReal", this::getSAppuserByOpenidReal);
        apis.put("editSAppuserByOpenidReal", this::editSAppuserByOpenidReal);
        apis.put("newLitCheckUser", this::newLitCheckUser);
        apis.put("ylyz_new", this::ylyzNew);
        apis.put("getPushInfo", this::getPushInfo);
        apis.put("updatePushInfo", this::updatePushInfo);
        apis.put("logoutpost", this::logoutpost);
    }

    // 默认执行器只有一个线程，请求依次处理，状态无需加锁
    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.json$", "");
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        try {
            if (method.equals("getImge")) {
                send(ex, 200, "image/png", getImge(p));
                return;
            }
            Api api = apis.get(method);
            if (api == null) {
                throw new Fail(404, "没有这个接口：" + method);
            }
            send(ex, 200, "application/json; charset=UTF-8", api.handle(p).getBytes(StandardCharsets.UTF_8));
        } catch (Fail f) {
            send(ex, f.code, "application/json; charset=UTF-8",
                    json("status", 0, "msg", f.getMessage()).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=UTF-8", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------- 各接口 ----------------

    private String getSplashInfo(Map<String, String> p) {
        Properties splash = new Properties();
        try (Reader in = Files.newBufferedReader(dataDir.resolve("splash.properties"))) {
            splash.load(in);
        } catch (IOException e) {
            // 没有数据文件即没有广告
        }
        return json("imgUrl", splash.getProperty("imgUrl", ""), "targetUrl", splash.getProperty("targetUrl", ""));
    }

    private String newLitAgreement(Map<String, String> p) throws Fail {
        String type = p.getOrDefault("type", "");
        if (!type.equals("1") && !type.equals("2")) {
            throw new Fail(404, "没有这种协议：" + type);
        }
        try {
            return json("status", 1, "msg", Files.readString(dataDir.resolve("agreement_" + type + ".html")));
        } catch (IOException e) {
            throw new Fail(404, "协议文件缺失");
        }
    }

    private String getVCode(Map<String, String> p) throws Fail {
        String phone = p.getOrDefault("phone", "");
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(400, "手机号不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        accounts.computeIfAbsent(phone, k -> new Account()).vcode = code;
        return json("status", 1, "msg", code);
    }

    private String loginWfjbNew(Map<String, String> p) throws Fail {
        String phone = p.get("phone");
        if (phone == null || phone.isEmpty()) {
            throw new Fail(400, "缺少手机号");
        }
        Account a = accounts.get(phone);
        String reason = null;
        if (a == null || a.vcode == null) {
            reason = "请先获取验证码";
        } else if (!a.vcode.equals(p.get("vcode"))) {
            reason = "验证码错误";
        } else if (a.cardid == null) {
            reason = "该手机号尚未实名注册";
        } else if (!a.cardid.equals(p.get("code"))) {
            reason = "身份证号与注册信息不符";
        }
        if (reason != null) {
            return json("status", 2, "msg", reason);
        }
        a.vcode = null;
        a.token = UUID.randomUUID().toString().replace("-", "");
        return json("status", 5, "msg", "登录成功，欢迎使用！", "token", a.token);
    }

    private String regUserReal2(Map<String, String> p) throws Fail {
        String phone = requirePhone(p);
        String ispolice = requireType(p);
        if (!validFields(p)) {
            return json("status", 4, "msg", "信息校验未通过");
        }
        Account a = accounts.get(phone);
        boolean registered = a != null && a.cardid != null;
        if (registered && (a.token == null || !a.token.equals(p.get("token")))) {
            return json("status", 3, "msg", "该手机号已实名注册，请登录后再修改信息");
        }
        if (ownerOf(p.get("cardid"), phone) != null) {
            return json("status", 2, "msg", "该身份证号已被其他手机号注册");
        }
        a = accounts.computeIfAbsent(phone, k -> new Account());
        a.name = p.get("name");
        a.cardid = p.get("cardid");
        a.bankid = p.get("bankid");
        a.ispolice = ispolice;
        if (!ispolice.equals("0")) {
            String html = "<html><body><h3>身份待审核</h3><p>姓名：" + escapeHtml(a.name) + "</p><p>身份证号："
                    + mask(a.cardid) + "</p><p>已登记为" + (ispolice.equals("1") ? "警察" : "警辅人员")
                    + "用户，身份须经人工审核。</p></body></html>";
            return json("status", 5, "msg", html);
        }
        return json("status", 1, "msg", registered ? "信息修改成功" : "实名注册成功");
    }

    private String getSAppuserByOpenidReal(Map<String, String> p) throws Fail {
        Account a = loggedIn(p);
        return json("status", 1, "msg", new Raw(json("name", a.name, "cardid", a.cardid, "bankid", a.bankid,
                "ispolice", a.ispolice)));
    }

    private String editSAppuserByOpenidReal(Map<String, String> p) throws Fail {
        Account a = loggedIn(p);
        String ispolice = requireType(p);
        if (!validFields(p)) {
            return json("status", 4, "msg", "信息校验未通过");
        }
        if (ownerOf(p.get("cardid"), p.get("appPhone")) != null) {
            return json("status", 2, "msg", "该身份证号已被其他手机号注册");
        }
        String[] now = {p.get("name"), p.get("cardid"), p.get("bankid"), ispolice, p.get("imeinumber"),
                p.get("rimername"), p.get("rimernumber")};
        if (Arrays.equals(now, new String[]{a.name, a.cardid, a.bankid, a.ispolice, a.imeinumber, a.rimername,
                a.rimernumber})) {
            return json("status", 3, "msg", "信息未修改");
        }
        a.name = now[0];
        a.cardid = now[1];
        a.bankid = now[2];
        a.ispolice = now[3];
        a.imeinumber = now[4];
        a.rimername = now[5];
        a.rimernumber = now[6];
        return json("status", 1, "msg", "信息修改成功");
    }

    private String newLitCheckUser(Map<String, String> p) {
        String reason = checkPerson(p);
        if (reason == null && !p.getOrDefault("archivesno", "").matches("\\d{12}")) {
            reason = "驾驶证档案编号应为12位数字";
        }
        return reason == null ? json("status", 1, "msg", "核验通过") : json("status", 2, "msg", reason);
    }

    private String ylyzNew(Map<String, String> p) throws Fail {
        String phone = p.getOrDefault("appPhone", "");
        String reason = checkPerson(p);
        if (reason == null && !validCard(p.get("bankid"))) {
            reason = "银行卡号不正确";
        }
        if (reason == null && !phone.isEmpty()) {
            accounts.computeIfAbsent(phone, k -> new Account()).bankid = p.get("bankid");
        }
        String html = "<html><body><h3>银行卡校验结果</h3><p>姓名：" + escapeHtml(p.getOrDefault("name", ""))
                + "</p><p>银行卡：" + mask(p.getOrDefault("bankid", "")) + "</p><p>结果："
                + (reason == null ? "校验通过，银行卡已绑定" : "校验未通过（" + reason + "）") + "</p></body></html>";
        return json("status", 1, "msg", html);
    }

    private String getPushInfo(Map<String, String> p) throws Fail {
        int[] f = loggedIn(p).flags;
        return json("status", 1, PUSH_KEYS[0], f[0], PUSH_KEYS[1], f[1], PUSH_KEYS[2], f[2], PUSH_KEYS[3], f[3],
                PUSH_KEYS[4], f[4], PUSH_KEYS[5], f[5]);
    }

    private String updatePushInfo(Map<String, String> p) throws Fail {
        Account a = loggedIn(p);
        String flags = p.getOrDefault("flags", "");
        if (!flags.matches("[01](,[01]){5}")) {
            throw new Fail(400, "开关应为六个0或1，以逗号分隔");
        }
        for (int i = 0; i < 6; i++) {
            a.flags[i] = flags.charAt(i * 2) - '0';
        }
        return json("status", 1, "msg", "保存成功");
    }

    private String logoutpost(Map<String, String> p) throws Fail {
        loggedIn(p).token = null;
        return json("status", 1, "msg", "已注销");
    }

    private byte[] getImge(Map<String, String> p) throws Fail, IOException {
        String name = p.getOrDefault("imgUrl", "");
        BufferedImage src = null;
        if (!name.isEmpty()) {
            Path file = dataDir.resolve(Paths.get(name).getFileName().toString());
            src = Files.isRegularFile(file) ? ImageIO.read(file.toFile()) : null;
        }
        if (src == null) {
            throw new Fail(404, "没有这张图片：" + name);
        }
        int w = size(p.get("width"), src.getWidth());
        int h = size(p.get("height"), src.getHeight());
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(src, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, "png", bytes);
        return bytes.toByteArray();
    }

    // ---------------- 账号与校验 ----------------

    private String requirePhone(Map<String, String> p) throws Fail {
        String phone = p.get("appPhone");
        if (phone == null || phone.isEmpty()) {
            throw new Fail(400, "缺少手机号");
        }
        return phone;
    }

    private String requireType(Map<String, String> p) throws Fail {
        String type = p.getOrDefault("ispolice", "");
        if (!type.matches("[012]")) {
            throw new Fail(400, "用户类型应为0、1或2");
        }
        return type;
    }

    /** 需登录的接口：该手机号已实名注册，且token是它当前的凭证 */
    private Account loggedIn(Map<String, String> p) throws Fail {
        Account a = accounts.get(requirePhone(p));
        if (a == null || a.cardid == null) {
            throw new Fail(404, "账号不存在");
        }
        if (a.token == null || !a.token.equals(p.get("token"))) {
            throw new Fail(401, "未登录");
        }
        return a;
    }

    /** 用该身份证号注册的其他手机号，没有则为null */
    private String ownerOf(String cardid, String phone) {
        for (Map.Entry<String, Account> e : accounts.entrySet()) {
            if (Objects.equals(e.getValue().cardid, cardid) && !e.getKey().equals(phone)) {
                return e.getKey();
            }
        }
        return null;
    }

    /** 姓名和身份证号的核验，通过为null，否则为原因 */
    private String checkPerson(Map<String, String> p) {
        String name = p.get("name");
        String cardid = p.get("cardid");
        if (!validName(name)) {
            return "姓名不正确";
        }
        if (!validId(cardid)) {
            return "身份证号码不正确";
        }
        for (Account a : accounts.values()) {
            if (cardid.equals(a.cardid) && !name.equals(a.name)) {
                return "姓名与身份证号不符";
            }
        }
        return null;
    }

    private static boolean validFields(Map<String, String> p) {
        return validName(p.get("name")) && validId(p.get("cardid")) && validCard(p.get("bankid"));
    }

    private static boolean validName(String name) {
        return name != null && name.matches("[^\\d\\s]{2,20}");
    }

    /** 18位居民身份证号：17位数字+校验码，出生日期真实，ISO 7064 MOD 11-2 */
    static boolean validId(String id) {
        if (id == null || !id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        try {
            if (LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE).isAfter(LocalDate.now())) {
                return false;
            }
        } catch (RuntimeException e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /** 银行卡号：16~19位数字，通过Luhn校验 */
    static boolean validCard(String card) {
        if (card == null || !card.matches("\\d{16,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < card.length(); i++) {
            int d = card.charAt(card.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    // ---------------- 小工具 ----------------

    private static int size(String value, int fallback) {
        try {
            int n = Integer.parseInt(value);
            return n > 0 ? Math.min(n, 4096) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String mask(String s) {
        return s.length() <= 4 ? s : "*".repeat(s.length() - 4) + s.substring(s.length() - 4);
    }

    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** 键值交替给出的JSON对象；值为字符串、数字、null或Raw */
    static String json(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append(quote(kv[i].toString())).append(':');
            Object v = kv[i + 1];
            sb.append(v == null ? "null" : v instanceof Number ? v.toString()
                    : v instanceof Raw ? ((Raw) v).json() : quote(v.toString()));
        }
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
