/*
 * Turns raw string replies from HDHttpHelper into typed results for the app's activity screens,
 * with one public method per endpoint on a shared singleton. Each method gives HDHttpHelper an
 * HDHttpCallbackStringListener. Its onSuccess parses the body inline, through HDDataStorage,
 * through a pojo's own parseData or through the generic OnHttpDataResult, and its onError forwards
 * the transport exception. Many report and reward methods call requestTs first and send their real
 * request only from inside its result, so a timestamp failure reaches the caller's error and the
 * second request is never sent. The class keeps no per-request state in fields.
 */
package com.yd.activity.helper;

import android.text.TextUtils;

import com.yd.activity.http.HDHttpCallbackStringListener;
import com.yd.activity.pojo.AliPayPoJo;
import com.yd.activity.pojo.AssetPoJo;
import com.yd.activity.pojo.BalanceDetailPoJo;
import com.yd.activity.pojo.BasePoJo;
import com.yd.activity.pojo.DiscountCountPoJo;
import com.yd.activity.pojo.DiscountInfoPoJo;
import com.yd.activity.pojo.ExchangeVoucherPoJo;
import com.yd.activity.pojo.HDPoJo;
import com.yd.activity.pojo.HomeBannerPoJo;
import com.yd.activity.pojo.NoticePoJo;
import com.yd.activity.pojo.StepPoJo;
import com.yd.activity.pojo.TaskPoJo;
import com.yd.activity.pojo.TaskResponsePoJo;
import com.yd.activity.pojo.TimeRewardPoJo;
import com.yd.activity.pojo.TopNPoJo;
import com.yd.activity.pojo.TopNUserRankPoJo;
import com.yd.activity.pojo.app.AppPoJo;
import com.yd.activity.pojo.deal.DealHistoryPoJo;
import com.yd.activity.pojo.deal.DealPoJo;
import com.yd.activity.pojo.deal.PayResultPoJo;
import com.yd.activity.pojo.draw.LuckDrawPoJo;
import com.yd.activity.pojo.drink.DrinkPoJo;
import com.yd.activity.pojo.idiom.IdiomResponsePoJo;
import com.yd.activity.pojo.sign.EventSuccessPoJo;
import com.yd.activity.pojo.walk.WalkPoJo;
import com.yd.activity.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Apart from the singleton reference, nothing is stored between calls. Each request builds its own
 * callback objects and pojo instances, so overlapping requests do not interfere inside this class.
 */
public class HDHttpDataStorage {
    /**
     * The field is volatile so that the unsynchronized read in getInstance cannot see a reference
     * to an object whose construction another thread has not yet finished.
     */
    private static volatile HDHttpDataStorage instance;

    /**
     * Double-checked locking. The outer null check keeps later calls free of the lock. The second
     * check inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static HDHttpDataStorage getInstance() {
        if (instance == null) {
            synchronized (HDHttpDataStorage.class) {
                if (instance == null) {
                    instance = new HDHttpDataStorage();
                }
            }
        }
        return instance;
    }

    /**
     * Callback pair for every request. result receives the parsed result. error receives transport
     * failures, parse exceptions, null parse results and, where a code is checked, non-200 codes.
     */
    public interface OnHttpDataListener<T> {
        void result(T t);

        void error(Exception e);
    }

    /**
     * Sends a download report with the given version and channel. Once the reply's code field
     * equals 200, the body is returned unparsed as a string. A missing code reads as 0 through
     * optInt, so a body such as {"msg":"ok"} goes to error with "code not 200". A body that is not
     * a JSON object throws inside the try and also ends in error.
     */
    public void requestReportDownload(String version, String channel, OnHttpDataListener<String> onHttpDataListener) {
        HDHttpHelper.getInstance().requestReportDownload(version, channel, new HDHttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The JSON work sits inside this listener check, so with no listener the
                    // request is still sent but its reply is not examined.
                    if (onHttpDataListener != null) {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only code 200 falls through to result. Any other value returns early
                        // after error, so a single reply never triggers both callbacks.
                        if (jsonObject.optInt("code") == 200) {
                        }else {
                            onHttpDataListener.error(new Exception("code not 200"));
                            return;
                        }
                        onHttpDataListener.result(response);
                    }
                } catch (Exception e) {
                    if (onHttpDataListener != null) {
                        onHttpDataListener.error(e);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Follows the same flow as requestReportDownload, but for the install report. Version and
     * channel go to HDHttpHelper unchanged, and a 200 code passes the raw body, not a parsed
     * object, to result.
     */
    public void requestReportInstall(String version, String channel, OnHttpDataListener<String> onHttpDataListener) {
        HDHttpHelper.getInstance().requestReportInstall(version, channel, new HDHttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (onHttpDataListener != null) {
                        JSONObject jsonObject = new JSONObject(response);
                        if(jsonObject.optInt("code") == 200){

                        }else {
                            onHttpDataListener.error(new Exception("code not 200"));
                            return;
                        }
                        onHttpDataListener.result(response);
                    }
                } catch (Exception e) {
                    if (onHttpDataListener != null) {
                        onHttpDataListener.error(e);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Fetches the server timestamp that the chained requests in this class pass on. The body must
     * be a JSON object whose code is 200. The value is read from data with optLong, so
     * {"code":200,"data":12345} yields 12345, while a missing or non-numeric data yields 0 rather
     * than an error.
     */
    public void requestTs(OnHttpDataListener<Long> onHttpDataListener) {
        HDHttpHelper.getInstance().requestTs(new HDHttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Because this check wraps the parse, a call with a null listener sends the
                    // request but ignores the reply.
                    if (onHttpDataListener != null) {
                        JSONObject jsonObject = new JSONObject(response);
                        if(jsonObject.optInt("code") == 200){

                        }else {
                            onHttpDataListener.error(new Exception("code not 200"));
                            return;
                        }
                        long ts = jsonObject.optLong("data");
                        onHttpDataListener.result(ts);
                    }
                } catch (Exception e) {
                    if (onHttpDataListener != null) {
                        onHttpDataListener.error(e);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Loads banner data. HomeBannerPoJo.parseData does all the parsing, and a null return is
     * treated as failure with the message "object null".
     */
    public void requestCarouse(OnHttpDataListener<HomeBannerPoJo> onHttpDataListener) {
        HDHttpHelper.getInstance().requestCarouse(new HDHttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Parsing runs before the listener check, so it happens even when nobody is
                    // listening. Any exception it throws is caught below and forwarded only if a
                    // listener exists.
                    HomeBannerPoJo homeBannerPoJo = new HomeBannerPoJo().parseData(response);
                    if (onHttpDataListener != null) {
                        if (homeBannerPoJo == null) {
                            onHttpDataListener.error(new Exception("object null"));
                        } else {
                            onHttpDataListener.result(homeBannerPoJo);
                        }
                    }
                } catch (Exception e) {
                    if (onHttpDataListener != null) {
                        onHttpDataListener.error(e);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Sends the package name to the check endpoint and hands the reply back as a plain string.
     */
    public void requestCheckData(String packageName, OnHttpDataListener<String> onHttpDataListener) {
        HDHttpHelper.getInstance().requestCheckData(packageName, new HDHttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                if (onHttpDataListener != null) {
                    // The raw body is passed on without parsing. Only emptiness is checked, so an
                    // error payload in JSON form still arrives through result.
                    if (TextUtils.isEmpty(response)) {
                        onHttpDataListener.error(new Exception("object null"));
                    } else {
                        onHttpDataListener.result(response);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Reports the given cpa id and version and returns the EventSuccessPoJo parsed from the reply.
     * A null parse result becomes an "object null" error.
     */
    public void requestReportCpa(String cpaId, String cpaVersion, OnHttpDataListener<EventSuccessPoJo> onHttpDataListener) {
        HDHttpHelper.getInstance().requestReportCpa(cpaId, cpaVersion, new HDHttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                EventSuccessPoJo eventSuccessPoJo = new EventSuccessPoJo().parseData(response);
                if (onHttpDataListener != null) {
                    if (eventSuccessPoJo == null) {
                        onHttpDataListener.error(new Exception("object null"));
                    } else {
                        onHttpDataListener.result(eventSuccessPoJo);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Reports a remind event and takes no request arguments. The parse sits inside a try, so an
     * exception from EventSuccessPoJo.parseData reaches error instead of leaving onSuccess.
     */
    public void requestReportRemind(OnHttpDataListener<EventSuccessPoJo> onHttpDataListener) {
        HDHttpHelper.getInstance().requestReportRemind(new HDHttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    EventSuccessPoJo eventSuccessPoJo = new EventSuccessPoJo().parseData(response);
                    if (onHttpDataListener != null) {
                        if (eventSuccessPoJo == null) {
                            onHttpDataListener.error(new Exception("object null"));
                        } else {
                            onHttpDataListener.result(eventSuccessPoJo);
                        }
                    }
                } catch (Exception e) {
                    if (onHttpDataListener != null) {
                        onHttpDataListener.error(e);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Two-step request. requestTs fetches the server timestamp first, and only inside its result
     * does the exchange report go out with num, that ts and step. If the timestamp call fails, its
     * exception goes to the caller's error and the exchange report is never sent.
     */
    public void requestReportWalkExchange(final int num, String step, final OnHttpDataListener<EventSuccessPoJo> onHttpDataListener) {
        requestTs(new OnHttpDataListener<Long>() {
            @Override
            public void result(Long ts) {
                // The argument order follows each HDHttpHelper signature. Here ts comes second,
                // after num, while requestReportWalkReward passes ts first.
                HDHttpHelper.getInstance().requestReportWalkExchange(num, ts, step, new HDHttpCallbackStringListener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            EventSuccessPoJo eventSuccessPoJo = new EventSuccessPoJo().parseData(response);
                            if (onHttpDataListener != null) {
                                if (eventSuccessPoJo == null) {
                                    onHttpDataListener.error(new Exception("object null"));
                                } else {
                                    onHttpDataListener.result(eventSuccessPoJo);
                                }
                            }
                        } catch (Exception e) {
                            if (onHttpDataListener != null) {
                                onHttpDataListener.error(e);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (onHttpDataListener != null) {
                            onHttpDataListener.error(e);
                        }
                    }
                });
            }

            // A failed timestamp fetch is the only failure the caller can see before the exchange
            // request exists. It is forwarded here so the chain always ends in one of the two
            // callbacks.
            @Override
            public void error(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Uses the same timestamp-first chain as requestReportWalkExchange, reporting a walk reward
     * for num and step. The parsed EventSuccessPoJo, or an "object null" error, reaches the
     * caller.
     */
    public void requestReportWalkReward(final int num, String step, final OnHttpDataListener<EventSuccessPoJo> onHttpDataListener) {
        requestTs(new OnHttpDataListener<Long>() {
            @Override
            public void result(Long ts) {
                HDHttpHelper.getInstance().requestReportWalkReward(ts, num, step, new HDHttpCallbackStringListener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            EventSuccessPoJo eventSuccessPoJo = new EventSuccessPoJo().parseData(response);
                            if (onHttpDataListener != null) {
                                if (eventSuccessPoJo == null) {
                                    onHttpDataListener.error(new Exception("object null"));
                                } else {
                                    onHttpDataListener.result(eventSuccessPoJo);
                                }
                            }
                        } catch (Exception e) {
                            if (onHttpDataListener != null) {
                                onHttpDataListener.error(e);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (onHttpDataListener != null) {
                            onHttpDataListener.error(e);
                        }
                    }
                });
            }

            @Override
            public void error(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }


    /**
     * Unlike the chained walk reports, the caller supplies ts as a string here and no timestamp
     * request is made. The reply is parsed into WalkPoJo.
     */
    public void requestWalk(String ts, OnHttpDataListener<WalkPoJo> onHttpDataListener) {
        HDHttpHelper.getInstance().requestWalk(ts, new HDHttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    WalkPoJo walkPoJo = new WalkPoJo().parseData(response);
                    if (onHttpDataListener != null) {
                        if (walkPoJo == null) {
                            onHttpDataListener.error(new Exception("object null"));
                        } else {
                            onHttpDataListener.result(walkPoJo);
                        }
                    }
                } catch (Exception e) {
                    if (onHttpDataListener != null) {
                        onHttpDataListener.error(e);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Reads the user's stored step data. Success needs both a non-null StepPoJo and a code field
     * of 200. For example, a parsed object with code 500 and msg "busy" reaches error as an
     * Exception whose message is "busy".
     */
    public void requestGetUserStep(OnHttpDataListener<StepPoJo> onHttpDataListener) {
        HDHttpHelper.getInstance().requestGetUserStep(new HDHttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                // The listener check comes before the parse, so with no listener the body is never
                // parsed.
                if (onHttpDataListener != null) {
                    try {
                        StepPoJo stepPoJo = new StepPoJo().parseData(response);
                        if (stepPoJo != null && stepPoJo.code == 200) {
                            onHttpDataListener.result(stepPoJo);
                        } else {
                            // A null parse result and a non-200 code share this branch. The
                            // message distinguishes them: "object null" for the first, the
                            // server's msg for the second.
                            onHttpDataListener.error(new Exception(stepPoJo != null ? stepPoJo.msg : "object null"));
                        }
                    } catch (Exception e) {
                        onHttpDataListener.error(e);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Uploads a step count and walk time through HDHttpHelper.requestReportStep and reports back
     * only the common code and msg fields of the reply.
     */
    public void requestReportUserStep(long stepNum, long walkTime, OnHttpDataListener<BasePoJo> onHttpDataListener) {
        HDHttpHelper.getInstance().requestReportStep(stepNum, walkTime, new HDHttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                if (onHttpDataListener != null) {
                    try {
                        // This anonymous BasePoJo, whose parseData returns null, serves only as a
                        // holder. parseDataJsonObject is called on it and its code and msg are
                        // then read, so this endpoint needs no pojo of its own.
                        BasePoJo basePoJo = new BasePoJo() {
                            @Override
                            public Object parseData(String response) {
                                return null;
                            }
                        };
                        basePoJo.parseDataJsonObject(response);
                        // A code of 200 passes the holder itself to result. Any other code becomes
                        // an Exception carrying the server msg.
                        if (basePoJo.code == 200) {
                            onHttpDataListener.result(basePoJo);
                        } else {
                            onHttpDataListener.error(new Exception(basePoJo.msg));
                        }
                    } catch (Exception e) {
                        onHttpDataListener.error(e);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Loads drink data as DrinkPoJo. A null result becomes "object null", and parse exceptions are
     * caught and forwarded.
     */
    public void requestDrink(OnHttpDataListener<DrinkPoJo> onHttpDataListener) {
        HDHttpHelper.getInstance().requestDrink(new HDHttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    DrinkPoJo drinkPoJo = new DrinkPoJo().parseData(response);
                    if (onHttpDataListener != null) {
                        if (drinkPoJo == null) {
                            onHttpDataListener.error(new Exception("object null"));
                        } else {
                            onHttpDataListener.result(drinkPoJo);
                        }
                    }
                } catch (Exception e) {
                    if (onHttpDataListener != null) {
                        onHttpDataListener.error(e);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Timestamp-first chain. The ts from requestTs and the caller's position go to the drink
     * report, and the reply becomes an EventSuccessPoJo.
     */
    public void requestReportDrink(final int position, final OnHttpDataListener<EventSuccessPoJo> onHttpDataListener) {
        requestTs(new OnHttpDataListener<Long>() {
            @Override
            public void result(Long ts) {
                HDHttpHelper.getInstance().requestReportDrink(ts, position, new HDHttpCallbackStringListener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            EventSuccessPoJo eventSuccessPoJo = new EventSuccessPoJo().parseData(response);
                            if (onHttpDataListener != null) {
                                if (eventSuccessPoJo == null) {
                                    onHttpDataListener.error(new Exception("object null"));
                                } else {
                                    onHttpDataListener.result(eventSuccessPoJo);
                                }
                            }
                        } catch (Exception e) {
                            if (onHttpDataListener != null) {
                                onHttpDataListener.error(e);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (onHttpDataListener != null) {
                            onHttpDataListener.error(e);
                        }
                    }
                });
            }

            @Override
            public void error(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Chained through requestTs like the other reports. It calls
     * HDHttpHelper.requestReportStagedTopN with ts, position and openId, so the helper method's
     * name differs from this one's.
     */
    public void requestReportTopNPage(final int position, final String openId, final OnHttpDataListener<EventSuccessPoJo> onHttpDataListener) {
        requestTs(new OnHttpDataListener<Long>() {
            @Override
            public void result(Long ts) {
                HDHttpHelper.getInstance().requestReportStagedTopN(ts, position, openId, new HDHttpCallbackStringListener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            EventSuccessPoJo eventSuccessPoJo = new EventSuccessPoJo().parseData(response);
                            if (onHttpDataListener != null) {
                                if (eventSuccessPoJo == null) {
                                    onHttpDataListener.error(new Exception("object null"));
                                } else {
                                    onHttpDataListener.result(eventSuccessPoJo);
                                }
                            }
                        } catch (Exception e) {
                            if (onHttpDataListener != null) {
                                onHttpDataListener.error(e);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (onHttpDataListener != null) {
                            onHttpDataListener.error(e);
                        }
                    }
                });
            }

            @Override
            public void error(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Takes openId as an int, whereas requestReportTopNPage takes it as a String, and needs no
     * timestamp. The reply is parsed into TopNUserRankPoJo.
     */
    public void requestTopNPage(int openId, OnHttpDataListener<TopNUserRankPoJo> onHttpDataListener) {
        HDHttpHelper.getInstance().requestTopNPage(openId, new HDHttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    TopNUserRankPoJo topNUserRankPoJo = new TopNUserRankPoJo().parseData(response);
                    if (onHttpDataListener != null) {
                        if (topNUserRankPoJo == null) {
                            onHttpDataListener.error(new Exception("object null"));
                        } else {
                            onHttpDataListener.result(topNUserRankPoJo);
                        }
                    }
                } catch (Exception e) {
                    if (onHttpDataListener != null) {
                        onHttpDataListener.error(e);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Fetches one ranking page. requestTs runs first, and its ts goes with position and page to
     * HDHttpHelper.requestTopN. The body becomes a TopNPoJo, or an "object null" error when
     * parsing returns null.
     */
    public void requestTopN(final int position, final int page, final OnHttpDataListener<TopNPoJo> onHttpDataListener) {
        requestTs(new OnHttpDataListener<Long>() {
            @Override
            public void result(Long ts) {
                HDHttpHelper.getInstance().requestTopN(ts, position, page, new HDHttpCallbackStringListener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            TopNPoJo topNPoJo = new TopNPoJo().parseData(response);
                            if (onHttpDataListener != null) {
                                if (topNPoJo == null) {
                                    onHttpDataListener.error(new Exception("object null"));
                                } else {
                                    onHttpDataListener.result(topNPoJo);
                                }
                            }
                        } catch (Exception e) {
                            if (onHttpDataListener != null) {
                                onHttpDataListener.error(e);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (onHttpDataListener != null) {
                            onHttpDataListener.error(e);
                        }
                    }
                });
            }

            @Override
            public void error(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Reads the time reward status as TimeRewardPoJo, with no arguments and no timestamp step.
     */
    public void requestTimeRewardStatus(OnHttpDataListener<TimeRewardPoJo> onHttpDataListener) {
        HDHttpHelper.getInstance().requestTimeRewardStatus(new HDHttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    TimeRewardPoJo timeRewardPoJo = new TimeRewardPoJo().parseData(response);
                    if (onHttpDataListener != null) {
                        if (timeRewardPoJo == null) {
                            onHttpDataListener.error(new Exception("object null"));
                        } else {
                            onHttpDataListener.result(timeRewardPoJo);
                        }
                    }
                } catch (Exception e) {
                    if (onHttpDataListener != null) {
                        onHttpDataListener.error(e);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Posts a JSON string that the caller has already built. A successful reply is only logged
     * through LogUtil.json when it is non-empty, and result is never called, so the listener hears
     * back only when the transport reports an error.
     */
    public void requestReportExpose(String jsonStr, OnHttpDataListener<BasePoJo> onHttpDataListener) {
        HDHttpHelper.getInstance().requestReportExpose(jsonStr, new HDHttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    LogUtil.json(response);
                }
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Submits a task sign-in whose payload the caller passes as a JSON string. The reply is read
     * with parseRedPackageData rather than parseData, the same reader the red package methods
     * below use.
     */
    public void requestSubmitTaskSignIn(String jsonObject, OnHttpDataListener<EventSuccessPoJo> onHttpDataListener) {
        HDHttpHelper.getInstance().requestSubmitTaskSignIn(jsonObject, new HDHttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    EventSuccessPoJo eventSignPoJo = new EventSuccessPoJo().parseRedPackageData(response);
                    if (onHttpDataListener != null) {
                        if (eventSignPoJo == null) {
                            onHttpDataListener.error(new Exception("object null"));
                        } else {
                            onHttpDataListener.result(eventSignPoJo);
                        }
                    }
                } catch (Exception e) {
                    if (onHttpDataListener != null) {
                        onHttpDataListener.error(e);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Fetches one task by its position string. Empty-body checks, parsing and null handling are
     * all left to OnHttpDataResult, with a fresh TaskPoJo as the parser.
     */
    public void requestTaskById(String position, OnHttpDataListener<TaskPoJo> onHttpDataListener) {
        HDHttpHelper.getInstance().requestTaskById(position, new HDHttpCallbackStringListener() {

            @Override
            public void onSuccess(String response) {
                // A new TaskPoJo is created for each reply, so no parser instance is reused
                // between replies.
                new OnHttpDataResult<TaskPoJo>().result(response, onHttpDataListener, new TaskPoJo());
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Fetches the user's balance through OnHttpDataResult. That helper calls AssetPoJo.parseData
     * and casts the returned object to AssetPoJo for result.
     */
    public void requestUserBalance(OnHttpDataListener<AssetPoJo> onHttpDataListener) {
        HDHttpHelper.getInstance().requestUserBalance(new HDHttpCallbackStringListener() {

            @Override
            public void onSuccess(String response) {
                new OnHttpDataResult<AssetPoJo>().result(response, onHttpDataListener, new AssetPoJo());
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Timestamp-first chain that carries openId. Like the other red package calls, it reads the
     * reply with parseRedPackageData.
     */
    public void requestNewDrawRedPackage(final String openId, final OnHttpDataListener<EventSuccessPoJo> onHttpDataListener) {
        requestTs(new OnHttpDataListener<Long>() {
            @Override
            public void result(Long ts) {
                HDHttpHelper.getInstance().requestNewDrawRedPackage(ts, openId, new HDHttpCallbackStringListener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // The parse sits inside the try, so an exception from
                            // parseRedPackageData reaches error rather than escaping the
                            // HDHttpHelper callback.
                            EventSuccessPoJo eventSignPoJo = new EventSuccessPoJo().parseRedPackageData(response);
                            if (onHttpDataListener != null) {
                                if (eventSignPoJo == null) {
                                    onHttpDataListener.error(new Exception("object null"));
                                } else {
                                    onHttpDataListener.result(eventSignPoJo);
                                }
                            }
                        } catch (Exception e) {
                            if (onHttpDataListener != null) {
                                onHttpDataListener.error(e);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (onHttpDataListener != null) {
                            onHttpDataListener.error(e);
                        }
                    }
                });
            }

            @Override
            public void error(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Claims the crowd reward with no arguments. parseRedPackageData builds the EventSuccessPoJo,
     * and a null return becomes "object null".
     */
    public void requestCrowdReward(OnHttpDataListener<EventSuccessPoJo> onHttpDataListener) {
        HDHttpHelper.getInstance().requestCrowdReward(new HDHttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    EventSuccessPoJo eventSignPoJo = new EventSuccessPoJo().parseRedPackageData(response);
                    if (onHttpDataListener != null) {
                        if (eventSignPoJo == null) {
                            onHttpDataListener.error(new Exception("object null"));
                        } else {
                            onHttpDataListener.result(eventSignPoJo);
                        }
                    }
                } catch (Exception e) {
                    if (onHttpDataListener != null) {
                        onHttpDataListener.error(e);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Draws a red package without a timestamp step, unlike requestNewDrawRedPackage, and parses
     * the reply with parseRedPackageData.
     */
    public void requestDrawRedPackage(OnHttpDataListener<EventSuccessPoJo> onHttpDataListener) {
        HDHttpHelper.getInstance().requestDrawRedPackage(new HDHttpCallbackStringListener() {

            @Override
            public void onSuccess(String response) {
                try {
                    EventSuccessPoJo eventSignPoJo = new EventSuccessPoJo().parseRedPackageData(response);
                    if (onHttpDataListener != null) {
                        if (eventSignPoJo == null) {
                            onHttpDataListener.error(new Exception("object null"));
                        } else {
                            onHttpDataListener.result(eventSignPoJo);
                        }
                    }
                } catch (Exception e) {
                    if (onHttpDataListener != null) {
                        onHttpDataListener.error(e);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Submits an idiom reward after fetching ts. The reply goes through parseEventSignIn with type
     * 2, which hands the parse to HDDataStorage.parseSignIn.
     */
    public void requestSubmitRewardIdiom(final int num, final String data, final OnHttpDataListener<EventSuccessPoJo> onHttpDataListener) {
        requestTs(new OnHttpDataListener<Long>() {
            @Override
            public void result(Long ts) {
                HDHttpHelper.getInstance().requestSubmitRewardIdiom(ts, num, data, new HDHttpCallbackStringListener() {
                    @Override
                    public void onSuccess(String response) {
                        // No empty-body guard precedes this call, so the body goes to parseSignIn
                        // exactly as received.
                        parseEventSignIn(2, response, onHttpDataListener);
                    }

                    @Override
                    public void onError(Exception e) {
                        if (onHttpDataListener != null) {
                            onHttpDataListener.error(e);
                        }
                    }
                });
            }

            @Override
            public void error(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Submits an idiom answer. requestTs runs first, then ts, position, id and answer go to
     * HDHttpHelper.requestIdiomSubmitIdiom, and OnHttpDataResult parses the reply with
     * EventSuccessPoJo.parseData.
     */
    public void requestSubmitIdiom(final int position, final String id, final String answer, final OnHttpDataListener<EventSuccessPoJo> onHttpDataListener) {
        requestTs(new OnHttpDataListener<Long>() {
            @Override
            public void result(Long ts) {
                HDHttpHelper.getInstance().requestIdiomSubmitIdiom(ts, position, id, answer, new HDHttpCallbackStringListener() {

                    @Override
                    public void onSuccess(String response) {
                        new OnHttpDataResult<EventSuccessPoJo>().result(response, onHttpDataListener, new EventSuccessPoJo());
                    }

                    @Override
                    public void onError(Exception e) {
                        if (onHttpDataListener != null) {
                            onHttpDataListener.error(e);
                        }
                    }
                });
            }

            @Override
            public void error(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Loads the idiom question data as IdiomResponsePoJo through OnHttpDataResult, with no
     * timestamp step.
     */
    public void requestIdiomInfo(OnHttpDataListener<IdiomResponsePoJo> onHttpDataListener) {
        HDHttpHelper.getInstance().requestIdiomInfo(new HDHttpCallbackStringListener() {

            @Override
            public void onSuccess(String response) {
                new OnHttpDataResult<IdiomResponsePoJo>().result(response, onHttpDataListener, new IdiomResponsePoJo());

            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Loads one page of deal history, passing pageIndex through unchanged, and parses it as
     * DealHistoryPoJo.
     */
    public void requestDealHistory(int pageIndex, OnHttpDataListener<DealHistoryPoJo> onHttpDataListener) {
        HDHttpHelper.getInstance().requestDealHistory(pageIndex, new HDHttpCallbackStringListener() {

            @Override
            public void onSuccess(String response) {
                new OnHttpDataResult<DealHistoryPoJo>().result(response, onHttpDataListener, new DealHistoryPoJo());
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Uploads openId and reads the reply as PayResultPoJo, the same type requestSubmitPay returns.
     */
    public void requestUploadOpenId(String openId, OnHttpDataListener<PayResultPoJo> onHttpDataListener) {
        HDHttpHelper.getInstance().requestUploadOpenId(openId, new HDHttpCallbackStringListener() {

            @Override
            public void onSuccess(String response) {
                new OnHttpDataResult<PayResultPoJo>().result(response, onHttpDataListener, new PayResultPoJo());
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Submits a payment with payType, orderId, the AliPayPoJo details and the reward amount, all
     * passed to HDHttpHelper unchanged. The reply becomes a PayResultPoJo through
     * OnHttpDataResult.
     */
    public void requestSubmitPay(int payType, String orderId, AliPayPoJo aliPayPoJo, long reward, OnHttpDataListener<PayResultPoJo> onHttpDataListener) {
        HDHttpHelper.getInstance().requestSubmitPay(payType, orderId, aliPayPoJo, reward, new HDHttpCallbackStringListener() {

            @Override
            public void onSuccess(String response) {
                new OnHttpDataResult<PayResultPoJo>().result(response, onHttpDataListener, new PayResultPoJo());
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Requests a withdrawal with no arguments and returns a DealPoJo. It reports an error when the
     * body is empty or parses to null.
     */
    public void requestDrawMoney(OnHttpDataListener<DealPoJo> onHttpDataListener) {
        HDHttpHelper.getInstance().requestDrawMoney(new HDHttpCallbackStringListener() {

            @Override
            public void onSuccess(String response) {
                new OnHttpDataResult<DealPoJo>().result(response, onHttpDataListener, new DealPoJo());
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Reports a task click with the caller's position, ts and id. A non-empty body goes to result
     * as a raw string; nothing reads its code, so the caller must inspect the body itself.
     */
    public void requestTaskClick(int position, String ts, String id, OnHttpDataListener<String> stringOnHttpDataListener) {
        HDHttpHelper.getInstance().requestTaskClick(position, ts, id, new HDHttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                if (stringOnHttpDataListener != null) {
                    if (!TextUtils.isEmpty(response)) {
                        stringOnHttpDataListener.result(response);
                    } else {
                        stringOnHttpDataListener.error(new Exception("response is null"));
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (stringOnHttpDataListener != null) {
                    stringOnHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Triggers the turntable draw after fetching ts. A non-empty body goes through
     * parseEventSignIn with type 2, while an empty body triggers no callback at all.
     */
    public void requestLuckDrawTurntable(final int position, final int id, final OnHttpDataListener<EventSuccessPoJo> onHttpDataListener) {
        requestTs(new OnHttpDataListener<Long>() {
            @Override
            public void result(Long ts) {
                HDHttpHelper.getInstance().requestLuckDrawTurntable(ts, position, id, new HDHttpCallbackStringListener() {

                    @Override
                    public void onSuccess(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            parseEventSignIn(2, response, onHttpDataListener);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (onHttpDataListener != null) {
                            onHttpDataListener.error(e);
                        }
                    }
                });
            }

            @Override
            public void error(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });

    }

    /**
     * Timestamp-first draw report for position. The body is parsed with
     * EventSuccessPoJo.parseData, and a null result becomes "object null".
     */
    public void requestLuckDrawAD(final int position, final OnHttpDataListener<EventSuccessPoJo> onHttpDataListener) {
        requestTs(new OnHttpDataListener<Long>() {
            @Override
            public void result(Long ts) {
                HDHttpHelper.getInstance().requestLuckDrawAD(ts, position, new HDHttpCallbackStringListener() {

                    @Override
                    public void onSuccess(String response) {
                        EventSuccessPoJo eventSuccessPoJo = new EventSuccessPoJo().parseData(response);
                        if (onHttpDataListener != null) {
                            if (eventSuccessPoJo == null) {
                                onHttpDataListener.error(new Exception("object null"));
                            } else {
                                onHttpDataListener.result(eventSuccessPoJo);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (onHttpDataListener != null) {
                            onHttpDataListener.error(e);
                        }
                    }
                });
            }

            @Override
            public void error(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Loads the luck draw data as LuckDrawPoJo through OnHttpDataResult.
     */
    public void requestLuckDraw(OnHttpDataListener<LuckDrawPoJo> onHttpDataListener) {
        HDHttpHelper.getInstance().requestLuckDraw(new HDHttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                new OnHttpDataResult<LuckDrawPoJo>().result(response, onHttpDataListener, new LuckDrawPoJo());
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Fetches the app list. A non-empty body is parsed by parseDeepLink below, and an empty body
     * produces no callback.
     */
    public void requestDeepLink(OnHttpDataListener<List<AppPoJo>> appPoJoOnHttpDataListener) {
        HDHttpHelper.getInstance().requestDeepLink(new HDHttpCallbackStringListener() {

            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    parseDeepLink(response, appPoJoOnHttpDataListener);
                }
            }

            @Override
            public void onError(Exception e) {
                if (appPoJoOnHttpDataListener != null) {
                    appPoJoOnHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Delegates to HDDataStorage.parseDeepLink. A null list calls neither result nor error, so the
     * caller then gets no reply. Thrown exceptions are caught and sent to error.
     */
    private void parseDeepLink(String response, OnHttpDataListener<List<AppPoJo>> onHttpDataListener) {
        try {
            List<AppPoJo> appPoJos = HDDataStorage.getInstance().parseDeepLink(response);
            if (onHttpDataListener != null && appPoJos != null) {
                onHttpDataListener.result(appPoJos);
            }
        } catch (Exception e) {
            if (onHttpDataListener != null) {
                onHttpDataListener.error(e);
            }
        }
    }

    /**
     * Sends two timestamps. tss comes from requestTs, while ts is the caller's own value,
     * forwarded unchanged. Both reach HDHttpHelper.requestSignVideoReport together with id.
     */
    public void requestSignVideoReport(final String id, final String ts, final OnHttpDataListener<EventSuccessPoJo> onHttpDataListener) {
        requestTs(new OnHttpDataListener<Long>() {
            @Override
            public void result(Long tss) {
                HDHttpHelper.getInstance().requestSignVideoReport(tss, id, ts, new HDHttpCallbackStringListener() {

                    @Override
                    public void onSuccess(String response) {
                        // An empty body calls neither callback.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                // The reply is parsed by hand rather than through a pojo, and only
                                // code, data and msg are read.
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.optInt("code");
                                if (code == 200) {
                                    EventSuccessPoJo eventSuccessPoJo = new EventSuccessPoJo();
                                    // The reward is the integer in data, read with optInt. So
                                    // {"code":200,"data":50} gives a reward of 50, and a missing
                                    // data gives 0. No other field of the new EventSuccessPoJo is
                                    // set.
                                    eventSuccessPoJo.reward = jsonObject.optInt("data");
                                    if (onHttpDataListener != null) {
                                        onHttpDataListener.result(eventSuccessPoJo);
                                    }
                                } else {
                                    // For a non-200 code, the server's msg becomes the exception
                                    // message. optString gives an empty string when msg is absent.
                                    onHttpDataListener.error(new Exception(jsonObject.optString("msg")));
                                }
                            } catch (Exception e) {
                                if (onHttpDataListener != null) {
                                    onHttpDataListener.error(e);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (onHttpDataListener != null) {
                            onHttpDataListener.error(e);
                        }
                    }
                });
            }

            @Override
            public void error(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Sign-in request. requestTs supplies ts, and the reply is parsed by parseEventSignIn with
     * type 0; no other method here passes type 0.
     */
    public void requestSubmitSignIn(final OnHttpDataListener<EventSuccessPoJo> onHttpDataListener) {
        requestTs(new OnHttpDataListener<Long>() {
            @Override
            public void result(Long ts) {
                HDHttpHelper.getInstance().requestSubmitSignIn(ts, new HDHttpCallbackStringListener() {
                    @Override
                    public void onSuccess(String response) {
                        // An empty body is reported as "response is null", whereas
                        // requestLuckDrawTurntable lets an empty body end without a callback.
                        if (TextUtils.isEmpty(response)) {
                            if (onHttpDataListener != null) {
                                onHttpDataListener.error(new Exception("response is null"));
                            }
                        } else {
                            parseEventSignIn(0, response, onHttpDataListener);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (onHttpDataListener != null) {
                            onHttpDataListener.error(e);
                        }
                    }
                });
            }

            @Override
            public void error(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });

    }

    /**
     * Shared by the sign-in, idiom reward and turntable replies. type is passed to
     * HDDataStorage.parseSignIn unchanged, and a null return becomes "Object is null".
     */
    private void parseEventSignIn(int type, String response, OnHttpDataListener<EventSuccessPoJo> onHttpDataListener) {
        try {
            EventSuccessPoJo eventSignPoJo = HDDataStorage.getInstance().parseSignIn(type, response);
            if (onHttpDataListener != null) {
                if (eventSignPoJo == null) {
                    onHttpDataListener.error(new Exception("Object is null"));
                } else {
                    onHttpDataListener.result(eventSignPoJo);
                }
            }
        } catch (Exception e) {
            if (onHttpDataListener != null) {
                onHttpDataListener.error(e);
            }
        }
    }

    /**
     * Loads recent reward entries as plain strings. requestRecentReward1 calls the same
     * HDHttpHelper endpoint but parses each entry into a NoticePoJo.
     */
    public void requestRecentReward(OnHttpDataListener<List<String>> onHttpDataListener) {
        HDHttpHelper.getInstance().requestRecentReward(new HDHttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                // An empty body produces no callback.
                if (!TextUtils.isEmpty(response)) {
                    parseRecentReward(response, onHttpDataListener);
                }
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }


    /**
     * Same request as requestRecentReward, differing only in the parser it uses,
     * parseRecentReward1. An empty body is likewise dropped without a callback.
     */
    public void requestRecentReward1(OnHttpDataListener<List<NoticePoJo>> onHttpDataListener) {
        HDHttpHelper.getInstance().requestRecentReward(new HDHttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    parseRecentReward1(response, onHttpDataListener);
                }
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Expects a JSON object whose data is an array of objects. Each element is turned back into a
     * string and parsed by NoticePoJo.parseData, and whatever that returns, null included, is
     * added, so the list keeps the array's order.
     */
    private void parseRecentReward1(String response, OnHttpDataListener<List<NoticePoJo>> onHttpDataListener) {
        try {
            List<NoticePoJo> recentRewards = new ArrayList<>();
            // The body must be a JSON object. A top-level array makes this constructor throw, and
            // the catch sends that exception to error.
            JSONArray data = new JSONObject(response).optJSONArray("data");
            // For an element that is not an object, optJSONObject returns null and the toString
            // call throws. The whole list is then abandoned and error fires with no partial
            // result.
            for (int i = 0; i < data.length(); i++) {
                recentRewards.add(new NoticePoJo().parseData(data.optJSONObject(i).toString()));
            }
            if (onHttpDataListener != null) {
                onHttpDataListener.result(recentRewards);
            }
        } catch (Exception e) {
            if (onHttpDataListener != null) {
                onHttpDataListener.error(e);
            }
        }
    }

    /**
     * Collects each element of the data array as a string, in array order.
     */
    private void parseRecentReward(String response, OnHttpDataListener<List<String>> onHttpDataListener) {
        try {
            List<String> recentRewards = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            JSONArray data = jsonObject.optJSONArray("data");
            // As in parseRecentReward1, a missing or non-array "data" ends in the catch and the
            // error callback. An empty array yields an empty list through result.
            for (int i = 0; i < data.length(); i++) {
                // optString converts non-string elements to their text, so ["a",7] gives the list
                // "a", "7".
                recentRewards.add(data.optString(i));
            }
            if (onHttpDataListener != null) {
                onHttpDataListener.result(recentRewards);
            }
        } catch (Exception e) {
            if (onHttpDataListener != null) {
                onHttpDataListener.error(e);
            }
        }
    }

    /**
     * Loads the home page model. A non-empty body goes to parseTasks, and an empty one produces no
     * callback.
     */
    public void requestHomePageData(OnHttpDataListener<HDPoJo> onHttpDataListener) {
        HDHttpHelper.getInstance().requestHomePageData(new HDHttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    parseTasks(response, onHttpDataListener);
                }
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });

    }

    /**
     * Builds the HDPoJo with its own parseData. A missing listener is logged through
     * LogUtil.printE rather than ignored silently, and an exception's message is logged before the
     * exception is forwarded.
     */
    private void parseTasks(String response, OnHttpDataListener<HDPoJo> onHttpDataListener) {
        try {
            if (onHttpDataListener != null) {
                if (TextUtils.isEmpty(response)) {
                    onHttpDataListener.error(new Exception("response is null"));
                } else {
                    HDPoJo hdPoJo = new HDPoJo().parseData(response);
                    if (hdPoJo != null) {
                        onHttpDataListener.result(hdPoJo);
                    } else {
                        onHttpDataListener.error(new Exception("object is null"));
                    }
                }
            } else {
                LogUtil.printE("onHttpDataListener is null");
            }
        } catch (Exception e) {
            // The message is logged whether or not a listener exists, so parse failures leave a
            // trace even when no listener is registered.
            LogUtil.printE(e.getMessage());
            if (onHttpDataListener == null) {
                LogUtil.printE("onHttpDataListener is null");
            } else {
                onHttpDataListener.error(e);
            }
        }
    }

    /**
     * Loads one page of balance entries. Parsing is left to HDDataStorage.parseUserBalanceDetail,
     * reached through parseUserBalanceDetail.
     */
    public void requestUserBalanceDetail(int pageIndex, OnHttpDataListener<BalanceDetailPoJo> onHttpDataListener) {
        HDHttpHelper.getInstance().requestUserBalanceDetail(pageIndex, new HDHttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    parseUserBalanceDetail(response, onHttpDataListener);
                }
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * A null result from HDDataStorage calls neither callback; only a thrown exception reaches
     * error.
     */
    private void parseUserBalanceDetail(String response, OnHttpDataListener<BalanceDetailPoJo> onHttpDataListener) {
        try {
            BalanceDetailPoJo balancePoJo = HDDataStorage.getInstance().parseUserBalanceDetail(response);
            if (onHttpDataListener != null && balancePoJo != null) {
                onHttpDataListener.result(balancePoJo);
            }
        } catch (Exception e) {
            if (onHttpDataListener != null) {
                onHttpDataListener.error(e);
            }
        }
    }

    /**
     * Pages discount counts. The helper call used is requestDiscountDetail, and parsing goes to
     * HDDataStorage.parseDiscountCount.
     */
    public void requestDiscount(int pageIndex, OnHttpDataListener<DiscountCountPoJo> onHttpDataListener) {
        HDHttpHelper.getInstance().requestDiscountDetail(pageIndex, new HDHttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    parseDiscountCount(response, onHttpDataListener);
                }
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }


    /**
     * Uses the same null handling as parseUserBalanceDetail: result fires only for a non-null
     * DiscountCountPoJo, and error only for an exception.
     */
    private void parseDiscountCount(String response, OnHttpDataListener<DiscountCountPoJo> onHttpDataListener) {
        try {
            DiscountCountPoJo discountCountPoJo = HDDataStorage.getInstance().parseDiscountCount(response);
            if (onHttpDataListener != null && discountCountPoJo != null) {
                onHttpDataListener.result(discountCountPoJo);
            }
        } catch (Exception e) {
            if (onHttpDataListener != null) {
                onHttpDataListener.error(e);
            }
        }
    }


    /**
     * Pages voucher details through HDHttpHelper.requestUserVoucherDetail and parses them as
     * DiscountInfoPoJo. An empty body gives no callback.
     */
    public void requestDiscountInfo(int pageIndex, OnHttpDataListener<DiscountInfoPoJo> onHttpDataListener) {
        HDHttpHelper.getInstance().requestUserVoucherDetail(pageIndex, new HDHttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    parseDiscountInfo(response, onHttpDataListener);
                }
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }


    /**
     * A null DiscountInfoPoJo ends the call without any callback, as in the other
     * HDDataStorage-backed parsers.
     */
    private void parseDiscountInfo(String response, OnHttpDataListener<DiscountInfoPoJo> onHttpDataListener) {
        try {
            DiscountInfoPoJo discountInfoPoJo = HDDataStorage.getInstance().parseDiscountInfo(response);
            if (onHttpDataListener != null && discountInfoPoJo != null) {
                onHttpDataListener.result(discountInfoPoJo);
            }
        } catch (Exception e) {
            if (onHttpDataListener != null) {
                onHttpDataListener.error(e);
            }
        }
    }

    /**
     * Like requestSignVideoReport, sends both the fetched tss and the caller's ts, plus position
     * and id. HDDataStorage parses the reply into a TaskResponsePoJo.
     */
    public void requestVideoReport(final int position, final String id, final String ts, final OnHttpDataListener<TaskResponsePoJo> onHttpDataListener) {
        requestTs(new OnHttpDataListener<Long>() {
            @Override
            public void result(Long tss) {
                HDHttpHelper.getInstance().requestVideoReport(tss, position, id, ts, new HDHttpCallbackStringListener() {
                    @Override
                    public void onSuccess(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            parseVideoReport(response, onHttpDataListener);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (onHttpDataListener != null) {
                            onHttpDataListener.error(e);
                        }
                    }
                });
            }

            @Override
            public void error(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });

    }

    /**
     * A null TaskResponsePoJo calls neither callback, so the caller waits with no reply. A thrown
     * exception goes to error.
     */
    private void parseVideoReport(String response, OnHttpDataListener<TaskResponsePoJo> onHttpDataListener) {
        try {
            TaskResponsePoJo taskResponsePoJo = HDDataStorage.getInstance().parseVideoReport(response);
            if (onHttpDataListener != null && taskResponsePoJo != null) {
                onHttpDataListener.result(taskResponsePoJo);
            }
        } catch (Exception e) {
            if (onHttpDataListener != null) {
                onHttpDataListener.error(e);
            }
        }
    }

    /**
     * Loads exchange voucher data. Unlike the HDDataStorage parsers above, a null
     * ExchangeVoucherPoJo here is reported to error, with the message "error".
     */
    public void requestExchangeVoucher(OnHttpDataListener<ExchangeVoucherPoJo> onHttpDataListener) {
        HDHttpHelper.getInstance().requestExchangeVoucher(new HDHttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    parseExchangeVoucher(response, onHttpDataListener);
                }
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Parsing is done by ExchangeVoucherPoJo.parseData itself, and its exceptions are caught and
     * forwarded.
     */
    private void parseExchangeVoucher(String response, OnHttpDataListener<ExchangeVoucherPoJo> onHttpDataListener) {
        try {
            ExchangeVoucherPoJo exchangeVoucherPoJo = new ExchangeVoucherPoJo().parseData(response);
            if (onHttpDataListener != null) {
                if (exchangeVoucherPoJo != null) {
                    onHttpDataListener.result(exchangeVoucherPoJo);
                } else {
                    onHttpDataListener.error(new Exception("error"));
                }
            }
        } catch (Exception e) {
            if (onHttpDataListener != null) {
                onHttpDataListener.error(e);
            }
        }
    }

    /**
     * Generic reply handler for the pojo-typed methods above. The object argument must be a
     * BasePoJo whose parseData returns a T. The cast to BasePoJo happens before parsing, and the
     * cast to T is unchecked, so a mismatched pair shows up as a ClassCastException only when the
     * listener receives the value.
     */
    private class OnHttpDataResult<T> {
        void result(String response, OnHttpDataListener<T> onHttpDataListener, Object object) {
            // With no listener, nothing is parsed and the reply is ignored.
            if (onHttpDataListener != null) {
                // An empty body is rejected before parsing, with the message "result data is
                // null".
                if (TextUtils.isEmpty(response)) {
                    onHttpDataListener.error(new Exception("result data is null"));
                } else {
                    Object data = ((BasePoJo) object).parseData(response);
                    if (data == null) {
                        // The message "luck draw object is null" is used for every type that goes
                        // through this helper, not only LuckDrawPoJo.
                        onHttpDataListener.error(new Exception("luck draw object is null"));
                    } else {
                        onHttpDataListener.result((T) data);
                    }
                }
            }
        }
    }
}
