/*
 * Direct checks of the rules the screens depend on: identity number, archive number, bank card and
 * phone validation, and decoding of large photos against the screen size. It also checks how
 * NetManager sorts outcomes into ERROR_SUCCESS, ERROR_HTTP, ERROR_PARSE and ERROR_NETWORK. For
 * that it points requests at a throwaway local HTTP server and then at nothing.
 */
package com.example.trafficmanager3;

import android.graphics.Bitmap;

import com.example.trafficmanager3.net.NetConstants;
import com.example.trafficmanager3.net.NetManager;
import com.example.trafficmanager3.net.NetServiceBase;
import com.example.trafficmanager3.utils.ImageUtils;
import com.example.trafficmanager3.utils.RegularUtils;
import com.example.trafficmanager3.utils.ScreenUtils;
import com.example.trafficmanager3.utils.Utils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The number rules and the network error paths that the screens rest on. */
public class RulesTest extends AppTestCase {

    @Test
    public void residentIdNeedsDigitsARealBirthDateAndTheCheckCharacter() throws Exception {
        assertTrue(RegularUtils.IDCardValidate(ID));
        // An upper-case X is accepted as the final check character.
        assertTrue(RegularUtils.IDCardValidate("11010519491231002X"));
        assertFalse(RegularUtils.IDCardValidate("110105199003071238")); // check character
        assertFalse(RegularUtils.IDCardValidate("110105199002301236")); // 30 February
        assertFalse(RegularUtils.IDCardValidate("11010519900307123")); // 17 characters
        // The same number with a lower-case x is refused, so the check character is
        // case-sensitive.
        assertFalse(RegularUtils.IDCardValidate("11010519491231002x"));
    }

    @Test
    public void archiveNumberAndBankCard() {
        // The accepted archive number is 12 digits. The same length with a trailing letter fails.
        assertTrue(RegularUtils.DriveNumberValidation("110100123456"));
        assertFalse(RegularUtils.DriveNumberValidation("11010012345a"));
        // This card number passes the Luhn digit check. The next one differs only in its last
        // digit and fails it.
        assertTrue(RegularUtils.checkBankCard("6222020200112233446"));
        assertFalse(RegularUtils.checkBankCard("6222020200112233445")); // Luhn
        assertFalse(RegularUtils.checkBankCard("411111111111111")); // 15 digits
    }

    @Test
    public void phoneIsElevenDigitsFromOne() {
        assertTrue(Utils.isPhoneNumber(PHONE));
        // Null and empty input return false rather than throwing.
        assertFalse(Utils.isPhoneNumber(null));
        assertFalse(Utils.isPhoneNumber(""));
        // An 11-digit number starting with 2 fails, and so does a 10-digit number starting with 1.
        assertFalse(Utils.isPhoneNumber("23800138000"));
        assertFalse(Utils.isPhoneNumber("1380013800"));
    }

    /**
     * The PNG is twice the screen size in each direction. Both decoders must return a bitmap as
     * wide as the screen. For example, a width of 2W decoded at half size gives W.
     */
    @Test
    public void photoTwiceTheScreenEachWayIsDecodedAtHalfSize() throws Exception {
        int width = ScreenUtils.getScreenWidth(app);
        int height = ScreenUtils.getScreenHeight(app);
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(2 * width, 2 * height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(width, ImageUtils.createBitmapBySimple(app, photo.getPath()).getWidth());
        assertEquals(width, ImageUtils.createBitmapBySize(photo.getPath(), width, height).getWidth());
    }

    /**
     * The one-element array lets the callback lambda store the error code. The helper waits until
     * the code is set and ignores the callback's data and error.
     */
    private NetConstants.NetErrorCode resultOf(Consumer<NetManager.RequestCallback> call) {
        NetConstants.NetErrorCode[] result = new NetConstants.NetErrorCode[1];
        call.accept((code, data, error) -> result[0] = code);
        waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void failedRequestsAreToldApart() throws Exception {
        // The same agreement request is reused for every case, so only the server behind it
        // changes.
        Consumer<NetManager.RequestCallback> agreement = cb -> NetManager.getInstance().newLitAgreement("2", cb);
        assertEquals(NetConstants.NetErrorCode.ERROR_SUCCESS, resultOf(agreement));
        // With no user logged in, the push-info request is expected to end as ERROR_HTTP rather
        // than a network or parse error.
        assertEquals(NetConstants.NetErrorCode.ERROR_HTTP, resultOf(cb -> NetManager.getInstance().getPushInfo(cb)));

        // Port 0 lets the system pick a free port. The handler answers 200 with an HTML body, so
        // the transport succeeds but the body is not the expected reply, which gives ERROR_PARSE.
        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", exchange -> {
            byte[] body = "<html>busy</html>".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        html.start();
        // The base address comes from the SERVER_PROPERTY system property. Setting it here sends
        // the next request to the local HTML server.
        System.setProperty(NetServiceBase.SERVER_PROPERTY, "http://127.0.0.1:" + html.getAddress().getPort() + "/");
        assertEquals(NetConstants.NetErrorCode.ERROR_PARSE, resultOf(agreement));
        // After stop, the same address has no listener, so the request fails at the connection and
        // reports ERROR_NETWORK.
        html.stop(0);
        assertEquals(NetConstants.NetErrorCode.ERROR_NETWORK, resultOf(agreement));
    }
}
