/*
 * Runs the task centre's withdrawal, gold-detail and voucher screens from the launcher in
 * LauncherScreens against StandInServer. Each test taps a launcher button through launch, which
 * records the vuid and channel the task centre took. earn then calls server endpoints directly as
 * that user, so the server holds gold and records before a screen asks for them. Screens are
 * reached through waitForStart, which polls for the next started intent, and built with open.
 * pages checks paging by comparing a list's final row count with the number of requests the server
 * recorded for that path.
 */
package com.yd.activity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yd.activity.LauncherScreens;
import com.yd.activity.R;
import com.yd.activity.activity.home.HDTaskActivity;
import com.yd.activity.dialog.HDExchangeVoucherDialogFragment;
import com.yd.activity.dialog.HDHintDialogFragment;
import com.yd.activity.dialog.HDRewardDialogFragment;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.wechat.OnWeChatOpenIdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Base64;

import server.StandInServer;

/** The task centre's money screens from the home's balance and the bus home's vouchers, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class MoneyScreensTest extends LauncherScreens {
    /**
     * User id recorded by launch and sent by earn as the vuid parameter.
     */
    private String vuid;
    /**
     * Channel recorded by launch and sent by earn alongside the vuid.
     */
    private String channel;
    /**
     * Label of the launcher button that opens the bus home.
     */
    private static final String BUS = "任务中心(乘车)";

    @Test
    public void alipayWithdrawalChecksTheFormPaysOnceThenTheServerRefusesAndHistoryShowsIt() throws Exception {
        // One check-in plus six completions of task t5 leave the server balance that the deal
        // screen shows as "3010".
        Intent start = launch("任务中心");
        earn("/task/checkIn", null, 1);
        earn("/task/new/completed", "t5", 6);
        HDTaskActivity home = openHome(start);
        HDDealActivity deal = openDeal(home);
        assertEquals("3010", text(deal, R.id.balance_tv));
        assertEquals("约0.30元", text(deal, R.id.money_tv));
        assertEquals(View.VISIBLE, deal.findViewById(R.id.we_chat_btn).getVisibility());
        assertEquals(View.VISIBLE, deal.findViewById(R.id.a_li_pay_btn).getVisibility());
        assertNotNull(find(deal.getWindow().getDecorView(), "日常提现"));

        HDAliPayDealActivity form = openForm(deal);
        // Tapping submit on an empty form must show the name toast without sending any withdrawal
        // request.
        form.findViewById(R.id.draw_money).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        assertTrue(StandInServer.received("/withdraw/usercash").isEmpty());

        fill(form);
        // A filled form leads to the result screen, and the stored balance drops to 10.
        Intent plan = waitForStart(form, HDDrawPlanDealActivity.class);
        HDDrawPlanDealActivity result = Robolectric.buildActivity(HDDrawPlanDealActivity.class, plan).create().get();
        assertEquals("0.3 元", text(result, R.id.txje_type_tv));
        assertEquals("提现申请已提交", text(result, R.id.desc_tv));
        assertEquals(10, HDDataStorage.getInstance().getBalance());

        // The deal screen still holds the old total, so only the server can refuse a second one.
        fill(openForm(deal));
        // The second request's answer must carry the server's refusal, which then shows in a hint
        // dialog on the newest screen.
        waitFor(() -> StandInServer.received("/withdraw/usercash").size() == 2);
        assertTrue(StandInServer.received("/withdraw/usercash").get(1).response.contains("余额不足"));
        // The last entry of screens is the most recently built screen, the second form.
        FragmentActivity last = (FragmentActivity) screens.get(screens.size() - 1).get();
        waitFor(() -> dialog(last, HDHintDialogFragment.class) != null && find(dialog(last, HDHintDialogFragment.class), "余额不足") != null);

        deal.findViewById(R.id.money_history_btn).performClick();
        // The history list must hold one row fetched with a single request.
        pages(open(HDDealHistoryActivity.class, waitForStart(deal, HDDealHistoryActivity.class)), R.id.recyclerView, "/withdraw/userCashDetail", 1);

        // Back on the home, the balance is asked for again.
        screens.get(1).pause().resume();
        // Waits until the home's gold label shows the new balance of 10.
        waitFor(() -> "10".equals(((TextView) home.findViewById(R.id.gold_history_ll).findViewById(R.id.gold_tv)).getText().toString()));
        assertEquals("0.30", text(home, R.id.balance_number_tv));
    }

    @Test
    public void withdrawalOpenedBeforeAnyRateIsKnownShowsNoMoney() {
        // With the data storage destroyed no rate is cached, and the deal screen is built straight
        // from an intent without launch, so the money shows as zero.
        HDDataStorage.destroy();
        HDDealActivity deal = open(HDDealActivity.class, new Intent(launcher, HDDealActivity.class));
        assertEquals("约0.00元", text(deal, R.id.money_tv));
    }

    @Test
    public void weChatWithdrawalReachesTheResultAfterTheOpenIdUpload() throws Exception {
        Intent start = launch("任务中心");
        earn("/task/checkIn", null, 1);
        earn("/task/new/completed", "t5", 6);
        HDDealActivity deal = openDeal(openHome(start));
        // The WeChat path waits until the open id upload request reaches the server, then hands
        // "o-test" to the deal screen through its OnWeChatOpenIdListener, after which the result
        // screen starts.
        deal.findViewById(R.id.we_chat_btn).performClick();
        pickFirstAmount(deal);
        deal.findViewById(R.id.draw_money_btn).performClick();
        waitFor(() -> StandInServer.received("/withdraw/uploadOpenId").size() == 1);
        ((OnWeChatOpenIdListener) deal).openId("o-test");
        Intent plan = waitForStart(deal, HDDrawPlanDealActivity.class);
        HDDrawPlanDealActivity result = Robolectric.buildActivity(HDDrawPlanDealActivity.class, plan).create().get();
        assertEquals("0.3 元", text(result, R.id.txje_type_tv));
        assertEquals(10, HDDataStorage.getInstance().getBalance());
    }

    @Test
    public void goldDetailPagesOnScrolling() throws Exception {
        Intent start = launch("任务中心");
        // One check-in, ten t5, twenty t7 and one voucher exchange give 32 detail rows, so pages
        // expects (32 + 9) / 10 = 4 requests.
        earn("/task/checkIn", null, 1);
        earn("/task/new/completed", "t5", 10);
        earn("/task/new/completed", "t7", 20);
        // Gold spent on a voucher is no longer usable; today's earnings keep it.
        earn("/user/exchangeVoucher", null, 1);
        HDTaskActivity home = openHome(start);

        home.findViewById(R.id.gold_history_ll).performClick();
        HDGoldDetailActivity gold = open(HDGoldDetailActivity.class, shadowOf(home).getNextStartedActivity());
        pages(gold, R.id.detail_rv, "/user/getUserBalanceDetail", 32);
        assertEquals("1010", text(gold, R.id.total_gold_tv));
        assertEquals("11010", text(gold, R.id.today_gold_tv));
    }

    @Test
    public void busHomeExchangesTheGoldForVouchersWhichPageAndOpenTheRideCount() throws Exception {
        Intent start = launch(BUS);
        earn("/task/checkIn", null, 1);
        earn("/task/new/completed", "t5", 10);
        earn("/task/new/completed", "t7", 20);
        HDTaskActivity home = openHome(start);
        // The bus home must show 11010 gold and no vouchers before the exchange.
        waitFor(() -> "11010".equals(text(home, R.id.gold_number_tv)));
        assertEquals("0", text(home, R.id.coupon_number_tv));

        home.findViewById(R.id.exchange_ll).performClick();
        waitFor(() -> dialog(home, HDRewardDialogFragment.class) != null);
        View exchange = dialog(home, HDRewardDialogFragment.class);
        // The exchange dialog offers 11 vouchers for 11010 gold and leaves 10 gold afterwards.
        assertEquals("当前金币可以兑换 11 张一元充值劵，是否全部兑换？", text(exchange, R.id.message_tv));
        exchange.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> exchange.findViewById(R.id.reward_ll).getVisibility() == View.VISIBLE);
        assertEquals("成功兑换 11 张乘车券", text(exchange, R.id.desc_tv));
        assertEquals("10", text(exchange, R.id.balance_tv));
        exchange.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> dialog(home, HDExchangeVoucherDialogFragment.class) != null);
        View vouchers = dialog(home, HDExchangeVoucherDialogFragment.class);
        assertEquals("11", text(vouchers, R.id.securities_number_tv));
        // Both home figures must follow the exchange: 10 gold and 11 vouchers.
        waitFor(() -> "10".equals(text(home, R.id.gold_number_tv)) && "11".equals(text(home, R.id.coupon_number_tv)));

        vouchers.findViewById(R.id.see_discount_btn).performClick();
        HDDiscountInfoActivity list = open(HDDiscountInfoActivity.class, waitForStart(home, HDDiscountInfoActivity.class));
        // 11 voucher rows take (11 + 9) / 10 = 2 requests.
        pages(list, R.id.detail_rv, "/user/getUserVoucherDetail", 11);
        // The ride-count link is found by its string resource, so the test follows any locale's
        // text.
        find(list.getWindow().getDecorView(), list.getString(R.string.hd_money_ride_count)).performClick();
        // The vouchers are unused; the rides are the new bus user's earlier one.
        HDDiscountCountActivity rides = open(HDDiscountCountActivity.class, waitForStart(list, HDDiscountCountActivity.class));
        assertEquals("1", text(rides, R.id.discount_tv));
        pages(rides, R.id.detail_rv, "/user/getDiscountDetail", 1);
        // The ride date must be in "yyyy-MM-dd HH:mm" form.
        assertTrue(text(rides, R.id.date_tv).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void busHomeOpensBesideTheLaunchersEmbeddedTaskCentre() throws Exception {
        // The launcher's embedded task centre is opened and loaded first, so the bus home then
        // opens beside it.
        find(launcher.getWindow().getDecorView(), "任务中心(嵌入)").performClick();
        waitFor(() -> find(launcher.getWindow().getDecorView(), "日常任务") != null);
        assertNotNull(openHome(BUS).findViewById(R.id.exchange_ll));
    }

    @Test
    public void busHomeStartsFromItsOwnCachedHomeNotTheOtherChannels() throws Exception {
        // Opens and destroys the bus home and then the default home, each time removing entry 1
        // from screens, so both homes have cached their data before the server goes down.
        openHome(BUS);
        screens.remove(1).pause().stop().destroy();
        openHome();
        screens.remove(1).pause().stop().destroy();
        // Offline, a home shows only what it cached.
        StandInServer.stop();
        find(launcher.getWindow().getDecorView(), BUS).performClick();
        // Opened with the server stopped, the bus home can only show cached data, and it must
        // still have the bus-only exchange_ll.
        HDTaskActivity home = open(HDTaskActivity.class, shadowOf(launcher).getNextStartedActivity());
        waitFor(() -> find(home.getWindow().getDecorView(), "日常任务") != null);
        assertNotNull(home.findViewById(R.id.exchange_ll));
    }

    @Test
    public void busExchangeTheServerRefusesForTooLittleGoldToastsItsMessage() throws Exception {
        Intent start = launch(BUS);
        // One check-in and two t5 completions leave 1010 gold, enough for exactly one voucher.
        earn("/task/checkIn", null, 1);
        earn("/task/new/completed", "t5", 2);
        HDTaskActivity home = openHome(start);
        waitFor(() -> "1010".equals(text(home, R.id.gold_number_tv)));
        home.findViewById(R.id.exchange_ll).performClick();
        waitFor(() -> dialog(home, HDRewardDialogFragment.class) != null);
        View exchange = dialog(home, HDRewardDialogFragment.class);
        assertEquals("当前金币可以兑换 1 张一元充值劵，是否全部兑换？", text(exchange, R.id.message_tv));

        // The gold is spent elsewhere while the dialog still offers it, so only the server can refuse.
        earn("/user/exchangeVoucher", null, 1);
        exchange.findViewById(R.id.submit_btn).performClick();
        // The second exchange request must close the dialog, and the toast must show the server's
        // message.
        waitFor(() -> StandInServer.received("/user/exchangeVoucher").size() == 2 && dialog(home, HDRewardDialogFragment.class) == null);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertTrue(StandInServer.received("/user/exchangeVoucher").get(1).response.contains("余额不足"));
    }

    /** Scrolls to the end until the list holds all rows: one request a page, none once the server says no more. */
    private static void pages(Activity screen, int id, String path, int all) throws Exception {
        // Each poll scrolls far past the end to trigger the next page, until the row count equals
        // all.
        RecyclerView list = screen.findViewById(id);
        waitFor(() -> {
            list.scrollBy(0, 100000);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == all;
        });
        // One more polling round, so a further page request would be recorded before the count is
        // checked.
        waitFor(() -> true);
        // One request per ten rows, rounded up: 32 rows give 4, 11 give 2 and 1 gives 1.
        assertEquals((all + 9) / 10, StandInServer.received(path).size());
    }

    /** Calls the stand-in server's own endpoints as the test user, n times (with a task id for a completed task). */
    private void earn(String path, String taskId, int n) throws Exception {
        // The info parameter is the URL-safe Base64 of a JSON object holding the task id.
        String query = "?vuid=" + vuid + "&channel=" + channel;
        if (taskId != null) {
            query += "&info=" + Base64.getUrlEncoder().encodeToString(("{\"taskId\":\"" + taskId + "\"}").getBytes("UTF-8"));
        }
        for (int i = 0; i < n; i++) {
            // Each response is read to its end before the next call, so the server has finished
            // every request by the time earn returns.
            try (InputStream in = new URL(base + path + query).openStream()) {
                while (in.read() != -1) { }
            }
        }
    }

    private HDTaskActivity openHome() throws Exception {
        // Opens the home through the default "任务中心" button.
        return openHome("任务中心");
    }

    private HDTaskActivity openHome(String button) throws Exception {
        return openHome(launch(button));
    }

    private HDTaskActivity openHome(Intent start) throws Exception {
        // Waits for the "日常任务" text, so the home has drawn its content before returning.
        HDTaskActivity home = open(HDTaskActivity.class, start);
        waitFor(() -> find(home.getWindow().getDecorView(), "日常任务") != null);
        return home;
    }

    /**
     * Taps the launcher button and notes the user and channel the task centre took. A home opened
     * later has no cached home, whose figures could otherwise land after the server's.
     */
    private Intent launch(String button) {
        // vuid and channel are read from HDDataStorage right after the tap; earn depends on them.
        find(launcher.getWindow().getDecorView(), button).performClick();
        vuid = HDDataStorage.getInstance().getVirtualUserId();
        channel = HDDataStorage.getInstance().getChannel();
        return shadowOf(launcher).getNextStartedActivity();
    }

    private HDDealActivity openDeal(HDTaskActivity home) throws Exception {
        home.findViewById(R.id.balance_ll).performClick();
        // Waits until the withdraw button is enabled and "新人专享" is shown, so the amounts have
        // loaded.
        HDDealActivity deal = open(HDDealActivity.class, waitForStart(home, HDDealActivity.class));
        waitFor(() -> deal.findViewById(R.id.draw_money_btn).isEnabled() && find(deal.getWindow().getDecorView(), "新人专享") != null);
        return deal;
    }

    private HDAliPayDealActivity openForm(HDDealActivity deal) throws Exception {
        // Chooses Alipay and the first amount, submits, and opens the form screen that starts.
        deal.findViewById(R.id.a_li_pay_btn).performClick();
        pickFirstAmount(deal);
        deal.findViewById(R.id.draw_money_btn).performClick();
        return open(HDAliPayDealActivity.class, waitForStart(deal, HDAliPayDealActivity.class));
    }

    private static void pickFirstAmount(HDDealActivity deal) throws Exception {
        // Climbs from the amount's text to the row whose parent is the RecyclerView, then taps
        // that row.
        View amount = find(deal.getWindow().getDecorView(), "签到满1天可提现");
        while (!(amount.getParent() instanceof RecyclerView)) {
            amount = (View) amount.getParent();
        }
        amount.performClick();
        waitFor(() -> true);
    }

    private static void fill(HDAliPayDealActivity form) {
        ((EditText) form.findViewById(R.id.name_et)).setText("张三");
        ((EditText) form.findViewById(R.id.account_et)).setText("13800000000");
        ((EditText) form.findViewById(R.id.account1_et)).setText("13800000000");
        form.findViewById(R.id.draw_money).performClick();
    }

    private static Intent waitForStart(Activity from, Class<?> type) throws Exception {
        // A one-slot array lets the lambda store the intent; once it is set the check
        // short-circuits, so no later intent is taken.
        Intent[] started = new Intent[1];
        waitFor(() -> started[0] != null || (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Fails if the started screen is not the expected class.
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static View dialog(FragmentActivity activity, Class<? extends DialogFragment> type) {
        // Returns the decor view of the first showing dialog of the given type, or null if there
        // is none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null) {
                return ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
            }
        }
        return null;
    }

    private static String text(Activity screen, int id) {
        // Looks up the id from the screen's decor view through the View version.
        return text(screen.getWindow().getDecorView(), id);
    }
}
