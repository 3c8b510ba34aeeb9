/*
 * Shows a splash screen whose logos are placed from a 640 by 1136 pixel design scaled to the real
 * display, fades and slides them in, then opens MainActivity. Navigation is raced between a fixed
 * delay and a bus event for a loaded interstitial ad, and the navigated flag lets only the first
 * one act. The event is delivered only while the activity is registered with the bus, between
 * onResume and onPause.
 */
package tortelin.tatilsayaci.android.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.appcompat.app.AppCompatActivity;


import com.pnikosis.materialishprogress.ProgressWheel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import config.TimingConstants;
import com.squareup.otto.Subscribe;

import tortelin.tatilsayaci.android.GeriSayimVeGunSayaciApp;
import tortelin.tatilsayaci.android.R;
import tortelin.tatilsayaci.android.main.MainActivity;

import app.storage.CountDownStore;
import util.MainInterstitialAdLoadedEvent;
import util.WindowUtils;

public class SplashActivity extends AppCompatActivity {

  @BindView(R.id.brand_logo)
  ImageView brandLogo;
  @BindView(R.id.logo)
  ImageView appLogo;
  @BindView(R.id.app_name)
  TextView appName;
  @BindView(R.id.progress_wheel)
  ProgressWheel progressWheel;
  @BindView(R.id.main_view)
  FrameLayout mainFrameLayout;

  private float screenWidth = 640.f;
  private float screenHeight = 1136.f;

  /**
   * Computed once at construction from the design size, giving about 0.5634, before layoutLogos
   * overwrites the width and height.
   */
  private float designRatio = screenWidth / screenHeight;

  private float scale = 1.0f;
  private float verticalScale = 1.0f;
  private float statusBarHeight = 0;

  private boolean navigated = false;

  private void layoutLogos() {
    statusBarHeight = CountDownStore.getStatusBarHeight();
    final DisplayMetrics displayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    screenWidth = displayMetrics.widthPixels;
    screenHeight = displayMetrics.heightPixels;
    // Horizontal scale from the design width. Example: on a 1080 by 1920 display, scale is 1.6875,
    // so the app logo is 136 × 1.6875 × 0.84 ≈ 192 px square.
    scale = screenWidth / 640.f;

    // Grows as the screen gets taller than the design ratio: 1080 by 1920 gives about 1.0016, and
    // 1080 by 2340 gives about 1.22. Only the brand logo's y uses it, keeping that logo near the
    // bottom while the app logo and name stay scaled from the top.
    verticalScale = (designRatio) / (screenWidth / screenHeight);

    findViewById(R.id.frame).getLayoutParams().width = (int) screenWidth;
    findViewById(R.id.frame).getLayoutParams().height = (int) screenHeight;

    //layout app icon holder
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER_HORIZONTAL;

    //layout app logo
    appLogo.getLayoutParams().width = (int) (136.f * scale * 0.84f);
    appLogo.getLayoutParams().height = (int) (136.f * scale * 0.84f);
    appLogo.setY(147.f * scale);
    appName.setY(304.f * scale);

    //layout brand logo
    brandLogo.getLayoutParams().width = (int) (360.f * scale);
    brandLogo.getLayoutParams().height = (int) (62.f * scale);
    // On 1080 by 1920 this is about 1707 px before the status bar height is subtracted.
    brandLogo.setY(1010.f * scale * verticalScale - statusBarHeight);
  }

  private void goToMain() {
    progressWheel.stopSpinning();
    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
    startActivity(intent);
    // finish removes the splash from the back stack, so Back in the main screen does not return
    // here.
    finish();
  }

  private void proceedToMain() {
    if (!navigated) {
      navigated = true;
      goToMain();
    }
  }

  /**
   * Each animation is reset and the view's previous animation is cleared, so it plays from its
   * start.
   */
  private void startAnimations() {
    final Animation alfaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha);
    alfaAnimation.reset();
    mainFrameLayout.clearAnimation();
    mainFrameLayout.startAnimation(alfaAnimation);

    final Animation translateAnimation = AnimationUtils.loadAnimation(this, R.anim.translate);
    translateAnimation.reset();
    appLogo.clearAnimation();
    appLogo.startAnimation(translateAnimation);
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The first launch only clears the flag. The ad manager prepares only on later launches.
    if (!GeriSayimVeGunSayaciApp.getInstance().getPreferences().getBoolean("first_launch", true)) {
      GeriSayimVeGunSayaciApp.getInstance().getAdManager().prepare();
    } else {
      GeriSayimVeGunSayaciApp.getInstance().getPreferences().putBoolean("first_launch", false);
    }
    setContentView(R.layout.activity_splash);
    ButterKnife.bind(this);
    WindowUtils.applyStyle(getWindow());
    layoutLogos();
    startAnimations();
    progressWheel.spin();
    // The Handler is created on the main thread, so proceedToMain runs there after SPLASH_DELAY.
    // The callback is not cancelled in onPause.
    new Handler().postDelayed(() -> proceedToMain(), TimingConstants.SPLASH_DELAY);
  }

  @Subscribe
  public void onMainInterstitialAdLoaded(MainInterstitialAdLoadedEvent event) {
    if (!navigated) {
      navigated = true;
      goToMain();
    }
  }

  protected void onPause() {
    GeriSayimVeGunSayaciApp.bus.unregister(this);
    super.onPause();
  }

  protected void onResume() {
    super.onResume();
    GeriSayimVeGunSayaciApp.bus.register(this);
  }

  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
  }
}
