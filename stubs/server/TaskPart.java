package server;

import static server.StandInServer.fail;
import static server.StandInServer.ok;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the task centre's server (com.yd.activity's HDHttpHelper calls it): every endpoint
 * the client requests, answered in the {code, msg, data} envelope its parsers read, from per-user
 * state kept in memory (keyed by the vuid each request carries) and the seed data in
 * task-seed.json (tasks, sign-in, red packets, wheel, drink, walk, idioms, leaderboard, withdraw
 * levels, vouchers, ad keys). Tokens and signs are not checked. A reward that can be doubled by a
 * video hands out a callback (/task/videoReward) that pays the rest once.
 */
final class TaskPart implements StandInServer.Part {
    private static final int PAGE = 10;

    private interface UserEndpoint {
        Object answer(User user, StandInServer.Request request) throws Exception;
    }

    private static final class User {
        final String vuid;
        String day = "";
        int balance, total, today, videos, turns, drinks, answered, idiom, idiomRight, checkInDays;
        String checkInDay = "", signUuid = "", signCallback = "", openId = "", pendingWithdraw = "";
        long drinkAt, packetsAt, steps, stepsExchanged, sensor;
        boolean crowd;
        final LinkedList<JSONObject> records = new LinkedList<>(), withdraws = new LinkedList<>(), vouchers = new LinkedList<>(), rides = new LinkedList<>();
        final Map<String, JSONObject> pending = new HashMap<>();
        final Map<String, Integer> done = new HashMap<>();
        final Set<String> opened = new HashSet<>();

        User(String vuid) {
            this.vuid = vuid;
        }
    }

    private final Map<String, User> users = new HashMap<>();
    private final LinkedList<JSONObject> recent = new LinkedList<>();
    private final Random random = new Random();
    private StandInServer server;
    private JSONObject seed;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        seed = server.seed("server/task-seed.json");
        for (int i = 0; i < seed.optJSONArray("recent").length(); i++) {
            recent.add(seed.optJSONArray("recent").optJSONObject(i));
        }
        server.on("/task/getTs", request -> ok(System.currentTimeMillis()));
        server.on("/task/getRecentReward/", request -> ok(new JSONArray(recent.subList(0, Math.min(PAGE, recent.size())))));
        on("/task/getHomePageData", this::home);
        on("/task/taskDetail", (u, r) -> task(u, r.param("task_id")) == null ? fail(404, "任务不存在") : ok(task(u, r.param("task_id"))));
        on("/task/getCarouselData", (u, r) -> ok(obj("carousel_time", seed.optJSONObject("carousel").optInt("carousel_time"),
                "display_content", seed.optJSONObject("carousel").optString("display_content"),
                "carousel_data", tasks(u, seed.optJSONObject("carousel").optJSONArray("data")))));
        on("/user/getUserBalance", (u, r) -> ok(asset(u)));
        // income_all fills the gold detail's 可用 (usable) figure.
        on("/user/getUserBalanceDetail", (u, r) -> ok(page(u.records, r.intParam("page_index"), "records")
                .put("income_all", "" + u.balance).put("income_today", "" + u.today).put("tips", "金币每日凌晨结算")));
        on("/user/getUserVoucherDetail", (u, r) -> ok(page(u.vouchers, r.intParam("page_index"), "vouchers").put("tips", "乘车券30天内有效")));
        on("/user/getDiscountDetail", (u, r) -> ok(page(u.rides, r.intParam("page_index"), "records")));
        on("/user/exchangeVoucher", this::exchangeVoucher);
        on("/task/new/completed", this::completed);
        on("/task/videoReward", this::videoReward);
        on("/task/click", (u, r) -> ok(null));
        on("/task/reportExpose", (u, r) -> ok(null));
        on("/task/reportCpa", (u, r) -> ok(obj("tip", "已上报", "reward", 0, "multiple", 0)));
        on("/report/download", (u, r) -> ok(null));
        on("/report/install", (u, r) -> ok(null));
        on("/task/checkIn", this::checkIn);
        on("/task/signInReward", (u, r) -> taskReward(u, r.param("task_id")));
        on("/task/reportCheckInRemind", (u, r) -> taskReward(u, byWay(18)));
        on("/task/timeRewardStatus", (u, r) -> ok(timeReward(u)));
        on("/task/timeReward", this::openPacket);
        on("/task/crowdReward", (u, r) -> {
            if (u.crowd) return fail(400, "新人红包已领取");
            u.crowd = true;
            return ok(event(u, seed.optInt("crowd_reward"), "新人红包", null));
        });
        on("/task/getDeepApps", this::deepApps);
        on("/task/getTurntable", this::wheel);
        on("/task/rotateTurntable", this::spin);
        on("/task/turntable", (u, r) -> stage(u, "wheel", seed.optJSONObject("wheel").optJSONArray("stages"), "" + r.intParam("stage"), u.turns));
        on("/task/getIdiomInfo", (u, r) -> ok(idiomInfo(u)));
        on("/task/reportIdiom", this::answer);
        on("/task/stagedIdiom", (u, r) -> stage(u, "idiom", seed.optJSONObject("idiom").optJSONArray("stages"), r.param("stage"), u.idiomRight));
        on("/task/getTopnActivity", this::topN);
        on("/task/getTopnPage", (u, r) -> ok(rank(r.intParam("page"))));
        on("/task/stagedTopn", (u, r) -> bubble(u, "topn", seed.optJSONObject("topn").optJSONArray("bubbles"), r.param("open_id")));
        on("/task/getDrinkActivity", this::drink);
        on("/task/stagedDrink", this::drinkCup);
        on("/task/getWalkActivity", this::walk);
        on("/task/stagedWalk", (u, r) -> bubble(u, "walk", walkBubbles(), r.param("open_id")));
        on("/task/exchangeWalkReward", this::exchangeSteps);
        on("/task/getUserStep", (u, r) -> ok(obj("step", u.steps)));
        on("/task/reportStep", (u, r) -> {
            long sensor = Long.parseLong("0" + r.param("step"));
            if (u.sensor > 0 && sensor >= u.sensor) u.steps += sensor - u.sensor;
            u.sensor = sensor;
            return ok(null);
        });
        on("/withdraw/getType", (u, r) -> ok(new JSONObject(seed.optJSONObject("withdraw").toString()).put("checkin_days", streak(u))));
        on("/withdraw/withdrawCondition", (u, r) -> {
            JSONObject level = level(r.param("withdraw_id"));
            String refused = level == null ? "提现档位不存在" : unmet(u, level);
            return refused == null ? ok(null) : fail(400, refused);
        });
        on("/withdraw/usercash", this::cash);
        on("/withdraw/uploadOpenId", (u, r) -> {
            if (r.param("open_id").isEmpty()) return fail(400, "微信授权失败");
            u.openId = r.param("open_id");
            return u.pendingWithdraw.isEmpty() ? fail(400, "没有待提现的申请") : pay(u, level(u.pendingWithdraw), 1);
        });
        on("/withdraw/userCashDetail", (u, r) -> {
            JSONObject page = page(u.withdraws, r.intParam("page"), "withdraws");
            return ok(page.put("has_next", page.remove("has_more").equals(1)));
        });
    }

    /** Registers an endpoint that needs the user: the request's vuid, refused when absent. */
    private void on(String path, UserEndpoint endpoint) {
        server.on(path, request -> {
            String vuid = request.param("vuid");
            if (vuid.isEmpty()) return fail(401, "缺少用户");
            User user = users.get(vuid);
            if (user == null) users.put(vuid, user = new User(vuid));
            // A user new to a voucher home (the bus) has ridden before: the seed's rides, a day apart.
            int ridden = channelHome(request.param("channel")).optInt("type") == 1 && user.rides.isEmpty() ? seed.optJSONObject("voucher").optInt("rides_before") : 0;
            for (int i = 1; i <= ridden; i++) {
                long rode = System.currentTimeMillis() - i * 86400000L;
                user.rides.add(voucher(rode - 86400000L, date("yyyy-MM-dd HH:mm", rode)));
            }
            String today = date("yyyy-MM-dd", System.currentTimeMillis());
            if (!today.equals(user.day)) {
                user.day = today;
                user.today = user.videos = user.turns = user.drinks = user.answered = user.idiomRight = 0;
                user.drinkAt = user.stepsExchanged = 0;
                user.done.clear();
                user.opened.removeIf(key -> !key.startsWith("deep:"));
            }
            return endpoint.answer(user, request);
        });
    }

    // ---- home, tasks, assets

    private Object home(User u, StandInServer.Request r) throws Exception {
        JSONObject data = channelHome(r.param("channel"));
        JSONArray teams = new JSONArray();
        for (int i = 0; i < seed.optJSONArray("teams").length(); i++) {
            JSONObject team = seed.optJSONArray("teams").optJSONObject(i);
            teams.put(obj("name", team.optString("name"), "icon_data", tasks(u, team.optJSONArray("icon_data")), "data", tasks(u, team.optJSONArray("data"))));
        }
        JSONObject sign = seed.optJSONObject("check_in");
        JSONArray days = new JSONArray();
        for (int i = 0; i < sign.optJSONArray("days_reward").length(); i++) {
            days.put(obj("num", i + 1, "reward", sign.optJSONArray("days_reward").optInt(i)));
        }
        boolean signed = u.checkInDay.equals(u.day);
        return ok(data.put("give_reward", !u.crowd).put("asset", asset(u)).put("data", teams)
                .put("check_in", obj("check_in_days", streak(u), "type", sign.optInt("type"), "tip", sign.optString("tip"),
                        "check_in_auto", false, "check_in_today", signed, "check_in_multi", signed && u.pending.containsKey(u.signUuid),
                        "callback", u.signCallback, "uuid", u.signUuid, "days_reward", days, "ad", seed.optJSONObject("ad")))
                .put("time_reward", timeReward(u)).put("exit", tasks(u, seed.optJSONArray("exit"))).put("icon", tasks(u, seed.optJSONArray("icon"))));
    }

    /** The seed's home with what the channel answers apart (the bus channel's type and rate). */
    private JSONObject channelHome(String channel) throws Exception {
        JSONObject home = new JSONObject(seed.optJSONObject("home").toString());
        JSONObject own = seed.optJSONObject("channel_home").optJSONObject(channel);
        for (int i = 0; own != null && i < own.names().length(); i++) {
            home.put(own.names().optString(i), own.get(own.names().optString(i)));
        }
        return home;
    }

    private JSONObject task(User u, String id) throws Exception {
        JSONArray all = seed.optJSONArray("tasks");
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optString("id").equals(id)) {
                JSONObject task = new JSONObject(all.optJSONObject(i).toString());
                int done = u.done.containsKey(id) ? u.done.get(id) : 0;
                boolean full = done >= task.optInt("max_completion_num");
                String icon = server.baseUrl() + "/img/task.png";
                return task.put("completion_num", done).put("is_show_completions", 1).put("icon", icon).put("title_icon", icon)
                        .put("banner_url", task.optString("banner_url", icon)).put("button_value", full ? "已完成" : "去完成")
                        .put("task_hint", "+" + task.optString("reward")).put("ad", seed.optJSONObject("ad"));
            }
        }
        return null;
    }

    private JSONArray tasks(User u, JSONArray ids) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            list.put(task(u, ids.optString(i)));
        }
        return list;
    }

    private String byWay(int executeWay) {
        JSONArray all = seed.optJSONArray("tasks");
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optInt("execute_way") == executeWay) return all.optJSONObject(i).optString("id");
        }
        return "";
    }

    /** The user's figures; withdraw_num is the yuan withdrawn, to two decimals as the balance's yuan beside it. */
    private JSONObject asset(User u) throws Exception {
        BigDecimal yuan = BigDecimal.ZERO.setScale(2);
        for (JSONObject withdraw : u.withdraws) yuan = yuan.add(new BigDecimal(withdraw.optString("num")));
        return obj("total", "" + u.total, "balance", "" + u.balance, "voucher_num", "" + u.vouchers.size(),
                "withdraw_num", yuan.toPlainString(), "use_count", "" + u.rides.size());
    }

    /** Pays a task's reward once per completion, up to its daily number. */
    private Object taskReward(User u, String taskId) throws Exception {
        JSONObject task = task(u, taskId);
        if (task == null) return fail(404, "任务不存在");
        if (task.optInt("completion_num") >= task.optInt("max_completion_num")) return fail(400, "今日已完成");
        u.done.put(taskId, task.optInt("completion_num") + 1);
        return ok(event(u, task.optInt("reward"), "完成「" + task.optString("name") + "」", null));
    }

    /** /task/new/completed: info is the URL-safe Base64 of {taskId, type "video"|"deep", ...}. */
    private Object completed(User u, StandInServer.Request r) throws Exception {
        JSONObject info = new JSONObject(new String(Base64.getUrlDecoder().decode(r.param("info")), "UTF-8"));
        String taskId = info.optString("taskId");
        JSONObject task = task(u, taskId);
        int reward;
        if ("deep".equals(info.optString("type"))) {
            if (!u.opened.add("deep:" + taskId)) return fail(400, "已领取");
            reward = deepApp(taskId).optInt("reward");
        } else {
            u.videos++;
            if (task == null) return ok("观看完成");
            if (task.optInt("completion_num") >= task.optInt("max_completion_num")) return fail(400, "今日已完成");
            u.done.put(taskId, task.optInt("completion_num") + 1);
            reward = task.optInt("reward");
        }
        credit(u, reward, "完成任务");
        return ok("恭喜获得" + reward + seed.optJSONObject("home").optString("currency"));
    }

    // ---- rewards, doubling

    private void credit(User u, int amount, String what) throws Exception {
        if (amount <= 0) return;
        u.balance += amount;
        u.total += amount;
        u.today += amount;
        u.records.addFirst(obj("description", what, "icon", server.baseUrl() + "/img/gold.png", "num", "+" + amount,
                "time", date("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())));
        recent.addFirst(obj("message", "用户" + u.vuid + " " + what + "获得", "reward", "" + amount));
        if (recent.size() > 50) recent.removeLast();
    }

    private void debit(User u, int amount, String what) throws Exception {
        u.balance -= amount;
        u.records.addFirst(obj("description", what, "icon", server.baseUrl() + "/img/gold.png", "num", "-" + amount,
                "time", date("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())));
    }

    /**
     * Pays reward and answers the event the client parses: tip, type, reward, and a video callback
     * with its multiple (0 when there is nothing to double). mark is added to the opened set when
     * the callback is used.
     */
    private JSONObject event(User u, int reward, String tip, String mark) throws Exception {
        credit(u, reward, tip);
        JSONObject ad = seed.optJSONObject("ad");
        JSONObject event = obj("tip", tip, "type", "gold", "reward", reward, "multiple", 0, "ad", ad,
                "banner_media", ad.optString("native_media"), "video_media", ad.optString("video_media"));
        if (reward > 0 || mark != null) {
            String uuid = UUID.randomUUID().toString();
            u.pending.put(uuid, obj("base", reward, "multiple", seed.optInt("multiple"), "mark", mark));
            event.put("multiple", seed.optInt("multiple")).put("uuid", uuid)
                    .put("callback", "/task/videoReward?vuid=" + u.vuid + "&uuid=" + uuid + "&multi=__ISMULTI__");
        }
        return event;
    }

    /**
     * The video callback: pays the rest of a doubled reward once (all of it when the base was not
     * paid before, "paid" 0) and answers the doubled total.
     */
    private Object videoReward(User u, StandInServer.Request r) throws Exception {
        JSONObject pending = u.pending.remove(r.param("uuid"));
        if (pending == null) return fail(400, "奖励已领取");
        int base = pending.optInt("base"), multiple = "1".equals(r.param("multi")) ? pending.optInt("multiple") : 1;
        credit(u, base * multiple - pending.optInt("paid", base), "看视频翻倍");
        if (pending.has("mark")) u.opened.add(pending.optString("mark"));
        return ok(base * multiple);
    }

    /** Opens one entry (by open_id) of a bubble list once a day. */
    private Object bubble(User u, String kind, JSONArray bubbles, String openId) throws Exception {
        for (int i = 0; i < bubbles.length(); i++) {
            JSONObject bubble = bubbles.optJSONObject(i);
            if (bubble.optString("open_id").equals(openId)) {
                if (!u.opened.add(kind + ":" + openId)) return fail(400, "已领取");
                return ok(event(u, bubble.optInt("reward"), "领取奖励", null));
            }
        }
        return fail(404, "奖励不存在");
    }

    private JSONArray bubbles(User u, String kind, JSONArray bubbles) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < bubbles.length(); i++) {
            JSONObject bubble = new JSONObject(bubbles.optJSONObject(i).toString());
            list.put(bubble.put("is_show_reward", u.opened.contains(kind + ":" + bubble.optString("open_id")) ? 0 : 1).put("ad", seed.optJSONObject("ad")));
        }
        return list;
    }

    /** Opens a stage chest once progress has reached its open_num; answers the sign-in form. */
    private Object stage(User u, String kind, JSONArray stages, String stage, int progress) throws Exception {
        for (int i = 0; i < stages.length(); i++) {
            JSONObject entry = stages.optJSONObject(i);
            if (entry.optString("stage").equals(stage)) {
                if (progress < entry.optInt("open_num")) return fail(400, "还差" + (entry.optInt("open_num") - progress) + "次才能开启");
                if (!u.opened.add(kind + ":stage" + stage)) return fail(400, "宝箱已开启");
                return ok(event(u, entry.optInt("reward"), "开启宝箱", null));
            }
        }
        return fail(404, "宝箱不存在");
    }

    private JSONArray stages(User u, String kind, JSONArray stages) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < stages.length(); i++) {
            JSONObject entry = new JSONObject(stages.optJSONObject(i).toString());
            list.put(entry.put("is_open", u.opened.contains(kind + ":stage" + entry.optString("stage"))));
        }
        return list;
    }

    // ---- sign-in, red packets

    /** Days in the current run of daily sign-ins (0 once a day is missed). */
    private int streak(User u) {
        String yesterday = date("yyyy-MM-dd", System.currentTimeMillis() - 86400000L);
        return u.checkInDay.equals(u.day) || u.checkInDay.equals(yesterday) ? u.checkInDays : 0;
    }

    private Object checkIn(User u, StandInServer.Request r) throws Exception {
        if (u.checkInDay.equals(u.day)) return fail(400, "今日已签到");
        JSONArray rewards = seed.optJSONObject("check_in").optJSONArray("days_reward");
        u.checkInDays = streak(u) % rewards.length() + 1;
        u.checkInDay = u.day;
        JSONObject event = event(u, rewards.optInt(u.checkInDays - 1), "签到第" + u.checkInDays + "天", null);
        u.signUuid = event.optString("uuid");
        u.signCallback = event.optString("callback");
        return ok(event.put("check_in_days", u.checkInDays));
    }

    /** The current round of red packets, or the time in ms until the next round opens. */
    private JSONObject timeReward(User u) throws Exception {
        JSONObject seedPackets = seed.optJSONObject("time_reward");
        long wait = u.packetsAt - System.currentTimeMillis();
        JSONObject data = obj("receive", false, "time", Math.max(0, wait), "tip", seedPackets.optString("tip"),
                "new_user", !u.crowd, "open_all", wait > 0, "ad", seed.optJSONObject("ad"));
        if (wait <= 0) {
            JSONArray packets = new JSONArray();
            for (int i = 0; i < seedPackets.optJSONArray("rewards").length(); i++) {
                packets.put(obj("open_id", "p" + i, "is_open", u.opened.contains("packet:" + u.packetsAt + ":" + i),
                        "icon", seedPackets.optString("icon"), "icon_open", seedPackets.optString("icon_open"),
                        "type", seedPackets.optJSONArray("types").optInt(i)));
            }
            data.put("red_packet", packets);
        }
        return data;
    }

    private Object openPacket(User u, StandInServer.Request r) throws Exception {
        JSONObject seedPackets = seed.optJSONObject("time_reward");
        JSONArray rewards = seedPackets.optJSONArray("rewards");
        if (u.packetsAt > System.currentTimeMillis()) return fail(400, "红包还没到时间");
        int index = r.param("open_id").startsWith("p") ? Integer.parseInt("0" + r.param("open_id").substring(1)) : -1;
        if (index < 0 || index >= rewards.length() || !u.opened.add("packet:" + u.packetsAt + ":" + index)) return fail(400, "红包已领取");
        boolean all = true;
        for (int i = 0; i < rewards.length(); i++) all &= u.opened.contains("packet:" + u.packetsAt + ":" + i);
        JSONObject event = event(u, rewards.optInt(index), "时段红包", null);
        if (all) u.packetsAt = System.currentTimeMillis() + seedPackets.optLong("interval_ms");
        return ok(event.put("time", all ? seedPackets.optLong("interval_ms") : 0));
    }

    private JSONObject deepApp(String taskId) {
        JSONArray apps = seed.optJSONArray("deep_apps");
        for (int i = 0; i < apps.length(); i++) {
            if (apps.optJSONObject(i).optString("task_id").equals(taskId)) return apps.optJSONObject(i);
        }
        return new JSONObject();
    }

    private Object deepApps(User u, StandInServer.Request r) throws Exception {
        JSONArray apps = new JSONArray();
        for (int i = 0; i < seed.optJSONArray("deep_apps").length(); i++) {
            JSONObject app = new JSONObject(seed.optJSONArray("deep_apps").optJSONObject(i).toString());
            apps.put(app.put("is_open", u.opened.contains("deep:" + app.optString("task_id"))).put("ad", seed.optJSONObject("ad")));
        }
        return ok(apps);
    }

    // ---- lucky wheel, idioms, leaderboard

    private Object wheel(User u, StandInServer.Request r) throws Exception {
        JSONObject wheel = seed.optJSONObject("wheel");
        return ok(obj("remain_num", Math.max(0, wheel.optInt("turns") - u.turns), "total_num", wheel.optInt("turns"),
                "gold_num", u.balance, "banner_media", seed.optJSONObject("ad").optString("native_media"), "rule", wheel.optString("rule"),
                "accumulative_reward", stages(u, "wheel", wheel.optJSONArray("stages")), "ad", seed.optJSONObject("ad")));
    }

    private Object spin(User u, StandInServer.Request r) throws Exception {
        JSONObject wheel = seed.optJSONObject("wheel");
        if (u.turns >= wheel.optInt("turns")) return ok(obj("type", "none", "tip", "今日抽奖次数已用完", "reward", 0));
        u.turns++;
        JSONArray prizes = wheel.optJSONArray("prizes");
        int total = 0;
        for (int i = 0; i < prizes.length(); i++) total += prizes.optJSONObject(i).optInt("weight");
        int pick = random.nextInt(total);
        JSONObject prize = prizes.optJSONObject(0);
        for (int i = 0; i < prizes.length(); i++) {
            prize = prizes.optJSONObject(i);
            if ((pick -= prize.optInt("weight")) < 0) break;
        }
        if ("ad".equals(prize.optString("type"))) {
            return ok(obj("type", "ad", "tip", "看视频领奖励", "reward", 0, "multiple", 0, "ad", seed.optJSONObject("ad")));
        }
        return ok(event(u, prize.optInt("reward"), "转盘抽中" + prize.optInt("reward") + seed.optJSONObject("home").optString("currency"), null));
    }

    private JSONObject idiomInfo(User u) throws Exception {
        JSONObject idiom = seed.optJSONObject("idiom");
        JSONArray list = idiom.optJSONArray("list");
        int next = 0;
        JSONArray stages = idiom.optJSONArray("stages");
        for (int i = 0; i < stages.length(); i++) {
            if (!u.opened.contains("idiom:stage" + stages.optJSONObject(i).optString("stage"))) {
                next = Math.max(0, stages.optJSONObject(i).optInt("open_num") - u.idiomRight);
                break;
            }
        }
        return obj("gold_num", u.balance, "activity_help", idiom.optString("help"),
                "idiom_total_number", Math.max(0, idiom.optInt("per_day") - u.answered), "idiom_remain_number", u.idiomRight,
                "reward_total_number", next, "idiom", list.optJSONObject(u.idiom % list.length()),
                "accumulative_reward", stages(u, "idiom", stages), "ad", seed.optJSONObject("ad"));
    }

    private Object answer(User u, StandInServer.Request r) throws Exception {
        JSONObject idiom = seed.optJSONObject("idiom");
        JSONObject question = idiom.optJSONArray("list").optJSONObject(u.idiom % idiom.optJSONArray("list").length());
        if (u.answered >= idiom.optInt("per_day")) return fail(400, "今日答题次数已用完");
        if (!question.optString("id").equals(r.param("idiom_id"))) return fail(400, "题目已更新");
        u.answered++;
        if (!question.optString("key").equals(r.param("key"))) {
            // The video callback reveals the answer; it pays nothing.
            return ok(event(u, 0, "答错了，再想想", "idiom:reveal").put("right", false).put("user_idiom_info", idiomInfo(u)));
        }
        u.idiom++;
        u.idiomRight++;
        JSONObject event = event(u, idiom.optInt("reward"), "答对了", null);
        return ok(event.put("right", true).put("user_idiom_info", idiomInfo(u)));
    }

    /** Leaderboard of today's earnings, the seed's users and the real ones, 10 a page from 1. */
    private JSONObject rank(int page) throws Exception {
        List<JSONObject> board = new ArrayList<>();
        JSONArray seedUsers = seed.optJSONObject("topn").optJSONArray("users");
        for (int i = 0; i < seedUsers.length(); i++) board.add(seedUsers.optJSONObject(i));
        for (User user : users.values()) board.add(obj("user_id", user.vuid, "reward", user.today));
        board.sort((a, b) -> b.optInt("reward") - a.optInt("reward"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : board) {
            rows.add(obj("user_id", row.optString("user_id"), "reward", row.optString("reward"),
                    "time", date("yyyy-MM-dd", System.currentTimeMillis()), "icon", server.baseUrl() + "/img/user.png"));
        }
        return page(rows, Math.max(page, 1), "users");
    }

    private Object topN(User u, StandInServer.Request r) throws Exception {
        JSONObject topn = seed.optJSONObject("topn");
        JSONArray users = rank(1).optJSONArray("users");
        int place = 0;
        for (int i = 0; i < users.length() && place == 0; i++) {
            if (users.optJSONObject(i).optString("user_id").equals(u.vuid)) place = i + 1;
        }
        // "receive" true asks the client to hand the bonus out now; a paid one is shown as won, multiple 0, nothing to claim.
        boolean received = u.opened.contains("topn:bonus");
        JSONObject data = received ? obj("multiple", 0, "reward", topn.optInt("bonus") * seed.optInt("multiple"))
                : event(u, 0, "看视频领排行奖励", "topn:bonus");
        if (!received) {
            u.pending.get(data.optString("uuid")).put("base", topn.optInt("bonus")).put("paid", 0);
            data.put("reward", topn.optInt("bonus"));
        }
        return ok(data.put("desc", topn.optString("desc")).put("max_reward", topn.optInt("max_reward")).put("min_reward", topn.optInt("min_reward"))
                .put("receive", false).put("tip", place > 0 ? "今日排名第" + place : "今日未上榜")
                .put("suspension_reward", bubbles(u, "topn", topn.optJSONArray("bubbles"))).put("user_data", rank(r.intParam("page"))));
    }

    // ---- drink, walk

    private Object drink(User u, StandInServer.Request r) throws Exception {
        JSONObject drink = seed.optJSONObject("drink");
        JSONArray cups = new JSONArray();
        for (int i = 0; i < drink.optJSONArray("rewards").length(); i++) {
            cups.put(obj("is_open", i < u.drinks, "reward", drink.optJSONArray("rewards").optInt(i), "type", 0));
        }
        return ok(obj("completion_num", u.drinks, "max_completion_num", cups.length(),
                "time", Math.max(0, u.drinkAt - System.currentTimeMillis()), "barrage_data", drink.optJSONArray("barrage"), "drink_reward", cups));
    }

    private Object drinkCup(User u, StandInServer.Request r) throws Exception {
        JSONObject drink = seed.optJSONObject("drink");
        if (u.drinks >= drink.optJSONArray("rewards").length()) return fail(400, "今天的水已喝完");
        if (u.drinkAt > System.currentTimeMillis()) return fail(400, "还没到喝水时间");
        int reward = drink.optJSONArray("rewards").optInt(u.drinks++);
        u.drinkAt = System.currentTimeMillis() + drink.optLong("interval_ms");
        return ok(event(u, reward, "喝第" + u.drinks + "杯水", null));
    }

    private JSONArray walkBubbles() throws Exception {
        JSONArray all = new JSONArray(seed.optJSONObject("walk").optJSONArray("bubbles").toString());
        JSONArray packets = seed.optJSONObject("walk").optJSONArray("packets");
        for (int i = 0; i < packets.length(); i++) all.put(packets.optJSONObject(i));
        return all;
    }

    private Object walk(User u, StandInServer.Request r) throws Exception {
        JSONObject walk = seed.optJSONObject("walk");
        u.steps = Math.max(u.steps, Long.parseLong("0" + r.param("step")));
        long steps = Math.min(u.steps, walk.optLong("max_step"));
        return ok(obj("ad", seed.optJSONObject("ad"), "balance", u.balance, "desc", walk.optString("desc"),
                "exchange", steps - u.stepsExchanged >= walk.optLong("min_step"), "max_step", walk.optInt("max_step"),
                "min_step", walk.optInt("min_step"), "rule", walk.optString("rule"), "time", 0, "tip", walk.optString("tip"),
                "today_data", obj("calorie", String.format(Locale.US, "%.1f", steps * 0.04), "mileage", String.format(Locale.US, "%.2f", steps * 0.0007),
                        "time", "" + steps / 100),
                "flow_data", task(u, walk.optString("flow_data")), "icon_data", tasks(u, walk.optJSONArray("icon_data")),
                "suspension_reward", bubbles(u, "walk", walk.optJSONArray("bubbles")), "suspension_rpacket", bubbles(u, "walk", walk.optJSONArray("packets"))));
    }

    private Object exchangeSteps(User u, StandInServer.Request r) throws Exception {
        JSONObject walk = seed.optJSONObject("walk");
        u.steps = Math.max(u.steps, Long.parseLong("0" + r.param("step")));
        long fresh = Math.min(u.steps, walk.optLong("max_step")) - u.stepsExchanged;
        if (fresh < walk.optLong("min_step")) {
            return ok(obj("tip", "再走" + (walk.optLong("min_step") - fresh) + "步才能兑换", "reward", 0, "multiple", 0));
        }
        int gold = (int) (fresh / walk.optLong("steps_per_gold"));
        u.stepsExchanged += gold * walk.optLong("steps_per_gold");
        return ok(event(u, gold, "步数兑换", null));
    }

    // ---- withdraw, vouchers

    private JSONObject level(String id) {
        JSONArray types = seed.optJSONObject("withdraw").optJSONArray("withdraw_type");
        for (int i = 0; i < types.length(); i++) {
            JSONArray levels = types.optJSONObject(i).optJSONArray("withdraw");
            for (int j = 0; j < levels.length(); j++) {
                if (levels.optJSONObject(j).optString("id").equals(id)) return levels.optJSONObject(j);
            }
        }
        return null;
    }

    /** Why the level's condition is not met yet (1: days signed in, 2: videos watched today), or null. */
    private String unmet(User u, JSONObject level) {
        int have = level.optInt("condition_type") == 1 ? streak(u) : u.videos;
        return have < level.optInt("condition_days") ? level.optString("condition_rule") : null;
    }

    private Object cash(User u, StandInServer.Request r) throws Exception {
        JSONObject level = level(r.param("withdraw_id"));
        if (level == null) return fail(404, "提现档位不存在");
        String refused = unmet(u, level);
        if (refused != null) return fail(400, refused);
        if (level.optInt("gold_num") > u.balance) return fail(400, "余额不足");
        int way = r.intParam("type");
        if (way == 2 && r.param("alipay_param").isEmpty()) return fail(400, "请填写支付宝账号");
        if (way == 1 && u.openId.isEmpty()) {
            u.pendingWithdraw = level.optString("id");
            return fail(115, "请先微信授权");
        }
        return pay(u, level, way);
    }

    private Object pay(User u, JSONObject level, int way) throws Exception {
        if (level.optInt("gold_num") > u.balance) return fail(400, "余额不足");
        u.pendingWithdraw = "";
        debit(u, level.optInt("gold_num"), "提现" + level.optString("num") + "元");
        u.withdraws.addFirst(obj("way", way, "time", date("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()), "sts", "W",
                "reason", "", "num", level.optString("num"), "gold_num", level.optInt("gold_num")));
        return ok(obj("ad", seed.optJSONObject("ad"), "ad_media", seed.optJSONObject("ad").optString("native_media"),
                "desc", "提现申请已提交", "num", level.optString("num"), "offer_time", "1-3个工作日",
                "balance", u.balance, "reward", level.optString("num"), "way", way));
    }

    /**
     * Exchanges the whole balance, one voucher for each rate of the channel's home (what the client's
     * dialog offers). No bonus is paid for it, so the answer has no reward.
     */
    private Object exchangeVoucher(User u, StandInServer.Request r) throws Exception {
        JSONObject voucher = seed.optJSONObject("voucher");
        int rate = channelHome(r.param("channel")).optInt("rate"), count = u.balance / rate;
        if (count == 0) return fail(400, "余额不足");
        debit(u, count * rate, "兑换" + count + "张" + voucher.optString("name"));
        for (int i = 0; i < count; i++) u.vouchers.addFirst(voucher(System.currentTimeMillis(), ""));
        return ok(obj("tag", "兑换成功", "button_desc", "查看" + voucher.optString("name"), "voucher_name", voucher.optString("name"),
                "balance", u.balance));
    }

    /** A voucher got at the given time; a used one (a ride) has its use time. */
    private JSONObject voucher(long got, String used) throws Exception {
        JSONObject voucher = seed.optJSONObject("voucher");
        return obj("voucher_code", UUID.randomUUID().toString().substring(0, 8), "voucherName", voucher.optString("name"),
                "voucher_desc", voucher.optString("desc"), "gettime", date("yyyy-MM-dd", got), "use_time", used,
                "voucher_value", voucher.optString("value"), "expire_time", date("yyyy-MM-dd", got + voucher.optLong("days") * 86400000L));
    }

    // ---- helpers

    /** Page n (from 1) of a list: {has_more: 1|0, key: [...]}. */
    private static JSONObject page(List<JSONObject> list, int page, String key) throws Exception {
        int from = Math.min(list.size(), Math.max(page - 1, 0) * PAGE), to = Math.min(list.size(), from + PAGE);
        return obj("has_more", to < list.size() ? 1 : 0, key, new JSONArray(list.subList(from, to)));
    }

    private static JSONObject obj(Object... keyValues) throws Exception {
        JSONObject object = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            object.putOpt((String) keyValues[i], keyValues[i + 1]);
        }
        return object;
    }

    private static String date(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
