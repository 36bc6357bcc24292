/*
 * Builds the request body for each server action the SDK uses (init, notice, city lookup, login
 * and registration, logout, payments and order queries) and sends each one on its own background
 * thread. Every method starts from CoreUtils.createRequest with an action name and adds app and
 * channel fields from CoreApi.sdkParam. Where a user is logged in, it also adds the user id and
 * token. It then serializes the builder and hands the text to post, and results come back only
 * through the given ApiCallback. InitCallback stores the city token that fetchCity reads, and the
 * city id that fetchCity saves is later added to login, register, logout and pay requests.
 */
package com.c3733.sdk.core.network;

import android.content.Context;
import android.text.TextUtils;

import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.core.CoreUtils;
import com.c3733.sdk.core.model.UserInfo;
import com.c3733.sdk.params.PayParams;

public final class ApiClient {

	// 记录城市请求失败的次数，失败三次就要放弃
	static int retryCount = 0;
	
	public static void fetchCity() {
		// Without a token there is nothing to look up, so the city id is cleared and no request is
		// made; later requests then carry an empty city id.
		if (TextUtils.isEmpty(CoreApi.sdkParam.cityToken)) {
			CoreApi.sdkParam.cityId = "";
		}
		else {
			String url = ""+ CoreApi.sdkParam.cityToken;
			// Sent with a null body, so HttpRequestThread writes nothing, and with encryption and
			// compression off; CityCallback either stores the result or retries.
			post(url, null, false, false, new CityCallback());
		}
	}
	
	public static void fetchNotice(Context context) {
		String url = "http://u.sdk-api.example/sdk/notice2.php";
		// The body carries only what createRequest puts in for the action; NoticeCallback keeps
		// the context so it can show the dialog later.
		RequestBuilder jsonBuilder = CoreUtils.createRequest("notice");
		String body = jsonBuilder.build().toString();
		post(url, body, true, true, new NoticeCallback(context));
	}
	
	public static void initSdk(ApiCallback callback) {
		String url = "http://u.sdk-api.example/sdk/init.php";
		RequestBuilder jsonBuilder = CoreUtils.createRequest("init");
		jsonBuilder.putAppId(CoreApi.sdkParam.appInfo.appId);
		jsonBuilder.putClientId(CoreApi.sdkParam.appInfo.clientId);
		jsonBuilder.putPlatform(CoreApi.sdkParam.appInfo.platform);
		jsonBuilder.putGameVersion(CoreApi.sdkParam.gameVersion);
		String body = jsonBuilder.build().toString();
		// InitCallback sees the reply before the caller's callback; with a null callback it starts
		// fetchCity and reports init success itself.
		post(url, body, true, true, new InitCallback(callback));
	}
    
	/**
	 * 发起支付
	 * @param params
	 * @param callback 用于处理返回结果
	 */
    public static void pay(PayParams params, ApiCallback callback) {

    	String url = "";
    	RequestBuilder jsonBuilder = CoreUtils.createRequest("pay");
    	jsonBuilder.putAppId(CoreApi.sdkParam.appInfo.appId);
    	jsonBuilder.putChannel(CoreApi.sdkParam.channel);
    	jsonBuilder.putClientId(CoreApi.sdkParam.appInfo.clientId);
    	jsonBuilder.putPlatform(CoreApi.sdkParam.appInfo.platform);
    	jsonBuilder.putServerId(params.serverid);
    	jsonBuilder.putProductName(params.productname);
    	jsonBuilder.putProductDesc(params.productdesc);
    	jsonBuilder.putAttach(params.attach);
    	// The amount is sent as the string form of params.amount, built by concatenation.
    	jsonBuilder.putAmount("" + params.amount);
    	jsonBuilder.putRoleId(params.roleid);

    	// Without a logged-in user the user id and token are left out of the body, not sent as
    	// empty values.
    	UserInfo userInfo = CoreApi.getUserInfo();
    	if (userInfo != null) {
    		jsonBuilder.putUserId(userInfo.userId);
    		jsonBuilder.putUserToken(userInfo.token);
    	}
    	
    	// cityId is whatever fetchCity last stored, which is empty if the lookup has not finished
    	// or gave up.
    	jsonBuilder.putCityId(CoreApi.sdkParam.cityId);
    	String body = jsonBuilder.build().toString();
    	post(url, body, true, true, callback);
    }
    

	public static void requestPayRecord(String payRecordType, int page, ApiCallback callback) {
		String url = "http://u.sdk-api.example/sdk/payRecord.php";
    	RequestBuilder jsonBuilder = CoreUtils.createRequest("payRecord");
    	jsonBuilder.putClientId(CoreApi.sdkParam.appInfo.clientId);
    	jsonBuilder.putPlatform(CoreApi.sdkParam.appInfo.platform);
    	// The page number is sent as a decimal string and payRecordType as the record key.
    	jsonBuilder.putPage("" + page);
    	jsonBuilder.putRecordKey(payRecordType);
    	UserInfo userInfo = CoreApi.getUserInfo();
    	if (userInfo != null) {
    		jsonBuilder.putUserId(userInfo.userId);
    		jsonBuilder.putUserToken(userInfo.token);
    	}
    	
    	String body = jsonBuilder.build().toString();
    	post(url, body, true, true, callback);
	}
	    
	/**
	 * Uses the same endpoint and action as registerMobile but sends register type "0" with no
	 * password or verify code; the mobile number goes in as both account and mobile.
	 */
	public static void sendMobileCode(String mobileNum, ApiCallback callback) {
		String url = "http://u.sdk-api.example/sdk/registerMobile.php";
    	RequestBuilder jsonBuilder = CoreUtils.createRequest("registerMobile");
    	jsonBuilder.putAccount(mobileNum);
    	jsonBuilder.putAppId(CoreApi.sdkParam.appInfo.appId);
    	jsonBuilder.putChannel(CoreApi.sdkParam.channel);
    	jsonBuilder.putClientId(CoreApi.sdkParam.appInfo.clientId);
    	jsonBuilder.putPlatform(CoreApi.sdkParam.appInfo.platform);
    	jsonBuilder.putRegisterType("0");
    	jsonBuilder.putMobile(mobileNum);
    	jsonBuilder.putCityId(CoreApi.sdkParam.cityId);

    	String body = jsonBuilder.build().toString();
    	post(url, body, true, true, callback);
	}
	
	public static void login(String account, String password, ApiCallback callback) {
		String url = "http://u.sdk-api.example/sdk/login.php";
    	RequestBuilder jsonBuilder = CoreUtils.createRequest("login");
    	jsonBuilder.putAccount(account);
    	jsonBuilder.putAppId(CoreApi.sdkParam.appInfo.appId);
    	jsonBuilder.putChannel(CoreApi.sdkParam.channel);
    	jsonBuilder.putClientId(CoreApi.sdkParam.appInfo.clientId);
    	jsonBuilder.putPlatform(CoreApi.sdkParam.appInfo.platform);
    	// The password is added as given; post later passes the whole body through
    	// CoreUtils.encodeParams with the encrypted and compressed flags set.
    	jsonBuilder.putPassword(password);
    	jsonBuilder.putCityId(CoreApi.sdkParam.cityId);

    	String body = jsonBuilder.build().toString();
    	post(url, body, true, true, callback);
	}
	
	public static void registerMobile(String mobileNum, String password, String code, ApiCallback callback) {
		String url = "http://u.sdk-api.example/sdk/registerMobile.php";
    	RequestBuilder jsonBuilder = CoreUtils.createRequest("registerMobile");
    	jsonBuilder.putAccount(mobileNum);
    	jsonBuilder.putAppId(CoreApi.sdkParam.appInfo.appId);
    	jsonBuilder.putChannel(CoreApi.sdkParam.channel);
    	jsonBuilder.putClientId(CoreApi.sdkParam.appInfo.clientId);
    	jsonBuilder.putPlatform(CoreApi.sdkParam.appInfo.platform);
    	jsonBuilder.putPassword(password);
    	jsonBuilder.putVerifyCode(code);
    	// Register type "1" together with the password and verify code separates this call from
    	// sendMobileCode on the shared endpoint.
    	jsonBuilder.putRegisterType("1");
    	jsonBuilder.putMobile(mobileNum);
    	jsonBuilder.putCityId(CoreApi.sdkParam.cityId);

    	String body = jsonBuilder.build().toString();
    	post(url, body, true, true, callback);
	}
	
	/**
	 * 注销登录
	 */
	public static void logout() {
		UserInfo userInfo = CoreApi.getUserInfo();
		
		String url = "http://u.sdk-api.example/sdk/logout.php";
    	RequestBuilder jsonBuilder = CoreUtils.createRequest("logout");
    	jsonBuilder.putAppId(CoreApi.sdkParam.appInfo.appId);
    	jsonBuilder.putChannel(CoreApi.sdkParam.channel);
    	jsonBuilder.putClientId(CoreApi.sdkParam.appInfo.clientId);
    	jsonBuilder.putPlatform(CoreApi.sdkParam.appInfo.platform);
    	// Unlike the pay methods, logout sends the user fields as empty strings when no user is
    	// logged in.
    	jsonBuilder.putUserId(userInfo == null ? "" : userInfo.userId);
    	jsonBuilder.putUserToken(userInfo == null ? "" : userInfo.token);
    	jsonBuilder.putAccount(userInfo == null ? "" : userInfo.account);
    	jsonBuilder.putCityId(CoreApi.sdkParam.cityId);

    	String body = jsonBuilder.build().toString();
    	// Passes a null callback, so no caller ApiCallback is notified of the reply.
    	post(url, body, true, true, null);
	}
	
	public static void registerOne(ApiCallback callback) {
		String url = "http://u.sdk-api.example/sdk/registerOne.php";
    	// Sends no account or password, only the app, client, platform, channel and city fields.
    	RequestBuilder jsonBuilder = CoreUtils.createRequest("registerOne");
    	jsonBuilder.putAppId(CoreApi.sdkParam.appInfo.appId);
    	jsonBuilder.putClientId(CoreApi.sdkParam.appInfo.clientId);
    	jsonBuilder.putPlatform(CoreApi.sdkParam.appInfo.platform);
    	jsonBuilder.putChannel(CoreApi.sdkParam.channel);
    	jsonBuilder.putCityId(CoreApi.sdkParam.cityId);
    	
    	String body = jsonBuilder.build().toString();
    	post(url, body, true, true, callback);
	}

	/**
	 * 调用支付宝支付
	 * @param params
	 * @param callback 用于处理返回结果
	 */
    public static void alipay(PayParams params, ApiCallback callback) {

    	String url = "http://u.sdk-api.example/sdk/alipay/alipay.php";
    	RequestBuilder jsonBuilder = CoreUtils.createRequest("alipay");
    	// Alipay, nowpay, ptbpay and shengpay send the amount, user fields and pay token, but not
    	// the app, client or channel fields that pay adds.
    	jsonBuilder.putAmount("" + params.amount);

    	UserInfo userInfo = CoreApi.getUserInfo();
    	if (userInfo != null) {
    		jsonBuilder.putUserId(userInfo.userId);
    		jsonBuilder.putUserToken(userInfo.token);
    	}

    	jsonBuilder.putPayToken(params.pay_token);
    	String body = jsonBuilder.build().toString();
    	post(url, body, true, true, callback);
    }
	
	public static void registerNew(String account, String password, ApiCallback callback) {
		String url = "http://u.sdk-api.example/sdk/registerNew.php";
    	RequestBuilder jsonBuilder = CoreUtils.createRequest("registerNew");
    	jsonBuilder.putAppId(CoreApi.sdkParam.appInfo.appId);
    	jsonBuilder.putAccount(account);
    	jsonBuilder.putChannel(CoreApi.sdkParam.channel);
    	jsonBuilder.putPlatform(CoreApi.sdkParam.appInfo.platform);
    	jsonBuilder.putClientId(CoreApi.sdkParam.appInfo.clientId);
    	jsonBuilder.putPassword(password);
    	jsonBuilder.putCityId(CoreApi.sdkParam.cityId);

    	String body = jsonBuilder.build().toString();
    	post(url, body, true, true, callback);

	}
	
	/**
	 * 调用现在支付
	 * @param params
	 * @param callback 用于处理返回结果
	 */
    public static void nowpay(PayParams params, ApiCallback callback) {

    	String url = "http://u.sdk-api.example/sdk/nowpay/nowpay.php";
    	RequestBuilder jsonBuilder = CoreUtils.createRequest("nowpay");
    	jsonBuilder.putAmount("" + params.amount);

    	UserInfo userInfo = CoreApi.getUserInfo();
    	if (userInfo != null) {
    		jsonBuilder.putUserId(userInfo.userId);
    		jsonBuilder.putUserToken(userInfo.token);
    	}
    	
    	// Each pay_type code maps to one pay channel. The codes are distinct, so at most one
    	// branch runs; code "13" sends an empty channel and any other unlisted code sends none.
    	if ("12".equals(params.pay_type)) {
    		jsonBuilder.putPayChannel("nowpay_ali");
    	}
    	if ("11".equals(params.pay_type)) {
    		jsonBuilder.putPayChannel("nowpay_union");
    	}
    	if ("1310".equals(params.pay_type)) {
    		jsonBuilder.putPayChannel("nowpay_wx_plguin");
    	}
    	if ("13".equals(params.pay_type)) {
    		jsonBuilder.putPayChannel("");
    	}
    	
    	if ("50".equals(params.pay_type)) {
    		jsonBuilder.putPayChannel("nowpay_baidu");
    	}
    	if ("25".equals(params.pay_type)) {
    		jsonBuilder.putPayChannel("nowpay_qq");
    	}
    	
    	jsonBuilder.putPayToken(params.pay_token);
    	String body = jsonBuilder.build().toString();
    	post(url, body, true, true, callback);
    }
    
    /**
     * ptb支付
     * @param params
     * @param callback
     */
    public static void ptbpay(PayParams params, ApiCallback callback) {

    	String url = "http://u.sdk-api.example/sdk/ptbpay/ptbpay.php";
    	RequestBuilder jsonBuilder = CoreUtils.createRequest("ptbpay");
    	jsonBuilder.putAmount("" + params.amount);
    	// Converts the amount by ptbRate and truncates toward zero, so an amount of 3 at a rate of
    	// 0.5 gives 1.5 and is sent as 1; both amount and ptbAmount go in the body.
    	int ptbAmount = (int) (params.amount * CoreApi.sdkParam.ptbRate);
    	jsonBuilder.putPtbAmount("" + ptbAmount);

    	UserInfo userInfo = CoreApi.getUserInfo();
    	if (userInfo != null) {
    		jsonBuilder.putUserId(userInfo.userId);
    		jsonBuilder.putUserToken(userInfo.token);
    	}

    	jsonBuilder.putPayToken(params.pay_token);
    	String body = jsonBuilder.build().toString();
    	post(url, body, true, true, callback);
    }
    
    /**
     * 盛付通支付
     * @param params
     * @param callback
     */
	public static void shengpay(PayParams params, ApiCallback callback) {
		String url = "http://u.sdk-api.example/sdk/shengpay/shengpay.php";
		RequestBuilder jsonBuilder = CoreUtils.createRequest("shengpay");
    	jsonBuilder.putAmount("" + params.amount);

    	UserInfo userInfo = CoreApi.getUserInfo();
    	if (userInfo != null) {
    		jsonBuilder.putUserId(userInfo.userId);
    		jsonBuilder.putUserToken(userInfo.token);
    	}

    	jsonBuilder.putPayToken(params.pay_token);
    	// This path has one fixed channel, so it does not look at pay_type.
    	jsonBuilder.putPayChannel("shengpayh5");
    	String body = jsonBuilder.build().toString();
    	post(url, body, true, true, callback);
	}

	/**
	 * 查询订单接口
	 * @param params
	 * @param callback
	 */
	public static void queryOrder(PayParams params, ApiCallback callback) {

		String url = "http://u.sdk-api.example/sdk/queryOrder.php";
		RequestBuilder jsonBuilder = CoreUtils.createRequest("queryOrder");
		jsonBuilder.putClientId(CoreApi.sdkParam.appInfo.clientId);
		jsonBuilder.putPlatform(CoreApi.sdkParam.appInfo.platform);
		UserInfo userInfo = CoreApi.getUserInfo();
		if (userInfo != null) {
			jsonBuilder.putUserId(userInfo.userId);
			jsonBuilder.putUserToken(userInfo.token);
		}

		// The order is identified by params.order_id alone; no other field of params is sent.
		jsonBuilder.putOrderId(params.order_id);
		String body = jsonBuilder.build().toString();
		post(url, body, true, true, callback);
	}
	
	private static void post(String path, String body, boolean encrypted, boolean compressed, ApiCallback callback) {
		// Creates a new thread for every call because a Java Thread can be started only once;
		// execute checks the network first and reports back without sending anything when it is
		// down.
		new HttpRequestThread(path, body, encrypted, compressed, callback).execute();
	}
	
}
