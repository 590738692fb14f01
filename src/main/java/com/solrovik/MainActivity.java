/*
 * Hosts a web game page inside a WebView and bridges it to an SDK manager for login, logout, role
 * reporting, payment and exit. onCreate first takes the SDK manager from the application,
 * registers the five listener objects and finds the view. Ten milliseconds later, init()
 * configures the view and loads the login page. The page drives the SDK through the qpopenapi
 * bridge: login, logout and exit are posted to the main-thread handler, while entergame and
 * updateRole answer the page at once through its getResult function. SDK callbacks mostly just
 * log, except that login success hands the result to the page and logout success reloads it, and
 * activity lifecycle events are forwarded to the SDK.
 */
package com.solrovik;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.supersdk.entity.GameInfor;
import com.supersdk.entity.SupersdkPay;
import com.supersdk.listen.CancellationListen;
import com.supersdk.listen.GameInforListen;
import com.supersdk.listen.LoginListen;
import com.supersdk.listen.LogoutGameListen;
import com.supersdk.listen.LogoutListen;
import com.supersdk.listen.PayListen;
import com.supersdk.sdk.SdkManager;
import com.zenrovel.btgame.R;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {
	private SdkManager sdkApi;
	private GameInfor gameInfor;
	/**
	 * Each listener is created once with the activity and registered with the SDK in init(Bundle);
	 * the login and logout ones are also passed directly to the SDK calls in the runnables below.
	 */
	private LoginListen loginListen=new MyLoginListen();
	private LogoutListen logoutListen=new MyLogoutListen();
	private PayListen payListen=new MyPayListen();
	private CancellationListen cancellationListen=new MyCancellationListen();
	private  GameInforListen gameInforListen=new MyGameInforListen();
	private X5WebView webView;  
	private Handler handler = null;
	/**
	 * Written by entergame from the page's JSON and read by runnableUiEnterGame; both stay null
	 * until entergame reads them, and serverid can change alone if only servername is missing.
	 */
	private String serverid;
	private String servername;
	public static final int MSG_INIT_UI = 1;
	public static final int MSG_OPEN_TEST_URL = 0;
	private static final String TAG = "MainActivity";
	/**
	 * Serves both as the first page loaded and as the source of the allowed host in
	 * shouldOverrideUrlLoading.
	 */
	private static final String URL = "https://www.game-portal.example/qphdwd/swxx/login.php";
	/**
	 * Created with no Looper argument while the activity is built, so it is tied to the main
	 * thread and init() runs there; onCreate sends MSG_INIT_UI only after init(Bundle) has
	 * assigned webView, which init() needs.
	 */
	private Handler mInitHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_INIT_UI:
				init();
				break;

			}
			super.handleMessage(msg);
		}
	};

	/*
	 * 初始化webview
	 * 
	 */
	private void init() {
		// Must run after init(Bundle) has set webView and after onCreate has created handler,
		// because the bridge methods post to handler.
		webView.setWebViewClient(new WebViewClient() {   
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 只在游戏站点的https页面内跳转，其它页面拿不到qpopenapi
				Uri page = Uri.parse(url);
				// Returning false lets the view load the link itself and true cancels it, so only
				// https pages on the same host as URL open. For example, an http link on that host
				// fails the scheme check and returns true, and a URL with no host compares against
				// null and is refused too.
				return !("https".equals(page.getScheme()) && Uri.parse(URL).getHost().equals(page.getHost()));
			}   
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});  
		//自定义Webchromeclient进行处理
		webView.setWebChromeClient(new MyWebChromeClient());
		/*4、Java和webview中的js进行交互
		 * JavaScriptInterface JS 绑定的名称
		 * 
		 */
		webView.addJavascriptInterface(new QpOpenapi(),"qpopenapi");
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		//1、关闭webview中缓存
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		//2、允许访问文件
		WebSettings webSetting = webView.getSettings();
		webSetting.setAllowFileAccess(true);
		//3、设置网页布局类型：
		//1)LayoutAlgorithm.NARROW_COLUMNS : 适应内容大小
		//2)LayoutAlgorithm.SINGLE_COLUMN : 适应屏幕，内容将自动缩放
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		//支持缩放，默认为true。是下面那个的前提。
		webSetting.setSupportZoom(true);
		//设置内置的缩放控件。若为false，则该WebView不可缩放
		webSetting.setBuiltInZoomControls(true);
		//使用宽视口
		webSetting.setUseWideViewPort(true);
		//不允许加载多窗口
		webSetting.setSupportMultipleWindows(false);
		// Together with the wide viewport, this starts pages zoomed out so their full width fits
		// the screen.
		webSetting.setLoadWithOverviewMode(true);

		//离线缓存begin————————————————————————————————————————————————————————————————————————————————————————————————
		//5、设置离线缓存：
		webSetting.setAppCacheEnabled(true);//设置缓存
		webSetting.setDatabaseEnabled(true);//开启数据库存储API功能   
		webSetting.setDomStorageEnabled(true);//是否打开本地DOM存储 
		webSetting.setJavaScriptEnabled(true);//启用或禁止WebView中的js脚本，默认禁止。   
		webSetting.setGeolocationEnabled(true);
		//六、设置运行缓存的最大容量 
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE);  
		//七、Android 提供 WebView 数据库存储 API，例如 localStorage 的支持，  同样需要通过 WebSettings 的相关方法打开或关闭。 
		String appCacheDir = this.getDir("appcache", Context.MODE_PRIVATE).getPath();
        String databaseDir = this.getDir("databases", Context.MODE_PRIVATE).getPath();
        String geolocationDir = this.getDir("geolocation", Context.MODE_PRIVATE).getPath();
        // getDir creates each private app directory if it is missing, and the three paths are
        // handed to the settings so app cache, database storage and geolocation data are kept
        // under the app's own data.
        webSetting.setAppCachePath(appCacheDir);
        webSetting.setDatabasePath(databaseDir);
        webSetting.setGeolocationDatabasePath(geolocationDir);
        //插件按需加载
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
       
        //离线缓存end————————————————————————————————————————————————————————————————————————————————————————————————————————————————————

        webView.loadUrl(URL);  
        
        // createInstance has to come before getInstance, which relies on it; sync then flushes the
        // cookies held in memory to storage.
        CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().sync();
	};
	/**
	 * Bridge object the page reaches as qpopenapi; only methods marked JavascriptInterface are
	 * callable from script. Replies are sent by loading javascript:getResult(name, json), so the
	 * page must define getResult, and each such loadUrl is wrapped in runOnUiThread so the view is
	 * touched on the main thread.
	 */
	public class QpOpenapi{
		/**
		 * Separate client instance used only by dialog, which passes the page's text and the
		 * activity's webView to its onJsAlert.
		 */
		MyWebChromeClient MyWeb = new MyWebChromeClient();
		@JavascriptInterface
public void dialog(String text){
			MyWeb.onJsAlert(webView, text);
		}
		
		/**
		 * login, loginout and out do no SDK work themselves: each posts a shared Runnable to
		 * handler, so the SDK call runs on the main thread and onDestroy can remove that same
		 * Runnable if it is still queued.
		 */
		@JavascriptInterface
		@SuppressLint("NewApi")
		public void login(){
			/*
			 * 通过handler在主线程调用SDK登录
			 */
			handler.post(runnableUiLogin); 
		}
		
		@JavascriptInterface
		public void loginout(){
			/*
			 * 通过handler在主线程调用SDK注销
			 */
			handler.post(runnableUiLogout);
			
		}

		/*
		 * 进入游戏
		 * 参数格式（json类型），包含serverid和servername
		 * 		        	
		 */
		@JavascriptInterface
		public void entergame(String data){
			// A parse failure or missing key is swallowed, leaving login_game uncalled, yet the
			// page still gets status 1 below.
			try {
				JSONObject jo = new JSONObject(data);

				serverid = jo.getString("serverid"); //捕获服务器id
				servername = jo.getString("servername");//捕获服务器名称
				SdkManager.geApi().login_game(serverid, servername);
			} catch (Exception e) {
			}
			/*
			 * 目前只是返回一个默认为1的状态
			 * 
			 */
			final JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("status", "1");
			} catch (Exception e) {
			}
			runOnUiThread(new Runnable() {
				public void run() {
					// The reply is the fixed text {"status":"1"}, whose double quotes fit inside
					// the single-quoted JavaScript argument.
					webView.loadUrl("javascript:getResult('entergame','"+jsonObject.toString()+"')");
				}
			});
		}
		/*
		 * 提交角色信息
		 * 格式json类型，包含roleid、rolename、rolelevel、rolecreatetime
		 * 
		 */
		@JavascriptInterface
		public void updateRole(String data){
			try {
				JSONObject jo = new JSONObject(data);
				String roleid = jo.getString("roleid"); //捕获角色的id
				String rolename = jo.getString("rolename");//捕获角色的名称
				String rolelevel = jo.getString("rolelevel");//捕获角色的等级
				// The value is discarded, but getString throws when the key is absent, so a role
				// without rolecreatetime is not uploaded.
				jo.getString("rolecreatetime");//捕获角色的创建时间
				/****将角色等级等数据传递给SDK*****/
				gameInfor = new GameInfor();  
				gameInfor.setDescribe("");                  //  帐户描述            
				gameInfor.setRole_level(rolelevel);              //  游戏内角色等级  
				gameInfor.setRole_name(rolename);             //  游戏内角色名称
				gameInfor.setExperience("0");               //  游戏内经验
				gameInfor.setMoney("0");                            //  游戏内角色货币         
				gameInfor.setRole_id(roleid);             //游戏内角色id
				/*****调用sdk上传信息的接口*******/
				sdkApi.game_infor(gameInfor);
			} catch (Exception e) {
			}
			/*
			 * 目前只是返回一个默认为1的状态
			 * 
			 */
			final JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("status", "1");
			} catch (Exception e) {
			}
			runOnUiThread(new Runnable() {
				public void run() {
					// As with entergame, the page receives status 1, under the name updaterole,
					// whether or not the upload call was reached.
					webView.loadUrl("javascript:getResult('updaterole','"+jsonObject.toString()+"')");
				}
			});
			
		}
		
		/*
		 * 支付
		 * json格式
		   	cpbill为本次的订单号
		 */
		@JavascriptInterface
		public void pay (String data){
			Log.e("zkf","result是"+data);
			try {
				float money;          // 金额
				String cpbill = "";          // 订单号
				String productid = "";       // 商品ID
				String productname = "";  // 商品名称
				String productdesc ="";      // 商品描述
				String serverid="";          // 官方服id
				String servername1="";      // 服务器名称
				String roleid ="";           //角色id
				String price = "";//游戏中看到的RMB价格
				String rolelevel ="";        //角色等级
				String extension ="";        // 商户透传字段
				String rolename ="";         // 角色名称
				
				// getString throws for any missing key, so all eleven keys must be present whether
				// or not their values are passed on; any failure is caught and logged and no
				// payment starts.
				JSONObject jo = new JSONObject(data);
				cpbill=jo.getString("cpbill");//本次的订单号
				productid=jo.getString("productid");//商品ID
				productname=jo.getString("productname");//商品的名称
				productdesc=jo.getString("productdesc");//商品描述
				serverid=jo.getString("serverid");//官方服ID
				servername1=jo.getString("servername");//服务器名称
				roleid=jo.getString("roleid");//角色id
				price=jo.getString("price");//游戏中看到的RMB价格
				rolelevel=jo.getString("rolelevel");//角色等级
				extension=jo.getString("extension");//商户透传字段
				rolename=jo.getString("rolename");//角色名称
				// price must be a whole-number string: "6" parses to 6 and widens to 6.0f, while
				// "6.00" throws NumberFormatException and ends the call in the catch below.
				money = Integer.parseInt(price);
				
				/******调用sdk的支付******/
				SupersdkPay supersdkPay = new SupersdkPay();
				String attach = System.currentTimeMillis()+"";
				Log.e("你好", attach);
				
				// 发货信息
				supersdkPay.setInfo(cpbill);            // 发货信息（将给你业务服务器）
				
				supersdkPay.setPrice(money);          // 金额
				
				// 商户透传字段
				supersdkPay.setRemark(extension);         // 商户透传字段
				supersdkPay.setRole_name(rolename);         // 角色名称
				supersdkPay.setTitle(productname);             // 商品的名称
				supersdkPay.setNums("1");             // 购买数量
				
				// The SDK gets cpbill as delivery info, extension as the pass-through remark,
				// productname as title and a quantity of 1; the outcome arrives only at
				// MyPayListen, which logs it, so the page gets no reply from here.
				sdkApi.pay(supersdkPay);
			} catch (Exception e) {
				Log.e(TAG, "pay: " + e);
			}
		}
		
		/*
		 * 游戏退出的时候调用
		 * 
		 */
		@JavascriptInterface
		@SuppressLint("NewApi")
		public void out(){
			handler.post(runnableUiLogoutGame);
		}
	}
	/****登录监听****/
	class MyLoginListen implements LoginListen{
		@Override
		public void defeat(String message) {
			Log.e(TAG, message);
		}
		@Override
		public void login_defeat(String message) {
			Log.e(TAG, message);
		}
		@Override
		public void login_success(String result) {
			Log.e("zkf","string是"+result);
			runOnUiThread(new Runnable(){
				public void run(){
					Log.e("zkf","登录了1");
					// 转义后放入js单引号字符串
					String escaped = result == null ? null : result.replace("\\", "\\\\").replace("'", "\\'")
							.replace("\n", "\\n").replace("\r", "\\r");
					// Backslashes are doubled first so the ones added for quotes and line breaks
					// are not doubled again; for example, it's becomes it\'s. A null result
					// reaches the page as the text null inside the quotes.
					webView.loadUrl("javascript:getResult('login','"+escaped+"')");
				}
			});		}
        }
	class MyLogoutListen implements LogoutListen{
		@Override
		public void defeat(String message) {
			Log.e(TAG, message);
		}
		@Override
		public void logout_defeat(String message) {
			Log.e(TAG, message);
		}
		@Override
		public void logout_success(String result) {
			Log.e(TAG, result);
			/*
			 * 目前只是生成一个默认为1的状态
			 * 
			 */
			final JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("status", "1");
			} catch (Exception e) {
			}
			Log.e("zkf","注销成功了");
			// On success, the current page is reloaded instead of being sent a getResult reply.
			webView.reload();
		}
	}
	/*****支付监听******/
	class MyPayListen implements PayListen{

		/**
		 * Payment failure and success only log; nothing reaches the page or changes state.
		 */
		@Override
		public void defeat(String message) {
			Log.e(MainActivity.class.getName(), message);
			Log.e("zkf", "支付失败");
		}

		@Override
		public void pay_defeat(String message) {
			Log.e(MainActivity.class.getName(), message);
			Log.e("zkf","支付失败");
		}

		@Override
		public void pay_success(String message) {
			Log.e(MainActivity.class.getName(), message);
			Log.e("zkf", "支付成功");
		}
		
	}
	
	/*
	 * 注销游戏接口监听
	 * 
	 */
	class MyCancellationListen implements CancellationListen{
		/**
		 * Every callback here only logs the SDK message.
		 */
		@Override
		public void defeat(String message) {
			Log.e(TAG, message);
		}

		@Override
		public void cancellation_defeat(String message) {
			Log.e(TAG, message);
		}

		@Override
		public void cancellation_success(String message) {
			Log.e(TAG, message);
		}
	}
	
	/*
	 * 游戏信息
	 * 
	 */
	class MyGameInforListen implements GameInforListen{

		/**
		 * Outcomes of sdkApi.game_infor arrive here and are only logged, with the tag showing
		 * which callback fired.
		 */
		@Override
		public void defeat(String message) {
			Log.e(TAG+"  defeat", message);
		}

		@Override
		public void game_info_defeat(String message) {
			Log.e(TAG+"  game_info_defeat", message);
		}

		@Override
		public void game_info_success(String message) {
			Log.e(TAG+"   game_info_success",message);
		}

		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);  
		try {     
			// Build.VERSION.SDK is the API level as a string; hardware acceleration is switched on
			// from Honeycomb upward, and a parse error is ignored so the window stays
			// unaccelerated.
			if (Integer.parseInt(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.HONEYCOMB) {  
				getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, 
					android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);   
			 }     
			} catch (Exception e) {     
			}
		// Must come before init(Bundle), whose findViewById finds nothing until this layout is
		// inflated.
		setContentView(R.layout.activity_main);
		/*****初始化SDK和webview控件*****/
		init(savedInstanceState);
		
		/******创建handler对象****/
		handler =new Handler();
		
		/****初始化webview*****/
		mInitHandler.sendEmptyMessageDelayed(MSG_INIT_UI, 10);
	}
	
	/*****初始化SDK和webview控件****/
	public void init(Bundle savedInstanceState) {
		// Takes the manager kept on MyApplication and tells it the activity was created before any
		// listener is registered.
		sdkApi=((MyApplication)getApplication()).manager;
		// 调用
		sdkApi.activity_creat(this, savedInstanceState);
		// 注册监听
		sdkApi
		 .register_cancellationListen(cancellationListen)
			.register_gameInforListen(gameInforListen)
			.register_loginListen(loginListen)
			.register_logoutListen(logoutListen)
			.register_payListen(payListen);
		
		// webView is assigned only here; init() and every bridge reply depend on it.
		webView=findViewById(R.id.qp_webview);
	}
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each lifecycle override here calls super first and then reports the same event to
		// SdkManager.geApi(), passing the Bundle where the callback has one.
		SdkManager.geApi().activity_pause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SdkManager.geApi().activity_restart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		SdkManager.geApi().activity_restore_instance_state(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SdkManager.geApi().activity_resume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SdkManager.geApi().activity_save_instance_state(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SdkManager.geApi().activity_start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SdkManager.geApi().activity_stop();
	}
	@Override
	public void onBackPressed(){
		Log.e("zkf", "点击了返回键");
		// super is not called, so Back does not close the activity by itself; the SDK's
		// logout_game decides: confirm finishes and ends the process with System.exit(0), cancel
		// leaves the game running.
		SdkManager.geApi().logout_game(new LogoutGameListen() {
			/**
			 * 确定退出游戏
			 */
			@Override
			public void confirm() {
				System.out.println("退出游戏");
				finish();
				System.exit(0);
			}
			/**
			 * 取消退出游戏
			 */
			@Override
			public void cancel() {
			}
		});
	}
	/*
	 * 销毁activity
	 * 
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Queued bridge runnables and init's pending message are removed before webView is
		// destroyed, so none of them runs against a destroyed view.
		if(handler!=null){
			handler.removeCallbacks(runnableUiLogin);
		}
		handler.removeCallbacks(runnableUiLogout);
		handler.removeCallbacks(runnableUiLogoutGame);
		if (mInitHandler != null)
			mInitHandler.removeCallbacksAndMessages(null);
			if(webView!=null){
			webView.destroy();
			}
		// The SDK is told after the view is gone, and then the process is ended.
		SdkManager.geApi().activity_destroy();
		
		System.exit(0);//退出（进程）会杀死该进程的所有线程（强行结束）。
	}
	/**
	 * Kept as one shared instance so that login's post and onDestroy's removeCallbacks refer to
	 * the same object; passing loginListen sends the outcome to MyLoginListen.
	 */
	Runnable runnableUiLogin = new Runnable() {

		@Override
		public void run() {
			// 登录游戏
			SdkManager.geApi().login(loginListen);
		}
	};
	/****退出游戏****/
	Runnable runnableUiLogoutGame = new Runnable() {

		// Shows the same exit choice as onBackPressed, reached from the page's out call.
		@Override
		public void run() {
			// 退出游戏
			SdkManager.geApi().logout_game(new LogoutGameListen() {
				/**
				 * 确定退出游戏
				 */
				@Override
				public void confirm() {
					System.out.println("退出游戏");
					finish();
					System.exit(0);
				}
				/**
				 * 取消退出游戏
				 */
				@Override
				public void cancel() {
				}
			});
		}
	};
	/*****注销游戏的时候调用*****/
	Runnable runnableUiLogout = new Runnable() {

		// Passes logoutListen, whose success callback reloads the page.
		@Override
		public void run() {
			// 注销
			SdkManager.geApi().logout(logoutListen);
		}
	};

	/*******进入游戏*****/
	Runnable runnableUiEnterGame = new Runnable() {

		// Uses whatever serverid and servername entergame last stored, or null if it never read
		// them.
		@Override
		public void run() {
			// 进入游戏
			Log.e("zkf", "1");
			Log.e("zkf", "serverid是"+serverid);
			Log.e("zkf", "servername是"+servername);
			SdkManager.geApi().login_game(serverid,servername);
			Log.e("zkf", "4");
		}
	};
	/*****打印游戏信息****/
	Runnable runnableUiUpdateRole = new Runnable() {

		// Logs the most recent GameInfor built by updateRole, or null before the first one.
		@Override
		public void run() {
			Log.e("zkf", "gameInfor是"+gameInfor);
		}
	};
	
}
