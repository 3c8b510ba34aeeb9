package tortelin.tatilsayaci.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;

import config.TimingConstants;
import tortelin.tatilsayaci.android.countdown.model.CountDown;
import tortelin.tatilsayaci.android.main.MainActivity;
import tortelin.tatilsayaci.android.splash.SplashActivity;

/**
 * The start command (see README): runs the app as Android would, the Application, then
 * SplashActivity, on to MainActivity after the splash; prints what the main screen shows and saves
 * a screenshot to target/main-screen.png. Two countdowns are stored first, as a user would have.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        store("Summer holiday", 40);
        store("New year", 16);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TimingConstants.SPLASH_DELAY));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Glide loads the covers on its own threads; wait up to five seconds for both cards'.
        RecyclerView list = main.findViewById(R.id.recycler_view);
        for (int i = 0; i < 100 && !imagesArrived(list); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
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

    private static void store(String name, int daysAhead) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, daysAhead);
        CountDown countDown = new CountDown(time.getTimeInMillis(), System.currentTimeMillis(), false, name, time, String.format("%1$td %1$tb %1$tY", time), 0);
        countDown.setImageFilePath("");
        GeriSayimVeGunSayaciApp.getInstance().getAppUtils().addCountDown(countDown, -1);
    }

    private static boolean imagesArrived(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((ImageView) list.getChildAt(i).findViewById(R.id.countdown_image)).getDrawable() == null) {
                return false;
            }
        }
        return list.getChildCount() > 0;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
