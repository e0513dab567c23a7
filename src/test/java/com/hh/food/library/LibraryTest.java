/*
 * Exercises the com.galreza library and NumberUtil through the entry points the app calls, against
 * the Backend stub that AppTest provides. The tests cover file upload and download with progress
 * and failure codes, and the gzip round trip. They also cover the image loader's memory and disk
 * caches, form and multipart posts, JSON-to-model mapping and the envelope-unwrapping response
 * handler. The rest cover background toasts, the reference-counted progress dialog, and the
 * preference, file and number helpers. Tests that need an account create a new one with newUser
 * and use its returned phone.
 */
package com.hh.food.library;

import static com.galreza.net.HttpFileManager.FILE_DOWNLOAD_FAIL;
import static com.galreza.net.HttpFileManager.FILE_DOWNLOAD_SUCCESS;
import static com.galreza.net.HttpFileManager.FILE_UPLOAD_FAIL;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.galreza.net.HttpFileManager;
import com.galreza.net.HttpManager;
import com.galreza.net.listener.ISuccessResponseHandler;
import com.galreza.net.listener.RafJSONObjectResponseHandler;
import com.galreza.net.listener.ToastErrorResponseHandler;
import com.galreza.ui.view.progress.ProgressDialogUtil;
import com.galreza.uitls.CodeUtil;
import com.galreza.uitls.FileUtil;
import com.galreza.uitls.JsonUtil;
import com.galreza.uitls.NetworkImageViewUtil;
import com.galreza.uitls.SharedPreferencesUtil;
import com.galreza.uitls.ToastUtil;
import com.hh.food.model.ShopInfo;
import com.hh.food.testsupport.AppTest;
import com.hh.food.testsupport.Backend;
import com.hh.food.uitl.NumberUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The com.galreza library (and the app's NumberUtil) as the app's callers use it. */
public class LibraryTest extends AppTest {

    /**
     * Builds an insertion-ordered map from alternating keys and values, e.g. map("a","1","b","2")
     * gives {a=1, b=2}. An odd argument count throws ArrayIndexOutOfBoundsException at the last
     * key, and a repeated key keeps its first position with its last value.
     */
    static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void filesUploadAndDownloadWithProgressAndFailuresAreReportedOnce() throws Exception {
        String phone = newUser("pw1");
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        byte[] data = new byte[20000];
        // A fixed seed makes the 20000 bytes identical on every run, so the progress fractions and
        // byte comparisons are repeatable.
        new java.util.Random(1).nextBytes(data);
        File avatar = new File(dir, "avatar.jpg");
        Files.write(avatar.toPath(), data);
        List<Object> got = new ArrayList<>();
        List<Float> progress = new ArrayList<>();
        HttpFileManager.uploadFile("https://www.food-service.example/api/user/update", "avatar", avatar.getPath(),
                map("phonenumber", phone, "password", CodeUtil.md5("pw1")), got::add, got::add, progress::add, false);
        // Progress comes after each 8192-byte block and once at the end: 8192/20000 = 0.4096,
        // 16384/20000 = 0.8192, then 1 after the last 3616 bytes.
        assertEquals(Arrays.asList(8192 / 20000f, 16384 / 20000f, 1f), progress);
        // The avatar URL in the reply's user object is the file downloaded further down.
        String url = ((JSONObject) got.get(0)).getJSONObject("user").getString("avatar");
        // Resetting the password to a non-ASCII value lets the next upload prove how text parts
        // are encoded. That upload sends the new value as it is, not hashed.
        Backend.post("/api/user/resetpassword", "phonenumber", phone, "password", CodeUtil.md5("pw1"), "newpassword", "新密码");
        got.clear();
        HttpFileManager.uploadFile("https://www.food-service.example/api/user/update", "avatar", avatar.getPath(),
                map("phonenumber", phone, "password", "新密码"), got::add, got::add, null, false);
        assertEquals("0000", ((JSONObject) got.get(0)).getString("code")); // text parts go as UTF-8

        progress.clear();
        got.clear();
        File copy = new File(dir, "copy.jpg");
        // The download should put only the FILE_DOWNLOAD_SUCCESS code into got and write the exact
        // uploaded bytes.
        HttpFileManager.get(url, copy.getPath(), got::add, got::add, progress::add);
        assertEquals(Arrays.asList(FILE_DOWNLOAD_SUCCESS), got);
        assertArrayEquals(data, Files.readAllBytes(copy.toPath()));
        assertEquals(1f, progress.get(progress.size() - 1), 0f);
        // Each progress report must be strictly larger than the one before it.
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.get(i - 1) < progress.get(i));
        }

        got.clear();
        // Each of the three calls must add exactly one failure code: a missing URL, then a success
        // listener that throws, which is reported as a download failure, then an upload to a
        // missing URL with null text fields.
        HttpFileManager.get("http://www.shop.example/nothing", copy.getPath(), got::add, got::add, null);
        HttpFileManager.get(url, copy.getPath(), s -> { throw new IllegalStateException(); }, got::add, null);
        HttpFileManager.uploadFile("http://www.shop.example/nothing", "avatar", avatar.getPath(), null, got::add, got::add, null, false);
        assertEquals(Arrays.asList(FILE_DOWNLOAD_FAIL, FILE_DOWNLOAD_FAIL, FILE_UPLOAD_FAIL), got);

        ByteArrayOutputStream zipped = new ByteArrayOutputStream(), unzipped = new ByteArrayOutputStream();
        // Compressing and then decompressing must give back the random bytes unchanged.
        HttpFileManager.zip(new ByteArrayInputStream(data), zipped);
        HttpFileManager.unzip(new ByteArrayInputStream(zipped.toByteArray()), unzipped);
        assertArrayEquals(data, unzipped.toByteArray());
        unzipped.reset();
        HttpFileManager.unzip(new ByteArrayInputStream(data), unzipped); // not gzip: logged, nothing written
        assertEquals(0, unzipped.size());
    }

    @Test
    public void imagesAreCachedInMemoryAndOnDisk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The static disk cache is set back to null so the next calls start without one, under
        // whatever storage stats are registered at that moment.
        Field disk = NetworkImageViewUtil.class.getDeclaredField("mDiskLruCache");
        disk.setAccessible(true);
        disk.set(null, null);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10); // storage nearly full
        // With only 10 free blocks of 100, no image cache is counted, so the size is 0.
        assertEquals(0, NetworkImageViewUtil.getImageCacheSize(app));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000); // room again
        ImageLoader loader = NetworkImageViewUtil.getImageLoader(app);
        String url = "http://www.shop.example/images/lib-test.png";
        final Bitmap[] shown = new Bitmap[1];
        ImageLoader.ImageListener show = new ImageLoader.ImageListener() {
            public void onResponse(ImageLoader.ImageContainer c, boolean immediate) {
                shown[0] = c.getBitmap();
            }

            public void onErrorResponse(VolleyError e) {
                fail(String.valueOf(e));
            }
        };
        loader.get(url, show);
        assertNotNull(until(() -> { // ImageLoader hands out its answers 100 ms late
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shown[0];
        }));
        // After the first load the bitmap is on disk, so the reported cache size is above zero.
        assertTrue(NetworkImageViewUtil.getImageCacheSize(app) > 0);
        assertNotNull(loader.get(url, show).getBitmap()); // memory
        Field memory = NetworkImageViewUtil.class.getDeclaredField("mLruCache");
        memory.setAccessible(true);
        android.support.v4.util.LruCache<String, Bitmap> cache = (android.support.v4.util.LruCache<String, Bitmap>) memory.get(null);
        // Counts this process's open file descriptors from /proc/self/fd, so the loops below can
        // show that repeated disk reads and writes leave no files open. The margin of 10 allows
        // for unrelated descriptors.
        int fds = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++) {
            // Emptying the memory cache each round forces the next get to read from disk.
            cache.evictAll();
            assertNotNull(loader.get(url, show).getBitmap()); // disk
        }
        assertTrue(new File("/proc/self/fd").list().length < fds + 10);
        // putBitmapToDiskCache is private, so it is reached by reflection and called 20 times
        // under new keys.
        java.lang.reflect.Method put = NetworkImageViewUtil.class.getDeclaredMethod("putBitmapToDiskCache", String.class, Bitmap.class);
        put.setAccessible(true);
        for (int i = 0; i < 20; i++) {
            put.invoke(null, url + i, shown[0]);
        }
        assertTrue(new File("/proc/self/fd").list().length < fds + 10);

        for (String key : Arrays.asList("a", "b", "c")) { // 4 MB each, 10 MB in memory at most
            cache.put(key, Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888));
        }
        // A 1000×1000 ARGB_8888 bitmap takes 4,000,000 bytes, and three take 12 MB. That exceeds
        // the limit, so a, the least recently used, has been evicted.
        assertNull(cache.get("a"));
    }

    @Test
    public void requestBodiesReachTheServerAndRepliesMapOntoModels() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String phone = newUser("pw2");
        List<Object> got = new ArrayList<>();
        // Spaces, &, =, +, %, quotes and non-ASCII text check that both post styles encode fields
        // so the server stores them unchanged.
        String[] names = {"张 三&a=b+c%", "李四 \"多部分\""};
        for (String name : names) {
            Map<String, String> fields = map("phonenumber", phone, "password", CodeUtil.md5("pw2"), "nickname", name);
            // A reference comparison is enough here because name is the array element itself, so
            // only the first name goes by the form post and the second by the multipart post.
            if (name == names[0]) {
                HttpManager.post(app, "https://www.shop.example/api/user/resetpassword", fields, got::add, got::add);
            } else {
                HttpManager.mPost(app, "https://www.shop.example/api/user/resetpassword", fields, got::add, got::add);
            }
            // Waits for either listener's answer before reading the stored nickname back from the
            // stub state.
            until(() -> got.size() > 0);
            got.clear();
            assertEquals(name, new JSONObject(Backend.get("/stub/state?phone=" + phone)).getJSONObject("user").getString("nickname"));
        }
        HttpManager.post(app, "http://www.shop.example/images/a.png", map(), got::add, got::add); // not JSON
        // until returns the first reported item once there is one; the non-JSON body reaches a
        // listener as 网络错误.
        assertEquals("网络错误", until(() -> got.isEmpty() ? null : got.get(0)));

        JSONObject reply = new JSONObject(Backend.post("/api/mergoods/getinfo", "merchantid", "101"));
        // With commentlist removed from the reply, the mapped model must leave that field null
        // rather than fail.
        reply.remove("commentlist");
        ShopInfo shop = JsonUtil.json2Obean(ShopInfo.class, reply.toString());
        assertEquals("京味涮肉坊", shop.getInfo().getMerchantname());
        assertEquals(reply.getJSONArray("imagelist").getJSONObject(2).getString("imageurl"), shop.getImagelist().get(2).getImageurl());
        assertEquals(reply.getJSONArray("categorylist").length(), shop.getCategorylist().size());
        assertNull(shop.getCommentlist());
    }

    @Test
    public void responseHandlersUnwrapTheEnvelopeOrReportTheError() throws Exception {
        List<Object> got = new ArrayList<>();
        RafJSONObjectResponseHandler h = new RafJSONObjectResponseHandler(got::add, got::add) {
            public void processResult(JSONObject result) {
                got.add("processed " + result);
            }
        };
        h.success(new JSONObject("{\"code\":\"0000\"}"));
        h.success(new JSONObject("{\"result\":false,\"errMsg\":\"无权限\"}"));
        h.success(new JSONObject("{\"result\":true,\"list\":{\"a\":1}}"));
        h.success(new JSONObject("{\"result\":true,\"list\":[1]}"));
        h.success(null);
        // A reply without result gives 服务异常 and result false gives its errMsg. The remaining
        // entries, in call order, pin what the two true replies and the null reply produce.
        assertEquals("[服务异常, 无权限, processed {\"a\":1}, {\"a\":1}, null]", got.toString());

        ToastErrorResponseHandler toast = new ToastErrorResponseHandler(RuntimeEnvironment.getApplication());
        toast.error(null);
        // A null message shows no toast at all.
        assertNull(toast());
        toast.error("连接超时");
        assertEquals("连接超时", toast());
        // Error toasts use the long duration.
        assertEquals(android.widget.Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void toastsFromBackgroundThreadsLeaveNoThreadBehind() throws Exception {
        ToastUtil.msgShowInThread(RuntimeEnvironment.getApplication(), "已保存", android.widget.Toast.LENGTH_SHORT);
        assertEquals("已保存", until(AppTest::toast));
        // Idles the main looper one second at a time until no live thread has a class nested in
        // ToastUtil.
        assertTrue(until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getEnclosingClass() == ToastUtil.class);
        }));
    }

    @Test
    public void progressDialogStaysUntilItsLastUserIsDone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialogUtil pd = new ProgressDialogUtil(activity, true);
        pd.showProgress();
        pd.showProgress();
        // Two shows count two users but open only one dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The first hide only lowers the count, and the dialog closes at the second.
        pd.hideProgress();
        assertTrue(pd.isShowing());
        pd.hideProgress();
        assertFalse(pd.isShowing());
        pd.showProgress();
        pd.showProgress();
        // stopProgress closes the dialog at once whatever the count and resets the count to 0.
        pd.stopProgress();
        assertFalse(pd.isShowing());
        assertEquals(0, pd.getProgressCount());
        List<Object> cancelled = new ArrayList<>();
        pd.showProcessDialog("", "...", cancelled::add);
        // Cancelling the dialog calls the cancel listener once, after the looper idles, and clears
        // the count.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cancelled.size());
        assertEquals(0, pd.getProgressCount());
        pd.hideProgress(); // the caller's own end of the work, after the cancel
        // The count does not go below 0, so the next show opens the dialog and a single hide
        // closes it again.
        assertEquals(0, pd.getProgressCount());
        pd.showProgress();
        pd.hideProgress();
        assertFalse(pd.isShowing());
    }

    @Test
    public void preferencesFilesAndNumbersFollowTheirRules() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // A null context gives null, not the supplied default.
        assertNull(SharedPreferencesUtil.getSharePreStr(null, "t", "k", "d"));
        assertEquals("", SharedPreferencesUtil.getSharePreStr(c, "t", "k"));
        // A missing list key gives null, not an empty list.
        assertNull(SharedPreferencesUtil.getSharePreStrList(c, "t", "l", ","));
        SharedPreferencesUtil.putSharePreStrList(c, "t", "l", Arrays.asList("a", "b"), ",");
        SharedPreferencesUtil.putSharePreStrList(c, "t", "l", new ArrayList<String>(), ","); // leaves it
        // The list is stored with the separator after each item, so [a, b] becomes a,b, and reads
        // back without a trailing empty item.
        assertEquals("a,b,", SharedPreferencesUtil.getSharePreStr(c, "t", "l"));
        assertEquals(Arrays.asList("a", "b"), SharedPreferencesUtil.getSharePreStrList(c, "t", "l", ","));
        SharedPreferencesUtil.putSharePre(c, "t", "n", 0);
        assertTrue(SharedPreferencesUtil.contains(c, "t", "n") && !SharedPreferencesUtil.contains(c, "t", "m"));

        long mb = 1024 * 1024;
        // These cases pin the unit boundaries: 1023 bytes stays in B, 1024 becomes 1KB, 1126 MB is
        // still shown in MB, and 1946 MB is shown as 1GB.
        assertEquals("[1023B, 1KB, 1MB, 1126MB, 1GB]", Arrays.asList(FileUtil.createFileSize(1023), FileUtil.createFileSize(1024),
                FileUtil.createFileSize(mb), FileUtil.createFileSize(1126 * mb), FileUtil.createFileSize(1946 * mb)).toString());
        File root = new File(c.getCacheDir(), "ft");
        FileUtil.saveFile(new File(root, "a/empty"), new byte[0]);
        // Saving an empty array creates the parent directory but no file.
        assertTrue(new File(root, "a").isDirectory() && !new File(root, "a/empty").exists());
        FileUtil.saveFile(root + "/b/c", "f", new ByteArrayInputStream("x".getBytes()));
        assertEquals("x", new String(Files.readAllBytes(new File(root, "b/c/f").toPath())));
        assertTrue(FileUtil.deleteDirectory(root.getPath()));
        // deleteDirectory returns true after removing the tree and false when the directory is
        // already gone.
        assertFalse(root.exists() || FileUtil.deleteDirectory(root.getPath()));

        // Worked cases: 12.5 pads to 12.50, 1234.5 gains a thousands comma, 1.005 gives 1.0,
        // -1.231 gives -1.24 and 12.99 is cut to 12.0.
        assertEquals("[12.50, 3.00, 1,234.50, 123,456, 12.34, 10000000, 30.00, 1.0, -1.24, 12.0]", Arrays.asList(
                NumberUtil.getTwoDecimals(12.5), NumberUtil.getTwoDecimals("3"), NumberUtil.setViewNumb(1234.5),
                NumberUtil.appendSeprator("123456"), NumberUtil.setViewNumb2(12.345), NumberUtil.convertNumb("1.0E7"),
                NumberUtil.investMentIncome(10000d, 3.6, 30), NumberUtil.getTwoDecimals1(1.005),
                NumberUtil.getTwoDecimals5(-1.231), NumberUtil.convertIntNumb(12.99)).toString());
        assertEquals("10000000.00", NumberUtil.setViewNumb2(1e7)); // its text is 1.0E7
        try {
            // A currency sign is not stripped, so parsing fails with NumberFormatException.
            NumberUtil.getTwoDecimals("¥1");
            fail();
        } catch (NumberFormatException expected) {
        }
    }
}
