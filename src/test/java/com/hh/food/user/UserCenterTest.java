/*
 * Exercises the user centre tab, tab 2 of the home screen: signed-out rows that lead to login, the
 * profile's numbers, logout, the avatar's pick, crop and upload, and the edit-info screen. Data is
 * set on the backend directly with Backend.post, passing the phone and the md5 hash of the
 * password, and resume takes home through onPause and onResume so that changes made there show.
 * crop hands the gallery and crop results to home in the order home asks for them, and avatar then
 * waits for the toast the upload ends with.
 */
package com.hh.food.user;

import static com.hh.food.login.LoginTest.state;
import static com.hh.food.login.LoginTest.tap;
import static com.hh.food.login.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.galreza.dao.DaoHelper;
import com.galreza.uitls.CodeUtil;
import com.hh.food.dao.CacheDaoHelper;
import com.hh.food.testsupport.AppTest;
import com.hh.food.testsupport.Backend;
import com.hh.food.ui.HomeFragmentActivity;
import com.hh.food.ui.base.HfApplication;
import com.hh.food.ui.login.LoginFragment;
import com.hh.food.view.TitleBar;
import com.selbevia.app.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The user centre: its rows signed out, the profile, logout, avatar upload and edit info. */
public class UserCenterTest extends AppTest {

    /** The home screen covered by another one and shown again. */
    private static void resume(Activity home) {
        // Pausing and then resuming through Instrumentation runs the activity's onPause and
        // onResume; the profile changes made on the backend show only after this.
        new Instrumentation().callActivityOnPause(home);
        new Instrumentation().callActivityOnResume(home);
    }

    private static String profile(Activity home) {
        // The two rows' texts joined: the nickname, then the score and favourite counts with their
        // labels.
        return texts(home.findViewById(R.id.userIconRow)) + texts(home.findViewById(R.id.userScoreAndCollectRow));
    }

    @Test
    public void rowsProfileRefreshAndLogout() throws Exception {
        HomeFragmentActivity home = startApp();
        HfApplication app = (HfApplication) home.getApplication();
        // Tab 2 is the user centre; while signed out, each row below sends the user to the login
        // fragment instead of its own screen.
        tab(home, 2);
        for (int row : new int[] {R.id.toLogin, R.id.myOrder, R.id.luckDraw, R.id.myComment, R.id.recentView}) {
            home.findViewById(row).performClick();
            assertEquals(LoginFragment.class.getName(), shadowOf(home).getNextStartedActivity().getStringExtra("FRAGMENT_NAME"));
        }
        String phone = newUser("123456"), hash = CodeUtil.md5("123456");
        // The favourite is added on the backend before sign-in, so the profile's first load
        // already counts 1.
        Backend.post("/api/favorite/add", "phonenumber", phone, "password", hash, "merchantid", "101");
        home = signIn(phone, "123456");
        tab(home, 2);
        assertEquals("未设置昵称\n0\n积分\n1\n收藏\n", profile(home));
        // The nickname is set and a check-in made directly on the backend; a score of 5 is what
        // the check-in adds.
        Backend.post("/api/user/resetpassword", "phonenumber", phone, "password", hash, "nickname", "阿福");
        Backend.post("/api/user/check", "phonenumber", phone, "password", hash);
        resume(home);
        // home is reassigned above, so the lambda needs this unchanged copy to capture.
        HomeFragmentActivity shown = home;
        assertEquals("阿福\n5\n积分\n1\n收藏\n", until(() -> profile(shown).startsWith("阿福") ? profile(shown) : null));
        ((TitleBar) home.findViewById(R.id.mineTitleBar)).getRightTitle().performClick();
        // The right title opens a confirmation, and the positive button carries out the logout.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Logout clears the current user, removes the cached user row found by the backend's id
        // and opens the login fragment.
        assertTrue(until(() -> app.getCurrentUser() == null));
        assertNull(((CacheDaoHelper) DaoHelper.getDaoHelper(app, CacheDaoHelper.class)).queryUser(Long.valueOf(state(phone).getString("id"))));
        assertEquals(LoginFragment.class.getName(), shadowOf(home).getNextStartedActivity().getStringExtra("FRAGMENT_NAME"));
        assertEquals("登录 / 注册\n", texts(home.findViewById(R.id.userNoLoginRow)));
    }

    /** The avatar chosen, cropped (both stood in by their results) and uploaded: the toast it ends with. */
    private static String avatar(Activity home, Uri picture, Bitmap cropped) throws Exception {
        crop(home, picture, cropped);
        return until(AppTest::toast);
    }

    /** The popup's gallery and its picture through the crop screen, up to the crop's result. */
    private static void crop(Activity home, Uri picture, Bitmap cropped) {
        home.findViewById(R.id.myIcon).performClick();
        // The avatar tap shows a popup whose imageCore entry starts the gallery pick for a result.
        PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.imageCore).performClick();
        IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Results are delivered by hand in the order home asks for them: the picked picture's URI
        // first, then the crop, whose request must carry that same URI.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picture, crop.intent.getData());
        // Toasts are reset just before the crop result, so the toast read afterwards comes from
        // the upload.
        ShadowToast.reset();
        // The cropped picture arrives as the Bitmap extra named data.
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
    }

    @Test
    public void avatarUpload() throws Exception {
        String phone = newUser("123456");
        HomeFragmentActivity home = signIn(phone, "123456");
        tab(home, 2);
        // A 100x100 bitmap saved as PNG gives the gallery a real file to return.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File folder = new File(Environment.getExternalStorageDirectory(), "hxFoodIcon");
        // A plain file where the hxFoodIcon folder belongs keeps the cropped picture from being
        // saved, and then no toast follows.
        assertTrue(folder.createNewFile()); // no folder to keep the cropped picture in: nothing to upload
        crop(home, Uri.fromFile(file), bitmap);
        assertNull(toast());
        // Removing that file lets the second attempt save and upload.
        assertTrue(folder.delete());
        assertEquals("头像修改成功", avatar(home, Uri.fromFile(file), bitmap));
        String url = state(phone).getString("avatar");
        assertTrue(url, url.startsWith("https://www.shop.example/images/avatar/"));
        // The part of the URL from /images/ on is fetched from the backend to show the file was
        // stored.
        assertTrue(Backend.get(url.substring(url.indexOf("/images/"))).length() > 0);
        assertEquals(url, ((HfApplication) home.getApplication()).getCurrentUser().getAvatar());
        // The avatar view then shows the bitmap the crop returned.
        assertEquals(bitmap, ((BitmapDrawable) ((ImageView) home.findViewById(R.id.myIcon)).getDrawable()).getBitmap());
        // the password changed elsewhere: the upload is refused
        Backend.post("/api/user/resetpassword", "phonenumber", phone, "password", CodeUtil.md5("123456"), "newpassword", "0");
        assertEquals("头像修改失败,用户名或密码不对", avatar(home, Uri.fromFile(file), bitmap));
        // A refused upload leaves the stored avatar URL as it was.
        assertEquals(url, state(phone).getString("avatar"));
    }

    @Test
    public void editInfo() throws Exception {
        String phone = newUser("123456");
        HomeFragmentActivity home = signIn(phone, "123456");
        tab(home, 2);
        home.findViewById(R.id.modifyInfo).performClick();
        Activity edit = next(home);
        type(edit, R.id.nickname, "小明");
        // tap gives back the toast the save ends with, and the edit screen finishes after it.
        assertEquals("更新成功", tap(edit, R.id.saveInfo));
        assertTrue(edit.isFinishing());
        resume(home);
        // Only after resume does the icon row show the new nickname, as a single line.
        assertTrue(until(() -> texts(home.findViewById(R.id.userIconRow)).equals("小明\n")));
        home.findViewById(R.id.modifyInfo).performClick();
        edit = next(home);
        // The second edit types only a password; the nickname stays 小明 while the stored hash
        // changes to the one asserted below.
        type(edit, R.id.password, "abcdef");
        assertEquals("更新成功", tap(edit, R.id.saveInfo));
        assertEquals("小明", state(phone).getString("nickname"));
        assertEquals("e8d034891255c3290cfb2a369f7cf5a2", state(phone).getString("password"));
        // The old password now fails and the new one signs in.
        assertEquals("手机号或密码错误", login(phone, "123456"));
        assertEquals("登录成功", login(phone, "abcdef"));
    }
}
