/*
 * Shows a full-screen guide over the control pad in one of two ways, chosen by the "comefromid"
 * extra. With 1, the default, it loads the guide layout and places its three images around the
 * pad's panel. It reads the panel bottom from ControlpadActivity and registers a pre-draw listener
 * on each image. On the first launch, the first loss of window focus saves a screenshot of the
 * guide to a private file. With 2, it shows saved images as the help page. A touch down ends it
 * with RESULT_OK.
 */
package com.jaltatia.remotecontrol;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FirstGuideControlpad extends Activity {

	/**
	 * Private file names shared by saveScreenshot and loadBitmap; in the shown code the screenshot
	 * is written under the top name.
	 */
	public static String tempImageTopName = "temp_image_top";

	public static String tempImageBelowName = "temp_image_below";

	private ImageView helpPageTop;

	private ImageView helpPageBelow;

	private int mCommonPanelMarginTop;

	/**
	 * Copied from the "comefromid" extra in onCreate; 1 selects the placed guide and 2 the saved
	 * help images.
	 */
	private int comeFromId;

	/**
	 * Vertical pixel gap between the middle panel and each guide text.
	 */
	private final int gap = 20;

	private ImageView textTop;

	private ImageView middlePanel;

	private ImageView textBottom;

	/**
	 * Slots 0, 1 and 2 hold the top text, middle panel and bottom text once initPanels has filled
	 * them; scheduleLayout and layoutPanel index into this array.
	 */
	View[] panels = { this.textTop, this.middlePanel, this.textBottom };

	/**
	 * Per-panel pixel offsets read by layoutPanel; only slot 0 is read there.
	 */
	int[] panelOffsets = { 0, 0, 0 };

	boolean[] panelDrawn = { false, false, false };

	private boolean initialized = false;

	/**
	 * True only if checkFirstLaunch found no saved flag; onWindowFocusChanged clears it after one
	 * use.
	 */
	private boolean firstLaunch = false;

	/**
	 * Captures the window's decor view through its drawing cache and writes it as PNG to the app's
	 * private storage under screenshotName, replacing any earlier file. Any exception is printed
	 * and swallowed, so callers get no failure signal.
	 */
	public static void saveScreenshot(Activity context, String screenshotName) {
		WindowManager windowManager = context.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.ARGB_8888);
		Window window = context.getWindow();
		View view = window.getDecorView();
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = view.getDrawingCache();

		FileOutputStream fos = null;
		try {
			fos = context.openFileOutput(screenshotName, Context.MODE_PRIVATE);
			if (fos != null) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void logDebug(String message) {
		Log.d("FirstGuideControlpad", message);
	}

	/**
	 * Reads the whole private file into a buffer sized by available(), looping because one read
	 * may return fewer bytes, then decodes it. A missing file or any other exception leaves the
	 * result null, as does data BitmapFactory can't decode.
	 */
	private Bitmap loadBitmap(String fileName) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = openFileInput(fileName);
			byte[] buff = new byte[fis.available()];
			int rc = 0;
			while (rc < buff.length) {
				int read = fis.read(buff, rc, buff.length - rc);
				if (read < 0) {
					break;
				}
				rc += read;
			}
			bitmap = BitmapFactory.decodeByteArray(buff, 0, buff.length);
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Returns true only on the first call for this app's data; that call writes have_launch=true
	 * with a synchronous commit, so every later call returns false.
	 */
	private boolean checkFirstLaunch() {
		SharedPreferences settings = getSharedPreferences("FirstGuideControlpad", Context.MODE_PRIVATE);
		boolean hasLaunched = settings.getBoolean("have_launch", false);
		if (!hasLaunched) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("have_launch", true);
			editor.commit();
		}
		return !hasLaunched;
	}

	/**
	 * Must run after setContentView, because the views come from the layout, and needs
	 * ControlpadActivity.getInstance() to return a live activity.
	 */
	void initPanels() {
		this.textTop = (ImageView) findViewById(R.id.text_top);
		this.textBottom = (ImageView) findViewById(R.id.text_bottom);
		this.middlePanel = (ImageView) findViewById(R.id.middle_panel);

		this.panels[0] = this.textTop;
		this.panels[1] = this.middlePanel;
		this.panels[2] = this.textBottom;

		this.mCommonPanelMarginTop = ControlpadActivity.getInstance().getPanelBottom();
		logDebug("mCommonPanelMarginTop = " + this.mCommonPanelMarginTop);

		scheduleLayout(0);
		scheduleLayout(1);
		scheduleLayout(2);
	}

	/**
	 * Adds a pre-draw listener to the view at index, built with this activity and that index.
	 */
	void scheduleLayout(int index) {
		this.panels[index].getViewTreeObserver().addOnPreDrawListener(new FirstGuideControlpadPreDrawListener(this, index));
	}

	// Positions the guide texts above and below the middle panel
	void layoutPanel(int index) {
		switch (index) {
		case 0:
			RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Example: a panel bottom of 400 and an offset of 60 give a top margin of 400 - 20 -
			// 60 = 320 pixels.
			layoutParams1.topMargin = this.mCommonPanelMarginTop - gap - this.panelOffsets[0];
			this.panels[index].setLayoutParams(layoutParams1);
			break;
		case 1:
			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The middle image's top is set to the value read from ControlpadActivity so it lines
			// up with the pad's panel.
			layoutParams2.topMargin = this.mCommonPanelMarginTop;
			this.panels[index].setLayoutParams(layoutParams2);
			break;
		case 2:
			RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The bottom text sits gap px under the middle panel.
			layoutParams3.addRule(RelativeLayout.BELOW, R.id.middle_panel);
			layoutParams3.topMargin = gap;
			this.panels[index].setLayoutParams(layoutParams3);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		logDebug("FirstGuideControlpad onCreate");
		// The feature must be requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Read before the layout is chosen so onWindowFocusChanged knows whether to save the
		// screenshot; the call also marks the guide as seen.
		this.firstLaunch = checkFirstLaunch();
		// A value other than 1 or 2 sets no content view.
		this.comeFromId = getIntent().getIntExtra("comefromid", 1);
		if (this.comeFromId == 1) {
			setContentView(R.layout.first_guide_controlpad_1);
			initPanels();
		} else if (this.comeFromId == 2) {
			setContentView(R.layout.first_guide_controlpad);
			this.helpPageTop = (ImageView) findViewById(R.id.help_page_controlpad_top);
			this.helpPageBelow = (ImageView) findViewById(R.id.help_page_controlpad_below);

			// Both images come from private files; a file that was never written gives a null
			// bitmap and an empty view.
			this.helpPageTop.setImageBitmap(loadBitmap(tempImageTopName));
			this.helpPageBelow.setImageBitmap(loadBitmap(tempImageBelowName));
		}
	}

	protected void onDestroy() {
		logDebug("FirstGuideControlpad onDestroy");
		super.onDestroy();
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Any touch closes the guide with RESULT_OK.
		if (action == MotionEvent.ACTION_DOWN) {
			// RESULT_OK reaches a caller only if it used startActivityForResult.
			setResult(RESULT_OK);
			finish();
		}
		return super.onTouchEvent(event);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		// On the first launch, keep a screenshot of the guide for the help page
		if ((!hasFocus) && (this.firstLaunch)) {
			// The flag is cleared even when comeFromId is 2, so at most one screenshot is taken
			// per launch.
			if (this.comeFromId == 1) {
				saveScreenshot(this, tempImageTopName);
			}
			this.firstLaunch = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
