/*
 * Full-screen guide for the media control screen, ended by any touch down. It picks its top and
 * bottom text images by screenMode and reads the panel's on-screen y from the running
 * MediaControlActivity. It then registers a pre-draw listener per view. Two placements are
 * offered: the texts beside the middle panel, or above and below it. Both use the stored panel top
 * and the per-panel offsets.
 */
package com.jaltatia.remotecontrol;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class MediaControlGuideActivity extends Activity {

	/**
	 * Filled by setupPanels with the top text, middle panel and bottom text at 0, 1 and 2; the
	 * layout methods and scheduleLayout index into it.
	 */
	View[] panels = { this.textTop, this.middlePanel, this.textBottom };

	boolean[] panelLaidOut = { false, false, false };

	/**
	 * Pixel offsets read by both layout methods: slot 0 in layoutPanelsAbove, and slots 1 and 2 in
	 * layoutPanels.
	 */
	int[] panelOffsets = { 0, 0, 0 };

	private ImageView textTop;

	private ImageView middlePanel;

	private ImageView textBottom;

	private final int gap = 20;

	private int panelMarginTop;

	/**
	 * Must run after setContentView. MediaControlActivity must still be alive, because
	 * getInstance() is dereferenced directly.
	 */
	void setupPanels() {
		this.textTop = (ImageView) findViewById(R.id.text_top);
		this.textBottom = (ImageView) findViewById(R.id.text_bottom);
		this.middlePanel = (ImageView) findViewById(R.id.middle_panel);

		if (RemoteControlApp.screenMode == ScreenMode.MODE_LANDSCAPE) {
			textTop.setImageResource(R.drawable.media_help_top_text_landscape);
			textBottom
					.setImageResource(R.drawable.media_help_bottom_text_landscape);
		} else if (RemoteControlApp.screenMode == ScreenMode.MODE_PORTRAIT) {
			textTop.setImageResource(R.drawable.media_help_top_text_portrait);
			textBottom
					.setImageResource(R.drawable.media_help_bottom_text_portrait);
		}

		this.panels[0] = this.textTop;
		this.panels[1] = this.middlePanel;
		this.panels[2] = this.textBottom;

		// The panel's y measured in MediaControlActivity.onWindowFocusChanged, used here as a top
		// margin.
		this.panelMarginTop = MediaControlActivity.getInstance()
				.getPanelMarginTop();

		scheduleLayout(0);
		scheduleLayout(1);
		scheduleLayout(2);
	}

	// Places the guide texts to the left and right of the middle panel
	void layoutPanels(int index) {
		switch (index) {
		case 0:
			RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The top text sits at the parent's left edge with a 20 px margin, at the panel's top.
			layoutParams1.topMargin = this.panelMarginTop;
			layoutParams1.leftMargin = 20;
			this.panels[index].setLayoutParams(layoutParams1);
			break;
		case 1:
			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams2.topMargin = this.panelMarginTop;
			this.panels[index].setLayoutParams(layoutParams2);

			break;

		case 2:
			RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// Example: a panel top of 300, offsets[1] of 200 and offsets[2] of 80 give 300 + 200 -
			// 80 = 420 pixels; the text is right-aligned with a 20 px margin.
			layoutParams3.topMargin = this.panelMarginTop + this.panelOffsets[1] - this.panelOffsets[2];
			layoutParams3.rightMargin = 20;
			this.panels[index].setLayoutParams(layoutParams3);
		}
	}

	// Places the guide texts above and below the middle panel
	void layoutPanelsAbove(int which) {
		switch (which) {
		case 0:
			RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Example: a panel top of 300 and an offset of 50 give 300 - 20 - 50 = 230 pixels.
			layoutParams1.topMargin = this.panelMarginTop - gap - this.panelOffsets[0];
			this.panels[which].setLayoutParams(layoutParams1);
			break;
		case 1:
			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams2.topMargin = this.panelMarginTop;
			this.panels[which].setLayoutParams(layoutParams2);
			break;
		case 2:
			RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The text sits gap px under the middle panel.
			layoutParams3.addRule(RelativeLayout.BELOW, R.id.middle_panel);
			layoutParams3.topMargin = gap;
			this.panels[which].setLayoutParams(layoutParams3);
		}
	}

	/**
	 * Adds a pre-draw listener to the view at index, built with this activity and that index.
	 */
	void scheduleLayout(int index) {
		this.panels[index].getViewTreeObserver().addOnPreDrawListener(
				new MediaControlGuidePreDrawListener(this, index));
	}

	protected void onCreate(Bundle savedInstanceState) {
		Log.v("MediaControlActivity", "MediaControlActivity onCreate");
		// Both come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// Orientation follows the app-wide screenMode, so the guide matches the media control
		// screen's orientation.
		if (RemoteControlApp.screenMode == ScreenMode.MODE_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (RemoteControlApp.screenMode == ScreenMode.MODE_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.first_guide_media_control);

		setupPanels();
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// No result is set; the guide just finishes.
		if (action == MotionEvent.ACTION_DOWN) {
			finish();
		}
		return super.onTouchEvent(event);
	}
}
