/*
 * Drives HomeActivity under Robolectric through the page bridge and system shadows to check four
 * behaviours: the location answer the page receives, the toasts shown when GPS is off or
 * permission is refused, the order in which Back unwinds the photo window, the modal, web history
 * and finally the app, and the toasts for connectivity changes. Each test starts a home screen
 * with startHome, sets device state on shadows (location manager, geocoder, telephony,
 * connectivity), then triggers a bridge call, a Back press, a broadcast or a lifecycle step.
 * Results are read either from the last message sent to the page, through toPage, or from
 * ShadowToast.
 */
package com.torbelor.cdtourist.mergepark;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.webkit.WebChromeClient;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torbelor.cdtourist.mergepark.activity.HomeActivity;
import com.torbelor.cdtourist.mergepark.view.jsbridge.BridgeWebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Location for the page; Back and exit; the network going and coming back.
 */
public class LocationBackTest extends AppTest {
    /**
     * The single address line the geocoder stub returns; the first test expects the page to
     * receive exactly this string as its address.
     */
    private static final String ADDRESS = "四川省成都市武侯区天府大道北段1号";

    /** The device: GPS on or off, a last known fix and its address. */
    private static void device(HomeActivity home, boolean gps) {
        // A fix is stored even when gps is false, so in the GPS-off test only the provider switch
        // differs from the success case.
        LocationManager manager = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5728);
        fix.setLongitude(104.0668);
        // Stamped with the current time, so the stored fix is a current one rather than one dated
        // at time zero.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, ADDRESS);
        // The geocoder is fetched by reflection from the field named geocoder on
        // home.aLocationClient, so renaming that field breaks this helper; every reverse lookup
        // through it then answers with the one address built above.
        shadowOf((Geocoder) ReflectionHelpers.getField(home.aLocationClient, "geocoder")).setFromLocation(Collections.singletonList(address));
    }

    /** The page's getLocation as answered through bridgeSuccessCallback, or null. */
    private static JsonObject located(BridgeWebView webView) {
        // Any latest message other than a bridgeSuccessCallback yields null; this lets waitFor
        // poll until the answer arrives and lets the refusal cases assert that nothing was sent.
        JsonObject message = toPage(webView);
        if (!message.has("handlerName") || !"bridgeSuccessCallback".equals(message.get("handlerName").getAsString())) {
            return null;
        }
        // The payload is JSON inside a string twice over: data holds the model with action and
        // resolve, and the model's callbackData string holds the location object itself.
        JsonObject model = JsonParser.parseString(message.get("data").getAsString()).getAsJsonObject();
        // Asserting here means a success callback for some other action fails the test instead of
        // reading as "no answer yet".
        assertEquals("getLocation", model.get("action").getAsString());
        assertEquals("ok_getLocation", model.get("resolve").getAsString());
        return JsonParser.parseString(model.get("callbackData").getAsString()).getAsJsonObject();
    }

    @Test
    public void locationWithAddressAndDeviceIdReachesThePage() throws Exception {
        HomeActivity home = startHome();
        device(home, true);
        // The device id given to the telephony shadow is expected back unchanged as deviceId in
        // the page's answer.
        shadowOf((TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000017");
        bridge(webView(home), "getLocation", "");
        // The answer may come after other queued work, so the test polls instead of reading once.
        waitFor("the location", () -> located(webView(home)) != null);
        JsonObject location = located(webView(home));
        assertEquals(ADDRESS, location.get("address").getAsString());
        // Compared within 1e-9, so the longitude and latitude of the stored fix must reach the
        // page unrounded.
        assertEquals(104.0668, location.get("lng").getAsDouble(), 1e-9);
        assertEquals(30.5728, location.get("lat").getAsDouble(), 1e-9);
        assertEquals("860000000000017", location.get("deviceId").getAsString());
    }

    @Test
    public void gpsOffOrPermissionDeniedTellsTheUser() throws Exception {
        HomeActivity home = startHome();
        device(home, false);
        // With GPS off the request stops at the toast; assertNull then shows no location was sent
        // to the page.
        bridge(webView(home), "getLocation", "");
        assertEquals("请开启GPS定位服务", ShadowToast.getTextOfLatestToast());
        assertNull(located(webView(home)));

        // GPS on, the user refuses the location permission
        device(home, true);
        // With coarse location denied the app must ask for it; the shadow records that request so
        // the test can answer it below.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        bridge(webView(home), "getLocation", "");
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked.requestedPermissions[0]);
        // Plays the system dialog: the recorded request code comes back with PERMISSION_DENIED,
        // and idle runs the queued work before the toast is read.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("请开启应用定位权限", ShadowToast.getTextOfLatestToast());
        assertNull(located(webView(home)));
    }

    @Test
    public void backClosesTheWindowThenTheModalThenGoesBackThenAsksBeforeExit() throws Exception {
        HomeActivity home = startHome();
        BridgeWebView web = webView(home);
        final List<Uri[]> answers = new ArrayList<>();
        // Opening the page's file chooser makes the app show photoPopupWindow; answers collects
        // whatever the app hands to the file callback. The params describe a single image pick.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        // Read by reflection by field name, so the name must match the activity's field.
        PopupWindow photo = ReflectionHelpers.getField(home, "photoPopupWindow");
        assertTrue(photo.isShowing());
        // With the window showing and the page reporting an open modal, the first Back must only
        // close the window.
        bridge(web, "isShowModal", "true");
        home.onBackPressed();
        assertFalse("the photo window closes first", photo.isShowing());
        // The expected list holds one null: closing the window answers the page's file input with
        // null exactly once.
        assertEquals("and the page's file input gets its answer", Collections.singletonList((Uri[]) null), answers);

        // Window gone, modal still open: Back asks the page to close its modal instead of
        // navigating.
        home.onBackPressed();
        assertEquals("closeModal", toPage(web).get("handlerName").getAsString());
        bridge(web, "isShowModal", "false");

        // The fragment is stripped so the two pushed entries share the page's base; Back from
        // #/info/notice/3 must land on #/info.
        String page = web.getUrl().replaceAll("#.*", "");
        shadowOf(web).pushEntryToHistory(page + "#/info");
        shadowOf(web).pushEntryToHistory(page + "#/info/notice/3");
        home.onBackPressed();
        assertEquals(page + "#/info", web.getUrl());

        // a top page: press again within 3 s to leave; a later press only starts over
        ShadowToast.reset();
        home.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        // Sleeping 3100 ms passes the 3 s window by 100 ms, so the next press must not finish the
        // activity.
        Thread.sleep(3100);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        // Counted since ShadowToast.reset, so no earlier toast in this test is included.
        assertEquals(2, ShadowToast.shownToastCount());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void networkGoingAndComingBackIsTold() throws Exception {
        HomeActivity home = startHome();
        // Both infos describe wifi and differ only in connected state; each step changes only the
        // active info and sends the broadcast.
        NetworkInfo up = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
        ShadowToast.reset();
        network(home, up);
        // Starting out connected shows no toast; only a change of state should.
        assertEquals("connected at the start: nothing to tell", 0, ShadowToast.shownToastCount());
        network(home, down);
        assertEquals("网络已断开", ShadowToast.getTextOfLatestToast());
        // A second down broadcast with no change adds no toast, so the count stays at one.
        network(home, down);
        assertEquals(1, ShadowToast.shownToastCount());

        // Pausing and resuming while offline shows a different toast from the one for the drop
        // itself; idle lets the resume work finish.
        homeController.pause().resume();
        idle();
        assertEquals("网络链接不通，请切换网络", ShadowToast.getTextOfLatestToast());

        // Going from down to up shows the reconnect toast.
        network(home, up);
        assertEquals("网络已连接", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sets the active network first and then broadcasts, so the app's receiver reads the new
     * state; idle delivers the broadcast before the caller checks toasts.
     */
    private static void network(HomeActivity home, NetworkInfo info) {
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }
}
