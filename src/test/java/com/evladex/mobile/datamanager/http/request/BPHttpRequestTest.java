package com.evladex.mobile.datamanager.http.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.evladex.mobile.datamanager.http.CurrentMemberEntity;
import com.evladex.mobile.datamanager.http.CurrentMemberParser;
import com.evladex.mobile.datamanager.http.FaultAPI;
import com.evladex.mobile.datamanager.http.manager.BPMessage;
import com.evladex.mobile.datamanager.http.parser.Parser;
import com.evladex.smartpush.PushTestBase;
import com.evladex.smartpush.entity.PushItemEntity;
import com.evladex.smartpush.entity.PushTo;
import com.evladex.smartpush.servermodel.parser.GeneralParser;
import com.evladex.smartpush.servermodel.parser.GetPushListParser;
import com.evladex.smartpush.servermodel.parser.PushEnableParser;
import com.evladex.smartpush.smartpushmng.DeviceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class BPHttpRequestTest extends PushTestBase {

    /**
     * The same host that configure in PushTestBase gives the library, so these requests reach the
     * server state made by registerOverXmpp.
     */
    private static final String SERVER = "https://api.relay-host.example:23000";

    /** One request through BPManager and BPConnector, and its answer (parsed when a parser is given). */
    private static BPMessage call(Parser parser, Consumer<BPHttpRequest> request) {
        // The listener fills this in, and await polls it while idling the main looper; any answer,
        // whatever its result, ends the wait.
        AtomicReference<BPMessage> answer = new AtomicReference<>();
        BPHttpRequest http = new BPHttpRequest();
        http.setInjectParser(parser);
        http.setOnResponseListener(answer::set);
        request.accept(http);
        await(() -> answer.get() != null);
        // Every request must succeed at the transport level, so a failed call stops here instead
        // of at a later cast of obj.
        assertEquals(BPHttpRequest.RESULT.SUCCESS, answer.get().what);
        return answer.get();
    }

    @SuppressWarnings("unchecked")
    private static List<PushItemEntity> inbox(HashMap<String, String> list, HeaderInfo header) {
        // Posts the list map to /noti/list and casts the parsed PushTo data to the list of pushes;
        // the cast is unchecked, hence the suppression.
        return (List<PushItemEntity>) ((PushTo) call(new GetPushListParser(), http -> http.excute_post(SERVER + "/noti/list", list, header)).obj).getData();
    }

    private static String code(BPMessage answer) {
        return ((PushTo) answer.obj).getCode();
    }

    @Test
    public void getsPostsPutsDeletesWithABodyAndDownloads() throws Exception {
        registerOverXmpp();
        // The JSON that names this device to the server; pushType "hydro" matches the type
        // registerOverXmpp accepted for the app key.
        String msg = new JSONObject().put("appkey", appKey).put("uniqueId", mac).put("pushType", "hydro")
                .put("authKey", DeviceUtil.getAuthKey(app)).toString();
        HeaderInfo header = new HeaderInfo();
        header.setCharSet("UTF-8");
        header.setCookie("");

        // Each request sends one "msg" field holding the device JSON plus its own key: here
        // agreement "y", which the GET then reads back.
        HashMap<String, String> agreement = new HashMap<>(Collections.singletonMap("msg", new JSONObject(msg).put("agreement", "y").toString()));
        assertEquals("200", code(call(new GeneralParser(), http -> http.excute_put(SERVER + "/device/alarm/regist", agreement, header))));
        BPMessage get = call(new PushEnableParser(), http -> http.excute_get(SERVER + "/device/alarm/info?msg=" + URLEncoder.encode(msg), header));
        assertEquals("y", ((PushTo) get.obj).getData());

        // The pushed message lands in the device's inbox; listing with type "normal" returns it,
        // and its idx is what the delete names.
        backend.sendPush(appKey, mac, "hello", Collections.emptyMap());
        HashMap<String, String> list = new HashMap<>(Collections.singletonMap("msg", new JSONObject(msg).put("type", "normal").toString()));
        String idx = inbox(list, header).get(0).getIdx();
        HeaderInfo form = new HeaderInfo();
        form.setCharSet("UTF-8");
        form.setContentType("application/x-www-form-urlencoded");
        // The delete body is sent as given: msg= followed by the URL-encoded JSON {"idx":[idx]},
        // hence the form content type. The second listing then shows an empty inbox.
        StringBuilder body = new StringBuilder("msg=" + URLEncoder.encode("{\"idx\":[\"" + idx + "\"]}", "UTF-8"));
        assertEquals("200", code(call(new GeneralParser(), http -> http.excute_deleteCUstomBody(SERVER + "/noti/delete", body, form))));
        assertEquals(0, inbox(list, header).size());

        // The reference bytes are the stub file the server serves for img=rich.png.
        byte[] image = Files.readAllBytes(Paths.get("stubs", "data", "push", "rich.png"));
        File saved = new File(app.getCacheDir(), "rich.png");
        // With no parser, the file download writes to the given path, and the stream download's
        // answer carries an InputStream, closed here by try-with-resources.
        call(null, http -> http.excute_fileDownload(SERVER + "/file/image/?img=rich.png", saved.getPath(), header));
        assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
        BPMessage stream = call(null, http -> http.excute_streamDownload(SERVER + "/file/image/?img=rich.png", header));
        try (InputStream in = (InputStream) stream.obj) {
            assertArrayEquals(image, in.readAllBytes());
        }
    }

    @Test
    public void aReplyWithoutANumericResultIsNoMember() {
        HeaderInfo header = new HeaderInfo();
        header.setCharSet("UTF-8");
        HashMap<String, String> none = new HashMap<>();
        // No registration is made and the form is empty, so the reply lacks a numeric result: the
        // transport still succeeds, but the parsed member's error code differs from
        // COMMUNICATION_SUCCESS.
        Object member = call(new CurrentMemberParser(), http -> http.excute_post(SERVER + "/device/regist", none, header)).obj;
        assertNotEquals(FaultAPI.COMMUNICATION_SUCCESS, ((CurrentMemberEntity) member).getErrorCode());
    }
}
