package com.obvolio.stub.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.obvolio.radar.tv.api.network.HashUtil;
import com.obvolio.radar.tv.api.network.RequestSigner;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The stand-in backend through real HTTP on 127.0.0.1. */
public class ServerTest {

    private final Server server = new Server();
    private String base;

    @Before
    public void setUp() throws IOException {
        base = server.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static byte[] exchange(String url, String contentType, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /** Posts the fields (name, value, name, value, ...) as a form and parses the JSON answer. */
    private JsonObject post(String... fields) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(form.length() == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        byte[] answer = exchange(base, "application/x-www-form-urlencoded",
                form.toString().getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseString(new String(answer, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private String register(String email, String password) throws IOException {
        JsonObject registered = post("method", "platformRegister", "email", email, "password", password, "name", "Ann");
        assertEquals(200, registered.get("code").getAsInt());
        return registered.getAsJsonObject("data").get("token").getAsString();
    }

    @Test
    public void registerThenLoginGivesATokenThatCheckTokenAccepts() throws IOException {
        register("ann@example.com", "secret1");

        JsonObject login = post("method", "platformLogin", "email", "ann@example.com", "password", "secret1");
        assertEquals(200, login.get("code").getAsInt());
        assertTrue(login.get("state").getAsBoolean());
        String token = login.getAsJsonObject("data").get("token").getAsString();

        JsonObject check = post("method", "checkToken", "token", token);
        assertEquals(200, check.get("code").getAsInt());
        assertEquals("ann@example.com", check.getAsJsonObject("data").get("email").getAsString());
        assertEquals(309, post("method", "checkToken", "token", "nope").get("code").getAsInt());
    }

    @Test
    public void requestAlteredAfterSigningIsRefused() throws IOException {
        register("ann@example.com", "secret1");
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("email", "ann@example.com");
        fields.put("password", "secret1");
        fields.put("os", "Android-35 *~");
        String sign = RequestSigner.sign(fields);

        JsonObject altered = post("method", "platformLogin", "email", "ann@example.com", "password", "secret1",
                "os", "Android-34 *~", "sign", sign);
        assertEquals(401, altered.get("code").getAsInt());
    }

    @Test
    public void wrongPasswordIsRefused() throws IOException {
        register("bob@example.com", "secret1");

        JsonObject login = post("method", "platformLogin", "email", "bob@example.com", "password", "wrong");
        assertEquals(400, login.get("code").getAsInt());
        assertTrue(!login.get("state").getAsBoolean());
        assertEquals(306, post("method", "platformLogin", "email", "nobody@example.com", "password", "secret1")
                .get("code").getAsInt());
    }

    @Test
    public void followThenGetRelation() throws IOException {
        String ann = register("ann@example.com", "secret1");
        String bob = register("bob@example.com", "secret2");
        String bobUid = post("method", "checkToken", "token", bob).getAsJsonObject("data").get("uid").getAsString();
        String annUid = post("method", "checkToken", "token", ann).getAsJsonObject("data").get("uid").getAsString();

        assertEquals(0, relation(ann, bobUid));
        assertEquals(200, post("method", "follow", "token", ann, "follow_uid", bobUid).get("code").getAsInt());
        assertEquals(1, relation(ann, bobUid));
        assertEquals(2, relation(bob, annUid));
        post("method", "follow", "token", bob, "follow_uid", annUid);
        assertEquals(4, relation(ann, bobUid));
        post("method", "unfollow", "token", ann, "follow_uid", bobUid);
        assertEquals(2, relation(ann, bobUid));
    }

    private int relation(String token, String uid) throws IOException {
        return post("method", "getRelation", "token", token, "uid2", uid).getAsJsonObject("data").get("relation").getAsInt();
    }

    @Test
    public void phoneIsBoundOnlyWithTheCodeThatWasSent() throws IOException {
        String token = register("ann@example.com", "secret1");
        JsonObject sent = post("method", "sendVerifyCode", "token", token, "verifyType", "SMSBIND", "country", "1", "number", "5550100");
        assertEquals(1000, sent.getAsJsonObject("data").get("ret").getAsInt());
        String code = server.store().sentCodes.get("+15550100");

        assertEquals(403, post("method", "verifyCode", "token", token, "verifyType", "SMSBIND", "code", "x" + code).get("code").getAsInt());
        assertEquals(200, post("method", "verifyCode", "token", token, "verifyType", "SMSBIND", "code", code).get("code").getAsInt());
        JsonObject info = post("method", "getVerifyCodeInfo", "token", token).getAsJsonObject("data");
        assertEquals(1, info.get("phoneStatus").getAsInt());
        assertEquals("5550100", info.get("phone").getAsString());
    }

    @Test
    public void uploadedFileIsServedBackByGetAlsoAsTheAvatar() throws IOException {
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff, '\r', '\n'};
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--xyz\r\nContent-Disposition: form-data; name=\"fileExt\"\r\n\r\n.png\r\n"
                + "--xyz\r\nContent-Disposition: form-data; name=\"fileData\"; filename=\"a.png\"\r\n"
                + "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(image);
        body.write("\r\n--xyz--\r\n".getBytes(StandardCharsets.UTF_8));

        byte[] answer = exchange(base + "upload/", "multipart/form-data; boundary=xyz", body.toByteArray());
        JsonObject uploaded = JsonParser.parseString(new String(answer, StandardCharsets.UTF_8)).getAsJsonObject();
        assertTrue(uploaded.get("state").getAsBoolean());

        String url = uploaded.get("data").getAsString();
        assertArrayEquals(image, exchange(url, null, null));

        JsonObject user = post("method", "platformRegister", "email", "ann@example.com", "password", "secret1", "userimg", url);
        String uid = user.getAsJsonObject("data").get("uid").getAsString();
        assertArrayEquals(image, exchange(base + "?isthumb=true&ct=image&uid=" + uid + "&key=" + HashUtil.hash(uid + "image"), null, null));
    }
}
