/*
 * Calls HDHttpDataStorage directly, with HDConfig built for channel "ch1" and user "u1" and the
 * "task_domain" setting pointing at StandInServer. answer hands an Answer listener to one request
 * and spins the main looper until result or error arrives, failing after ten seconds. Tests then
 * check the parsed value, the error, or the requests StandInServer recorded, with their
 * parameters, headers and responses. setUp resets the HD singletons before configuring, and
 * tearDown stops the server.
 */
package com.yd.activity.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.renrevik.zhumengrensheng.MainActivity;
import com.yd.activity.pojo.AliPayPoJo;
import com.yd.activity.pojo.AssetPoJo;
import com.yd.activity.pojo.BalanceDetailPoJo;
import com.yd.activity.pojo.ExchangeVoucherPoJo;
import com.yd.activity.pojo.HDPoJo;
import com.yd.activity.pojo.TaskResponsePoJo;
import com.yd.activity.pojo.deal.PayResultPoJo;
import com.yd.activity.pojo.sign.EventSuccessPoJo;
import com.yd.activity.util.HDBase64Utils;
import com.yd.activity.util.HDConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

import server.StandInServer;

/**
 * The task centre's client against the stand-in server, as the launcher points it there: the
 * envelope and its parsers, the tokens sent, and refusals and failures reaching the callers.
 */
@RunWith(RobolectricTestRunner.class)
public class HDHttpDataStorageTest {
    /**
     * JUnit builds a new test instance for each test, so every test gets its own client.
     */
    private final HDHttpDataStorage storage = new HDHttpDataStorage();

    @Before
    public void setUp() {
        HDHttpHelper.destroy();
        HDDataStorage.destroy();
        HDBaseDataStorage.destroy();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("settings", 0).edit().putString("task_domain", StandInServer.start()).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        HDConfig.getInstance().build(app, "ch1", "u1");
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void answersAreParsedAndRewardsKept() {
        HDPoJo home = answer(storage::requestHomePageData).value;
        assertEquals(2, home.taskTeamPoJos.size());
        assertEquals(2, home.taskTeamPoJos.get(0).tasks.get(0).type);
        assertEquals(7, home.signInPoJo.dayRewardPoJos.size());
        assertEquals(3, home.timeRewardPoJo.redPackagePoJos.size());
        assertEquals("0", home.assetPoJo.balance);
        assertFalse(HDDataStorage.getInstance().getCloseRedPackageDialog());
        assertTrue(HDDataStorage.getInstance().isEnabledClose());

        // Day 1 check-in pays 10, and its video report with the returned callback and uuid pays
        // 20. A second video report and a second check-in both come back as errors.
        EventSuccessPoJo signIn = answer(storage::requestSubmitSignIn).value;
        assertEquals(1, signIn.checkInDays);
        assertEquals(10, signIn.reward);
        assertEquals(20, answer((Answer<EventSuccessPoJo> l) -> storage.requestSignVideoReport(signIn.callback, signIn.uuid, l)).value.reward);
        assertNotNull(answer((Answer<EventSuccessPoJo> l) -> storage.requestSignVideoReport(signIn.callback, signIn.uuid, l)).error);
        assertNotNull(answer(storage::requestSubmitSignIn).error);

        // Reporting the video for task t2 pays 50; the balance is then "70", and the newest detail
        // row shows "+50".
        assertEquals(50, answer((Answer<TaskResponsePoJo> l) -> storage.requestVideoReport(1, "t2", "video", l)).value.reward);
        assertEquals("70", answer(storage::requestUserBalance).value.balance);
        BalanceDetailPoJo detail = answer((Answer<BalanceDetailPoJo> l) -> storage.requestUserBalanceDetail(1, l)).value;
        assertEquals("+50", detail.records.get(0).num);
    }

    @Test
    public void requestsCarryTheirTokensAndHeader() throws Exception {
        answer(storage::requestSubmitSignIn);
        // The ts in the token is the data field of the /task/getTs answer that comes before the
        // check-in.
        long ts = new JSONObject(StandInServer.received("/task/getTs").get(0).response).getLong("data");
        StandInServer.Request checkIn = StandInServer.received("/task/checkIn").get(0);
        // The token is md5 of channel, user, ts and salt joined in that order, with an empty
        // second argument.
        assertEquals(HDBase64Utils.md5("ch1u1" + ts + "YOUR_TOKEN_SALT", ""), checkIn.param("token"));
        assertEquals("u1", checkIn.param("vuid"));
        assertEquals("0.7", checkIn.headers.get("task-version"));

        answer((Answer<TaskResponsePoJo> l) -> storage.requestVideoReport(1, "t2", "video", l));
        ts = new JSONObject(StandInServer.received("/task/getTs").get(1).response).getLong("data");
        // The completion sign is characters 16 to 31 of that same digest, taken with the ts of the
        // second getTs answer.
        String sign = HDBase64Utils.md5("ch1u1" + ts + "YOUR_TOKEN_SALT", "").substring(16, 32);
        assertEquals(sign, StandInServer.received("/task/new/completed").get(0).param("sign"));

        answer(storage::requestExchangeVoucher);
        StandInServer.Request exchange = StandInServer.received("/user/exchangeVoucher").get(0);
        // The exchange sign instead uses the ts the request carries itself, with the salt as md5's
        // second argument.
        assertEquals(HDBase64Utils.md5("ch1u1" + exchange.param("ts"), "YOUR_TOKEN_SALT"), exchange.param("sign"));
    }

    @Test
    public void refusalsAndFailuresReachTheCaller() {
        answer(storage::requestSubmitSignIn);
        // Server refusals come back through result as code 400 with their message, not through
        // error.
        PayResultPoJo pay = answer((Answer<PayResultPoJo> l) -> storage.requestSubmitPay(2, "w03", new AliPayPoJo("名", "a@b.c", "a@b.c"), 1L, l)).value;
        assertEquals(400, pay.code);
        assertEquals("余额不足", pay.msg);
        assertEquals(400, answer((Answer<ExchangeVoucherPoJo> l) -> storage.requestExchangeVoucher(l)).value.code);
        assertEquals(400, answer((Answer<PayResultPoJo> l) -> storage.requestUploadOpenId("open1", l)).value.code);

        HDHttpHelper.destroy();
        HDDataStorage.destroy();
        // Rebuilding the configuration with an empty user id makes the balance request end in
        // error with no value.
        HDConfig.getInstance().build(RuntimeEnvironment.getApplication(), "ch1", "");
        Answer<AssetPoJo> noUser = answer(storage::requestUserBalance);
        assertNull(noUser.value);
        assertNotNull(noUser.error);

        // With the server stopped, requests end in error, including those that first ask for a
        // timestamp.
        StandInServer.stop();
        assertNotNull(answer(storage::requestUserBalance).error);
        // Reports that ask for a timestamp first hand its failure on.
        assertNotNull(answer(storage::requestSubmitSignIn).error);
        assertNotNull(answer((Answer<EventSuccessPoJo> l) -> storage.requestLuckDrawAD(1, l)).error);
    }

    private static <T> Answer<T> answer(Consumer<Answer<T>> request) {
        Answer<T> answer = new Answer<>();
        request.accept(answer);
        // Ten-second deadline; the loop runs the main looper, where the listener's callbacks are
        // delivered.
        long end = System.currentTimeMillis() + 10000;
        while (!answer.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("no answer", answer.done);
        return answer;
    }

    /**
     * Records whichever callback arrives and sets done either way, which ends answer's wait loop.
     */
    private static final class Answer<T> implements HDHttpDataStorage.OnHttpDataListener<T> {
        T value;
        Exception error;
        boolean done;

        @Override
        public void result(T t) {
            value = t;
            done = true;
        }

        @Override
        public void error(Exception e) {
            error = e;
            done = true;
        }
    }
}
