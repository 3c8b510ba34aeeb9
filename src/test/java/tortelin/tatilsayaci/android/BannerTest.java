/*
 * Starts MainActivity and idles the main looper so its posted work, the banner's load included,
 * can run. It then checks that the bottom floating button and the countdown list both sit above
 * the banner. Each must be lifted by the same bottom margin.
 */
package tortelin.tatilsayaci.android;

import static org.junit.Assert.*;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import tortelin.tatilsayaci.android.main.MainActivity;

public class BannerTest extends AppTestCase {

    @Test
    public void loadedBannerLiftsFabAndListAboveIt() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(0);

        MainActivity activity = controller.get();
        // Worked value: the smart banner's pixel height on this test device plus the
        // little_plus_margin dimension. Both the FAB and the RecyclerView must carry exactly this
        // bottom margin.
        int lift = AdSize.SMART_BANNER.getHeightInPixels(activity) + activity.getResources().getDimensionPixelSize(R.dimen.little_plus_margin);
        assertEquals(lift, ((ViewGroup.MarginLayoutParams) activity.findViewById(R.id.fab_bottom).getLayoutParams()).bottomMargin);
        assertEquals(lift, ((ViewGroup.MarginLayoutParams) activity.findViewById(R.id.recycler_view).getLayoutParams()).bottomMargin);
        controller.pause();
    }
}
