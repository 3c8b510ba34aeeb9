/*
 * Walks a full start from splash to main screen with two countdowns stored first. The splash's
 * delay is idled away, and the intent it started builds MainActivity. The decor view is then laid
 * out at a phone size so rows exist. After waiting for the row pictures, visible texts are printed
 * by a recursive walk, and the view tree is drawn into a bitmap. A failed drawing is reported, not
 * thrown.
 */
package tortelin.tatilsayaci.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Calendar;

import config.TimingConstants;
import tortelin.tatilsayaci.android.main.MainActivity;
import tortelin.tatilsayaci.android.splash.SplashActivity;

/**
 * The start command (see README): runs the app as Android would, the Application, then
 * SplashActivity, on to MainActivity after the splash; prints what the main screen shows and saves
 * a screenshot to target/main-screen.png. Two countdowns are stored first, as a user would have.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        store("Summer holiday", Calendar.DAY_OF_MONTH, 40);
        store("New year", Calendar.DAY_OF_MONTH, 16);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling for the splash delay lets its posted launch of MainActivity run.
        idle(TimingConstants.SPLASH_DELAY);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Built from the splash's own intent, so whatever it puts in the intent reaches
        // MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.onWindowFocusChanged(true);
        idle(1000);

        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Without this layout the RecyclerView creates no rows, and imagesArrived would never
        // become true.
        root.layout(0, 0, 1080, 1920);
        // Glide loads the covers on its own threads.
        waitFor(() -> imagesArrived(main.findViewById(R.id.recycler_view)));
        System.out.println("Main screen: " + main.getSupportActionBar().getTitle());
        print(root, "  ");
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("Screenshot: target/main-screen.png");
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            System.out.println("No screenshot: this machine's Robolectric cannot draw (" + e + ")");
        }
    }

    /**
     * True only once rows exist and every row has a drawable. An empty list counts as not arrived,
     * so waitFor keeps polling until its five-second limit.
     */
    private static boolean imagesArrived(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((ImageView) list.getChildAt(i).findViewById(R.id.countdown_image)).getDrawable() == null) {
                return false;
            }
        }
        return list.getChildCount() > 0;
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // The same indent is passed down, so all printed texts line up at one level whatever
            // their depth.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
