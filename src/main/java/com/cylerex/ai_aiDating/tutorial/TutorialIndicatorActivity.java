/*
 * Shows the tutorial pages in a ViewPager, with a text indicator of the current page and a start
 * button that opens LoginActivity. Each page is a plain centered TextView built from a string
 * resource in PAGES. The pager listener updates the indicator on every page change.
 */
package com.cylerex.ai_aiDating.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cylerex.ai_aiDating.R;
import com.cylerex.ai_aiDating.common.FcsActivity;
import com.cylerex.ai_aiDating.signup.LoginActivity;

/**
 * A few pages about the app for a user without an account, then on to log in.
 */
public class TutorialIndicatorActivity extends FcsActivity {

    /**
     * The number of entries here sets both the page count and the total shown by the indicator.
     */
    private static final int[] PAGES = {R.string.tutorial_page_1, R.string.tutorial_page_2,
            R.string.tutorial_page_3};

    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_indicator);

        indicator = (TextView) findViewById(R.id.tvTutorialIndicator);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vpTutorial);
        viewPager.setAdapter(new TutorialPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // The listener only fires on a page change, so the first page needs this call to set its
        // indicator.
        showIndicator(0);

        findViewById(R.id.btnTutorialStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TutorialIndicatorActivity.this, LoginActivity.class));
                // Finishing the tutorial means Back from the login screen does not return to it.
                finish();
            }
        });
    }

    private void showIndicator(int position) {
        // The position starts at 0, so with three pages the second page shows 2/3.
        indicator.setText((position + 1) + "/" + PAGES.length);
    }

    private class TutorialPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PAGES.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so comparing by identity is
            // enough here.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            TextView page = new TextView(TutorialIndicatorActivity.this);
            page.setText(PAGES[position]);
            page.setGravity(Gravity.CENTER);
            // The single-argument setTextSize uses scaled pixels, so this size follows the user's
            // font scale.
            page.setTextSize(20);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The object is the view that instantiateItem added, so removing it undoes that step.
            container.removeView((View) object);
        }
    }
}
