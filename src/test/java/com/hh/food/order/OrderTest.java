/*
 * Drives ordering end to end through the UI under Robolectric, using the screen, next, until and
 * texts helpers from AppTest, then checks the order records the server holds for that phone. Each
 * test first registers a fresh user, so the orders array read back belongs to that test alone. The
 * helpers here read that array, build string bundles for screen arguments, and tap a view found by
 * its text.
 */
package com.hh.food.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galreza.uitls.CodeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hh.food.pay.PayDemoActivity;
import com.hh.food.testsupport.AppTest;
import com.hh.food.testsupport.Backend;
import com.hh.food.ui.HomeFragmentActivity;
import com.hh.food.ui.home.ShoppingFootsDetailsFragment;
import com.hh.food.ui.home.ShoppingfootListFragment;
import com.hh.food.ui.login.LoginFragment;
import com.hh.food.ui.user.MyOderDetail;
import com.hh.food.ui.user.UserOrderFragment;
import com.selbevia.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import payment.PaymentService;

public class OrderTest extends AppTest {

    /**
     * Fetches again on every call, so each assertion sees the server's state at that moment rather
     * than a cached copy.
     */
    private static JSONArray orders(String phone) throws Exception {
        return new JSONObject(Backend.get("/stub/state?phone=" + phone)).getJSONArray("orders");
    }

    /**
     * Takes alternating keys and values, e.g. ("goodsid", "1012", "merchantid", "101") gives two
     * string entries; an odd count makes kv[i + 1] throw ArrayIndexOutOfBoundsException.
     */
    private static Bundle bundle(String... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            b.putString(kv[i], kv[i + 1]);
        }
        return b;
    }

    private static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the given text, so a longer
        // label that includes it can also match; the first match in tree order is the one clicked,
        // and no match throws IndexOutOfBoundsException.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void buyNowAsksToSignInThenCreatesOneOrderAndOpensPayment() throws Exception {
        String phone = newUser("secret1");
        startApp();
        final Activity detail = screen(ShoppingFootsDetailsFragment.class, bundle("goodsid", "1012", "merchantid", "101"));
        // The price showing means the goods have loaded, which the buy tap needs before it can
        // order anything.
        assertTrue(until(() -> texts(detail).contains("22.00")));
        detail.findViewById(R.id.currBuy).performClick();
        Activity login = next(detail);
        assertEquals(LoginFragment.class.getName(), login.getIntent().getStringExtra("FRAGMENT_NAME"));
        ((EditText) login.findViewById(R.id.userame)).setText(phone);
        ((EditText) login.findViewById(R.id.pse)).setText("secret1");
        login.findViewById(R.id.login).performClick();
        // until returns after 20 s even if login never finishes, and its result is not asserted
        // here.
        until(login::isFinishing);

        // Taps again on the same detail screen, now signed in, so the order is created from the
        // goods loaded before login.
        detail.findViewById(R.id.currBuy).performClick();
        Activity pay = next(detail);
        JSONObject order = orders(phone).getJSONObject(0);
        assertEquals(1, orders(phone).length());
        assertEquals("1012", order.getString("goodsid"));
        assertEquals("1", order.getString("number"));
        assertTrue(pay instanceof PayDemoActivity);
        String shown = texts(pay);
        assertTrue(shown, shown.contains("老北京炸酱面") && shown.contains(order.getString("orderid")) && shown.contains("22.00"));

        assertNull(backEndDown(() -> {
            Activity unloaded = screen(ShoppingFootsDetailsFragment.class, bundle("goodsid", "1012", "merchantid", "101"));
            unloaded.findViewById(R.id.currBuy).performClick(); // the goods not loaded: nothing to order
            return shadowOf(unloaded).getNextStartedActivity();
        }));
    }

    @Test
    public void orderScreenFromGoodsRowCountsAndSubmitsQuantity() throws Exception {
        String phone = newUser("secret1");
        signIn(phone, "secret1");
        final Activity list = screen(ShoppingfootListFragment.class, bundle("merchantid", "101", "categoryid", "4", "name", "京味涮肉坊"));
        assertTrue(until(() -> list.findViewById(R.id.item_buy) != null));
        list.findViewById(R.id.item_buy).performClick();
        Activity form = next(list);
        assertEquals(MyOderDetail.class.getName(), form.getIntent().getStringExtra("FRAGMENT_NAME"));
        String shown = texts(form);
        for (String s : new String[] {"京味涮肉坊", "老北京炸酱面", "北京市朝阳区建国路88号", "010-65001234", "22.00"}) {
            assertTrue(shown, shown.contains(s));
        }
        // The quantity starts at 1, so minus is refused with a toast and stays at 1; then plus,
        // plus, minus goes 1 → 2 → 3 → 2.
        form.findViewById(R.id.min).performClick();
        assertEquals("最少选择一份", toast());
        form.findViewById(R.id.plus).performClick();
        form.findViewById(R.id.plus).performClick();
        form.findViewById(R.id.min).performClick();
        shown = texts(form);
        // texts puts one text per line, so "\n2\n" requires a line that is exactly 2; 44.0 is 2 ×
        // 22.00.
        assertTrue(shown, shown.contains("\n2\n") && shown.contains("44.0"));
        form.findViewById(R.id.deleteOrder).performClick();
        Activity pay = next(form);
        JSONObject order = orders(phone).getJSONObject(0);
        assertEquals("2", order.getString("number"));
        // The server stores the amount with two decimals even though the form shows 44.0.
        assertEquals("44.00", order.getString("amount"));
        assertTrue(texts(pay), texts(pay).contains(order.getString("orderid")) && texts(pay).contains("44.0"));

        Activity cents = screen(MyOderDetail.class, bundle("merchantid", "101", "goodsid", "1012", "price", "19.90"));
        cents.findViewById(R.id.plus).performClick();
        cents.findViewById(R.id.plus).performClick();
        // Two plus taps take the quantity from 1 to 3, and 3 × 19.90 must read exactly 59.70, not
        // a long binary-fraction value.
        assertEquals("59.70", ((TextView) cents.findViewById(R.id.ammountPrice)).getText().toString());
    }

    @Test
    public void paymentAnswersUnpaidAndOrderStaysUnpaid() throws Exception {
        String phone = newUser("secret1");
        // Creates the order straight on the server with the MD5 password, the way the app posts
        // it, so the test starts at the payment screen.
        String orderid = new JSONObject(Backend.post("/api/order/create", "phonenumber", phone, "password",
                CodeUtil.md5("secret1"), "merchantid", "101", "merchantname", "京味涮肉坊", "goodsid", "1012",
                "goodsname", "老北京炸酱面", "number", "1", "price", "22.00", "amount", "22.00", "payway", "1")).getString("orderid");
        Activity pay = open(new Intent(RuntimeEnvironment.getApplication(), PayDemoActivity.class)
                .putExtra("merchanName", "京味涮肉坊").putExtra("goodsName", "老北京炸酱面")
                .putExtra("orderId", orderid).putExtra("price", "22.00"));
        assertTrue(texts(pay), texts(pay).contains("京味涮肉坊") && texts(pay).contains(orderid));
        clickText(pay, "支付");
        // With the static paid flag off, paying reports the payment as unfinished and the order's
        // state on the server stays "0".
        assertTrue(texts(pay), texts(pay).contains("支付未完成"));
        assertEquals("0", orders(phone).getJSONObject(0).getString("state"));
        // setPaid is static and outlives this test, so finally turns it back off for tests that
        // follow.
        try {
            PaymentService.setPaid(true);
            clickText(pay, "支付");
            assertTrue(texts(pay), texts(pay).contains("支付成功"));
        } finally {
            PaymentService.setPaid(false);
        }
    }

    @Test
    public void myOrdersListsAndDeletesTappedOrder() throws Exception {
        String phone = newUser("secret1");
        for (String[] g : new String[][] {{"1012", "老北京炸酱面"}, {"1013", "冰糖葫芦"}}) {
            Backend.post("/api/order/create", "phonenumber", phone, "password", CodeUtil.md5("secret1"), "merchantid", "101",
                    "goodsid", g[0], "goodsname", g[1], "number", "1", "price", "1", "amount", "1", "payway", "1");
        }
        HomeFragmentActivity home = signIn(phone, "secret1");
        tab(home, 2);
        until(() -> home.findViewById(R.id.myOrder) != null);
        home.findViewById(R.id.myOrder).performClick();
        final Activity mine = next(home);
        assertEquals(UserOrderFragment.class.getName(), mine.getIntent().getStringExtra("FRAGMENT_NAME"));
        assertTrue(until(() -> texts(mine).contains("老北京炸酱面") && texts(mine).contains("冰糖葫芦")));
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.orderList)).getRefreshableView();
        // The tapped row must be 冰糖葫芦 (goods 1013): the checks below require that 1012 is the one
        // left.
        list.performItemClick(list.getChildAt(1), 1, 0); // 第一行: 冰糖葫芦 (最新的在前)
        // Deleting asks for confirmation; the positive button sends the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(mine::isFinishing);
        assertEquals("删除订单成功", toast());
        assertEquals(1, orders(phone).length());
        assertEquals("1012", orders(phone).getJSONObject(0).getString("goodsid"));

        // Opens My Orders again from home so the list is loaded anew from the server, not kept
        // from the finished screen.
        home.findViewById(R.id.myOrder).performClick();
        final Activity again = next(home);
        assertTrue(until(() -> texts(again).contains("老北京炸酱面")));
        assertFalse(texts(again), texts(again).contains("冰糖葫芦"));
    }
}
