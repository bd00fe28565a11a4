/*
 * Checks that the lazy pager adapter holds back each tab's data load until the tab is shown. A
 * ViewPager in a plain FragmentActivity gets two counting tabs. After the looper idles, the
 * visible first tab has loaded once and its neighbour has been built but not loaded, and switching
 * to the neighbour loads it exactly once.
 */
package com.lorvivik.MusicApp.added.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorvivik.MusicApp.added.fragment.BaseLazyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LazyPagerAdapterTest {

    /**
     * Counts initData calls. Its view setup is empty and it uses a platform layout, so no app
     * resources are needed.
     */
    public static class Tab extends BaseLazyFragment {
        int loads;

        @Override
        protected void initView(View view) {
        }

        @Override
        protected void initData() {
            loads++;
        }

        @Override
        protected int setLayout() {
            return android.R.layout.simple_list_item_1;
        }
    }

    @Test
    public void eachTabLoadsWhenItIsShown() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // Pages are added to the pager by its id, so it needs a generated one.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        Tab first = new Tab();
        Tab second = new Tab();
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(first);
        fragments.add(second);
        pager.setAdapter(new MyLazyFragmentPagerAdapter(activity.getSupportFragmentManager(),
                new String[]{"Songs", "Artists"}, fragments));
        // Runs the pending fragment transactions so the pages are created and their lifecycle
        // calls run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, first.loads);
        // The second page is built beside the first but not loaded until shown.
        assertEquals(0, second.loads);
        // Titles are matched to pages by index.
        assertEquals("Artists", pager.getAdapter().getPageTitle(1));

        pager.setCurrentItem(1);
        // Lets the page change take effect before the load count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, second.loads);
    }
}
