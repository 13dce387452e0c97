/*
 * A price calculator that splits an entered player price into a fee and the remainder, and swaps
 * this one activity between four layouts (calculator, database web page, points-unlock page and
 * ad-removal page) with setContentView. Each layout switch is followed by the matching findN
 * method, which binds that layout's views and attaches buttonListener, whose switch on view id
 * routes most clicks. Two ints in the "ads" SharedPreferences file carry state across launches:
 * "ads" (1 while interstitials show, 0 once 50 points are spent) and "func" (1 once the database
 * page is unlocked). The database page loads a web view at a URL that getURL builds from a
 * timestamped MD5 token.
 */
package com.android.fifacalulate;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.security.MessageDigest;

import net.youmi.android.AdManager;
import net.youmi.android.offers.OffersManager;
import net.youmi.android.offers.PointsManager;
import net.youmi.android.onlineconfig.OnlineConfigCallBack;
import net.youmi.android.spot.SpotManager;

public class MainActivity extends ActionBarActivity {

	EditText ed1;
	TextView tv1,tv2;
	Button bt_yes,bt_clear,bt_clearad;
	Button bt_caculate,bt_db,bt_ad;
	Button bt_caculate2,bt_db2,bt_ad2;
	Button bt_caculate3,bt_db3,bt_ad3,bt_getjifen,bt_getfunction;
	Button bt_caculate4,bt_db4,bt_ad4,bt_getjifen_2;
	TextView jifen, jifen_2;
	/**
	 * Cached points balance, refreshed only when a page showing points is opened or the offers
	 * wall is called; the ad-removal check reads this cached value.
	 */
	int myPointBalance;
	/**
	 * price is the parsed input and pricevalue the fee computed from it by caculate.
	 */
	int price,pricevalue;
	int surplusvalue;
	/**
	 * Opened in chapingAd during onCreate, so the clearad branch can read it without reopening the
	 * file.
	 */
	public SharedPreferences ads;
	public SharedPreferences.Editor editor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);
		
		// Runs before find1, so the online-config callback may replace the calculator layout right
		// after it is bound.
		chapingAd();
		
		find1();
		
	}
	
	/**
	 * Sets up the ad and offers SDKs, preloads interstitials, and only when "ads" is still 1 asks
	 * for an online config value that decides between showing an interstitial and opening the
	 * database page.
	 */
	private void chapingAd(){
		AdManager.getInstance(MainActivity.this).setUserDataCollect(true);
		
		AdManager.getInstance(MainActivity.this).init("YOUMI_APP_ID",
		        "YOUMI_APP_SECRET", false);
		
		  OffersManager.getInstance(MainActivity.this).onAppLaunch();
			
			SpotManager.getInstance(MainActivity.this).loadSpotAds();
			
	    	SpotManager.getInstance(MainActivity.this).setSpotOrientation(0);
			ads = getSharedPreferences("ads", MODE_PRIVATE);
			// A missing key defaults to 1, so a fresh install shows ads until the user pays to
			// remove them.
			int count_ads = ads.getInt("ads", 1);
			// interstitial ads are only shown while the user has not paid to remove them
	    	if(count_ads==1){
	    	AdManager.getInstance(MainActivity.this).asyncGetOnlineConfig(
					"key",
					new OnlineConfigCallBack() {

						@Override
						public void onGetOnlineConfigSuccessful(String key,
								String value) {
							// 获取在线参数成功
							if (value.equals("off")) {
								
								// An "off" value unlocks the database for good by writing func=1
								// before switching layouts, so later database button clicks skip
								// the points page.
								editor = ads.edit();
								editor.putInt("func", 1);
								editor.commit();
								
								setContentView(R.layout.database);
								find2();
								web();
							} else {
								SpotManager.getInstance(MainActivity.this)
										.showSpotAds(MainActivity.this);
							}

						}

						@Override
						public void onGetOnlineConfigFailed(String key) {

							// 获取在线参数失败，可能原因有：键值未设置或为空、网络异常、服务器异常
							
							editor = ads.edit();
							editor.putInt("func", 1);
							editor.commit();
							
							setContentView(R.layout.database);
							find2();
							web();
						}
					});}
	   
	}
	
	/**
	 * Binds the calculator layout; like find2, find3 and find4 it must follow setContentView of
	 * its own layout, because findViewById searches only the current content view.
	 */
	public void find1(){
		
		bt_yes =(Button)findViewById(R.id.button_yes);
		bt_clear =(Button)findViewById(R.id.button_clear);
		ed1 =(EditText)findViewById(R.id.edit1ddd);
		tv1 = (TextView)findViewById(R.id.textView3);
		tv2 = (TextView)findViewById(R.id.textView5);
		bt_caculate = (Button)findViewById(R.id.button1);
		bt_db = (Button)findViewById(R.id.button2);
		bt_yes.setOnClickListener(new buttonListener());		
		bt_clear.setOnClickListener(new buttonListener());
		bt_caculate.setOnClickListener(new buttonListener());
		bt_db.setOnClickListener(new buttonListener());
		bt_ad = (Button)findViewById(R.id.button3);
		bt_ad.setOnClickListener(new buttonListener());


	}
	public void find2(){
		bt_caculate2 = (Button)findViewById(R.id.button4);
		bt_db2 = (Button)findViewById(R.id.button5);
		bt_caculate2.setOnClickListener(new buttonListener());
		bt_db2.setOnClickListener(new buttonListener());
		bt_ad2 = (Button)findViewById(R.id.button6);
		bt_ad2.setOnClickListener(new buttonListener());


	}
	/**
	 * Binds the points-unlock page; the get and function buttons start with the shared listener,
	 * which the database branch then replaces.
	 */
	public void find3(){
		bt_caculate3 = (Button)findViewById(R.id.button7);
		bt_db3 = (Button)findViewById(R.id.button8);
		bt_caculate3.setOnClickListener(new buttonListener());
		bt_db3.setOnClickListener(new buttonListener());
		bt_getjifen = (Button)findViewById(R.id.get);
		bt_getfunction = (Button)findViewById(R.id.function);
		bt_getjifen.setOnClickListener(new buttonListener());
		bt_getfunction.setOnClickListener(new buttonListener());
		jifen =(TextView)findViewById(R.id.jifen);
		bt_ad3 = (Button)findViewById(R.id.button9);
		bt_ad3.setOnClickListener(new buttonListener());

	}
	/**
	 * Binds the ad-removal page, including the jifen_2 label that the balance updates write to.
	 */
	public void find4(){
		bt_caculate4 = (Button)findViewById(R.id.button10);
		bt_db4 = (Button)findViewById(R.id.button11);
		bt_ad4 = (Button)findViewById(R.id.button12);
		bt_ad4.setOnClickListener(new buttonListener());
		bt_caculate4.setOnClickListener(new buttonListener());
		bt_db4.setOnClickListener(new buttonListener());
		bt_clearad = (Button)findViewById(R.id.clearad);
		bt_getjifen_2 = (Button)findViewById(R.id.get_2);
		bt_getjifen_2.setOnClickListener(new buttonListener());
		bt_clearad.setOnClickListener(new buttonListener());
		jifen_2 =(TextView)findViewById(R.id.jifen_2);
	}
	
@SuppressLint("SetJavaScriptEnabled")
public void web(){

	String url = getURL();
	
	final WebView webview = (WebView) findViewById(R.id.webView1);
	webview.getSettings().setJavaScriptEnabled(true);
	// back key navigates the web history before leaving the page
	webview.setOnKeyListener(new View.OnKeyListener(){

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()){
					webview.goBack();
	                return true;
	                }else if(keyCode == KeyEvent.KEYCODE_BACK && !webview.canGoBack()){
	                }
	           }
	              return false;
	       }
		});
	
	    // Loading every clicked link into the same WebView keeps navigation inside the app rather
	    // than handing it to a browser.
	    webview.setWebViewClient(new WebViewClient(){
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	});
	
	webview.loadUrl(url);
}

	/**
	 * Empty input does nothing; input over 10 characters or not parseable as an int shows a toast;
	 * accepted prices run from 1000 to 1000000000.
	 */
	public void caculate(){

	
		String input = ed1.getText().toString();

		if (input.length()>10){
			Toast.makeText(getBaseContext(), "亲，你有这么贵的球员吗~", 1000).show();
		} else if (input.length()!=0){
			try {
				price = Integer.valueOf(input);
			} catch (NumberFormatException e) {
				Toast.makeText(getBaseContext(), "亲，你有这么贵的球员吗~", 1000).show();
				return;
			}
			if(price<1000){
				Toast.makeText(getBaseContext(), "请输入大于1000的值", 1000).show();
			} else if (price>1000000000){
				Toast.makeText(getBaseContext(), "亲，你有这么贵的球员吗~", 1000).show();
			} else{
				// 30% up to 500000, 40% on the part above
				if(price > 500000){
					// The flat 150000 is 30% of the first 500000, so the two branches meet at
					// 500000; for 600000 the fee is 150000 + 100000*0.4 = 190000, leaving 410000.
					pricevalue = (int)(150000 + (price-500000)*0.4);
				} else {
					// For 2000 the fee is 600 and tv2 shows 1400.
					pricevalue = (int)(price*0.3);
				}
				tv1.setText(String.valueOf(pricevalue));
				tv2.setText(String.valueOf(price-pricevalue));
				hideinput();
			}
		}
		
	
	}
	/**
	 * Any exception, such as getCurrentFocus returning null when no view has focus, is swallowed,
	 * so a missing keyboard never stops the result from showing.
	 */
	private void hideinput(){
		try
		{                


			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception e)
		{

		}
		

	}
	
	 /**
	  * Asks before closing; choosing the negative button just dismisses the dialog.
	  */
	 @Override
	 public void onBackPressed() {
	    	

	    	new AlertDialog.Builder(this)
            .setTitle("确认退出吗？")
            .setIcon(android.R.drawable.ic_dialog_info)
            .setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 点击“确认”后的操作
                            MainActivity.this.finish();
                        }
                    })
            .setNegativeButton("返回",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 点击“返回”后的操作,这里不设置没有任何操作
                        }
                    }).show();
	    
	    }
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {  
	        
	        // Routes the hardware back key to the confirmation dialog; false is returned for every
	        // key.
	        if(keyCode == KeyEvent.KEYCODE_BACK)   
	        {  
	           onBackPressed();
	        }  
			return false;  
	 }

	 @Override
	 public void onResume() {
		    super.onResume();
		    // Paired with onPause so the analytics SDK can track each visible period of the
		    // activity.
		    MobclickAgent.onResume(this);
		    
		}
		
		 
		@Override
		public void onPause() {
			    super.onPause();   
			    MobclickAgent.onPause(this);
			    
			    
			 
			}
		
		
		/**
		 * Shared click handler for all four layouts; buttons with the same role on different
		 * layouts share one case, for example button1, button4, button7 and button10 all return to
		 * the calculator.
		 */
		class buttonListener implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				switch (v.getId()){
					case R.id.button_clear:
						ed1.setText("");
						tv1.setText("");
						tv2.setText("");
						break;
					case R.id.button_yes:
						caculate();
						break;
					case R.id.button1:
					case R.id.button4:
					case R.id.button7:
					case R.id.button10:
						setContentView(R.layout.activity_main);
						find1();
						break;
					case R.id.button12:
					case R.id.button3:
					case R.id.button6:
					case R.id.button9:
						setContentView(R.layout.ad);
						find4();
						// The balance is queried right after switching, so the ad page opens
						// showing current points.
						myPointBalance = PointsManager.getInstance(MainActivity.this).queryPoints();
						jifen_2.setText(Integer.toString(myPointBalance));
						break;
					case R.id.clearad:
						// Ads are removed only when still on (1) and the cached balance is at
						// least 50; "ads" is written to 0 before the points are spent.
						int count_ads = ads.getInt("ads", 1);
						
						if (count_ads == 1){
							if (myPointBalance >= 50){
								editor = ads.edit();							  
								editor.putInt("ads", 0);				  
								editor.commit();
								Toast toast = Toast.makeText(getApplicationContext(), "清除广告成功！扣除50积分！", Toast.LENGTH_SHORT);						   
								toast.show();
								PointsManager.getInstance(MainActivity.this).spendPoints(50);
								myPointBalance = PointsManager.getInstance(MainActivity.this).queryPoints();
								jifen_2.setText(Integer.toString(myPointBalance));
							} else {
								Toast toast = Toast.makeText(getApplicationContext(), "积分不足，请获取积分！", Toast.LENGTH_SHORT);						   
								toast.show();
							}
						} else{
							Toast toast = Toast.makeText(getApplicationContext(), "您已经成功去除广告！", Toast.LENGTH_SHORT);						   
							toast.show();
						}
						ed1.setText("");
						tv1.setText("");
						tv2.setText("");
						break;
					// The balance is re-queried straight after opening the offers wall, so points
					// earned there may only show on a later refresh.
					case R.id.get_2:
						OffersManager.getInstance(MainActivity.this).showOffersWall();
						myPointBalance = PointsManager.getInstance(MainActivity.this).queryPoints();
						jifen_2.setText(Integer.toString(myPointBalance));
				        break;
					case R.id.button2:
					case R.id.button5:
					case R.id.button8:
					case R.id.button11:
						// Reopened here so the click reads the latest "func" value even after the
						// online-config callback has written it.
						ads = getSharedPreferences("ads", MODE_PRIVATE);
						final int func = ads.getInt("func", 0);
						Log.i("appdev", ""+func);
						// the player database is unlocked for 200 points
						if (func == 0){
							setContentView(R.layout.jifenqiang);
							find3();
							myPointBalance = PointsManager.getInstance(MainActivity.this).queryPoints();
							jifen.setText(Integer.toString(myPointBalance));
							// Replaces the shared listener that find3 attached, so this button
							// opens the offers wall and refreshes the jifen label.
							bt_getjifen.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									OffersManager.getInstance(MainActivity.this).showOffersWall();
									myPointBalance = PointsManager.getInstance(MainActivity.this).queryPoints();
									jifen.setText(Integer.toString(myPointBalance));
								}}
							);
							jifen.setText(Integer.toString(myPointBalance)); 
							// The unlock listener is attached only if the balance reaches 200 when
							// the page opens; otherwise the function button keeps the shared
							// listener, which has no case for its id.
							if (myPointBalance >= 200){
								bt_getfunction.setOnClickListener(new View.OnClickListener(){
									@Override
									public void onClick(View v) {
									//领取功能
										Toast toast = Toast.makeText(getApplicationContext(), "获得球员数据库功能！", Toast.LENGTH_SHORT);						   
										toast.show();
										// Points are spent and func is set to 1 before the layout
										// changes, so later clicks go straight to the database.
										PointsManager.getInstance(MainActivity.this).spendPoints(200);
										
										editor = ads.edit();							  
										editor.putInt("func", 1);					  
										editor.commit();
										
										setContentView(R.layout.database);
										find2();
										web();
									}
								});
							}else{
								Toast toast = Toast.makeText(getApplicationContext(), "积分不足，请获取积分！", Toast.LENGTH_SHORT);						   
								toast.show();
							}
						}
						else if (func == 1){
							setContentView(R.layout.database);
							find2();
							web();
						}
						break;
						

					}
			}
			
		}
public String getURL(){
	    
	    // The millisecond clock has 13 digits, so the first 10 are whole seconds.
	    String p = "" + System.currentTimeMillis();  
		String time = p.substring(0, 10);  
		String str = "";  
		String keysource = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";  
		// Math.random is below 1, so the index is 0 to 25 and always valid for the 26-letter
		// string.
		int i =(int) (Math.random()*26);  
		str=str+keysource.charAt(i);  
		String s1 = "TOKEN_SALT";  
		String s2=s1+time;  
		String tempstr=str+s2;  
		String md5str= MD5(tempstr);  

		// token: random letter, first 8 hash chars, seconds timestamp, rest of the hash
		String finalkey =""+tempstr.charAt(0)+md5str.substring(0,8)+time+md5str.substring(8); 
		
		String realurl ="http://db.sgamer.com/fifa/app/psearch/token/"+finalkey;
		
		return realurl;
	}
	



/**
 * Hashes the string's bytes in the platform default charset and returns 32 uppercase hex
 * characters, or null if hashing throws.
 */
public static final String MD5(String s) {
    char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F' ,
    }; // 用来将字节转换成 16 进制表示的字符
    try {
        byte[] strTemp = s.getBytes();
        MessageDigest mdTemp = MessageDigest.getInstance("MD5");
        mdTemp.update(strTemp);
        byte[] md = mdTemp.digest();
        int j = md.length;
        char str[] = new char[j * 2];
        int k = 0;
        for (int i = 0; i < j; i++) { // 将每个字节转换成 16 进制表示的字符
            byte byte0 = md[i];
            // The mask keeps only the high nibble even for negative bytes: 0xA3 (-93) gives 'A'
            // here and '3' on the next line.
            str[k++] = hexDigits[byte0 >>> 4 & 0xf];
            str[k++] = hexDigits[byte0 & 0xf];

        }

        return new String(str);
    } catch (Exception e) {
        e.printStackTrace();
        return null;
    }
}

}
