package com.obvolio.radar.tv.service.gift.load;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.JsonParser;
import com.obvolio.radar.tv.config.StoragePaths;
import com.obvolio.radar.tv.dao.GiftInfoDao;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.service.gift.callback.GiftLoadCallback;
import com.obvolio.stub.server.Server;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Loading the gift dictionary: the stored gifts are handed to the caller, and each gift's animation file and
 * images are fetched from the stand-in server into the folder the AE animation reads them from.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftAnimationDownloadTest {

    private final Server server = new Server();

    @After
    public void tearDown() {
        server.stop();
    }

    private String upload(String base, String name, byte[] data) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--xyz\r\nContent-Disposition: form-data; name=\"fileData\"; filename=\"" + name + "\"\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        body.write(data);
        body.write("\r\n--xyz--\r\n".getBytes(StandardCharsets.UTF_8));
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "upload/").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=xyz");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toByteArray());
        }
        try (InputStream in = connection.getInputStream()) {
            String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return JsonParser.parseString(answer).getAsJsonObject().get("data").getAsString();
        }
    }

    @Test
    public void storedGiftsAreLoadedAndTheirAnimationFilesDownloaded() throws Exception {
        String base = server.start(0);
        byte[] lottie = "{\"v\":\"5.5.2\",\"layers\":[]}".getBytes(StandardCharsets.UTF_8);
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        String lottieUrl = upload(base, "castle.json", lottie);
        String imageUrl = upload(base, "img_0.png", image);
        StoragePaths.aeDir = Files.createTempDirectory("ae").toString();

        Context context = RuntimeEnvironment.getApplication();
        GiftItemInfo gift = new GiftItemInfo();
        gift.setId(42);
        gift.setJsonFile(lottieUrl);
        gift.setDynamicImageJsonStr("[\"" + imageUrl + "\"]");
        // Only this gift is stored (the App's start may have stored a dictionary already).
        new GiftInfoDao(context).clearAll();
        new GiftInfoDao(context).save(gift);

        final List<GiftItemInfo> loaded = new ArrayList<>();
        new LoadGiftDictionaryTask(new GiftLoadCallback() {
            @Override
            public void onGiftsLoaded(List<GiftItemInfo> gifts) {
                loaded.addAll(gifts);
            }

            @Override
            public void onFailure(Exception e, String errorMsg) {
                throw new AssertionError(errorMsg, e);
            }
        }, context).run();

        assertEquals(1, loaded.size());
        assertEquals(42, loaded.get(0).getId());
        // The animation reads <aeDir>/<gift id>/lottie_data_origin and its images by name without extension.
        File data = new File(StoragePaths.aeDir, "42/lottie_data_origin");
        File picture = new File(StoragePaths.aeDir, "42/img_0");
        for (int i = 0; i < 100 && !(data.length() == lottie.length && picture.length() == image.length); i++) {
            Thread.sleep(50);
        }
        assertArrayEquals(lottie, Files.readAllBytes(data.toPath()));
        assertArrayEquals(image, Files.readAllBytes(picture.toPath()));
    }
}
