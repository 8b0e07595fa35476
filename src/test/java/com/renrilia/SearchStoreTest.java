/*
 * Tests the map-based store search for member happy01, with the device placed in Yeoksam-dong.
 * Each test starts from the app: the Yeoksam shadow answers every reverse geocode with one fixed
 * address, and @Before gives the app location permission and a GPS fix at 37.501, 127.037. @Before
 * also saves the member's configuration, which @After restores along with clearing the member's
 * favourites on the store backend. The helpers read the list and the map: codes takes field 5 of
 * each list item's "/"-separated title, and pins finds the map's POI overlay. Tests check the
 * order, count and contents of those results after location updates, brand choices, address
 * searches and favourite changes.
 */
package com.renrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.maps.MapFixture;
import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.overlay.NMapPOIitem;
import com.nhn.android.mapviewer.overlay.NMapPOIdataOverlay;
import com.renrilia.common.CommonJavaScript;
import com.renrilia.customView.CustomStoreDetailView;
import com.renrilia.ui.SearchAddressPopup;
import com.renrilia.util.HPCUtil;
import com.renrilia.wheel.WheelView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import standin.AppBackend;
import standin.StandInServer;
import standin.StoreBackend;

/** The store search on the map: each job from the app's start, for the member happy01. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchStoreTest.Yeoksam.class)
public class SearchStoreTest {

    /** Android's geocoder, where the device stands: Yeoksam-dong. */
    @Implements(Geocoder.class)
    public static class Yeoksam {
        /**
         * The coordinates and max are ignored: every lookup returns this one Seoul, Gangnam-gu,
         * Yeoksam-dong address, which the search screen shows as its address line.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.KOREA);
            address.setAdminArea("서울특별시");
            address.setLocality("강남구");
            address.setSubLocality("역삼동");
            return List.of(address);
        }
    }

    private final AppStart app = new AppStart();
    private final AppBackend backend = StandInServer.backend(AppBackend.class);
    private final StoreBackend stores = StandInServer.backend(StoreBackend.class);
    /**
     * The application's LocationManager, shared with the app, so the shadow's provider state and
     * simulated locations reach the app's own listeners.
     */
    private final LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
    /**
     * The single location used for both the last-known fix and each simulated update; located()
     * fills in its coordinates.
     */
    private final Location here = new Location(LocationManager.GPS_PROVIDER);
    /**
     * A JSON string snapshot of the configuration, so that changes made through logIn can be
     * undone in restore.
     */
    private String settings;

    @BeforeClass
    public static void servers() {
        AppStart.servers();
    }

    /** The map's client id accepted; the device at Yeoksam-dong, its GPS on and readable by the app. */
    @Before
    public void located() throws Exception {
        // Taken before logIn writes the location flags, so restore returns the configuration to
        // what it held before this test.
        settings = backend.users.get("happy01").getJSONObject("configuration").toString();
        // The map view is given the app's own client id from resources; the store search's map
        // needs it accepted before it opens.
        NMapView.acceptClientId(RuntimeEnvironment.getApplication().getString(R.string.naver_map_client_id));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        here.setLatitude(37.501);
        here.setLongitude(127.037);
        here.setTime(System.currentTimeMillis());
        // GPS is on with a last-known location, so a screen that asks for the current location
        // gets the device's position at once.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @After
    public void restore() throws Exception {
        backend.users.get("happy01").put("configuration", new JSONObject(settings));
        // Favourites are cleared after every test, including the ones put there by the test itself
        // before logging in.
        stores.favourites.remove("happy01");
    }

    /** The member logged in, who agreed to the use of the location or not, on the home screen. */
    private MainActivity logIn(boolean locationAgreed) throws Exception {
        // Both the agreement flag and the use flag get the same value, so the app sees location
        // either fully allowed or fully refused.
        String agreed = locationAgreed ? "Y" : "N";
        backend.users.get("happy01").getJSONObject("configuration").put("locationagreeyn", agreed).put("locationuseyn", agreed);
        return LoginTest.loggedIn(app, false);
    }

    /** The store search, from the home screen's link to it. */
    private SearchStoreActivity storeSearch(MainActivity main) {
        // Goes through the same inner-app link the home screen uses, so the search opens the way a
        // user reaches it.
        HPCUtil.moveEvent(main, "", "hpcapp://goinnerapppage?findstore");
        return (SearchStoreActivity) app.settle();
    }

    /** The device's next fix, and the search it brings. */
    private void fix() {
        // Delivers the location to the app's listeners as a new GPS update; the search runs on it,
        // and the settle lets the result reach the list and map.
        shadowOf(locations).simulateLocation(here);
        app.settle();
    }

    /** The store codes of the store list, in its order. */
    private static List<String> codes(SearchStoreActivity search) {
        ListView list = search.findViewById(R.id.listview_search_store);
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each list item's title is a "/"-separated record; the tests read field 5 as the
            // store code, field 3 as the distance ("0.1km") and field 12 as the favourite flag
            // ("Y").
            codes.add(((NMapPOIitem) list.getAdapter().getItem(i)).getTitle().split("/")[5]);
        }
        return codes;
    }

    /**
     * Returns the first POI data overlay on the map, or null if the map has none.
     */
    private static NMapPOIdataOverlay pins(SearchStoreActivity search) {
        for (NMapOverlay overlay : ((NMapView) search.findViewById(R.id.mapView)).getOverlays()) {
            if (overlay instanceof NMapPOIdataOverlay) {
                return (NMapPOIdataOverlay) overlay;
            }
        }
        return null;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void storesOfTheChosenBrandNearMeAreListedByDistanceAndPinned() throws Exception {
        SearchStoreActivity search = storeSearch(logIn(true));
        fix();
        assertEquals("서울특별시 강남구 역삼동", text(search.findViewById(R.id.textview_search_store_address_text)));
        // The nearest store comes first: P2001, at 0.1km, is also the first pin.
        assertEquals(List.of("P2001", "B3001", "P2002", "D1001"), codes(search));
        NMapPOIdataOverlay pins = pins(search);
        assertEquals(4, pins.getPOIdata().count());
        assertEquals(260, pins.getPOIdata().getPOIitem(0).getMarkerId());
        assertEquals("0.1km", pins.getPOIdata().getPOIitem(0).getTitle().split("/")[3]);

        search.findViewById(R.id.relative_search_store_selectbox).performClick();
        // Choosing item 2 of the brand list leaves only that brand's two stores, and the count
        // text follows the filtered list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        app.settle();
        assertEquals(List.of("P2001", "P2002"), codes(search));
        assertEquals("파리바게뜨", text(search.findViewById(R.id.textview_search_store_selectbox_text)));
        assertEquals("2건", text(search.findViewById(R.id.textview_search_store_area_count_text2)));
    }

    @Test
    public void withoutALocationTheSettingsPromptShowsAndTheDefaultAreaIsSearched() throws Exception {
        MainActivity main = logIn(true);
        // GPS is turned off before the search opens, so the app has no location and asks the user
        // to open the location settings.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        SearchStoreActivity search = storeSearch(main);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(search.getString(R.string.gps_setting_title), shadowOf(prompt).getTitle().toString());
        // Declining the prompt makes the search fall back to its default area, which is not the
        // geocoded Yeoksam-dong address.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.settle();
        assertEquals("서울특별시 서초구 양재동", text(search.findViewById(R.id.textview_search_store_address_text)));
        assertEquals(List.of("F0501", "P2004"), codes(search));
    }

    @Test
    public void theAddressWheelsChooseAnAreaAndListItsStores() throws Exception {
        // Without logging in: the app starts and every screen above the home screen is closed.
        app.launch();
        while (!(app.top() instanceof MainActivity)) {
            app.top().finish();
            app.settle();
        }
        ((MainActivity) app.top()).moveStoreActivity(new Intent(app.top(), SearchStoreActivity.class), false);
        SearchStoreActivity search = (SearchStoreActivity) app.settle();
        search.findViewById(R.id.imageview_search_store_search_icon).performClick();
        SearchAddressPopup popup = (SearchAddressPopup) ShadowDialog.getLatestDialog();
        WheelView cities = popup.findViewById(R.id.wheelview_city);
        WheelView districts = popup.findViewById(R.id.wheelview_district);
        // The city wheel starts at item 8; confirming without changing it finds no stores, so the
        // no-result dialog and the empty view both show.
        assertEquals(8, cities.getCurrentItem());
        popup.findViewById(R.id.btn_search_store_address_popup_ok).performClick();
        app.settle();
        assertEquals("검색된 매장이 없습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.linear_search_store_content_search_noitem).getVisibility());

        search.findViewById(R.id.imageview_search_store_search_icon).performClick();
        popup = (SearchAddressPopup) ShadowDialog.getLatestDialog();
        cities = popup.findViewById(R.id.wheelview_city);
        districts = popup.findViewById(R.id.wheelview_district);
        cities.setCurrentItem(0);
        // Moving the city wheel to item 0 leaves the district wheel at item 12, which the test
        // then sets to item 0 itself.
        assertEquals(12, districts.getCurrentItem());
        districts.setCurrentItem(0);
        popup.findViewById(R.id.btn_search_store_address_popup_ok).performClick();
        app.settle();
        // With no dong chosen, the address text ends with the trailing space after the district.
        assertEquals("서울특별시 강남구 ", text(search.findViewById(R.id.textview_search_store_address_text)));
        // Compared as sets, since this test checks which stores an area search returns and not
        // their order.
        assertEquals(Set.of("P2001", "B3001", "P2002", "D1001", "P2003"), Set.copyOf(codes(search)));
        assertEquals("5건", text(search.findViewById(R.id.textview_search_store_area_count_text2)));
        assertEquals(View.GONE, search.findViewById(R.id.linear_search_store_content_search_noitem).getVisibility());

        search.findViewById(R.id.imageview_search_store_search_icon).performClick();
        popup = (SearchAddressPopup) ShadowDialog.getLatestDialog();
        // The address tab narrows the search by city and district, picked from dialogs, and a road
        // name typed into the field.
        popup.findViewById(R.id.btn_search_store_address_popup_tab_address).performClick();
        popup.findViewById(R.id.relative_search_store_address_popup_address_new_city).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        popup.findViewById(R.id.relative_search_store_address_popup_address_new_district).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((EditText) popup.findViewById(R.id.edittext_search_store_address_popup)).setText("테헤란로");
        popup.findViewById(R.id.btn_search_store_address_popup_ok).performClick();
        app.settle();
        assertEquals(Set.of("P2001", "D1001"), Set.copyOf(codes(search)));
    }

    @Test
    public void aStoreOpensFromItsPinWithItsCallAndOrderAndFromTheListAnsweringItsFavourite() throws Exception {
        SearchStoreActivity search = storeSearch(logIn(true));
        fix();
        NMapPOIdataOverlay pins = pins(search);
        // The first pin's bounds on screen; touching the map at their centre opens the store
        // detail overlay for that pin.
        Rect pin = pins.getItemBounds(pins.getPOIdata().getPOIitem(0));
        MapFixture.touch(search.findViewById(R.id.mapView), pin.centerX(), pin.centerY());
        CustomStoreDetailView detail = search.findViewById(R.id.storedetailview);
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals("[파리바게뜨] 역삼역점", text(detail.findViewById(R.id.textview_store_listitem_title)));
        detail.findViewById(R.id.textview_store_listitem_tel).performClick();
        // The phone label starts ACTION_DIAL, which only pre-fills the number and does not place a
        // call.
        Intent dial = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02-555-2001", dial.getDataString());
        // The detail's first child opens the order page, whose parameters start with the store
        // code.
        detail.getChildAt(0).performClick();
        assertTrue(app.settle() instanceof SubWebViewActivity);
        assertTrue(app.top().getIntent().getStringExtra(SubWebViewActivity.INTENT_DATA_PARAM).startsWith("storeCode=P2001"));
        app.top().finish();
        app.settle();

        search.findViewById(R.id.imageview_search_store_list_icon).performClick();
        ListView list = search.findViewById(R.id.listview_search_store);
        // performItemClick needs a view for the row, so the adapter builds one for position 2,
        // which is P2002 in the distance order.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
        SearchStoreDetailActivity store = (SearchStoreDetailActivity) app.settle();
        assertEquals(37.4965, store.getIntent().getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(260, store.getIntent().getIntExtra("marker_id", 0));
        store.findViewById(R.id.imageview_store_listitem_favorite).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_store_regular_popup_bottom_agree).performClick();
        app.settle();
        // The favourite is stored under a different id, C2002, from the list's store code P2002.
        assertEquals(Set.of("C2002"), stores.favourites.get("happy01"));
        store.findViewById(R.id.btn_navigation_back).performClick();
        app.settle();
        // Going back to the search refreshes the list, and the same row's field 12 now reads "Y".
        assertEquals("Y", ((NMapPOIitem) list.getAdapter().getItem(2)).getTitle().split("/")[12]);
    }

    @Test
    public void favouritesOpenFromMyMenuAndAreRemovedThere() throws Exception {
        // LinkedHashSet keeps the insertion order, so C2002 comes first and the first row of My
        // Menu's list is P2002.
        stores.favourites.put("happy01", new LinkedHashSet<>(List.of("C2002", "C2001")));
        MainActivity main = logIn(true);
        main.moveStoreActivity(new Intent(main, SearchStoreActivity.class).putExtra("fromMyMenu", true), false);
        SearchStoreActivity search = (SearchStoreActivity) app.settle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.relative_search_store_content_regular_parent).getVisibility());
        ListView list = search.findViewById(R.id.listview_regular);
        assertEquals(2, list.getAdapter().getCount());
        @SuppressWarnings("unchecked")
        Map<String, String> first = (Map<String, String>) list.getAdapter().getItem(0);
        assertEquals("P2002", first.get("store_code"));
        // The favourite icon inside a row removes that store after confirmation; the list and its
        // count text shrink from 2 to 1.
        list.getAdapter().getView(0, null, list).findViewById(R.id.imageview_store_regular_listitem_favorite).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_store_regular_popup_bottom_agree).performClick();
        app.settle();
        assertEquals(Set.of("C2001"), stores.favourites.get("happy01"));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1건", text(search.findViewById(R.id.textview_search_store_area_count_text2)));
    }

    @Test
    public void aFavouriteWithoutCoordinatesIsLeftOutOfMyMenusList() throws Exception {
        stores.favourites.put("happy01", new LinkedHashSet<>(List.of("C2002", "C0101")));
        MainActivity main = logIn(true);
        main.moveStoreActivity(new Intent(main, SearchStoreActivity.class).putExtra("fromMyMenu", true), false);
        ListView list = app.settle().findViewById(R.id.listview_regular);
        // Only P2002 appears: C0101 is a favourite without coordinates, and it is left out of the
        // list.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("P2002", ((Map<?, ?>) list.getAdapter().getItem(0)).get("store_code"));
    }

    @Test
    public void aPagesBrandsChooseTheStoresTheMapOpensWith() throws Exception {
        MainActivity main = logIn(false);
        // The location was not agreed in logIn, so the map opens with stores chosen by the page's
        // brands, as passed to searchMap, instead of stores near the device.
        HPCUtil.moveEvent(main, "", "hpcapp://gomainhappyorder");
        MainWebViewActivity page = (MainWebViewActivity) app.settle();
        ((CommonJavaScript) shadowOf((WebView) page.findViewById(R.id.webview_common))
                .getJavascriptInterface("hpcapp")).searchMap("0002,3000");
        SearchStoreActivity search = (SearchStoreActivity) app.settle();
        // A list rather than a set: this test fixes the order the brands' stores come back in.
        assertEquals(List.of("P2004", "P2002", "B3001", "P2001", "P2003", "P2005"), codes(search));
    }
}
