/*
 * Keeps the SDK's settings, counters and cached values in one process-wide instance, and turns raw
 * server JSON into the package's model objects. Most values are stored through HDSPUtil under
 * fixed keys. Many also keep a copy in a field, which a getter fills from storage only while the
 * field still holds its "not loaded" mark (-1, 0 or an empty string), so later reads skip storage.
 * Where such a field exists, its put method writes both the field and storage, keeping them in
 * step. The package-private parse methods take a response body and build one model, a list, or
 * null; the remaining helpers build outgoing JSON, including a device description that
 * getBase64Info encodes.
 */
package com.yd.activity.helper;

import android.text.TextUtils;

import com.yd.activity.pojo.AliPayPoJo;
import com.yd.activity.pojo.BalanceDetailPoJo;
import com.yd.activity.pojo.DiscountCountPoJo;
import com.yd.activity.pojo.DiscountInfoPoJo;
import com.yd.activity.pojo.DiscountPoJo;
import com.yd.activity.pojo.RecordPoJo;
import com.yd.activity.pojo.TaskPoJo;
import com.yd.activity.pojo.TaskResponsePoJo;
import com.yd.activity.pojo.ad.AdPoJo;
import com.yd.activity.pojo.app.AppPoJo;
import com.yd.activity.pojo.sign.EventSuccessPoJo;
import com.yd.activity.util.HDBase64Utils;
import com.yd.activity.util.HDDeviceUtil;
import com.yd.activity.util.HDSPUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class HDDataStorage extends HDBaseDataStorage {
  
  /**
   * Volatile is needed for the double-checked locking below, so that no thread can see the
   * reference before the constructor has finished.
   */
  private static volatile HDDataStorage instance;
  
  /**
   * The outer null check avoids taking the lock once the instance exists. The inner check stops
   * two threads that both saw null from each creating an instance.
   */
  public static HDDataStorage getInstance(){
    if(instance == null){
      synchronized(HDDataStorage.class){
        if(instance == null){
          instance = new HDDataStorage();
        }
      }
    }
    return instance;
  }
  
  /**
   * Only the reference is dropped. Stored values stay, and the next getInstance starts with every
   * cached field unloaded, so each getter reads storage again.
   */
  public static void destroy(){
    instance = null;
  }
  
  public void putCloseRedPackageDialog(boolean enabled){
        HDSPUtil.getInstance().putBoolean("jR;rhJN*;uFNX0",enabled);
  }
  
  /**
   * Returns false until putCloseRedPackageDialog has stored a value.
   */
  public boolean getCloseRedPackageDialog(){
    return HDSPUtil.getInstance().getBoolean("jR;rhJN*;uFNX0", false);
  }
  
  public boolean isEnabledClose(){
    return HDSPUtil.getInstance().getBoolean("nbvdkwg]F8W%3t", false);
  }
  
  public void putEnabledClose(boolean enabled){
    HDSPUtil.getInstance().putBoolean("nbvdkwg]F8W%3t",enabled);
  }
  
  
  /**
   * An empty string means "not loaded", so if the stored value is also empty, getCurrency reads
   * storage on every call.
   */
  private String currency;
  
  public String getCurrency(){
    if(TextUtils.isEmpty(currency))
          currency = HDSPUtil.getInstance().getString("oiEt3XCTUn,6s/");
    return currency;
  }
  
  public void putCurrency(String currency){
    this.currency = currency;
        HDSPUtil.getInstance().putString("oiEt3XCTUn,6s/",currency);
  }
  
  private String currencyUrl;
  
  public String getCurrencyUrl(){
    if(TextUtils.isEmpty(currencyUrl))
          currencyUrl = HDSPUtil.getInstance().getString("J7a>#JyTo3wgoy");
    return currencyUrl;
  }
  
  public void putCurrencyUrl(String url){
        currencyUrl = url;
        HDSPUtil.getInstance().putString("J7a>#JyTo3wgoy", url);
  }
  
  /**
   * -1 means "not loaded". If -1 itself is stored, every getExchangeRate call reads storage again.
   */
  private int exchangeRate = -1;
  
  public int getExchangeRate(){
          if(exchangeRate == -1){
                  exchangeRate = HDSPUtil.getInstance().getInt(",JvL9PxFhXCw*9");
          }
    return exchangeRate;
  }
  
  public void putExchangeRate(int exchangeRate){
          this.exchangeRate = exchangeRate;
          HDSPUtil.getInstance().putInt(",JvL9PxFhXCw*9", exchangeRate);
  }
  
  public int getVideoCloseTime(){
    return HDSPUtil.getInstance().getInt("#7]nuHAahp3zBe",0);
  }
  
  public void putVideoCloseTime(int time){
        HDSPUtil.getInstance().putInt("#7]nuHAahp3zBe",time);
  }
  
  /**
   * -1 means "not loaded". The getter falls back to 7 when nothing has been stored.
   */
  private int checkInCount = -1;
  
  public void putCheckInRemainCount(int count){
    checkInCount = count;
        HDSPUtil.getInstance().putInt("4}G+s2=hdd)Jr[.Q",count);
  }
  
  public int getCheckInRemainCount(){
    if(checkInCount == -1)
          checkInCount = HDSPUtil.getInstance().getInt("4}G+s2=hdd)Jr[.Q", 7);
    return checkInCount;
  }
  
  private String domain;
  
  public void putDomain(String domain){
        this.domain = domain;
        HDSPUtil.getInstance().putString("Hc9Geu*hHAX?8A",domain);
  }
  
  /**
   * The default passed to getString applies only while nothing is stored under the domain key.
   * Storing an empty domain therefore makes each call reread storage.
   */
  public String getDomain(){
    if(TextUtils.isEmpty(domain))
          domain = HDSPUtil.getInstance().getString("Hc9Geu*hHAX?8A","https://service.example");
    return domain;
  }
  
  private String domainVersion;
  
  public void putDomainVersion(String domainVersion){
        this.domainVersion = domainVersion;
        HDSPUtil.getInstance().putString("n}inGBYq6A8pd+",domainVersion);
  }
  
  /**
   * Falls back to "0.7" until putDomainVersion has stored a value.
   */
  public String getDomainVersion(){
    if(TextUtils.isEmpty(domainVersion))
          domainVersion = HDSPUtil.getInstance().getString("n}inGBYq6A8pd+","0.7");
    return domainVersion;
  }

  /**
   * Held only in memory and never written to storage, so it is gone after destroy or a process
   * restart.
   */
  private TaskPoJo taskPoJo;

  public TaskPoJo getTaskPoJo() {
    return taskPoJo;
  }

  public void setTaskPoJo(TaskPoJo taskPoJo) {
    this.taskPoJo = taskPoJo;
  }
  
  /**
   * The position lives only in storage; getTaskPosition returns 0 until it is set.
   */
  public void setTaskPosition(int position){
        HDSPUtil.getInstance().putInt("U2,UWexpoh#DN7",position);
  }
  
  public int getTaskPosition(){
    return HDSPUtil.getInstance().getInt("U2,UWexpoh#DN7", 0);
  }
  
  /**
   * A null argument is ignored and the previous stored value stays. getAliPay reads back the keys
   * username, accountFill and accountFill1, so the stored toString output must be a JSON object
   * with those keys.
   */
  public void putAliPay(AliPayPoJo aliPay){
    if(aliPay != null)
            HDSPUtil.getInstance().putString("6ud9d/iitCNQT?", aliPay.toString());
  }
  
  /**
   * Returns null when nothing is stored or the text is not valid JSON, because the exception is
   * swallowed. Missing keys become empty strings through optString.
   */
  public AliPayPoJo getAliPay(){
    AliPayPoJo aliPay = null;
    String vs = HDSPUtil.getInstance().getString("6ud9d/iitCNQT?", "");
    if(!TextUtils.isEmpty(vs)){
      try{        
        JSONObject jb = new JSONObject(vs);
        String username = jb.optString("username");
        String account = jb.optString("accountFill");
        String mobile = jb.optString("accountFill1");
        aliPay = new AliPayPoJo(username, account, mobile);
      }catch(Exception e){
      }
    }
    return aliPay;
  }
  
  /**
   * -1 means "not loaded". The add and minus methods write the new count to storage each time.
   */
  private int mainActivityExistNumber = -1;
  
  /**
   * A count still at -1 is raised to 0 before the increment, so the first call on a fresh instance
   * stores 1 without reading storage first.
   */
  public void addActivityExistNumber(){
    if(mainActivityExistNumber < 0)
      mainActivityExistNumber = 0;
        HDSPUtil.getInstance().putInt("2Uz4Wrtgq+G#Tz",++mainActivityExistNumber);
  }
  
  /**
   * Decrements the in-memory count directly, with no load step, then writes the result to storage.
   */
  public void minusActivityExistNumber(){
        HDSPUtil.getInstance().putInt("2Uz4Wrtgq+G#Tz",--mainActivityExistNumber);
  }
  
  /**
   * Reads storage only while the count is below 0. After that it returns the field.
   */
  public int getActivityExistNumber(){
    if(mainActivityExistNumber < 0){
          mainActivityExistNumber = HDSPUtil.getInstance().getInt("2Uz4Wrtgq+G#Tz",0);
    }
    return mainActivityExistNumber;
  }
  
  /**
   * 0 means "unset". The getter does not cache what it reads, so each call goes to storage until a
   * non-zero time is put.
   */
  private int dialogTime = 0;
  
  public void putDialogTime(int time){
    this.dialogTime = time;
        HDSPUtil.getInstance().putInt("zar9/;&p[@Yo8D>L",dialogTime);
  }
  
  public int getDialogTime(){
    // Example: with no put and nothing stored, this returns 3. After putDialogTime(5) it returns 5
    // without touching storage.
    return dialogTime == 0 ? HDSPUtil.getInstance().getInt("zar9/;&p[@Yo8D>L",3) : dialogTime;
  }
  
  /**
   * -1 means "not loaded". A stored balance of -1 would be reread on every call.
   */
  private int balance = -1;
  
  public void putBalance(int balance){
    this.balance = balance;
       HDSPUtil.getInstance().putInt("C>oJMJunq9[LZ8",balance);
  }
  
  /**
   * Goes through getBalance so the stored balance is loaded before adding. For example, stored 500
   * plus 200 stores 700. A negative amount subtracts, and nothing limits the range.
   */
  public void addBalance(int balance){
    this.balance = getBalance() + balance;
       HDSPUtil.getInstance().putInt("C>oJMJunq9[LZ8",this.balance);
  }
  
  public int getBalance(){
    if(balance == -1)
          balance = HDSPUtil.getInstance().getInt("C>oJMJunq9[LZ8",0);
    return balance;
  }
  
  /**
   * Converts the coin balance to money by dividing by the rate, rounded half up to two decimals.
   * For example, balance 12345 at rate 10000 gives "1.23", and 12350 gives "1.24". A rate of 0,
   * which getRate returns when nothing is stored, skips the division and gives "0.00".
   */
  public String getMoney(){
    if(getRate() == 0)
      return "0.00";
    // Both values are ints, so their BigDecimal forms are exact. Rounding happens only in the
    // divide.
    BigDecimal rate = new BigDecimal(getRate());
    BigDecimal currentCoin = new BigDecimal(getBalance());
    return currentCoin.divide(rate, 2, BigDecimal.ROUND_HALF_UP).toPlainString();
  }
  
  public void putVoucherNum(int num){
        HDSPUtil.getInstance().putInt("z(.sKzr7da3kZa",num);
  }
  
  /**
   * Stored only, with no cached field. Returns 0 until putVoucherNum has run.
   */
  public int getVoucherNum(){
    return HDSPUtil.getInstance().getInt("z(.sKzr7da3kZa",0);
  }
  
  private int rate = -1;
  
  public void putRate(int rate){
    this.rate = rate;
        HDSPUtil.getInstance().putInt("Jk9sin8qQV)a+W",rate);
  }
  
  public int getRate(){
    // -1 marks the rate as not loaded. Nothing stored yields 0, which getMoney shows as "0.00".
    if(rate == -1)
          rate = HDSPUtil.getInstance().getInt("Jk9sin8qQV)a+W",0);
    return rate;
  }
  
  private String baiDuAppKey;
  
  /**
   * The key goes into the baiDuAppKey field and storage. An empty key makes getAnalyseAppKey
   * reread storage on every call.
   */
  public void putAnalyseAppKey(String appKey){
    this.baiDuAppKey = appKey;
        HDSPUtil.getInstance().putString("YLtzXW6V3*fpf/", baiDuAppKey);
  }
  
  public String getAnalyseAppKey(){
    if(TextUtils.isEmpty(baiDuAppKey))
          baiDuAppKey = HDSPUtil.getInstance().getString("YLtzXW6V3*fpf/");
    return baiDuAppKey;
  }
  
  private String baiDuChannel;
  
  /**
   * Same caching as the app key: the field and storage are both written, and an empty field
   * triggers a reload.
   */
  public void putAnalyseChannel(String channel){
    this.baiDuChannel = channel;
        HDSPUtil.getInstance().putString("7Lv$j]zvGH8igf", baiDuChannel);
  }
  
  public String getAnalyseChannel(){
    if(TextUtils.isEmpty(baiDuChannel))
          baiDuChannel = HDSPUtil.getInstance().getString("7Lv$j]zvGH8igf");
    return baiDuChannel;
  }
  
  
  
  
  /**
   * Returns null for an empty body or a 200 response without a data object. Any other code throws.
   * type picks the constructor: 0 adds check_in_days, 1 adds the text and close values read from
   * "type", "ad_media" and "ad_media_type", and any other value passes neither. A missing or
   * non-numeric "multiple" makes Float.valueOf throw, and that exception reaches the caller.
   */
  EventSuccessPoJo parseSignIn(int type, String str)throws Exception{
    EventSuccessPoJo signPoJo = null;
    if(!TextUtils.isEmpty(str)){
      JSONObject jb = new JSONObject(str);
      int code = jb.optInt("code");
      if(code == 200){
        JSONObject data = jb.optJSONObject("data");
        if(data != null){
          String tipsTitle = data.optString("type");
          String tipsContent = data.optString("ad_media");
          int auto_close = data.optInt("ad_media_type");
          String uuid = data.optString("banner_media");
          String btnContent = data.optString("callback");
          int day = data.optInt("check_in_days");
          float multiple = Float.valueOf(data.optString("multiple"));
          int coin = data.optInt("reward");
          String rewardId = data.optString("uuid");
          String vuid = data.optString("video_media");
          AdPoJo adPoJo = null;
          // isNull is true both for a missing key and for JSON null, and in either case adPoJo
          // stays null.
          if(!data.isNull("ad")){
            JSONObject tempObj = data.optJSONObject("ad");
            adPoJo = new AdPoJo().parseData(tempObj.toString());
          }
          if(type == 0){
            signPoJo = new EventSuccessPoJo(day, rewardId, coin, multiple,
            uuid, vuid, btnContent, adPoJo);
          }else if(type == 1){
            signPoJo = new EventSuccessPoJo(tipsTitle,
            tipsContent, rewardId,
            coin, multiple,
            uuid, vuid, btnContent,
            auto_close, adPoJo);
          }else{
            signPoJo = new EventSuccessPoJo(rewardId, coin, multiple,
            uuid, vuid, btnContent, adPoJo);
          }
        }
      }else{
        // A refusal reaches the caller's error path with the server's message.
        throw new Exception(jb.optString("msg"));
      }
    }
    return signPoJo;
  }
  
  /**
   * Unlike parseSignIn, a code other than 200 returns null instead of throwing. has_more counts as
   * true only when it equals 1. Records keep the order they have in the response.
   */
  BalanceDetailPoJo parseUserBalanceDetail(String str)throws Exception{
    BalanceDetailPoJo balanceDetailPoJo = null;
    JSONObject jb = new JSONObject(str);
    int code = jb.optInt("code");
    if(code == 200){
      JSONObject data = jb.optJSONObject("data");
      int hasMore = data.optInt("has_more");
      String incomeAll = data.optString("income_all");
      String incomeToday = data.optString("income_today");
      String tips = data.optString("tips");
      JSONArray recordArray = data.optJSONArray("records");
      int recordLength = recordArray.length();
      List<RecordPoJo> recordList = new ArrayList<RecordPoJo>();
      for(int i = 0; i < recordLength; i++){
        JSONObject obj = recordArray.optJSONObject(i);
        String desc = obj.optString("description");
        String icon = obj.optString("icon");
        String num = obj.optString("num");
        String time = obj.optString("time");
        recordList.add(new RecordPoJo(desc, icon, num,time));
      }
      balanceDetailPoJo = new BalanceDetailPoJo(hasMore == 1,incomeAll,incomeToday,
      tips, recordList);
    }
    return balanceDetailPoJo;
  }
  
  /**
   * Same record mapping as parseDiscountInfo, but the array is read from "records" and there is no
   * tips field. A non-200 code returns null.
   */
  DiscountCountPoJo parseDiscountCount(String str)throws Exception{
    DiscountCountPoJo discountCountPoJo = null;
    JSONObject jb = new JSONObject(str);
    int code = jb.optInt("code");
    if(code == 200){
      JSONObject data = jb.optJSONObject("data");
      boolean hasMore = data.optInt("has_more") == 1;
      JSONArray recordArray = data.optJSONArray("records");
      int recordLength = recordArray.length();
      List<DiscountPoJo> discountPoJos = new ArrayList<DiscountPoJo>();
      for(int i = 0; i < recordLength; i++){
        JSONObject obj = recordArray.optJSONObject(i);
        String voucherCode = obj.optString("voucher_code");
        String voucherName = obj.optString("voucherName");
        String voucherContent = obj.optString("voucher_desc");
        String getTime = obj.optString("gettime");
        String usedTime = obj.optString("use_time");
        String voucherValue = obj.optString("voucher_value");
        String expireTime = obj.optString("expire_time");
        discountPoJos.add(new DiscountPoJo(voucherCode, voucherName, 
        voucherContent, getTime, usedTime, voucherValue, expireTime));
      }
      discountCountPoJo = new DiscountCountPoJo(hasMore, discountPoJos);
    }
    return discountCountPoJo;
  }
  
  /**
   * Vouchers come from the "vouchers" array, and tips are read next to has_more. A code other than
   * 200 returns null.
   */
  DiscountInfoPoJo parseDiscountInfo(String str)throws Exception{
    DiscountInfoPoJo discountInfoPoJo = null;
    JSONObject jb = new JSONObject(str);
    int code = jb.optInt("code");
    if(code == 200){
      JSONObject data = jb.optJSONObject("data");
      boolean hasMore = data.optInt("has_more") == 1;
      String tips = data.optString("tips");
      JSONArray recordArray = data.optJSONArray("vouchers");
      int recordLength = recordArray.length();
      List<DiscountPoJo> discountPoJos = new ArrayList<DiscountPoJo>();
      for(int i = 0; i < recordLength; i++){
        JSONObject obj = recordArray.optJSONObject(i);
        String voucherCode = obj.optString("voucher_code");
        String voucherName = obj.optString("voucherName");
        String voucherContent = obj.optString("voucher_desc");
        String getTime = obj.optString("gettime");
        String usedTime = obj.optString("use_time");
        String voucherValue = obj.optString("voucher_value");
        String expireTime = obj.optString("expire_time");
        discountPoJos.add(new DiscountPoJo(voucherCode, voucherName, 
        voucherContent, getTime, usedTime, voucherValue, expireTime));
      }
      discountInfoPoJo = new DiscountInfoPoJo(hasMore, tips, discountPoJos);
    }
    return discountInfoPoJo;
  }
  
  /**
   * The response code is not checked; any non-null "data" yields a result, and a missing or null
   * data gives null.
   */
  TaskResponsePoJo parseVideoReport(String str)throws Exception{
    TaskResponsePoJo taskResponsePoJo = null;
    JSONObject jb = new JSONObject(str);
    if(!jb.isNull("data")){
      String data = jb.optString("data");
      // keep only the digits of the message as the coin amount
      String coin = Pattern.compile("[^0-9]").matcher(data).replaceAll("").trim();
      // Every digit in the message is kept and joined, so "Got 50 coins" gives "50", but "3 tasks,
      // 50 coins" gives "350". A message with no digits gives "".
      taskResponsePoJo = new TaskResponsePoJo(data, coin);
    }
    return taskResponsePoJo;
  }
  
  /**
   * Each call puts a fresh random UUID into orderId, so two calls with the same arguments still
   * give different output. The JSON text is turned into bytes with the platform charset and then
   * URL-safe Base64 encoded. Any exception produces an empty string.
   */
  String getBase64Info(String appId, String currentTaskId, String channel, String vuid){
    String base64Info = "";
    try{      
      JSONObject jb = new JSONObject();
      jb.putOpt("taskId", currentTaskId);
      jb.putOpt("type", appId);
      jb.putOpt("channel", channel);
      jb.putOpt("vuid", vuid);
      jb.putOpt("orderId", UUID.randomUUID().toString());
      jb.putOpt("deviceInfo", getDeviceInfoJsonObject());
      base64Info = HDBase64Utils.safeUrlBase64Encode(jb.toString().getBytes());
    }catch(Exception e){
    }
    return base64Info;
  }
  
  /**
   * deviceType and osType are fixed at 1. The remaining fields come from HDDeviceUtil at call
   * time, so each call reflects the device's current network and IP.
   */
  JSONObject getDeviceInfoJsonObject()throws Exception{
    JSONObject jbDeviceInfo = new JSONObject();
    jbDeviceInfo.putOpt("deviceType", 1);
    jbDeviceInfo.putOpt("osType", 1);
    jbDeviceInfo.putOpt("osVersion", HDDeviceUtil.getDeviceSystemVersion());
    jbDeviceInfo.putOpt("vendor", HDDeviceUtil.getDeviceMANUFACTURER());
    jbDeviceInfo.putOpt("model", HDDeviceUtil.getModel());
    jbDeviceInfo.putOpt("imei", HDDeviceUtil.getImei());
    jbDeviceInfo.putOpt("androidId", HDDeviceUtil.getAndroidID());
    String connectionType = HDDeviceUtil.getNetworkType();
    // Remaps the network code: "1" becomes 100, "2" to "5" become 1 to 4, and any other string
    // becomes 0. getNetworkType must not return null, since switching on a null String throws.
    switch(connectionType){
      case "1":
        jbDeviceInfo.putOpt("connectionType", 100);
        break;
      case "2":
        jbDeviceInfo.putOpt("connectionType", 1);
        break;
      case "3":
        jbDeviceInfo.putOpt("connectionType", 2);
        break;
      case "4":
        jbDeviceInfo.putOpt("connectionType", 3);
        break;
      case "5":
        jbDeviceInfo.putOpt("connectionType", 4);
        break;
      default:
        jbDeviceInfo.putOpt("connectionType", 0);
    }
    jbDeviceInfo.putOpt("ipv4", HDDeviceUtil.getIpAddress());
    jbDeviceInfo.putOpt("operateType", HDDeviceUtil.getOperators());
    // Application fields are nested under "app", not placed next to the device fields.
    JSONObject jbApp = new JSONObject();
    jbApp.putOpt("applicationId", HDDeviceUtil.getMyPackageName());
    jbApp.putOpt("versionName", HDDeviceUtil.getVersionName());
    jbApp.putOpt("label", HDDeviceUtil.getAppName());
    jbDeviceInfo.putOpt("app", jbApp);
    return jbDeviceInfo;
  }
  
  /**
   * putOpt skips null values, so a null field is left out of the object. A null argument throws
   * inside the try, and an empty object comes back.
   */
  JSONObject getAliPayProfileByAliPayPoJo(AliPayPoJo aliPayPoJo){
    JSONObject jbProfile = new JSONObject();
    try{      
      jbProfile.putOpt("account", aliPayPoJo.account);
      jbProfile.putOpt("real_name", aliPayPoJo.username);
      jbProfile.putOpt("mobile_number", aliPayPoJo.mobile);
    }catch(Exception e){
    }
    return jbProfile;
  }
  
  /**
   * Returns null for an empty body, a code other than 200, or a missing "data" array; otherwise it
   * returns a list, which may be empty. Bad JSON throws to the caller.
   */
  List<AppPoJo> parseDeepLink(String str)throws Exception{
    List<AppPoJo> appPoJoList = null;
    if(!TextUtils.isEmpty(str)){
      JSONObject jb = new JSONObject(str);
      int code = jb.optInt("code");
      if(code == 200){
        JSONArray data = jb.optJSONArray("data");
        if(data != null){
          appPoJoList = new ArrayList<AppPoJo>();
          int appLength = data.length();
          for(int i = 0; i < appLength; i++){
            JSONObject jbApp = data.optJSONObject(i);
            String pkgName = jbApp.optString("pkg_name");
            String appName = jbApp.optString("tag");
            String deepLink = jbApp.optString("deep_url");
            String taskID = jbApp.optString("task_id");
            int coin = jbApp.optInt("reward");
            boolean isActive = jbApp.optBoolean("is_open");
            String adMedia = "";
            if(!jbApp.isNull("ad")){
              JSONObject tempObj = jbApp.optJSONObject("ad");
              String objStr = tempObj.toString();
              AdPoJo adPoJo = new AdPoJo().parseData(objStr);
              // When the entry has no ad, adMedia stays "". Otherwise it takes the nativeMedia of
              // the parsed ad.
              adMedia = adPoJo.nativeMedia;
            }
            appPoJoList.add(new AppPoJo(adMedia, pkgName, appName, deepLink, coin, taskID, isActive));
          }
        }
      }
    }
    return appPoJoList;
  }
}
