package tortelin.tatilsayaci.android.splash;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pnikosis.materialishprogress.ProgressWheel;

import tortelin.tatilsayaci.android.R;

import v1.a_2;

/**
 * Binder.
 *
 */
public class SplashActivity_ViewBinding implements Unbinder {

  private SplashActivity activity;

  public SplashActivity_ViewBinding(SplashActivity target, View view) {
    this.activity = target;
    target.appLogo = a_2.c(view, R.id.logo, "field 'appLogo'",
        ImageView.class);
    target.brandLogo = a_2.c(view,
        R.id.brand_logo, "field 'brandLogo'", ImageView.class);
    target.appName = a_2.c(view,
        R.id.app_name, "field 'appName'", TextView.class);
    target.progressWheel = a_2.c(view,
        R.id.progress_wheel, "field 'progressWheel'", ProgressWheel.class);
    target.mainFrameLayout =
        a_2.c(view, R.id.main_view, "field 'mainFrameLayout'", FrameLayout.class);
  }
}
