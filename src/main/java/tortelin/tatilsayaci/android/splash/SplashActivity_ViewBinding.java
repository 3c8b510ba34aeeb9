/*
 * Fills the five view fields of a SplashActivity by resource id, casting each one to its declared
 * type, including the ProgressWheel. A missing or mistyped view stops binding with an error naming
 * the quoted field. unbind drops only the stored activity reference.
 */
package tortelin.tatilsayaci.android.splash;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pnikosis.materialishprogress.ProgressWheel;

import tortelin.tatilsayaci.android.R;

import butterknife.internal.Utils;

/**
 * Binder.
 *
 */
public class SplashActivity_ViewBinding implements Unbinder {

  private SplashActivity activity;

  public SplashActivity_ViewBinding(SplashActivity target, View view) {
    this.activity = target;
    // The field name and id differ here: appLogo comes from R.id.logo.
    target.appLogo = Utils.findRequiredViewAsType(view, R.id.logo, "field 'appLogo'",
        ImageView.class);
    target.brandLogo = Utils.findRequiredViewAsType(view,
        R.id.brand_logo, "field 'brandLogo'", ImageView.class);
    target.appName = Utils.findRequiredViewAsType(view,
        R.id.app_name, "field 'appName'", TextView.class);
    target.progressWheel = Utils.findRequiredViewAsType(view,
        R.id.progress_wheel, "field 'progressWheel'", ProgressWheel.class);
    target.mainFrameLayout =
        Utils.findRequiredViewAsType(view, R.id.main_view, "field 'mainFrameLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    this.activity = null;
  }
}
