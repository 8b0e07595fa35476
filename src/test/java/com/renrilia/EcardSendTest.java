/*
 * Runs the e-card flows from the app's start: writing a card with an optional voice take, sending
 * it by MMS to picked contacts or by a messenger link, opening sent and received cards, reacting
 * to and sharing them, and paging the tutorial. tutorial logs in and opens the e-card screen,
 * ecard closes the tutorial, card fills an editor and popup draws the card and returns the send
 * buttons. The back end's message list and the recorder's folder are shared across tests, so
 * restore trims the list back to its first size and deletes the takes after each one.
 */
package com.renrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrilia.address.AddressActivity;
import com.renrilia.ecard.activity.ECardMainActivity;
import com.imbryk.viewPager.LoopViewPager;
import com.renrilia.ecard.activity.ECardMessageActivity;
import com.renrilia.ecard.activity.ECardStorageActivity;
import com.renrilia.ecard.activity.ECardStorageDetailActivity;
import com.renrilia.ecard.activity.ECardTutorialActivity;
import com.renrilia.ecard.activity.EcardSendActivity;
import com.renrilia.ecard.common.SPCEnv;
import com.renrilia.ecard.network.manager.JsonRequestBase;
import com.renrilia.ecard.network.manager.NetworkManager;
import com.renrilia.ecard.network.response.GetRegModCardResponse;
import com.renrilia.ecard.network.response.GetStorageDetailResponse;
import com.renrilia.ecard.ui.dialog.EcardSendProgressDialog;
import com.google.gson.Gson;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Await;
import standin.EcardBackend;
import standin.ReadOnlyProvider;
import standin.StandInServer;

/** Sending, receiving and sharing e-cards, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class EcardSendTest {

    private final AppStart app = new AppStart();
    private final EcardBackend backend = StandInServer.backend(EcardBackend.class);
    /**
     * The back end's card count before the test; restore cuts the list back to it and the MMS test
     * checks against it.
     */
    private final int cards = backend.messages.length();

    @BeforeClass
    public static void servers() {
        AppStart.servers();
    }

    /**
     * Clicks a view on the screen, then settles and returns the activity now on top.
     */
    private Activity click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return app.settle();
    }

    /** The app started, the member happy01 logged in, the e-card screen opened from the side menu: the tutorial of the first visit. */
    private ECardTutorialActivity tutorial() {
        app.launch();
        LoginActivity login = app.down(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edittext_login_id)).setText("happy01");
        ((EditText) login.findViewById(R.id.edittext_login_pw)).setText("happy1234");
        login.findViewById(R.id.btn_login).performClick();
        // Settling until the top is no longer the log-in screen and none is left makes the log-in
        // finished before the menu is used.
        Await.until(() -> app.settle() != login && app.find(LoginActivity.class) == null);
        // The first visit to the menu's e-card item shows the tutorial rather than the main e-card
        // screen.
        return (ECardTutorialActivity) click(click(app.down(MainActivity.class), R.id.btn_gnb_menu), R.id.menuItemView_post);
    }

    private ECardMainActivity ecard() {
        return (ECardMainActivity) click(tutorial(), R.id.btn_tutorial_close);
    }

    /** The address book: a name and a number each. */
    private static void contacts(String... rows) {
        // The app reads contacts only with this permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Any query on the contacts authority gets the same rows, whatever its selection or order;
        // each pair of arguments is one row.
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new ReadOnlyProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(projection);
                for (int i = 0; i < rows.length; i += 2) {
                    // A row fills the first two columns of the asked projection in order, so the
                    // app must ask for the name before the number.
                    cursor.addRow(new Object[] {rows[i], rows[i + 1]});
                }
                return cursor;
            }
        });
    }

    /** The editor of a message card on the template 생일 축하해 with a text (and a voice). */
    private ECardMessageActivity card(String text, boolean voice) {
        EcardTest.devices();
        GridView grid = ecard().findViewById(R.id.ecard_template_grid);
        Await.until(() -> grid.getAdapter() != null);
        // Position 1 of the template grid is the template of the editor's caption; its row's click
        // opens the message editor.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.ecard_main_list_row).performClick();
        ECardMessageActivity editor = (ECardMessageActivity) app.settle();
        ((EditText) editor.findViewById(R.id.ecard_message_card_message_contents)).setText(text);
        if (voice) {
            editor.findViewById(R.id.ecard_message_card_voice_record).performClick();
            // A touch on the record button starts a take and a second, a second later, ends it, so
            // the take has a length to save.
            View arc = editor.findViewById(R.id.ecard_message_card_voice_rec_btn);
            EcardTest.touch(arc);
            SystemClock.sleep(1000);
            EcardTest.touch(arc);
            editor.findViewById(R.id.ecard_message_card_voice_rec_save_del).performClick();
            // The play control becomes visible only once the take is saved, which marks the voice
            // as part of the card.
            Await.until(() -> app.settle() == editor && editor.findViewById(R.id.ecard_message_card_AudioPlay).getVisibility() == View.VISIBLE);
        }
        return editor;
    }

    /** The card drawn for sending: the send buttons' popup. */
    private static View popup(ECardMessageActivity editor) {
        editor.findViewById(R.id.top_btn_store).performClick();
        // The card's image is written to this file for sending; the popup is read only once it has
        // content.
        Await.until(() -> new File(SPCEnv.ECARD_SENDIMG_FILEPATH).length() > 0);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static List<String> titles(GridView grid) {
        List<String> titles = new ArrayList<>();
        // Each title comes from a view built by the adapter, since the grid draws no rows off
        // screen.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.iv_ecard_storage_title)).getText().toString());
        }
        return titles;
    }

    private JSONObject last() throws Exception {
        return backend.messages.getJSONObject(backend.messages.length() - 1);
    }

    /** The back end's cards and the recorder's takes as they were. */
    @After
    public void restore() {
        // Removing at the fixed index cards drops each card added after the start, whatever the
        // count added.
        while (backend.messages.length() > cards) {
            backend.messages.remove(cards);
        }
        // listFiles is null when the folder does not exist, and the loop then does nothing.
        File[] takes = new File(SPCEnv.SPC_AUDIO_DIR).listFiles();
        for (int i = 0; takes != null && i < takes.length; i++) {
            takes[i].delete();
        }
    }

    @Test
    public void aCardSentByMmsToPickedContactsIsUploadedConfirmedAndShowsSentAndReceivedAndNotToNobody() throws Exception {
        contacts("김해피", "010-1234-5678", "나모름", "010-5555-0000", "이친구", "010-9876-5432");
        ECardMessageActivity editor = card("생일 축하해요", true);
        popup(editor).findViewById(R.id.iv_send_mms).performClick();
        // With no contact picked, OK goes back to the editor with a toast and nothing is uploaded,
        // which the count check shows.
        assertEquals(editor, click(app.settle(), R.id.btn_address_ok));
        assertEquals("1명 이상 선택하셔야 메시지가 보내집니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(cards, backend.messages.length());

        popup(editor).findViewById(R.id.iv_send_mms).performClick();
        AddressActivity address = (AddressActivity) app.settle();
        ListView list = address.findViewById(R.id.list_address);
        // Six rows for the three contacts given to the provider.
        assertEquals(6, list.getAdapter().getCount());
        // Positions 1 and 5 pick the first and third contact; the middle one is left out.
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 5, 5);
        address.findViewById(R.id.btn_address_ok).performClick();
        ECardStorageDetailActivity detail = (ECardStorageDetailActivity) Await.value(() -> app.settle() instanceof ECardStorageDetailActivity ? app.top() : null);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof EcardSendProgressDialog));
        // The sent card names the first receiver and counts the rest.
        assertEquals("김해피 외 1명", EcardTest.text(detail, R.id.tv_ecard_storage_name));

        JSONObject sent = last();
        assertEquals("생일 축하해요", sent.getString("msgText"));
        // The second receiver's number reaches the server without its dashes.
        assertEquals("01098765432", sent.getJSONArray("receivers").getJSONObject(1).getString("rcvInfo"));
        assertTrue(sent.getBoolean("hasRecord"));
        // Each URL's path resolves under the back end's home to a non-empty file, so all four
        // parts were uploaded.
        for (String url : new String[] {sent.getString("ctsUrl"), sent.getString("thumbUrl"), sent.getString("shrImgUrl"), sent.getString("recordUrl")}) {
            assertTrue(url, new File(backend.home, Uri.parse(url).getPath()).length() > 0);
        }
        detail.finish();
        ECardStorageActivity storage = (ECardStorageActivity) click(app.settle(), R.id.top_btn_store);
        GridView grid = storage.findViewById(R.id.ecard_template_grid);
        Await.until(() -> grid.getAdapter() != null);
        // The storage lists the new card next to the cards already on the back end, by receiver.
        assertEquals(List.of("김해피", "김해피", "박친구", "이친구"), titles(grid));
    }

    @Test
    public void aCardSentByKakaoTalkOpensTheKakaoLinkAndShowsInTheSentBox() throws Exception {
        popup(card("고마워", false)).findViewById(R.id.iv_send_kakao).performClick();
        // The share leaves the app as an outside intent while the sending screen is on top; the
        // last one is the link.
        Intent link = Await.value(() -> app.settle() instanceof EcardSendActivity && !app.outside.isEmpty() ? app.outside.get(app.outside.size() - 1) : null);
        assertEquals("kakaolink", link.getData().getScheme());
        JSONArray parts = new JSONArray(link.getData().getQueryParameter("objs"));
        assertEquals("김해피님이 카드를 보냈습니다.", parts.getJSONObject(0).getString("text"));
        // The link's image is the share image the card was uploaded with, so the upload comes
        // before the link is built.
        assertEquals(last().getString("shrImgUrl"), parts.getJSONObject(2).getString("src"));
        // A messenger send has no picked contact, so the server records a fixed receiver name.
        assertEquals("카카오톡 친구", last().getJSONArray("receivers").getJSONObject(0).getString("rcvNm"));
    }

    @Test
    public void aCreateRequestWhoseAnswerTimesOutIsSentOnceAndFails() throws Exception {
        // A socket that accepts but never answers forces Volley's timeout.
        try (ServerSocket silent = new ServerSocket(0)) {
            List<Socket> tries = new CopyOnWriteArrayList<>();
            // Each accepted connection is kept; closing the socket at the end of try makes accept
            // throw and ends the thread.
            new Thread(() -> {
                try {
                    while (true) {
                        tries.add(silent.accept());
                    }
                } catch (IOException closed) {
                }
            }).start();
            VolleyError[] failed = new VolleyError[1];
            NetworkManager.getInstance(RuntimeEnvironment.getApplication()).getQueue().add(new JsonRequestBase(Request.Method.POST,
                    "http://127.0.0.1:" + silent.getLocalPort() + "/create.sp", "{}", answer -> { }, error -> failed[0] = error));
            Await.until(() -> failed[0] != null); // after the 20 s timeout, not again after a longer one
            // One accepted connection shows the request was not retried.
            assertEquals(1, tries.size());
        }
    }

    /** The server's answer about happy01's card 41 sent to 받는 분, its receivers' rows as given (none when null). */
    private static <T> T sentCard(Class<T> type, JSONArray receivers) throws Exception {
        JSONObject card = new JSONObject().put("id", 41).put("receiverRefName", "받는 분").put("regDt", "1709251200000")
                .put("ctsUrl", "https://api.greeting-service.example/upload/frame/102.png").putOpt("spceUserMsgRcvMap", receivers);
        // Gson reads the same JSON into either response class, with code 0 and the card under
        // data.
        return new Gson().fromJson(new JSONObject().put("code", 0).put("data", new JSONObject().put("spceUserMsg", card)).toString(), type);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aSentCardWithoutReceiverRowsNamesWhomItWasSentTo() throws Exception {
        ECardMainActivity ecard = ecard();
        // Neither a missing nor an empty receiver list gives a name, so the card falls back to
        // receiverRefName.
        for (JSONArray receivers : new JSONArray[] {null, new JSONArray()}) {
            ecard.startActivity(new Intent(ecard, ECardStorageDetailActivity.class).putExtra("key_storage_detail_entry", 2)
                    .putExtra("res_id", R.id.iv_send_mms).putExtra("send_respon_data", sentCard(GetRegModCardResponse.class, receivers)));
            Activity sending = app.settle();
            assertEquals("받는 분", EcardTest.text(sending, R.id.tv_ecard_storage_name));
            sending.finish();
        }
        ecard.startActivity(new Intent(ecard, ECardStorageDetailActivity.class).putExtra("key_storage_detail_data", 41));
        ECardStorageDetailActivity sent = (ECardStorageDetailActivity) app.settle();
        Await.until(() -> EcardTest.text(sent, R.id.tv_ecard_storage_name).startsWith("이친구"));
        sent.findViewById(R.id.tv_ecard_storage_name).performClick(); // the other receivers' names, 12dp high
        View names = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The xhdpi qualifier has a density of 2, so the names' 12dp text measures 24 px.
        assertEquals(24f, ((TextView) ((ViewGroup) names).getChildAt(0)).getTextSize(), 0);
        // An answer with no receiver rows brings the name back to receiverRefName on the open
        // screen as well.
        sent.onSucess(1010, sentCard(GetStorageDetailResponse.class, new JSONArray()));
        assertEquals("받는 분", EcardTest.text(sent, R.id.tv_ecard_storage_name));
    }

    /** A card 박친구 sent to happy01's phone, its image and voice on the server, opened from the storage's list. */
    private ECardStorageDetailActivity received() throws Exception {
        EcardTest.devices();
        // The app's folder is made beforehand, as it would be from an earlier visit, since the
        // download writes inside it.
        new File(SPCEnv.SPC_ROOT_DIR).mkdirs(); // the app's folder, from an earlier visit
        // A 40 by 60 image whose width the save test checks after it reaches the gallery.
        Bitmap image = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(new File(backend.home, "uc/77.png"))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The voice file is 64 zero bytes; the test checks only that the same 64 bytes were
        // downloaded.
        Files.write(new File(backend.home, "uc/audio/77.wav").toPath(), new byte[64]);
        String server = "https://api.greeting-service.example/uc/";
        backend.messages.put(new JSONObject().put("id", 77).put("senderIdx", "2000002").put("senderName", "박친구").put("defIdx", 101).put("msgTitle", "생일 축하해")
                .put("msgText", "축하해요").put("regDt", "1709510400000").put("hasRecord", true).put("ctsUrl", server + "77.png").put("recordUrl", server + "audio/77.wav")
                .put("receivers", new JSONArray().put(new JSONObject().put("id", 7701).put("rcvNm", "김해피").put("rcvInfo", "01012345678"))));
        GridView grid = click(ecard(), R.id.top_btn_store).findViewById(R.id.ecard_template_grid);
        Await.until(() -> grid.getAdapter() != null);
        // The new card is first in the storage grid; its thumbnail opens the received card.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_ecard_storage_thumb).performClick();
        return (ECardStorageDetailActivity) app.settle();
    }

    @Test
    public void aReceivedCardShowsPlaysItsVoiceIsSavedAndGetsAReaction() throws Exception {
        ECardStorageDetailActivity detail = received();
        ImageView card = detail.findViewById(R.id.iv_ecard_storage_templet);
        View voice = detail.findViewById(R.id.iv_ecard_storage_audio);
        Await.until(() -> card.getDrawable() != null && voice.getVisibility() == View.VISIBLE);
        assertEquals("박친구", EcardTest.text(detail, R.id.tv_ecard_rcv_card_name));
        assertEquals(64, new File(SPCEnv.SPC_DOWNDLOAD_DIR, "77.wav").length());
        // The voice button's background is an animation, as set once the take is ready to play.
        assertTrue(voice.getBackground() instanceof AnimationDrawable);

        // Settling before the save lets the image download finish.
        app.settle();
        detail.findViewById(R.id.iv_ecard_rcv_card_save).performClick();
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The save's last broadcast asks the media scanner to add the file, and decoding that file
        // gives the card's 40 px width.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(40, BitmapFactory.decodeFile(scan.getData().getPath()).getWidth());

        View joy = detail.findViewById(R.id.ecard_receive_card_joy);
        joy.performClick();
        Await.until(joy::isSelected);
        // The reaction reaches the back end as the receiver's rcvIntact, 1 for this button.
        assertEquals(1, last().getJSONArray("receivers").getJSONObject(0).getInt("rcvIntact"));
    }

    @Test
    public void aReceivedCardIsSharedToKakaoStoryAndBand() throws Exception {
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The package manager resolves these intents only when the apps are registered, and the
        // share checks for them before sending.
        apps.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("storylink://posting")), app("com.kakao.story"));
        apps.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.nhn.android.band"), app("com.nhn.android.band"));
        ECardStorageDetailActivity detail = received();
        detail.findViewById(R.id.iv_ecard_rcv_card_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.ecard_share_sns_story).performClick();
        share.findViewById(R.id.ecard_share_sns_band).performClick();
        app.settle();
        // The two shares are the last two outside intents, in the order clicked.
        Uri story = app.outside.get(app.outside.size() - 2).getData(), band = app.outside.get(app.outside.size() - 1).getData();
        assertEquals("storylink", story.getScheme());
        assertTrue(story.toString(), story.getQueryParameter("post").startsWith("박친구님이 카드를 보냈습니다."));
        assertEquals("bandapp", band.getScheme());
        assertEquals("https://api.greeting-service.example/m/card/77", band.getQueryParameter("route"));
    }

    private static ResolveInfo app(String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = name;
        info.activityInfo.name = name + ".Main";
        return info;
    }

    @Test
    public void theTutorialPagesGoRoundBothWays() {
        ECardTutorialActivity tutorial = tutorial();
        LoopViewPager pager = tutorial.findViewById(R.id.vp_tutorial);
        // Seven clicks right from the first page go round to it again.
        for (int i = 0; i < 7; i++) {
            tutorial.findViewById(R.id.btn_tutorial_right).performClick();
        }
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.btn_start).getVisibility());
        // Going left from the first page wraps to the last, index 6, where the start button is
        // hidden.
        tutorial.findViewById(R.id.btn_tutorial_left).performClick();
        assertEquals(6, pager.getCurrentItem());
        assertEquals(View.GONE, tutorial.findViewById(R.id.btn_start).getVisibility());
    }
}
