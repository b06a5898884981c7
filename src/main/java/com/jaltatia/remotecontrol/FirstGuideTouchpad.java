/*
 * Steps through five guide images full screen, one per touch down, and then finishes. The
 * "COME_FROM_ID" extra picks the layout: 1, the default, keeps the pop-up view visible, and 2
 * hides it.
 */
package com.jaltatia.remotecontrol;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class FirstGuideTouchpad extends Activity {

	private ImageView helpPage;

	private ImageView popUp;

	private int guideImages[] = { R.drawable.touch_guide_1,
			R.drawable.touch_guide_2, R.drawable.touch_guide_3,
			R.drawable.touch_guide_4, R.drawable.touch_guide_5 };

	/**
	 * Index of the next image to show; onCreate shows image 0 and leaves the index at 1.
	 */
	private int guideIndex = 0;

	private int guideCount = guideImages.length;

	int comeFromMode;

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		this.comeFromMode = getIntent().getIntExtra("COME_FROM_ID", 1);

		if (this.comeFromMode == 1) {
			setContentView(R.layout.first_guide_touchpad_in_helpinfo_activity);
			this.helpPage = (ImageView) findViewById(R.id.help_page);
			this.popUp = (ImageView) findViewById(R.id.pop_up);
			// The post-increment shows the current image and advances the index in one step.
			this.helpPage.setImageResource(this.guideImages[this.guideIndex++]);
		} else if (this.comeFromMode == 2) {
			setContentView(R.layout.first_guide_touchpad);
			this.helpPage = (ImageView) findViewById(R.id.help_page);
			this.popUp = (ImageView) findViewById(R.id.pop_up);
			this.helpPage.setImageResource(this.guideImages[this.guideIndex++]);
			this.popUp.setVisibility(View.GONE);
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch after the fifth image finishes the activity.
			if (this.guideIndex >= this.guideCount) {
				if (this.comeFromMode == 1) {
					finish();
				} else if (this.comeFromMode == 2) {
					finish();
				}
			} else {
				// Four touches show images 2 to 5, leaving guideIndex at 5, equal to guideCount.
				this.helpPage.setImageResource(this.guideImages[this.guideIndex++]);
			}
		}
		return super.onTouchEvent(event);
	}
}
