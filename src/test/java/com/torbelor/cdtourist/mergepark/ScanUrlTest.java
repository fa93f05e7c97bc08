package com.torbelor.cdtourist.mergepark;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.zxing.CaptureActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torbelor.cdtourist.mergepark.activity.AgreementActivity;
import com.torbelor.cdtourist.mergepark.activity.HomeActivity;
import com.torbelor.cdtourist.mergepark.activity.MainActivity;
import com.torbelor.cdtourist.mergepark.activity.UrlInputActivity;
import com.torbelor.cdtourist.mergepark.apistub.ApiStubServer;
import com.torbelor.cdtourist.mergepark.utils.CommonUtil;
import com.torbelor.cdtourist.mergepark.utils.SpUtil;
import com.torbelor.cdtourist.mergepark.view.jsbridge.BridgeWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Walks QR scanning end to end under Robolectric: an activity starts CaptureActivity for a result,
 * the scanner starts an image picker, and the scan helper answers the picker with a PNG drawn from
 * a QR code of a given text, or cancels, then relays the scanner's result to the caller. On the
 * home page a text containing weblogincode= opens an authorization dialog whose confirm button
 * sends the code with the page's token to ApiStubServer, any other text goes to the page's scan
 * callback, and a cancel changes neither the page nor the dialogs. The last test feeds typed,
 * empty and scanned URLs through UrlInputActivity, MainActivity and AgreementActivity until the
 * home page's WebView loads the expected page.
 */
public class ScanUrlTest extends AppTest {

    /** The user answers the scanner that `from` started: picks an image with a QR code of the text, or cancels (null). */
    private void scan(Activity from, int requestCode, String text) throws Exception {
        // The first for-result start must be the scanner with the caller's request code: 4737 from
        // the home page, 0x101 from UrlInputActivity.
        ShadowActivity.IntentForResult toScanner = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), toScanner.intent.getComponent().getClassName());
        assertEquals(requestCode, toScanner.requestCode);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, toScanner.intent).setup().get();
        // At setup the scanner has already asked for an image to decode.
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        Intent picked = null;
        if (text != null) {
            // A 240 by 240 matrix; its modules are copied pixel by pixel into the image below.
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    // Dark modules black, the rest white, giving a plain two-colour code for the
                    // scanner to decode.
                    image.setRGB(x, y, qr.get(x, y) ? 0 : 0xFFFFFF);
                }
            }
            // nanoTime keeps file names apart when one test scans several times.
            File png = tmp.newFile("qr" + System.nanoTime() + ".png");
            ImageIO.write(image, "png", png);
            picked = new Intent().setData(Uri.fromFile(png));
        }
        // A null text is a cancelled pick with no data; otherwise the picker returns the PNG's
        // file Uri.
        shadowOf(capture).receiveResult(pick, text == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, picked);
        assertTrue(capture.isFinishing());
        // Passes the scanner's stored result code and intent to the caller, as the system would on
        // finish.
        shadowOf(from).receiveResult(toScanner.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        idle();
    }

    /** The buttons of the latest AlertView: 授权, then 取消. */
    private static ViewGroup alertButtons() {
        // The alert's content view is its row of buttons: child 0 confirms, child 1 cancels.
        return (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    @Test
    public void webLoginCodeConfirmedReachesTheServerWithTheToken() throws Exception {
        HomeActivity home = startHome();
        BridgeWebView page = webView(home);
        // The token is set first because the stub records authorized codes per token.
        bridge(page, "setToken", "tk9");
        bridge(page, "scan", "");
        // The code keeps its +, / and % characters on arrival, so the app passes the parameter on
        // without URL decoding.
        scan(home, 4737, "https://127.0.0.1/qr?weblogincode=A1+b/c%");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("授权提示", shadowOf(dialog).getTitle().toString());
        assertEquals("是否授权登录？", shadowOf(dialog).getMessage().toString());
        assertEquals("授权", ((Button) alertButtons().getChildAt(0)).getText().toString());
        alertButtons().getChildAt(0).performClick();
        waitFor("the authorized code", () -> ApiStubServer.authorizedCodes("tk9").equals(Collections.singletonList("A1+b/c%")));

        bridge(page, "scan", "");
        // A bare weblogincode= text with no URL around it still opens the dialog.
        scan(home, 4737, "weblogincode=declined");
        assertEquals("取消", ((Button) alertButtons().getChildAt(1)).getText().toString());
        alertButtons().getChildAt(1).performClick();
        idle();
        // Still one code: cancelling sends nothing to the server.
        assertEquals(Collections.singletonList("A1+b/c%"), ApiStubServer.authorizedCodes("tk9"));
    }

    @Test
    public void otherTextAnswersThePageAndACancelledScanEndsQuietly() throws Exception {
        HomeActivity home = startHome();
        BridgeWebView page = webView(home);
        String before = shadowOf(page).getLastEvaluatedJavascript();
        bridge(page, "scan", "");
        // The scan call alone evaluates no JavaScript; the page's answer waits for the scan
        // result.
        assertEquals("no answer before the scan", before, shadowOf(page).getLastEvaluatedJavascript());
        scan(home, 4737, "ticket-12345");
        JsonObject message = toPage(page);
        assertEquals("bridgeSuccessCallback", message.get("handlerName").getAsString());
        JsonObject answer = JsonParser.parseString(message.get("data").getAsString()).getAsJsonObject();
        assertEquals("ok_scan", answer.get("resolve").getAsString());
        assertEquals("ticket-12345", answer.get("callbackData").getAsString());

        before = shadowOf(page).getLastEvaluatedJavascript();
        bridge(page, "scan", "");
        scan(home, 4737, null);
        // After a cancel no JavaScript runs and no dialog appears.
        assertEquals(before, shadowOf(page).getLastEvaluatedJavascript());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void typedOrScannedUrlEndsLoadedInHomeAndAnEmptyOneKeepsTheHomePage() throws Exception {
        // Agreement already accepted and all permissions granted, so each activity goes straight
        // on to the next.
        SpUtil.setBoolean("IS_OK_AGREEMENT", true);
        grantAll();
        for (String url : Arrays.asList("http://127.0.0.1:18080/files/typed.html", "", "http://127.0.0.1:18080/files/scanned.html")) {
            UrlInputActivity input = Robolectric.buildActivity(UrlInputActivity.class).setup().get();
            if (url.endsWith("scanned.html")) {
                input.findViewById(R.id.barcodeBtn).performClick();
                scan(input, 0x101, url);
            } else {
                ((EditText) input.findViewById(R.id.urlEt)).setText(url);
                input.findViewById(R.id.okBtn).performClick();
            }
            // Each screen is built from the intent the previous one started, as the app would
            // chain them.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(input).getNextStartedActivity()).setup().get();
            AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(agreement).getNextStartedActivity()).setup().get();
            // An empty URL falls back to the bundled dist/index.html under the app's file path.
            String expected = url.isEmpty() ? "file://" + CommonUtil.getFilePath(home) + "dist/index.html" : url;
            waitFor("the page " + expected, () -> expected.equals(shadowOf(webView(home)).getLastLoadedUrl()));
        }
        Context app = RuntimeEnvironment.getApplication();
        // Exported means the URL screen can be started from outside the app.
        assertTrue("launchable on its own", new Intent(app, UrlInputActivity.class).resolveActivityInfo(app.getPackageManager(), 0).exported);
    }
}
