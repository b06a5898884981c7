/*
 * Four-page intro screen. A ViewPager shows three image pages and a last page whose enter button
 * gets FirstGuideStartClickListener. Four indicator views sit alongside, with the first marked
 * selected at start. The pager adapter and page-change listener are built around this activity,
 * which holds the page and indicator arrays.
 */
package com.jaltatia.remotecontrol;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class FirstGuide extends Activity {
    View[] guideIndicators = new View[4];
    View[] guidePages = new View[4];

    /**
     * Picks the page a swipe has passed the halfway point of: position 1 with offset 0.7 gives 2,
     * while offset 0.5 stays on 1.
     */
    final int getTargetPage(int position, float offset) {
        return offset > 0.5 ? position + 1 : position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firstguide);
        int[] indicatorIds = {R.id.guide_indicator_0, R.id.guide_indicator_1, R.id.guide_indicator_2, R.id.guide_indicator_3};

        for (int i = 0; i < 4; i++) {
            guideIndicators[i] = findViewById(indicatorIds[i]);
        }

        guideIndicators[0].setSelected(true);

        int[] guideIds = {R.drawable.launch_help_cascade1, R.drawable.launch_help_cascade2, R.drawable.launch_help_cascade3, R.drawable.launch_help_cascade4};

        LayoutInflater inflater = LayoutInflater.from(this);
        // Only the first three drawables are used; the fourth slot gets the last-page layout
        // instead.
        for (int i = 0; i < 3; i++) {
            View view = inflater.inflate(R.layout.guide_per_page, null);
            ImageView background = (ImageView) view.findViewById(R.id.imageView);

            background.setImageResource(guideIds[i]);
            guidePages[i] = view;
        }
        View view = inflater.inflate(R.layout.guide_last_page, null);
        guidePages[3] = view;
        Button btnStart = (Button) view.findViewById(R.id.enter);
        btnStart.setOnClickListener(new FirstGuideStartClickListener(this));

        ViewPager vp = (ViewPager) findViewById(R.id.pager);
        vp.setAdapter(new FirstGuidePagerAdapter(this));
        vp.setOnPageChangeListener(new FirstGuidePageChangeListener(this));
    }
}
