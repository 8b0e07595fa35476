package com.renrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrilia.ecard.activity.ECardMainActivity;
import com.renrilia.ecard.activity.ECardMessageActivity;
import com.renrilia.ecard.activity.ECardStorageActivity;
import com.renrilia.ecard.activity.ECardTutorialActivity;
import com.renrilia.ecard.common.SPCEnv;
import com.renrilia.ecard.data.Card;
import com.renrilia.ecard.data.MessageCard;
import com.renrilia.ecard.storage.DraftBoxManager;
import com.renrilia.ecard.ui.dialog.EcardNoticeDialog;
import com.renrilia.ecard.ui.dialog.EcardPopupDialog;
import com.renrilia.ecard.util.PrefrenceUtil;
import com.renrilia.smilepay.SmilePayMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AppBackend;
import standin.Await;
import standin.EcardBackend;
import standin.StandInServer;

/** The side menu and the e-card's templates and storage boxes (issue 16), each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class EcardTest {

    private final AppStart app = new AppStart();
    private final EcardBackend backend = StandInServer.backend(EcardBackend.class);

    @BeforeClass
    public static void servers() {
        AppStart.servers();
    }

    /** Closes the screens above the top one of the given class, and returns it. */
    private <T extends Activity> T down(Class<T> type) {
        while (!type.isInstance(app.top())) {
            app.top().finish();
            app.settle();
        }
        return type.cast(app.top());
    }

    /** The member happy01 logs in on the log-in screen (the highest one): the home screen. */
    private MainActivity logIn() {
        LoginActivity login = down(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edittext_login_id)).setText("happy01");
        ((EditText) login.findViewById(R.id.edittext_login_pw)).setText("happy1234");
        login.findViewById(R.id.btn_login).performClick();
        Await.until(() -> app.settle() != login && app.find(LoginActivity.class) == null);
        return down(MainActivity.class);
    }

    /** The app started and the member happy01 logged in: the home screen. */
    private MainActivity member() {
        app.launch();
        return logIn();
    }

    private Activity click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return app.settle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The next screen the app asked for, not started. */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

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
        assertTrue(click(down(MainActivity.class), R.id.btn_gnb_menu) instanceof LoginActivity);
        MenuActivity menu = (MenuActivity) click(logIn(), R.id.btn_gnb_menu);
        assertEquals("김해피님의 MY 포인트", text(menu, R.id.textview_menu_mypage_name));
        assertEquals("12,500P", text(menu, R.id.textview_menu_mypage_point));
        assertEquals("3", text(menu, R.id.textview_menu_mypage_happyorder_buy_text));
        assertEquals("2", text(menu, R.id.textview_menu_mypage_happyorder_wish_text));
        assertEquals("4", text(menu, R.id.textview_menu_mypage_celectory_buy_text));
        assertEquals("1", text(menu, R.id.textview_menu_mypage_celectory_wish_text));

        menu.findViewById(R.id.btn_menu_setting).performClick();
        assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());
        menu.findViewById(R.id.relative_menu_mypage_smilepay_parent).performClick();
        assertEquals(SmilePayMainActivity.class.getName(), next().getComponent().getClassName());
        menu.findViewById(R.id.menuItemView_find).performClick();
        assertEquals(SearchStoreActivity.class.getName(), next().getComponent().getClassName());
        menu.findViewById(R.id.menuItemView_notice).performClick();
        assertEquals("http://api.service.example/common/notice.spc", next().getStringExtra("INTENT_DATA_URL"));

        MainWebViewActivity mall = (MainWebViewActivity) click(menu, R.id.linear_menu_mypage_celectory_wish);
        assertEquals("https://m.shop.example/spc/jsp/webview/mypage/wish.jsp", mall.getIntent().getStringExtra("INTENT_DATA_REDIRECT_URI"));
        assertEquals("celectory", mall.getIntent().getStringExtra("INTENT_DATA_TYPE"));
        assertNull(app.find(MenuActivity.class));
    }

    @Test
    public void templatesAreBrowsedByTypeAfterTheTutorialOfTheFirstVisitAndNotForAnUnknownPhone() throws Exception {
        MenuActivity menu = (MenuActivity) click(member(), R.id.btn_gnb_menu);
        assertTrue(click(menu, R.id.menuItemView_post) instanceof ECardTutorialActivity);
        app.top().finish();
        ECardMainActivity ecard = (ECardMainActivity) app.settle();
        GridView grid = ecard.findViewById(R.id.ecard_template_grid);
        Await.until(() -> grid.getAdapter() != null);
        assertEquals(List.of("고마워요", "생일 축하해"), titles(grid.getAdapter(), R.id.ecard_main_title));
        ecard.findViewById(R.id.menu_photo_card).performClick();
        assertEquals(List.of("여행의 추억", "우리 가족 사진"), titles(grid.getAdapter(), R.id.ecard_main_title));

        ecard.finish();
        assertTrue(click(app.settle(), R.id.menuItemView_post) instanceof ECardMainActivity);

        JSONObject member = StandInServer.backend(AppBackend.class).users.get("happy01");
        member.put("hpNo", "01000000000");
        try {
            app.top().finish();
            click(app.settle(), R.id.menuItemView_post);
            Await.until(() -> app.settle() instanceof MenuActivity);
        } finally {
            member.put("hpNo", "01012345678");
        }
    }

    private static Dialog shown(Class<? extends Dialog> type) {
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
        draft.setTemplatePath(RuntimeEnvironment.getApplication().getFilesDir() + "/");
        draft.setTemplateName("102.png");
        draft.setMessage("쓰다 만 카드");
        DraftBoxManager.add(RuntimeEnvironment.getApplication(), draft);

        ECardStorageActivity storage = (ECardStorageActivity) click(ecard(), R.id.top_btn_store);
        GridView grid = storage.findViewById(R.id.ecard_template_grid);
        Await.until(() -> grid.getAdapter() != null && storage.findViewById(R.id.ecard_sugar_card_new).getVisibility() == View.VISIBLE);
        assertEquals(List.of("박친구", "이친구"), titles(grid.getAdapter(), R.id.iv_ecard_storage_title));

        storage.findViewById(R.id.ll_ecard_save_card_layout).performClick();
        assertEquals(List.of("고마워요"), titles(grid.getAdapter(), R.id.iv_ecard_storage_title));
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_ecard_storage_save_del).performClick();
        shown(EcardPopupDialog.class).findViewById(R.id.btn_ecard_popup_yes).performClick();
        Intent edit = next();
        assertEquals(ECardMessageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("쓰다 만 카드", ((Card) edit.getSerializableExtra("key_card_select_templetid")).getMessage());

        storage.findViewById(R.id.top_btn_end).performClick();
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_ecard_storage_save_del).performClick();
        shown(EcardPopupDialog.class).findViewById(R.id.btn_ecard_popup_yes).performClick();
        assertEquals(0, DraftBoxManager.getDraftList(storage).size());
        assertEquals(View.VISIBLE, storage.findViewById(R.id.ecard_list_none).getVisibility());

        storage.findViewById(R.id.ecard_storage_web_notice).performClick();
        app.settle();
        ListView notices = shown(EcardNoticeDialog.class).findViewById(R.id.ecard_info_list);
        Await.until(() -> notices.getAdapter() != null);
        assertEquals(List.of("e카드 서비스 점검 안내", "포토카드 새 템플릿"), titles(notices.getAdapter(), R.id.tv_ecard_info_question));
    }

    @Test
    public void aCardReceivedSinceTheLastVisitMarksTheMenuButtons() throws Exception {
        ECardMainActivity ecard = ecard();
        Await.until(() -> PrefrenceUtil.getSharedPreference(ecard, "ecard_main_new") != null);
        assertEquals(View.GONE, ecard.findViewById(R.id.gnb_menu_new).getVisibility());
        JSONObject card = new JSONObject().put("id", 44).put("senderIdx", "2000002").put("senderName", "박친구").put("defIdx", 101)
                .put("msgTitle", "생일 축하해").put("msgText", "또 축하해요").put("regDt", "1709510400000")
                .put("receivers", new JSONArray().put(new JSONObject().put("id", 4401).put("rcvNm", "김해피").put("rcvInfo", "01012345678")));
        backend.messages.put(card);
        try {
            ecard.finish();
            View mark = click(app.settle(), R.id.menuItemView_post).findViewById(R.id.gnb_menu_new);
            Await.until(() -> mark.getVisibility() == View.VISIBLE);
            app.top().finish();
            app.settle().finish();
            assertEquals(View.VISIBLE, app.settle().findViewById(R.id.gnb_menu_new).getVisibility());
        } finally {
            backend.messages.remove(backend.messages.length() - 1);
        }
    }

    /** The devices: storage mounted, a microphone that hears a steady tone as fast as it is spoken, a player that plays any sound for a second. */
    private static void devices() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    return 0;
                }
                Arrays.fill(data, offset, offset + size, (byte) 0x21);
                return size;
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** The editor of the template at position of the e-card screen's current tab. */
    private Activity template(ECardMainActivity ecard, int position) {
        GridView grid = ecard.findViewById(R.id.ecard_template_grid);
        Await.until(() -> grid.getAdapter() != null);
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.ecard_main_list_row).performClick();
        return app.settle();
    }

    @Test
    public void messageCardWithAVoiceIsKeptAsADraftAndOpensAgain() throws Exception {
        devices();
        ECardMessageActivity editor = (ECardMessageActivity) template(ecard(), 1);
        EditText message = editor.findViewById(R.id.ecard_message_card_message_contents);
        message.setText("생일 축하해");
        assertEquals("11/80", text(editor, R.id.ecard_message_card_message_contents_size));
        message.setText("생일 축하해".repeat(8));
        assertEquals("생일 축하해", message.getText().toString());

        editor.findViewById(R.id.ecard_message_card_voice_record).performClick();
        View arc = editor.findViewById(R.id.ecard_message_card_voice_rec_btn);
        touch(arc);
        assertEquals(editor.getString(R.string.ecard_messgae_card_voice_rec_recoding), text(editor, R.id.ecard_message_card_voice_rec_info));
        Thread.sleep(1000);
        touch(arc);
        assertEquals(editor.getString(R.string.ecard_messgae_card_voice_rec_rerecoding), text(editor, R.id.ecard_message_card_voice_rec_info));
        editor.findViewById(R.id.ecard_message_card_voice_rec_save_del).performClick();
        View play = editor.findViewById(R.id.ecard_message_card_AudioPlay);
        Await.until(() -> app.settle() == editor && play.getVisibility() == View.VISIBLE);
        File[] takes = new File(SPCEnv.SPC_AUDIO_DIR).listFiles();
        assertEquals(1, takes.length);
        assertTrue(takes[0].length() > 44 + 16000);
        play.performClick();
        assertTrue(play.getBackground() instanceof AnimationDrawable);

        editor.findViewById(R.id.ecard_message_card_voice_record).performClick();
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
        Bitmap card = Await.value(() -> BitmapFactory.decodeFile(SPCEnv.ECARD_SENDIMG_FILEPATH));
        assertEquals(48, card.getWidth());

        editor.onBackPressed();
        EcardPopupDialog save = (EcardPopupDialog) shown(EcardPopupDialog.class);
        save.findViewById(R.id.btn_ecard_popup_check).performClick();
        save.findViewById(R.id.btn_ecard_popup_yes).performClick();
        ECardMainActivity ecard = (ECardMainActivity) app.settle();
        Card draft = DraftBoxManager.getDraftList(ecard).get(0);
        assertEquals("생일 축하해", draft.getTemplateTitle());

        ECardStorageActivity storage = (ECardStorageActivity) click(ecard, R.id.top_btn_store);
        GridView grid = storage.findViewById(R.id.ecard_template_grid);
        Await.until(() -> grid.getAdapter() != null);
        storage.findViewById(R.id.ll_ecard_save_card_layout).performClick();
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_ecard_storage_save_del).performClick();
        shown(EcardPopupDialog.class).findViewById(R.id.btn_ecard_popup_yes).performClick();
        ECardMessageActivity again = (ECardMessageActivity) app.settle();
        assertEquals("생일 축하해", ((EditText) again.findViewById(R.id.ecard_message_card_message_contents)).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ecard_message_card_AudioPlay).getVisibility());
        again.findViewById(R.id.ecard_message_card_voice_record).performClick();
        touch(again.findViewById(R.id.ecard_message_card_voice_rec_btn));
        assertEquals(again.getString(R.string.ecard_messgae_card_voice_rec_playing), text(again, R.id.ecard_message_card_voice_rec_info));
    }
}
