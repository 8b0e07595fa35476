/*
 * Drives the app under Robolectric from its launch through the side menu into the e-card screens.
 * Each test checks views, the intents the app asked for, shown dialogs, files on the emulated
 * storage and the draft box. Screens move on by a click followed by app.settle, which yields the
 * current screen. Await.until polls for work the app finishes later, and later() moves the main
 * looper's clock on by half a second. devices() must run first in tests that record, play or write
 * files. Gallery and Lens supply a photo and a camera picture, and tests that change shared
 * backend data put it back in finally blocks.
 */
package com.renrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrilia.ecard.activity.ECardMainActivity;
import com.renrilia.ecard.activity.ECardMessageActivity;
import com.renrilia.ecard.activity.ECardPhotoActivity;
import com.renrilia.ecard.activity.ECardStorageActivity;
import com.renrilia.ecard.activity.ECardTutorialActivity;
import com.renrilia.ecard.activity.EcardCameraActivity;
import com.renrilia.ecard.common.SPCEnv;
import com.renrilia.ecard.data.Card;
import com.renrilia.ecard.data.CardContents;
import com.renrilia.ecard.data.MessageCard;
import com.renrilia.ecard.data.PhotoCard;
import com.renrilia.ecard.database.DBWorker;
import com.renrilia.ecard.network.manager.INetworkResponse;
import com.renrilia.ecard.network.request.GetStickerListRequest;
import com.renrilia.ecard.network.response.GetStickerGroupResponse;
import com.renrilia.ecard.network.response.StickerDetailData;
import com.renrilia.ecard.storage.DraftBoxManager;
import com.renrilia.ecard.ui.dialog.EcardNoticeDialog;
import com.renrilia.ecard.ui.dialog.EcardPopupDialog;
import com.renrilia.ecard.ui.photo.CurrentImageView;
import com.renrilia.ecard.ui.photo.CurrentPhotoView;
import com.renrilia.ecard.ui.view.HorizontalListView;
import com.renrilia.ecard.ui.view.custom.CustomCameraSurface;
import com.renrilia.ecard.ui.view.sticker.CommonStickerLayout;
import com.renrilia.ecard.ui.view.sticker.StickerImageView;
import com.renrilia.ecard.util.PrefrenceUtil;
import com.renrilia.smilepay.SmilePayMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AppBackend;
import standin.Await;
import standin.EcardBackend;
import standin.ReadOnlyProvider;
import standin.StandInServer;

/** The side menu, the e-card's templates and storage boxes, making message and photo cards, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class EcardTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own AppStart.
     */
    private final AppStart app = new AppStart();
    /**
     * The test that adds a received card appends it to this backend's messages and removes it
     * again in a finally block.
     */
    private final EcardBackend backend = StandInServer.backend(EcardBackend.class);

    /**
     * Runs once, before any test in the class, so it must be static.
     */
    @BeforeClass
    public static void servers() {
        AppStart.servers();
    }

    /** The member happy01 logs in on the log-in screen (the highest one): the home screen. */
    private MainActivity logIn() {
        LoginActivity login = app.down(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edittext_login_id)).setText("happy01");
        ((EditText) login.findViewById(R.id.edittext_login_pw)).setText("happy1234");
        login.findViewById(R.id.btn_login).performClick();
        // The wait ends only when the settled screen is no longer this login screen and no
        // LoginActivity is left anywhere. A failed login never moves on, so the wait would not
        // end.
        Await.until(() -> app.settle() != login && app.find(LoginActivity.class) == null);
        return app.down(MainActivity.class);
    }

    /** The app started and the member happy01 logged in: the home screen. */
    private MainActivity member() {
        app.launch();
        return logIn();
    }

    /**
     * Clicks the view with the id, then returns whatever screen app.settle reports afterwards.
     * That may be the same screen if the click opened nothing.
     */
    private Activity click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return app.settle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The next screen the app asked for, not started. */
    private static Intent next() {
        // Robolectric removes the intent from its queue of started activities as it returns it.
        // Each call therefore yields the next request in order, or null once all have been taken.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Inflates a fresh row for each position with no recycled view and no parent, and reads the
     * text of titleId from it. An empty adapter gives an empty list.
     */
    private static List<String> titles(Adapter adapter, int titleId) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((TextView) adapter.getView(i, null, null).findViewById(titleId)).getText().toString());
        }
        return titles;
    }

    @Test
    public void sideMenuOfAMemberShowsTheCountersAndOpensEachScreen() {
        app.launch();
        // Before login the menu button leads to the login screen, not to the menu.
        assertTrue(click(app.down(MainActivity.class), R.id.btn_gnb_menu) instanceof LoginActivity);
        MenuActivity menu = (MenuActivity) click(logIn(), R.id.btn_gnb_menu);
        assertEquals("김해피님의 MY 포인트", text(menu, R.id.textview_menu_mypage_name));
        assertEquals("12,500P", text(menu, R.id.textview_menu_mypage_point));
        assertEquals("3", text(menu, R.id.textview_menu_mypage_happyorder_buy_text));
        assertEquals("2", text(menu, R.id.textview_menu_mypage_happyorder_wish_text));
        assertEquals("4", text(menu, R.id.textview_menu_mypage_celectory_buy_text));
        assertEquals("1", text(menu, R.id.textview_menu_mypage_celectory_wish_text));

        // These clicks only queue intents, so the menu stays on top, and each next() call takes
        // the request made by the click just before it.
        menu.findViewById(R.id.btn_menu_setting).performClick();
        assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());
        menu.findViewById(R.id.relative_menu_mypage_smilepay_parent).performClick();
        assertEquals(SmilePayMainActivity.class.getName(), next().getComponent().getClassName());
        menu.findViewById(R.id.menuItemView_find).performClick();
        assertEquals(SearchStoreActivity.class.getName(), next().getComponent().getClassName());
        menu.findViewById(R.id.menuItemView_notice).performClick();
        assertEquals("http://api.service.example/common/notice.spc", next().getStringExtra("INTENT_DATA_URL"));

        // Unlike the items above, this item goes through click and settle: the web screen opens
        // and the assertNull below shows the menu is closed.
        MainWebViewActivity mall = (MainWebViewActivity) click(menu, R.id.linear_menu_mypage_celectory_wish);
        assertEquals("https://m.shop.example/spc/jsp/webview/mypage/wish.jsp", mall.getIntent().getStringExtra("INTENT_DATA_REDIRECT_URI"));
        assertEquals("celectory", mall.getIntent().getStringExtra("INTENT_DATA_TYPE"));
        assertNull(app.find(MenuActivity.class));
    }

    @Test
    public void templatesAreBrowsedByTypeAfterTheTutorialOfTheFirstVisitAndNotForAnUnknownPhone() throws Exception {
        MenuActivity menu = (MenuActivity) click(member(), R.id.btn_gnb_menu);
        // On the first visit the post item opens the tutorial. Finishing it below uncovers the
        // e-card main screen.
        assertTrue(click(menu, R.id.menuItemView_post) instanceof ECardTutorialActivity);
        app.top().finish();
        ECardMainActivity ecard = (ECardMainActivity) app.settle();
        GridView grid = ecard.findViewById(R.id.ecard_template_grid);
        Await.until(() -> grid.getAdapter() != null);
        assertEquals(List.of("고마워요", "생일 축하해"), titles(grid.getAdapter(), R.id.ecard_main_title));
        // Switching to the photo-card tab refills the same grid, so its adapter now yields the
        // photo templates.
        ecard.findViewById(R.id.menu_photo_card).performClick();
        assertEquals(List.of("여행의 추억", "우리 가족 사진"), titles(grid.getAdapter(), R.id.ecard_main_title));

        ecard.finish();
        // The second visit in the same run skips the tutorial.
        assertTrue(click(app.settle(), R.id.menuItemView_post) instanceof ECardMainActivity);

        // Sets a phone number the backend does not know for this member. With it the e-card screen
        // is left again and the menu is back on top.
        JSONObject member = StandInServer.backend(AppBackend.class).users.get("happy01");
        member.put("hpNo", "01000000000");
        try {
            app.top().finish();
            click(app.settle(), R.id.menuItemView_post);
            Await.until(() -> app.settle() instanceof MenuActivity);
        } finally {
            // Puts the original number back even if the wait fails, because the member object is
            // shared with later tests.
            member.put("hpNo", "01012345678");
        }
    }

    private static Dialog shown(Class<? extends Dialog> type) {
        // Returns the first dialog of the type that is still showing; dialogs already dismissed
        // are skipped. Null when none matches.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /** The e-card screen opened from the side menu of the home screen, past the tutorial. */
    private ECardMainActivity ecard() {
        Activity screen = click(click(member(), R.id.btn_gnb_menu), R.id.menuItemView_post);
        // The tutorial comes only on the first visit, so this helper works both before and after
        // it has been seen.
        if (screen instanceof ECardTutorialActivity) {
            screen.finish();
        }
        return (ECardMainActivity) app.settle();
    }

    @Test
    public void storageListsSentAndReceivedCardsAndDraftsToEditOrDelete() {
        MessageCard draft = new MessageCard();
        draft.setCardType(Card.CardType.MessageCard);
        draft.setTemplateId(102);
        draft.setTemplateTitle("고마워요");
        // The template path ends with a separator because the template name is appended to it
        // separately.
        draft.setTemplatePath(RuntimeEnvironment.getApplication().getFilesDir() + "/");
        draft.setTemplateName("102.png");
        draft.setMessage("쓰다 만 카드");
        // The draft is stored before the storage screen opens, so its drafts tab lists it.
        DraftBoxManager.add(RuntimeEnvironment.getApplication(), draft);

        ECardStorageActivity storage = (ECardStorageActivity) click(ecard(), R.id.top_btn_store);
        GridView grid = storage.findViewById(R.id.ecard_template_grid);
        // Waits for the new-card mark as well as the adapter, so the received list is loaded
        // before its titles are read.
        Await.until(() -> grid.getAdapter() != null && storage.findViewById(R.id.ecard_sugar_card_new).getVisibility() == View.VISIBLE);
        assertEquals(List.of("박친구", "이친구"), titles(grid.getAdapter(), R.id.iv_ecard_storage_title));

        storage.findViewById(R.id.ll_ecard_save_card_layout).performClick();
        assertEquals(List.of("고마워요"), titles(grid.getAdapter(), R.id.iv_ecard_storage_title));
        // A fresh row from the adapter carries the same click handler as the row on screen.
        // Confirming the popup asks for the message editor with the draft.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_ecard_storage_save_del).performClick();
        shown(EcardPopupDialog.class).findViewById(R.id.btn_ecard_popup_yes).performClick();
        Intent edit = next();
        assertEquals(ECardMessageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("쓰다 만 카드", ((Card) edit.getSerializableExtra("key_card_select_templetid")).getMessage());

        // After top_btn_end, the same row icon and the popup's yes delete the draft instead of
        // opening it. With no draft left, the empty-list view shows.
        storage.findViewById(R.id.top_btn_end).performClick();
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_ecard_storage_save_del).performClick();
        shown(EcardPopupDialog.class).findViewById(R.id.btn_ecard_popup_yes).performClick();
        assertEquals(0, DraftBoxManager.getDraftList(storage).size());
        assertEquals(View.VISIBLE, storage.findViewById(R.id.ecard_list_none).getVisibility());

        storage.findViewById(R.id.ecard_storage_web_notice).performClick();
        // Settles so the notice dialog opened by the click is up before its list is read.
        app.settle();
        ListView notices = shown(EcardNoticeDialog.class).findViewById(R.id.ecard_info_list);
        Await.until(() -> notices.getAdapter() != null);
        assertEquals(List.of("e카드 서비스 점검 안내", "포토카드 새 템플릿"), titles(notices.getAdapter(), R.id.tv_ecard_info_question));
    }

    @Test
    public void aCardReceivedSinceTheLastVisitMarksTheMenuButtons() throws Exception {
        ECardMainActivity ecard = ecard();
        // The preference is written once the screen has recorded this visit, so the card added
        // below counts as new since that visit.
        Await.until(() -> PrefrenceUtil.getSharedPreference(ecard, "ecard_main_new") != null);
        assertEquals(View.GONE, ecard.findViewById(R.id.gnb_menu_new).getVisibility());
        // regDt is a millisecond timestamp held as a string.
        JSONObject card = new JSONObject().put("id", 44).put("senderIdx", "2000002").put("senderName", "박친구").put("defIdx", 101)
                .put("msgTitle", "생일 축하해").put("msgText", "또 축하해요").put("regDt", "1709510400000")
                .put("receivers", new JSONArray().put(new JSONObject().put("id", 4401).put("rcvNm", "김해피").put("rcvInfo", "01012345678")));
        backend.messages.put(card);
        try {
            ecard.finish();
            // Reopening from the menu fetches the messages again, and the new card shows the mark
            // on the e-card screen.
            View mark = click(app.settle(), R.id.menuItemView_post).findViewById(R.id.gnb_menu_new);
            Await.until(() -> mark.getVisibility() == View.VISIBLE);
            // Finishes the e-card screen and then the menu, leaving the home screen, whose menu
            // button must show the mark as well.
            app.top().finish();
            app.settle().finish();
            assertEquals(View.VISIBLE, app.settle().findViewById(R.id.gnb_menu_new).getVisibility());
        } finally {
            // The card was appended last, so removing the last element takes exactly that card out
            // again.
            backend.messages.remove(backend.messages.length() - 1);
        }
    }

    /** Lets the half second pass that the screens wait before they fill their views. */
    private Activity later() {
        // Runs every task posted to the main looper with a delay of up to 500 ms, then reports the
        // screen on top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return app.settle();
    }

    /** The devices: the storage the app's paths took at its first start in this JVM (one card, as a phone has), mounted; a microphone that hears a steady tone as fast as it is spoken, a player that plays any sound for a second. */
    static void devices() {
        // Points external storage at the directory the app's paths are built on and marks it
        // mounted, so the app's file writes land where the tests look.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(SPCEnv.ROOT_DIRECTORY));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // Sleeps one millisecond for every 32 bytes asked for, so a 3200-byte read
                    // takes 100 ms. Recording therefore runs in real time, which is why the tests
                    // sleep with Thread.sleep instead of advancing the looper.
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    // An interrupted read reports zero bytes.
                    return 0;
                }
                // Fills the buffer with one constant non-zero byte, so every read has the same
                // steady content.
                Arrays.fill(data, offset, offset + size, (byte) 0x21);
                return size;
            }
        });
        // Any data source reports a length of 1000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make one tap. The voice button treats
        // each tap as start or stop.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** The editor of the template at position of the e-card screen's current tab. */
    private Activity template(ECardMainActivity ecard, int position) {
        GridView grid = ecard.findViewById(R.id.ecard_template_grid);
        Await.until(() -> grid.getAdapter() != null);
        // Clicks the row view of a freshly built item, which carries the same click handler as the
        // one shown.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.ecard_main_list_row).performClick();
        return app.settle();
    }

    /** The first draft of the drafts box, opened again in its editor from the e-card screen's storage. */
    private Activity firstDraft(ECardMainActivity ecard) {
        ECardStorageActivity storage = (ECardStorageActivity) click(ecard, R.id.top_btn_store);
        GridView grid = storage.findViewById(R.id.ecard_template_grid);
        Await.until(() -> grid.getAdapter() != null);
        // Switches to the drafts tab. The icon of its first row and the popup's yes then open that
        // draft in its editor.
        storage.findViewById(R.id.ll_ecard_save_card_layout).performClick();
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_ecard_storage_save_del).performClick();
        shown(EcardPopupDialog.class).findViewById(R.id.btn_ecard_popup_yes).performClick();
        return app.settle();
    }

    @Test
    public void messageCardWithAVoiceIsKeptAsADraftAndOpensAgain() throws Exception {
        devices();
        // Position 1 on the message tab is the second template.
        ECardMessageActivity editor = (ECardMessageActivity) template(ecard(), 1);
        EditText message = editor.findViewById(R.id.ecard_message_card_message_contents);
        message.setText("생일 축하해");
        // The counter reads 11 for five syllables and one space, so each syllable counts as two.
        // Eight copies would come to 88, over the limit of 80, and the editor keeps the earlier
        // text.
        assertEquals("11/80", text(editor, R.id.ecard_message_card_message_contents_size));
        message.setText("생일 축하해".repeat(8));
        assertEquals("생일 축하해", message.getText().toString());

        editor.findViewById(R.id.ecard_message_card_voice_record).performClick();
        View arc = editor.findViewById(R.id.ecard_message_card_voice_rec_btn);
        touch(arc);
        assertEquals(editor.getString(R.string.ecard_messgae_card_voice_rec_recoding), text(editor, R.id.ecard_message_card_voice_rec_info));
        // Real time has to pass, because the microphone's reads sleep for the time they cover.
        Thread.sleep(1000);
        touch(arc);
        assertEquals(editor.getString(R.string.ecard_messgae_card_voice_rec_rerecoding), text(editor, R.id.ecard_message_card_voice_rec_info));
        // After a take, this button saves the recording. Once the play button shows, exactly one
        // file exists.
        editor.findViewById(R.id.ecard_message_card_voice_rec_save_del).performClick();
        View play = editor.findViewById(R.id.ecard_message_card_AudioPlay);
        Await.until(() -> app.settle() == editor && play.getVisibility() == View.VISIBLE);
        File[] takes = new File(SPCEnv.SPC_AUDIO_DIR).listFiles();
        assertEquals(1, takes.length);
        // A size of more than 44 bytes plus 16000 shows that the second of recording reached the
        // file, not just its opening bytes.
        assertTrue(takes[0].length() > 44 + 16000);
        play.performClick();
        assertTrue(play.getBackground() instanceof AnimationDrawable);

        editor.findViewById(R.id.ecard_message_card_voice_record).performClick();
        // With a take present, the same button deletes it after the popup is confirmed: its file
        // goes and the play button hides.
        editor.findViewById(R.id.ecard_message_card_voice_rec_save_del).performClick();
        shown(EcardPopupDialog.class).findViewById(R.id.btn_ecard_popup_yes).performClick();
        assertFalse(takes[0].exists());
        assertEquals(View.INVISIBLE, play.getVisibility());
        touch(arc);
        Thread.sleep(500);
        touch(arc);
        editor.findViewById(R.id.ecard_message_card_voice_rec_save_del).performClick();
        Await.until(() -> app.settle() == editor && play.getVisibility() == View.VISIBLE);

        editor.findViewById(R.id.top_btn_store).performClick();
        // Polls until the image written for sending can be decoded, then checks its width.
        Bitmap card = Await.value(() -> BitmapFactory.decodeFile(SPCEnv.ECARD_SENDIMG_FILEPATH));
        assertEquals(48, card.getWidth());

        editor.onBackPressed();
        EcardPopupDialog save = (EcardPopupDialog) shown(EcardPopupDialog.class);
        // Ticks the popup's check box before confirming, which saves the card as a draft and
        // returns to the e-card screen.
        save.findViewById(R.id.btn_ecard_popup_check).performClick();
        save.findViewById(R.id.btn_ecard_popup_yes).performClick();
        ECardMainActivity ecard = (ECardMainActivity) app.settle();
        Card draft = DraftBoxManager.getDraftList(ecard).get(0);
        assertEquals("생일 축하해", draft.getTemplateTitle());

        ECardMessageActivity again = (ECardMessageActivity) firstDraft(ecard);
        assertEquals("생일 축하해", ((EditText) again.findViewById(R.id.ecard_message_card_message_contents)).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ecard_message_card_AudioPlay).getVisibility());
        again.findViewById(R.id.ecard_message_card_voice_record).performClick();
        touch(again.findViewById(R.id.ecard_message_card_voice_rec_btn));
        // With a saved take, a tap on the record button plays it instead of recording.
        assertEquals(again.getString(R.string.ecard_messgae_card_voice_rec_playing), text(again, R.id.ecard_message_card_voice_rec_info));
        again.onBackPressed();
        // The first back press leaves the voice panel and the second leaves the editor. The
        // autosave toast appears, and the draft list still holds one card, not two.
        again.onBackPressed();
        assertEquals(again.getString(R.string.ecard_popup_autosave), ShadowToast.getTextOfLatestToast());
        assertEquals(1, DraftBoxManager.getDraftList(again).size());
    }

    @Test
    public void aMessageCardStillShowsAndCountsItsMessageAfterTheEditorIsMadeAgain() {
        devices();
        template(ecard(), 1);
        // Recreating the top activity replaces it with a new instance, so the settled screen is
        // fetched again below.
        app.stack.get(app.stack.size() - 1).recreate(); // the device is turned
        ECardMessageActivity editor = (ECardMessageActivity) app.settle();
        Await.until(() -> app.settle() == editor && ((ViewPager) editor.findViewById(R.id.ecard_message_card_pager)).getAdapter() != null);
        // Runs the delayed fill of the views so the title is set before it is read.
        later();
        assertEquals("생일 축하해", text(editor, R.id.ecard_messge_card_body_title));
        ((EditText) editor.findViewById(R.id.ecard_message_card_message_contents)).setText("생일 축하해");
        assertEquals("11/80", text(editor, R.id.ecard_message_card_message_contents_size));
    }

    /** The device's gallery (MediaStore): the one photo it holds. */
    public static class Gallery extends ReadOnlyProvider {
        /**
         * Set by the test before the provider is queried. Every query reports this file.
         */
        static File photo;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data", "_size", "bucket_display_name", "datetaken"});
            cursor.addRow(new Object[] {1, photo.getPath(), photo.length(), "Camera", "1709251200000"});
            return cursor;
        }
    }

    /** The camera: it focuses at once and takes a picture of a green scene. */
    @Implements(Camera.class)
    public static class Lens extends ShadowCamera {
        @RealObject
        private Camera camera;

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            // Reports a successful focus at once, on the caller's thread.
            callback.onAutoFocus(true, camera);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Draws a 60 by 80 image filled with one green color and compresses it as JPEG at
            // quality 90.
            Bitmap scene = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
            scene.eraseColor(Color.rgb(40, 160, 60));
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            scene.compress(Bitmap.CompressFormat.JPEG, 90, picture);
            // Calls the shutter callback before handing over the JPEG bytes. The raw callback
            // never gets data.
            shutter.onShutter();
            jpeg.onPictureTaken(picture.toByteArray(), camera);
        }
    }

    /** The photo card's editor of the first template, its first frame shown. */
    private ECardPhotoActivity photoCard() {
        ECardMainActivity ecard = ecard();
        ecard.findViewById(R.id.menu_photo_card).performClick();
        ECardPhotoActivity editor = (ECardPhotoActivity) template(ecard, 0);
        // Waits until the editor is on top and its first photo frame exists, then runs the delayed
        // fill.
        Await.until(() -> app.settle() == editor && editor.findViewById(R.id.ecard_photo_card_imageTempletView01) != null);
        later();
        return editor;
    }

    /** A finger moves from one point to the other, past the slop that tells a drag from a tap. */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // The first move adds 10 on each axis, about 14 px on the diagonal, to get past the touch
        // slop. The second goes to the target plus the same offset. For a drag from (60, 80) to
        // (70, 100), the moves go to (70, 90) and then (80, 110), a step of (10, 20); the saved
        // photo's x position is 10.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, fromX + 10, fromY + 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, toX + 10, toY + 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, toX + 10, toY + 10, 0));
    }

    /** Two fingers spread apart and turn a quarter round about the point. */
    private static void pinch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Encodes pointer index 1 into the action, so the pointer down and up events refer to the
        // second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x - 20, y, 0));
        // The fingers start 40 px apart on a horizontal line through the point.
        view.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_POINTER_DOWN | second, x - 20, y, x + 20, y));
        // They move to 80 px apart on a vertical line: the distance doubles and the line between
        // them turns 90 degrees, which the saved rotation shows.
        view.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_MOVE, x, y - 40, x, y + 40));
        view.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_POINTER_UP | second, x, y - 40, x, y + 40));
        // The first finger lifts last, in a single-pointer event.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y - 40, 0));
    }

    private static MotionEvent fingers(long time, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] points = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // Pointer ids are 0 and 1. The first keeps the default id 0.
        ids[1].id = 1;
        points[0].x = x0;
        points[0].y = y0;
        points[1].x = x1;
        points[1].y = y1;
        // Arguments after the coordinates: meta state 0, button state 0, x and y precision 1,
        // device 0, edge flags 0, source 0, flags 0.
        return MotionEvent.obtain(time, time, action, 2, ids, points, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Picks the sticker at position of the sticker panel's current group once the app has cached it as name. */
    private void sticker(ECardPhotoActivity editor, int position, String name) {
        later();
        GridView stickers = editor.findViewById(R.id.ecard_photo_card_sticker_grid);
        // Waits until the sticker's image file exists in the sticker directory, so the pick finds
        // it.
        Await.until(() -> app.settle() != null && new File(SPCEnv.SPC_STICKER_DIR, name).exists());
        // getChildAt counts visible children only, so the position has to be among the stickers
        // shown.
        stickers.performItemClick(stickers.getChildAt(position), position, 0);
    }

    @Test
    public void photoCardFromTheGalleryWithFiltersStickersAndABorderIsKeptAsADraftAndOpensAgain() throws Exception {
        devices();
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        Gallery.photo = new File(dcim, "trip.jpg");
        Bitmap picture = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(Gallery.photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Keeps the photo's bytes so that the original file can be checked as unchanged after
        // filtering.
        byte[] taken = Files.readAllBytes(Gallery.photo.toPath());
        // Registers the provider under the "media" authority, the one MediaStore queries use.
        Robolectric.setupContentProvider(Gallery.class, "media");

        ECardPhotoActivity editor = photoCard();
        Activity album = click(editor, R.id.ecard_photo_card_album);
        GridView photos = album.findViewById(R.id.ecard_album_grid);
        Await.until(() -> photos.getAdapter() != null);
        // Selects the first and only photo through its selection border.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.ecard_item_select_border).performClick();
        Activity filter = click(album, R.id.top_btn_next);
        HorizontalListView filters = filter.findViewById(R.id.ecard_camera_filter_list);
        CurrentPhotoView preview = filter.findViewById(R.id.ecard_camera_filter_preview);
        // Applies filters 6 down to 1 in turn; filter 0 is never applied. Each pass waits for a
        // new preview bitmap and for the progress dialog to close, then checks that the center
        // pixel changed.
        for (int i = 6; i > 0; i--) {
            Bitmap before = preview.getFilterBitmap();
            filters.performItemClick(filters.getAdapter().getView(i, null, filters), i, 0);
            Await.until(() -> preview.getFilterBitmap() != before && shown(ProgressDialog.class) == null);
            assertTrue(preview.getFilterBitmap().getPixel(40, 30) != picture.getPixel(40, 30));
        }
        click(filter, R.id.top_btn_next);
        Await.until(() -> app.settle() == editor);
        // The filtered result is written as a new file beside the original in DCIM.
        assertTrue(new File(dcim, "trip_bright.png").exists());
        assertTrue(Arrays.equals(taken, Files.readAllBytes(Gallery.photo.toPath()))); // the user's photo is kept
        CurrentImageView frame = editor.findViewById(R.id.ecard_photo_card_imageTempletView01);
        assertEquals(1, frame.getViewImageSize());
        drag(frame, 60, 80, 70, 100);
        pinch(frame, 70, 100);

        editor.findViewById(R.id.ecard_photo_card_sticker).performClick();
        sticker(editor, 0, "2000_heart.png");
        editor.findViewById(R.id.ecard_photo_card_sticker_border_btn).performClick();
        // The border button switches the panel to border stickers. This pick goes to the border
        // view, so the sticker view still holds one image.
        sticker(editor, 1, "2002_flower.png");
        assertEquals(1, ((StickerImageView) editor.findViewById(R.id.ecard_photo_card_stickerView)).getViewImageSize());
        ((EditText) editor.findViewById(R.id.ecard_photo_card_message_contents)).setText("제주에서");
        editor.onBackPressed();
        // The second back press brings up the save popup. Here it is confirmed without ticking the
        // check box.
        editor.onBackPressed();
        shown(EcardPopupDialog.class).findViewById(R.id.btn_ecard_popup_yes).performClick();
        ECardMainActivity ecard = (ECardMainActivity) app.settle();
        Card draft = DraftBoxManager.getDraftList(ecard).get(0);
        // Sets the type to PhotoCard before DBWorker.select, whose result is cast to PhotoCard to
        // read its photo contents.
        draft.setCardType(Card.CardType.PhotoCard);
        CardContents photo = ((PhotoCard) DBWorker.select(ecard, draft)).getPhotoCardContentList().get(0);
        assertEquals(10, photo.getPositionX(), 0.5);
        assertTrue(photo.getScale() > 0);
        // Taking the absolute value modulo 180 accepts a turn of 90 degrees either way, within one
        // degree.
        assertEquals(90, Math.abs(photo.getRotate()) % 180, 1);

        ECardPhotoActivity again = (ECardPhotoActivity) firstDraft(ecard);
        Await.until(() -> app.settle() == again && again.findViewById(R.id.ecard_photo_card_imageTempletView01) != null);
        later();
        assertEquals("제주에서", ((EditText) again.findViewById(R.id.ecard_photo_card_message_contents)).getText().toString());
        assertEquals(1, ((CurrentImageView) again.findViewById(R.id.ecard_photo_card_imageTempletView01)).getViewImageSize());
        assertEquals(1, ((StickerImageView) again.findViewById(R.id.ecard_photo_card_stickerView)).getViewImageSize());
        // The border picked before saving is drawn again in the reopened draft.
        assertNotNull(((ImageView) again.findViewById(R.id.ecard_photo_card_borderView)).getDrawable());
    }

    @Test
    public void aStickerGroupIsFetchedAndTheStickerPanelStillPicksAfterTheEditorIsMadeAgain() {
        devices();
        ECardPhotoActivity first = photoCard();
        Object[] answer = new Object[1];
        // Sends the sticker list request directly with the arguments 1005 and 2002. Both callbacks
        // store their data, so the wait ends on success or failure.
        new GetStickerListRequest(first, 1005, new INetworkResponse() {
            @Override
            public void onSucess(int reqId, Object data) {
                answer[0] = data;
            }

            @Override
            public void onFailed(int reqId, Object data) {
                answer[0] = data;
            }
        }, 2002).execute();
        Await.until(() -> answer[0] != null);
        // The cast expects a successful response, and the third group's name is checked.
        assertEquals("테두리", ((GetStickerGroupResponse) answer[0]).getData().getSpceDefStickerGrp().get(2).getGrpNm());

        first.findViewById(R.id.ecard_photo_card_sticker).performClick();
        later();
        // The sticker panel is opened and filled before the editor is recreated, so the new
        // instance has to rebuild it.
        app.stack.get(app.stack.size() - 1).recreate(); // the device is turned
        ECardPhotoActivity editor = (ECardPhotoActivity) app.settle();
        Object[] picked = new Object[1];
        ((CommonStickerLayout) editor.findViewById(R.id.ecard_photo_card_sticker_layout)).setStickerCallback((data, isBorder) -> picked[0] = data);
        Await.until(() -> app.settle() == editor && ((ViewPager) editor.findViewById(R.id.ecard_photo_card_sticker_pager)).getAdapter() != null);
        editor.findViewById(R.id.ecard_photo_card_sticker).performClick();
        // The star sticker at position 1 is picked once its file is cached. Its data must come
        // from the rebuilt panel.
        sticker(editor, 1, "2000_star.png");
        assertTrue(((StickerDetailData) picked[0]).getStickerUrl().endsWith("/star.png"));
    }

    @Test
    @Config(shadows = Lens.class)
    public void photoCardTakesItsPhotoWithTheCameraAndIsDrawnForSending() {
        devices();
        ECardPhotoActivity editor = photoCard();
        EcardCameraActivity camera = (EcardCameraActivity) click(editor, R.id.ecard_photo_card_camera_shot);
        CustomCameraSurface surface = camera.findViewById(R.id.ecard_camera_surfaceview);
        // Calls the surface callback by hand, since nothing else in the test triggers it.
        surface.surfaceCreated(surface.getHolder());
        // The shot goes through Lens.takePicture, which hands over the green JPEG.
        camera.findViewById(R.id.ecard_camera_main_btn).performClick();
        Activity filter = click(camera, R.id.top_btn_next);
        // The first next leaves the camera for the filter screen, and the second returns the
        // unfiltered picture to the editor.
        click(filter, R.id.top_btn_next);
        Await.until(() -> app.settle() == editor);
        assertEquals(1, ((CurrentImageView) editor.findViewById(R.id.ecard_photo_card_imageTempletView01)).getViewImageSize());

        editor.findViewById(R.id.top_btn_store).performClick();
        // Waits until the image drawn for sending can be decoded, as in the message card test.
        Bitmap card = Await.value(() -> BitmapFactory.decodeFile(SPCEnv.ECARD_SENDIMG_FILEPATH));
        assertEquals(48, card.getWidth());
    }
}
