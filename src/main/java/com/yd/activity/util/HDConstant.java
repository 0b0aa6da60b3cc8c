/*
 * Holds client-side constants in one class and its nested groups. These include integer type codes
 * for tasks, payments, dialogs, screens, ads and log colours, and string keys for local storage,
 * cached tables and page extras. The rest are class names held as text and server endpoint paths.
 * Every field is a static final compile-time constant, so the compiler copies its value into each
 * class that reads it, and every reader must be recompiled after a value changes. Nothing here
 * holds state or runs code, and a code means something only within its own group, because the same
 * number is reused across groups.
 */
package com.yd.activity.util;

/**
 * @describe 客户端不变常量
 **/
@SuppressWarnings("WeakerAccess")
public class HDConstant {
	/**
	 * AD_VIDEO, AD_BANNER and the task kinds from FALSE_GAME to SHAN_HU together use each value
	 * from 1 to 20 exactly once, so a new kind needs a value outside that range to stay
	 * unambiguous.
	 */
	public static final int AD_VIDEO = 2;//激励视频
	public static final int AD_BANNER = 19;//广告数据
	/**
	 * The payment channel codes reuse 1 and 2, the same numbers as NEWS and AD_VIDEO, so a payment
	 * code must not be tested against the task-kind constants.
	 */
	public static final int WECHAT_PAY = 1;//微信支付
	public static final int ALI_PAY = 2;//支付宝支付
	public static final int FALSE_GAME = 3;//假游戏
	public static final int WE_CHAT_FANS = 4;//微信公众号
	public static final int WALK = 16;//走路赚钱任务
	public static final int IDIOM = 12;//成语红包任务
	public static final int DRINK = 15;//活动喝水类任务
	public static final int LUCK_DRAW = 9;//幸运大转盘
	public static final int TAO_QU_DOWNLOAD = 6;//淘趣下载
	public static final int NEWS_VIDEO = 13;//新闻与视频
	public static final int AROUSE=10;//拉活
	public static final int J_Z_GAME = 11;//局长游戏
	public static final int GO_WEB = 5;//跳转外部浏览器
	public static final int MI_DONG_DOWNLOAD = 7;//米动下载
	public static final int NEWS = 1;//新闻任务
	public static final int SIGN_IN = 8;//签到任务
	public static final int TOP_N = 14;//十佳推荐任务
	public static final int REMIND = 17;//提醒任务
	public static final int ROUSE=18;//唤起第三方任务
	public static final int SHAN_HU = 20;//闪护任务
	/**
	 * The task tab codes form a separate range from 1 to 3. TASK_TYPE_BUS equals NEWS and
	 * WECHAT_PAY, which is harmless only while each value is compared within its own group.
	 */
	public static final int TASK_TYPE_BUS = 1;//做任务赚钱
	public static final int TASK_TYPE_MONEY = 2;//赚钱任务
	public static final int TASK_TYPE_MOBILE = 3;//赚话费任务
	/**
	 * Ratio for the carousel slot, paired by name with AD.AD_TYPE_NATIVE_TEMPLATE_CAROUSEL (value
	 * 2). The insert and banner ratios follow further down as 1.32f and 3f.
	 */
	public static final float SCALE_NATIVE_TEMPLATE_CAROUSEL = 1.78f;//自渲染模板广告轮播广告位
	/**
	 * Changing one character of a salt changes every hash mixed with it, so both ends of an
	 * exchange must hold the identical string.
	 */
	public static final String SLOT_PAY = "!@#_123_sda_12!_";//支付盐值
	/**
	 * Source identifiers are matched as exact, case-sensitive strings. Each CPA value extends its
	 * base value with a suffix, so a prefix or contains test would match both the base and the CPA
	 * source.
	 */
	public static final String XIAN_WAN_GAME = "xianwan";//闲玩
	public static final String MI_DONG_WE_CHAT = "midong";//米动
	public static final String SHAN_HU_CPA = "shanhu";//闪护CPA
	public static final String MI_DONG_CPA = "midong-cpa";//米动CPA
	public static final String TAO_QU_GAME = "taoqu";//淘趣游戏/自渲染模板
	public static final String TAO_QU_GAME_CPA = "taoqu-cpa";//淘趣游戏CPA
	public static final String TOU_TIAO_VIDEO = "toutiao";//头条视频
	public static final String JU_ZHANG_GAME = "juzhang";//局长游戏
	public static final String LOGIN_KEY="yqlogin";
	public static final String SLOT = "!@#_123_sda_12!_qwe_%!2_";

	/**
	 * Matched literally, so the case and the double underscores on both sides are part of the key.
	 */
	public static final String VIDEO_MACRO_KEY = "__ISMULTI__";
	/**
	 * Colour in #RRGGBB form: red 0x28 (40), green 0x87 (135), blue 0xFF (255).
	 */
	public static final String COLOR = "#2887FF";
	/**
	 * The insert and banner ratios pair by name with AD.AD_TYPE_NATIVE_TEMPLATE_INSERT (1) and
	 * AD.AD_TYPE_NATIVE_TEMPLATE_BANNER (0). At 3f the banner ratio is the largest of the three.
	 */
	public static final float SCALE_NATIVE_TEMPLATE_INSERT = 1.32f;//自渲染模板广告插屏广告位
	public static final float SCALE_NATIVE_TEMPLATE_BANNER = 3f;//自渲染模板广告横幅广告位

	//日志颜色
	public static final class LOG {
		/**
		 * Log colour selectors run from 1 to 3. This group, AD and ACTIVITY_CODE are static nested
		 * classes, while the others are inner classes. Constants in the inner classes can still be
		 * read as HDConstant.SP.SP_CONFIG without an instance, because they are compile-time
		 * constants.
		 */
		public static final int GREEN = 1;
		public static final int RED = 2;
		public static final int BLUE = 3;
	}

	//本地存储键
	public class SP {
		/**
		 * Stored data is found only by these exact strings, so changing a value leaves anything
		 * saved under the old key unread rather than migrated. Every key must also stay distinct,
		 * or two settings would overwrite each other.
		 */
		public static final String SP_CONFIG = "vq2Qh,N[twr6iN";//配置文件名称
		public static final String SP_DEBUG = "]FBV3z7?UHTdfX";//调试模式
		public static final String SP_DOMAIN_VERSION = "n}inGBYq6A8pd+";//域名版本
		public static final String SP_BALANCE = "C>oJMJunq9[LZ8";//数据，余额
		public static final String SP_VOUCHER_NUMBER = "z(.sKzr7da3kZa";//数据，券

		public static final String SP_CHANNEL = "*R93zYH/FutYBB";//渠道
		public static final String SP_VIRTUAL_USER_ID = "[EUDffFJ6qjt7{";//虚拟用户ID
		public static final String SP_CHECKED = "9p;NMghN$K9LMj";//服务协议
		public static final String SP_SDK_TYPE = "(+4ZV}%xR2H(qR$W";//广告类型
		public static final String SP_DOMAIN = "Hc9Geu*hHAX?8A";//域名
		public static final String SP_WIDTH_PIXEL = "2c*p$AHgUc3Nqs";//屏幕宽度(像素)
		public static final String SP_POSITION = "U2,UWexpoh#DN7";//位置
		public static final String SP_CURRENCY = "oiEt3XCTUn,6s/";//货币
		public static final String SP_CURRENCY_URL = "J7a>#JyTo3wgoy";//货币图标URL
		public static final String SP_EXCHANGE_RATE = ",JvL9PxFhXCw*9";//兑换率
		public static final String SP_ALI_PAY = "6ud9d/iitCNQT?";//支付宝支付
		public static final String SP_ENABLED_CLOSE = "nbvdkwg]F8W%3t";//启用激励视频广告关闭
		public static final String SP_DIALOG_TIME = "zar9/;&p[@Yo8D>L";//弹窗间隔时间
		public static final String SP_CHECK_IN_REMAIN_COUNT = "4}G+s2=hdd)Jr[.Q";//今日可领取次数
		public static final String SP_BAI_DU_ANALYSE_CHANNEL = "7Lv$j]zvGH8igf";//百度统计渠道
		public static final String SP_BAI_DU_ANALYSE_APP_KEY = "YLtzXW6V3*fpf/";//百度统计APP KEY
		public static final String SP_MARKER = "K#WrJs*tf4Cg3p";//当前是否停在首页
		public static final String SP_DOWN_PATH_NAME = "2#vU,X,6(,PukN%D";//当前apk存储位置
		public static final String SP_VIDEO_CLOSE_TIME = "#7]nuHAahp3zBe";//视频记录时间
		public static final String SP_RED_PACKAGE_DIALOG_CLOSE = "jR;rhJN*;uFNX0";//红包弹窗关闭
		public static final String SP_RATE = "Jk9sin8qQV)a+W";//比率
		/**
		 * The timestamp and the step count are saved under two separate keys, so they describe the
		 * same reading only when both are written together.
		 */
		public static final String SP_STEP_COUNTER_LAST_SYSTEM_STEP_TIMESTAMP = "a>2DD.*+]D[6hZhy";//运动步数，系统最后时间戳
		public static final String SP_STEP_COUNTER_LAST_SYSTEM_STEP_COUNTS = "D*/tKu==9}B=x3DR";//运动步数，系统最后步数
		public static final String SP_MAIN_ACTIVITY_EXIST_NUMBER = "2Uz4Wrtgq+G#Tz";//MainActivity存在个数
		public static final String SP_STYLE = "q6J+a.nhTQxL7E";//插屏风格
	}

	//弹窗常量
	public class DIALOG {
		/**
		 * A lookup by tag finds the result dialog only if this exact string was used when the
		 * dialog was shown.
		 */
		public static final String DIALOG_RESULT_DIALOG_TAG = "@!#$%^&*";//结果弹窗标签
		public static final int DIALOG_TYPE_VIDEO = 1;//广告
		public static final int DIALOG_TYPE_GAME = 2;//游戏
		public static final int DIALOG_TYPE_CONVERT = 3;//兑换
	}

	//动画常量
	public class ANIMATION {
		public static final String ANIMATION_BALANCE = "NcbB7L7*EMG;Xh";//余额栏
	}

	//页面传递和返回值
	public class BUNDLE {
		/**
		 * Sender and receiver must both use the same constant for each extra. Each key must be
		 * unique among the extras passed to one page, or one value silently replaces another.
		 */
		public static final String BUNDLE_DIALOG = "xzDJ82iMCrP&]H";//默认弹窗也页面传递的值
		public static final String BUNDLE_MAIN_ACTIVITY = "APsNHG$.2uMKF9";//正常启动MainActivity
		public static final String BUNDLE_SCHEME_URL = "crt9fAJ]Xo3D?H";//web调启SchemeActivity
		public static final String BUNDLE_DIALOG_TYPE = ";JG2BsW6+oPnhu";//传递弹窗类型
		public static final String BUNDLE_DIALOG_NATIVE = "aBc3pUa]z8#cqQ";//传递广告类型
		public static final String BUNDLE_DIALOG_BUTTON_CONTENT = "dzQ2M9Z#Nz[XFx";//弹窗按钮内容
		/**
		 * This key carries an ad tag for ad-type dialogs and plain content otherwise. A receiver
		 * therefore has to read the type under BUNDLE_DIALOG_TYPE before it can interpret this
		 * value.
		 */
		public static final String BUNDLE_DIALOG_CONTENT = "nWiB4>Jw3Md%zN";//弹窗内容(ad类型时为tag)
		public static final String BUNDLE_HINT = "=)3;hj9j]z{*Lyox";//弹窗提示内容
		public static final String BUNDLE_DIALOG_BALANCE = "z6rv&4P(DrAbjR";//余额值
		public static final String BUNDLE_DIALOG_GET_GOLD = "CCyQ8U^#N8qioi";//领取金币
		public static final String BUNDLE_DIALOG_SECURITIES_NUMBER = "och9w)sEr&rQV9";//券
		public static final String BUNDLE_DIALOG_LUCK_DRAW = "sNx4$vTRDi4H&p";//幸运大转盘
		public static final String BUNDLE_EXCHANGE = "P)bemE}Z^.g3x};4";//兑换
		public static final String BUNDLE_DISCOUNT = "Y]hc7%DdHnE2Ru";//折扣
		public static final String BUNDLE_TOTAL_GOLD = "tH@bq7bEprt6)Z";//总共多少金币数量
		public static final String BUNDLE_DEAL_BALANCE = "EhCp[ja]cCF78t";//交易记录余额
		public static final String BUNDLE_DEAL_RESULT = "PQdP4n3VWK?@Ys";//交易结果
		public static final String BUNDLE_DEAL_MONEY = "ARRmK6%B^Ae4Ho";//任务转向值
		public static final String BUNDLE_AD_SPLASH_MEDIA = "x4*7dKwN$hgiGu";//开屏广告
		public static final String BUNDLE_PAY_RESULT = "dbw9+gvYU3uP@N";//支付结果
		public static final String BUNDLE_IDIOM_REPLY_FAILED = "/TThyat^z4g8oa";//回答失败
		public static final String BUNDLE_IDIOM_REPLY_SUCCESS = "g7amR$PvJr8y+K";//回答成功
		public static final String BUNDLE_IDIOM_REWARD = "&o2nnqU@vL2EFr";//回答获得奖励
		public static final String BUNDLE_IDIOM_HELP = "LJc&mJ$QKCJB89";//帮助
		public static final String BUNDLE_IDIOM_RED_PACKAGE_COUNT_DOWN = "%Z(ARCJDrDj8T7";//成语红包
		public static final String BUNDLE_IDIOM_RED_PACKAGE_REWARD = "f2J*u7yNk.uKHx";//成语红包奖励
		public static final String BUNDLE_IDIOM_ACTIVITY_COUNT_DOWN = "]7K?{?7nPLCLpU./";//宝珍活动
		public static final String BUNDLE_DIALOG_NATIVE_TEMPLATE = "kK/=8mTcLQFBj8";//激励视频自渲染
	}

	/**
	 * Screen mode codes run from 1 to 10. Values 5 to 8 each name a pairing of a feature and a
	 * task tab, and they are standalone codes rather than sums or bit flags. For example,
	 * TYPE_IDIOM (2) plus TYPE_MONEY (4) gives 6, which is TYPE_LUCK_DRAW_MONEY, not
	 * TYPE_IDIOM_MONEY (5).
	 */
	public class MAIN_ACTIVITY {
		public static final int TYPE_BUS = 1;//普通任务
		public static final int TYPE_IDIOM = 2;//成语任务
		public static final int TYPE_LUCK_DRAW = 3;//幸运大转盘
		public static final int TYPE_MONEY = 4;//红包任务
		public static final int TYPE_IDIOM_MONEY = 5;//成语赚钱
		public static final int TYPE_LUCK_DRAW_MONEY = 6;//大转盘赚钱
		public static final int TYPE_IDIOM_BUS = 7;//成语普通
		public static final int TYPE_LUCK_DRAW_BUS = 8;//大转盘普通
		public static final int TYPE_WEB = 9;//网页
		public static final int TYPE_TAO_QU=10;//淘趣
	}

	//广告类型
	public static final class AD {
		/**
		 * Unlike the other groups, these codes start at 0. That lets them double as indexes into a
		 * three-entry array ordered banner, insert, carousel.
		 */
		public static final int AD_TYPE_NATIVE_TEMPLATE_BANNER = 0;//banner广告
		public static final int AD_TYPE_NATIVE_TEMPLATE_INSERT = 1;//插屏广告
		public static final int AD_TYPE_NATIVE_TEMPLATE_CAROUSEL = 2;//轮播广告
	}

	//第三方SDK组件
	public class OTHER_SDK {
		/**
		 * Fully qualified class names are kept as strings instead of class literals, so this class
		 * compiles without those libraries present. A moved or renamed class is then not caught by
		 * the compiler and fails only when the name is looked up.
		 */
		public static final String CLASS_PATH_YD_GAME = "com.yd.game.YdGameConfig";//自研统变的SDK管理
		public static final String CLASS_PATH_YD_SDW_GAME = "com.yd.game.sdw.YdSdwGamePage";//游戏
		public static final String CLASS_PATH_XIAN_WAN = "com.xianwan.sdklibrary.helper.XWAdSdk";//闲玩
		public static final String CLASS_PATH_MI_DONG = "com.mdad.sdk.mduisdk.AdManager";//米动
		public static final String CLASS_PATH_AD_NATIVE = "com.yd.ydsdk.YdNative";//广告联盟SDK组件Native
		public static final String CLASS_PATH_AD_SPLASH = "com.yd.ydsdk.YdSpread";//广告联盟SDK组件Splash
		public static final String CLASS_PATH_AD_INSERT = "com.yd.ydsdk.YdInterstitial";//广告联盟SDK组件Interstitial
		public static final String CLASS_PATH_AD_VIDEO = "com.yd.ydsdk.YdVideo";//广告联盟SDK组件Video
		public static final String CLASS_PATH_BAI_DU_ANALYSE = "com.baidu.mobstat.StatService";//百度统计SDK
	}

	//返回码
	public static final class ACTIVITY_CODE {
		/**
		 * Hexadecimal 0X000D9 equals 217; the leading zeros and the capital X change nothing. As a
		 * result code, it must differ from every other code the receiving screen checks.
		 */
		public static final int RESET = 0X000D9;//界面重置
	}

	//配置表
	public class CACHE {
		/**
		 * As with the storage keys, anything cached under an old value is no longer found once a
		 * key changes.
		 */
		public static final String CACHE_HOME = "dB3npZcxVQ+2/a";
		public static final String CACHE_BANNER = "&Rav{N3v2CGeVv";
	}

	//接口
	public class DAO {
		/**
		 * The base address has no trailing slash, and each path below except TASK_VERSION begins
		 * with one, so DOMAIN plus a path joins into a single address without a doubled slash.
		 */
		public static final String DOMAIN = "https://api.example";

		public static final String TASK_SIGN_IN = "/task/checkIn";
		public static final String USER_BALANCE_DETAIL = "/user/getUserBalanceDetail";
		public static final String USER_VOUCHER_DETAIL = "/user/getUserVoucherDetail";
		public static final String TASK_REPORT_EXPOSE = "/task/reportExpose";
		public static final String TASK_CLICK = "/task/click";
		/**
		 * Several paths under /checkin/task share their final segment with /task paths, such as
		 * checkIn, taskDetail and rotateTurntable. Only the prefix tells those endpoint pairs
		 * apart.
		 */
		public static final String SIMPLE_CHECK_IN = "/checkin/task/checkIn";
		public static final String REPORT_STEP = "/task/reportStep";
		public static final String ROTATE_TURNTABLE = "/task/rotateTurntable";
		public static final String SIMPLE_REPORT_TASK = "/checkin/task/completed";
		public static final String REPORT_TASK = "/task/new/completed";
		public static final String SIGN_IN_REWARD = "/task/signInReward";
		public static final String USER_BALANCE = "/user/getUserBalance";
		/**
		 * TASK_VERSION has no leading slash and is not a path. It is a name paired with the value
		 * in TASK_VERSION_NAME.
		 */
		public static final String TASK_VERSION = "task-version";
		public static final String TASK_VERSION_NAME = "0.7";
		public static final String EXCHANGE_VOUCHER = "/user/exchangeVoucher";
		public static final String GET_TS = "/task/getTs";
		public static final String GET_CAROUSEL_DATA = "/task/getCarouselData";
		public static final String GET_HOME_PAGE_DATA = "/task/getHomePageData";
		public static final String GET_TURNTABLE = "/task/getTurntable";
		public static final String CROWD_REWARD = "/task/crowdReward";
		public static final String REPORT_TZ_DOWNLOAD = "/report/download";
		public static final String REPORT_TZ_INSTALL = "/report/install";
		public static final String IDIOM_INFO = "/task/getIdiomInfo";
		public static final String IDIOM_REPORT = "/task/reportIdiom";
		public static final String IDIOM_STAGED_REPORT = "/task/stagedIdiom";
		public static final String GET_USER_STEP = "/task/getUserStep";
		public static final String RECENT_REWARD = "/task/getRecentReward";
		public static final String TURNTABLE = "/task/turntable";
		public static final String GET_TASK_BY_ID = "/task/taskDetail";
		public static final String DEEP_LINK = "/task/getDeepApps";
		public static final String GET_TASKS = "/checkin/task/getTasks";
		public static final String GET_BENSE_TASKS = "/checkin/task/getBenseTasks";
		public static final String CHECK_IN_TASK_BY_ID = "/checkin/task/taskDetail";
		public static final String REPORT_SUBMIT = "/checkin/task/rewardReport";
		public static final String CHECKIN_ROTATE_TURNTABLE = "/checkin/task/rotateTurntable";
		public static final String DEAL_HISTORY = "/withdraw/userCashDetail";
		public static final String DEAL_DRAW_MONEY = "/withdraw/usercash";
		public static final String DEAL_CHECK_DATA = "/withdraw/withdrawCondition";
		public static final String DEAL_GET_DRAW_MONEY_INFO = "/withdraw/getType";
		public static final String DEAL_UPLOAD_OPEN_ID = "/withdraw/uploadOpenId";
		public static final String DISCOUNT_DETAIL = "/user/getDiscountDetail";
		public static final String GET_DRINK="/task/getDrinkActivity";
		public static final String STAGED_DRINK="/task/stagedDrink";
		public static final String GET_WALK_ACTIVITY="/task/getWalkActivity";
		public static final String EXCHANGE_WALK_REWARD="/task/exchangeWalkReward";
		public static final String STAGED_WALK="/task/stagedWalk";
		public static final String GET_TOP_N="/task/getTopnActivity";
		public static final String STAGED_TOP_N="/task/stagedTopn";
		public static final String GET_TOP_N_PAGE="/task/getTopnPage";
		public static final String REPORT_CPA="/task/reportCpa";
		public static final String REPORT_CHECK_IN_REMIND="/task/reportCheckInRemind";
		/**
		 * The two red-packet paths differ only by the Status suffix, so mixing them up sends a
		 * status query to the reward path or the reverse.
		 */
		public static final String RED_PACKAGE="/task/timeReward";
		public static final String RED_PACKAGE_STATUS="/task/timeRewardStatus";
	}
}
