/*
 * Robolectric tests that drive MainActivity through its screens (the price calculator, the player
 * database WebView, the database-unlock and ad-removal screens) and the back-key handling. Each
 * test first sets shared state, namely the "ads" preferences, the points balance or the
 * online-config answer, and then calls start(), because the activity reads that state while it is
 * created. Every click and key helper idles the main looper afterwards. That runs posted work,
 * such as the online-config answer that AdManager posts, before any assertion. The screen a test
 * is on is judged by which marker view is shown.
 */
package com.android.fifacalulate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import net.youmi.android.AdManager;
import net.youmi.android.offers.PointsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static final String TOKEN_URL = "http://db.sgamer.com/fifa/app/psearch/token/";
	static final String NO_POINTS = "积分不足，请获取积分！";
	static final String TOO_DEAR = "亲，你有这么贵的球员吗~";

	/**
	 * Tests and activity share this application context, so preferences and points written here
	 * are what the activity reads.
	 */
	final Context app = RuntimeEnvironment.getApplication();
	final SharedPreferences ads = app.getSharedPreferences("ads", Context.MODE_PRIVATE);
	final PointsManager points = PointsManager.getInstance(app);
	MainActivity activity;

	void start() {
		// setup() runs the activity through create, start and resume, so any preference or config
		// a test sets must be set before this call.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	boolean shown(int id) {
		View view = activity.findViewById(id);
		// isShown() is true only when the view and all its ancestors are visible, which is why it
		// can tell the current screen.
		return view != null && view.isShown();
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks each button and checks the view that marks the screen it leads to. */
	void walk(int... steps) {
		// Steps are read in pairs of button id and marker id; an odd count throws on the last
		// index.
		for (int i = 0; i < steps.length; i += 2) {
			click(steps[i]);
			assertTrue(shown(steps[i + 1]));
		}
	}

	String calculate(String price) {
		// Resetting first means a missing toast afterwards shows that this calculation raised
		// none.
		ShadowToast.reset();
		((TextView) activity.findViewById(R.id.edit1ddd)).setText(price);
		click(R.id.button_yes);
		// Joins the two result fields with one space, for example "600 1400".
		return text(R.id.textView3) + " " + text(R.id.textView5);
	}

	static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	void back() {
		activity.getWindow().getDecorView().dispatchKeyEvent(BACK);
		shadowOf(Looper.getMainLooper()).idle();
	}

	void answerDialog(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startsOnTheCalculator() {
		start();
		assertTrue(shown(R.id.button_yes));
		assertNotNull(activity.getSupportActionBar());
	}

	@Test
	public void onlineConfigOffOrFailedOpensTheDatabase() {
		for (String answer : new String[] {"off", null}) {
			// Clearing per iteration stops the func flag written by the first answer from deciding
			// the second.
			ads.edit().clear().commit();
			// A null value is stored as a non-string answer, which asyncGetOnlineConfig reports
			// through onGetOnlineConfigFailed.
			AdManager.getInstance(app).setOnlineConfig("key", answer);
			start();
			assertTrue(shown(R.id.webView1));
			assertEquals(1, ads.getInt("func", 0));
			WebView web = (WebView) activity.findViewById(R.id.webView1);
			assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(TOKEN_URL));
		}
	}

	@Test
	public void onlineConfigOnOrAdsRemovedKeepsTheCalculator() {
		AdManager.getInstance(app).setOnlineConfig("key", "on");
		start();
		assertTrue(shown(R.id.button_yes));
		assertFalse(ads.contains("func"));

		// Setting ads to 0 marks ads as removed, and the "off" answer then no longer moves the
		// user off the calculator.
		ads.edit().putInt("ads", 0).commit();
		AdManager.getInstance(app).setOnlineConfig("key", "off");
		start();
		assertTrue(shown(R.id.button_yes));
		assertFalse(ads.contains("func"));
	}

	@Test
	public void calculatesTheTaxAndRejectsBadPrices() {
		start();
		assertEquals("190000 410000", calculate("600000"));
		assertEquals("600 1400", calculate("2000"));
		// Empty input leaves the previous result "600 1400" unchanged and raises no toast.
		assertEquals("600 1400", calculate(""));
		assertNull(ShadowToast.getLatestToast());
		assertEquals("600 1400", calculate("999"));
		assertEquals("请输入大于1000的值", ShadowToast.getTextOfLatestToast());
		// A value over the limit, one with too many digits, and exponent notation all toast
		// TOO_DEAR and keep the old result.
		for (String price : new String[] {"1000000001", "12345678901", "12e4"}) {
			assertEquals("600 1400", calculate(price));
			assertEquals(TOO_DEAR, ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void clearEmptiesInputAndResults() {
		start();
		calculate("2000");
		click(R.id.button_clear);
		assertEquals("", text(R.id.edit1ddd) + text(R.id.textView3) + text(R.id.textView5));
	}

	@Test
	public void screenButtonsWorkFromEveryScreen() {
		// Seven points give the points labels a nonzero value, which is checked once the walk
		// ends.
		points.awardPoints(7);
		start();
		walk(R.id.button1, R.id.button_yes, R.id.button2, R.id.function, R.id.button8, R.id.function,
				R.id.button9, R.id.clearad, R.id.button12, R.id.clearad, R.id.button11, R.id.function,
				R.id.button7, R.id.button_yes, R.id.button3, R.id.clearad, R.id.button10, R.id.button_yes);
		// With func set, button2 now leads to the WebView instead of the unlock screen.
		ads.edit().putInt("func", 1).commit();
		walk(R.id.button2, R.id.webView1, R.id.button5, R.id.webView1, R.id.button4, R.id.button_yes,
				R.id.button2, R.id.webView1, R.id.button6, R.id.clearad);
		assertEquals("7", text(R.id.jifen_2));
	}

	@Test
	public void databaseIsUnlockedFor200Points() {
		start();
		click(R.id.button2);
		assertEquals("0", text(R.id.jifen));
		assertEquals(NO_POINTS, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// With 0 points, clicking the unlock button neither toasts nor unlocks.
		click(R.id.function);
		assertNull(ShadowToast.getLatestToast());
		assertTrue(shown(R.id.function));
		assertFalse(ads.contains("func"));

		points.awardPoints(200);
		// The shown balance changes only when get is clicked; awarding alone does not update it.
		click(R.id.get);
		assertEquals("200", text(R.id.jifen));
		walk(R.id.button8, R.id.function, R.id.function, R.id.webView1);
		assertEquals("获得球员数据库功能！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, points.queryPoints());
		assertEquals(1, ads.getInt("func", 0));
		walk(R.id.button4, R.id.button_yes, R.id.button2, R.id.webView1);
	}

	@Test
	public void removingAdsCosts50PointsOnce() {
		points.awardPoints(49);
		start();
		walk(R.id.button3, R.id.clearad, R.id.clearad, R.id.clearad);
		assertEquals(NO_POINTS, ShadowToast.getTextOfLatestToast());
		// The default 1 makes both a missing key and a stored 1 count as ads still on.
		assertEquals(1, ads.getInt("ads", 1));

		points.awardPoints(1);
		click(R.id.get_2);
		assertEquals("50", text(R.id.jifen_2));
		click(R.id.clearad);
		assertEquals("清除广告成功！扣除50积分！", ShadowToast.getTextOfLatestToast());
		assertEquals("0", text(R.id.jifen_2));
		assertEquals(0, points.queryPoints());
		assertEquals(0, ads.getInt("ads", 1));

		// A second removal with 50 points available is refused with a different toast and charges
		// nothing.
		points.awardPoints(50);
		click(R.id.get_2);
		click(R.id.clearad);
		assertEquals("您已经成功去除广告！", ShadowToast.getTextOfLatestToast());
		assertEquals(50, points.queryPoints());
	}

	@Test
	public void tokenUrlHoldsLetterHashAndTime() {
		start();
		long before = System.currentTimeMillis() / 1000;
		String url = activity.getURL();
		assertTrue(url.startsWith(TOKEN_URL));
		String token = url.substring(TOKEN_URL.length());
		// One letter, 8 hex digits, a 10-digit time in seconds, then 24 hex digits, making 43
		// characters.
		assertTrue(token.matches("[A-Z][0-9A-F]{8}[0-9]{10}[0-9A-F]{24}"));
		String time = token.substring(9, 19);
		assertTrue(Long.parseLong(time) >= before && Long.parseLong(time) <= System.currentTimeMillis() / 1000);
		// The 32-digit hash is split around the time: its first 8 digits come before the time and
		// its last 24 after it.
		assertEquals(MainActivity.MD5(token.charAt(0) + "TOKEN_SALT" + time), token.substring(1, 9) + token.substring(19));
		// Pins the encoding as uppercase hex of the full 16-byte digest.
		assertEquals("900150983CD24FB0D6963F7D28E17F72", MainActivity.MD5("abc"));
	}

	@Test
	public void backAsksBeforeQuitting() {
		start();
		back();
		assertEquals("确认退出吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		answerDialog(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		back();
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backInTheWebViewGoesBackAPage() {
		ads.edit().putInt("func", 1).commit();
		start();
		click(R.id.button2);
		WebView web = (WebView) activity.findViewById(R.id.webView1);
		// Two history entries make canGoBack() true, so back is expected to navigate rather than
		// quit.
		shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory("http://localhost/player");
		// a real WebView hands the key to its listener; Robolectric's hands it to none
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
		assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
	}
}
