/*
 * Runs a four-page intro pager whose last page holds a button that leads to the main screen.
 * initView inflates every page once into listViews, and the pager adapter attaches and detaches
 * those same view instances as pages come and go. Pressing the button stores a "welcome" flag in
 * the "userconfig" preferences, opens MainActivity and closes this screen.
 */
package com.valvovio.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.valvovio.R;
import com.valvovio.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**欢迎页
 *
 */
public class WelCome extends BaseAactivity {

    private ViewPager viewPager;
    private List<View> listViews;
    private SharedPreferences preferences;
    private Button btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initView();
    }

    public void initView() {
        context = this;

		// From API 19 on, the status bar is made translucent over the content; older versions hide
		// it with full-screen mode instead.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		viewPager = (ViewPager) findViewById(R.id.welcome_viewPager);
        listViews = new ArrayList<>();
        preferences = getSharedPreferences("userconfig", Context.MODE_PRIVATE);
        LayoutInflater mInflater = getLayoutInflater();
        listViews.add(mInflater.inflate(R.layout.viewpager_item_tab1, null));
        listViews.add(mInflater.inflate(R.layout.viewpager_item_tab2, null));
        listViews.add(mInflater.inflate(R.layout.viewpager_item_tab3, null));
        listViews.add(mInflater.inflate(R.layout.viewpager_item_tab4, null));
        // Index 3 is the fourth and last page, so the button appears only on the final page.
        btn = (Button) listViews.get(3).findViewById(R.id.welcome_btn);
        // Both button sizes derive from the screen width. A
        // screen 1080 px wide gives a 216 px bottom margin and a 270 px height.
        int width=ScreenUtil.getScreenWidth(this);
        RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) btn.getLayoutParams();
        layoutParams.bottomMargin=width/5;
        layoutParams.height=width/4;
        btn.setLayoutParams(layoutParams);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open();
            }
        });
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setCurrentItem(0);
    }

    private void open() {
        // commit writes the "welcome" value 1 synchronously, so it is already stored before this
        // activity finishes.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("welcome",1);
        editor.commit();
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity, and finish removes this
        // screen so that Back does not return to the intro.
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
        openActivityAnim();
    }
    public class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return listViews.size();
        }

        /**
         * Pages are only detached here; they stay in listViews, so swiping back re-adds the same
         * view with its state.
         */
        @Override
        public void destroyItem(View container, int position, Object arg2) {
            ((ViewPager) container).removeView(listViews.get(position));
        }

        /**
         * instantiateItem returns the page view itself as the key, so an identity check is enough
         * to match a key to its view.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(listViews.get(position), 0);
            return listViews.get(position);
        }
    }
}
