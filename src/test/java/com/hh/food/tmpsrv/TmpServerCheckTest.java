package com.hh.food.tmpsrv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.galreza.net.HttpFileManager;
import com.galreza.net.HttpManager;
import com.hh.food.testsupport.AppTestRunner;
import com.hh.food.testsupport.Backend;
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class TmpServerCheckTest {
    JSONObject post(String url, Map<String, String> p) throws Exception {
        final JSONObject[] got = new JSONObject[1];
        final String[] err = new String[1];
        HttpManager.post(RuntimeEnvironment.getApplication(), url, p, r -> got[0] = r, e -> err[0] = e);
        for (long end = System.currentTimeMillis() + 15000; got[0] == null && err[0] == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (err[0] != null) throw new AssertionError(err[0]);
        return got[0];
    }

    @Test
    public void run() throws Exception {
        System.out.println("CP has android-all: " + System.getProperty("java.class.path").contains("android-all"));
        Map<String, String> p = new LinkedHashMap<>();
        p.put("phonenumber", "13800138000");
        p.put("password", "e10adc3949ba59abbe56e057f20f883e");
        p.put("areaid", "");
        p.put("version", "1.0");
        JSONObject r = post("https://www.food-service.example/api/user/login", p);
        System.out.println("LOGIN " + r);
        assertEquals("0000", r.getString("code"));
        Map<String, String> q = new LinkedHashMap<>(p);
        q.remove("areaid");
        q.put("newpassword", "");
        q.put("nickname", "测试昵称");
        r = post("http://www.foodshop.example/api/user/resetpassword", q);
        System.out.println("RESET " + r);
        assertEquals("测试昵称", r.getJSONObject("user").getString("nickname"));
        q = new LinkedHashMap<>();
        q.put("phonenumber", "13722223333"); q.put("type", "1"); q.put("version", "1.0");
        r = post("http://www.food-app.example/api/user/getverify", q);
        System.out.println("SMS " + r + " code=" + Backend.smsCode("13722223333"));
        File f = File.createTempFile("avatar", ".jpeg");
        byte[] img = new byte[3000];
        for (int i = 0; i < img.length; i++) img[i] = (byte) i;
        Files.write(f.toPath(), img);
        final JSONObject[] up = new JSONObject[1];
        Map<String, String> u = new LinkedHashMap<>(p);
        u.remove("areaid");
        HttpFileManager.uploadFile("https://www.food-service.example/api/user/update", "avatar", f.getPath(), u, x -> up[0] = x, e -> { throw new AssertionError(e); }, null, false);
        System.out.println("UPLOAD " + up[0]);
        String avatar = up[0].getJSONObject("user").getString("avatar");
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(avatar).openConnection();
        byte[] back = c.getInputStream().readAllBytes();
        assertEquals(img.length, back.length);
        assertEquals(java.util.Arrays.toString(img), java.util.Arrays.toString(back));
        System.out.println("STATE " + Backend.get("/stub/state?phone=13800138000"));
    }
}
