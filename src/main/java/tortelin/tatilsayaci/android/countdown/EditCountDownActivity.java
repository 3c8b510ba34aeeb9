/*
 * Lets the user edit an existing countdown's name, theme, image, and date and time, then hands it
 * back through the app utilities. onCreate reads a position and an id from the intent extras,
 * looks the countdown up, and closes the screen if none is found. Opening a name, theme, date or
 * gallery picker sets hasChanges and edits only the in-memory countdown; updateViews, updateTopBar
 * and updateNavBar redraw the screen from it. Date and time are picked in two steps that share one
 * calendar. Leaving with changes shows a save-or-discard dialog, and saving raises static flags on
 * CountDownStore.
 */
package tortelin.tatilsayaci.android.countdown;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.CompositePermissionListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import logging.AppLogger;

import tortelin.tatilsayaci.android.GeriSayimVeGunSayaciApp;
import tortelin.tatilsayaci.android.R;
import tortelin.tatilsayaci.android.countdown.adapter.CountDownsAdapter;
import tortelin.tatilsayaci.android.countdown.model.CountDown;

import app.storage.CountDownStore;
import utils.ImagePathResolver;
import utils.ScreenUtils;

public class EditCountDownActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
  /**
   * Holds the eight theme cards in the same order as check_circle_0 to check_circle_7, so a list
   * position is also a gradient index; editTheme refills it each time it opens.
   */
  private ArrayList<CardView> cardViews = new ArrayList<>();
  /**
   * Parallel to cardViews: the circle at position i marks card i as chosen.
   */
  private ArrayList<ImageView> checkCircles = new ArrayList<>();
  /**
   * Index of the tapped theme card (0 to 7). It also indexes CountDownsAdapter.gradientIds
   * and circleGradientIds once stored on the countdown.
   */
  private int selectedGradientIndex = 0;

  /**
   * Last URI returned by the gallery picker; its string form and resolved file path are copied
   * onto countDown.
   */
  private Uri imageUri;

  private PermissionListener permissionListener;

  /**
   * Shared by the two picker callbacks: onDateSet creates it with the chosen day, month and year,
   * and onTimeSet adds hour, minute and second before storing it.
   */
  private Calendar calendar;
  /**
   * Date part formatted in onDateSet; it becomes the countdown's date only if onTimeSet accepts
   * the time.
   */
  private String dateText;

  /**
   * Set as soon as a name, theme, date or gallery picker opens, even if that picker is then
   * cancelled; while set, back and home ask whether to save.
   */
  private boolean hasChanges = false;

  /**
   * Read from the intent extras in onCreate; a position of -1 skips the lookup.
   */
  private long countDownId;
  private int countDownPosition;
  private CountDown countDown;

  /**
   * Picker dialogs and the discard dialog reach the activity through this reference to this
   * instance.
   */
  private WeakReference<EditCountDownActivity> activityRef = new WeakReference<>(this);
  private ImagePathResolver imagePathResolver = new ImagePathResolver(this);

  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.top_bar) RelativeLayout topBar;
  @BindView(R.id.navbar_bg) RelativeLayout navBarBg;
  @BindView(R.id.name) TextView name;
  @BindView(R.id.theme) View theme;
  @BindView(R.id.image) ImageView image;
  @BindView(R.id.date_and_time) TextView dateAndTime;
  @BindView(R.id.ad_view) AdView adView;

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  private void updateTopBar() {
    // An index outside gradientIds throws here.
    topBar.setBackgroundResource(CountDownsAdapter.gradientIds[countDown.getGradientIndex()]);
  }

  private void initViews() {

  }

  /**
   * Applies Lato Bold to the whole title, which is built from the countdown's name;
   * setSupportActionBar must have run first.
   */
  private void setTitleWithName() {
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
    spannableStringBuilder.append(getString(R.string.edit_countdown, countDown.getName()));
    spannableStringBuilder.setSpan(new CalligraphyTypefaceSpan(TypefaceUtils.load(getAssets(), "fonts/Lato-Bold.ttf")), 0,
        spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    getSupportActionBar().setTitle(spannableStringBuilder);
  }

  private static void dismissDialog(MaterialDialog dialog, DialogAction which) {
    dialog.dismiss();
  }

  public void editName(View view) {
    hasChanges = true;

    // autoDismiss is off so that an empty entry leaves the dialog open; saveEditedName dismisses
    // it only after a non-empty name is stored. The content text highlights the current name.
    MaterialDialog editNameDialog = new MaterialDialog.Builder(this)
                .title(R.string.edit_name)
                .content(GeriSayimVeGunSayaciApp.getInstance().getAppUtils().buildHighlightedSuffix(
                    getString(R.string.enter_new_name_for_countdown, countDown.getName()),
                    countDown.getName())
                )
                .typeface("Lato-Bold.ttf", "Lato-Regular.ttf")
                .negativeText(R.string.cancel)
                .autoDismiss(false)
                .onNegative((dialog, which) -> dismissDialog(dialog, which))
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("", countDown.getName(), (dialog, input) -> saveEditedName(dialog, input))
                .build();

    editNameDialog.getWindow().getAttributes().windowAnimations = R.style.Animations_MaterialDialogs_Fast;
    editNameDialog.show();
  }

  /**
   * Relies on checkCircles having been filled by editTheme; index must be 0 to 7.
   */
  private void showCheckCircle(int index) {
    checkCircles.get(index).setVisibility(View.VISIBLE);
  }

  private void hideCheckCircles() {
    for (int i = 0; i < checkCircles.size(); i++) {
      checkCircles.get(i).setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Only the in-memory countdown changes here; nothing is written back until saveCountDown runs.
   * Input made only of spaces is not empty, so it is accepted.
   */
  private void saveEditedName(MaterialDialog dialog, CharSequence input) {
    if (!input.toString().isEmpty()) {
      countDown.setName(input.toString());
      dialog.dismiss();
      updateViews();
    } else {
      GeriSayimVeGunSayaciApp.getInstance().getAppUtils().showShortToast(getString(R.string.countdown_name_can_not_be_empty));
    }
  }

  public void editTheme(View view) {
    hasChanges = true;

    MaterialDialog themeDialog = new MaterialDialog.Builder(this)
        .title(R.string.edit_theme_dialog)
      .typeface("Lato-Bold.ttf", "Lato-Regular.ttf")
      .customView(R.layout.edit_theme_dialog, true)
      .positiveText(R.string.agree)
      .negativeText(R.string.cancel)
      .onPositive((dialog, which) -> onThemeAgreed(dialog, which))
      .onNegative((dialog, which) -> onThemeCancelled(dialog, which))
      .build();

    View customView = themeDialog.getCustomView();

    CardView cardViewFeatured = customView.findViewById(R.id.card_view_featured);
    CardView cardViewPrimary = customView.findViewById(R.id.card_view_primary);
    CardView cardViewOranFan = customView.findViewById(R.id.card_view_orange_fun);
    CardView cardViewSummer = customView.findViewById(R.id.card_view_summer);
    CardView cardViewOrangeCoral = customView.findViewById(R.id.card_view_orange_coral);
    CardView cardViewKimobyIsTheNewBlue = customView.findViewById(R.id.card_view_kimoby_is_the_new_blue);
    CardView cardViewSocialive = customView.findViewById(R.id.card_view_socialive);
    CardView cardViewDeepSpace = customView.findViewById(R.id.card_view_deep_space);

    // Cleared first so that reopening the dialog replaces the old dialog's views instead of adding
    // eight more.
    cardViews.clear();
    cardViews.add(cardViewFeatured);
    cardViews.add(cardViewPrimary);
    cardViews.add(cardViewOranFan);
    cardViews.add(cardViewSummer);
    cardViews.add(cardViewOrangeCoral);
    cardViews.add(cardViewKimobyIsTheNewBlue);
    cardViews.add(cardViewSocialive);
    cardViews.add(cardViewDeepSpace);

    ImageView checkCircleFeatured = customView.findViewById(R.id.check_circle_0);
    ImageView checkCirclePrimary = customView.findViewById(R.id.check_circle_1);
    ImageView checkCircleOrangeFun = customView.findViewById(R.id.check_circle_2);
    ImageView checkCircleSummer = customView.findViewById(R.id.check_circle_3);
    ImageView checkCircleOrangeCoral = customView.findViewById(R.id.check_circle_4);
    ImageView checkCircleKimobyIsTheNewBlue = customView.findViewById(R.id.check_circle_5);
    ImageView checkCircleSocialive = customView.findViewById(R.id.check_circle_6);
    ImageView checkCircleDeepSpace = customView.findViewById(R.id.check_circle_7);

    // Cleared for the same reason as cardViews, keeping both lists at eight entries.
    checkCircles.clear();
    checkCircles.add(checkCircleFeatured);
    checkCircles.add(checkCirclePrimary);
    checkCircles.add(checkCircleOrangeFun);
    checkCircles.add(checkCircleSummer);
    checkCircles.add(checkCircleOrangeCoral);
    checkCircles.add(checkCircleKimobyIsTheNewBlue);
    checkCircles.add(checkCircleSocialive);
    checkCircles.add(checkCircleDeepSpace);

    hideCheckCircles();
    // Marks the stored theme and starts the selection from it. An index of 8 or more throws here.
    showCheckCircle(countDown.getGradientIndex());
    selectedGradientIndex = countDown.getGradientIndex();

    // index is a per-iteration copy of i, so each lambda keeps its own position; tapping card 3
    // marks circle 3 and sets selectedGradientIndex to 3.
    for (int i = 0; i < cardViews.size(); i++) {
      int index = i;
      cardViews.get(i).setOnClickListener(v -> {
        onThemeSelected(index, v);
      });
    }

    themeDialog.getWindow().getAttributes().windowAnimations = R.style.Animations_MaterialDialogs_Normal;
    themeDialog.show();
  }

  private void onThemeAgreed(MaterialDialog dialog, DialogAction which) {
    dialog.dismiss();
    // If no card was tapped, selectedGradientIndex is still the stored theme, so that stays.
    countDown.setGradientIndex(selectedGradientIndex);
    // Redraws the theme swatch, the top bar and the navigation bar from the new index.
    updateViews();
    updateTopBar();
    updateNavBar();
  }

  /**
   * Reached once storage access is granted or not needed; the result arrives in
   * imagePickerLauncher.
   */
  public void pickImageFromGallery() {
    hasChanges = true;

    Intent openGalleryIntent = new Intent(Intent.ACTION_PICK);
    openGalleryIntent.setType("image/*");
    try {
      imagePickerLauncher.launch(openGalleryIntent);
    } catch (ActivityNotFoundException e) {
      GeriSayimVeGunSayaciApp.getInstance().getAppUtils().showLongToast(getString(R.string.no_any_gallery_app));
      e.printStackTrace();
    }
  }

  /**
   * Seeds the picker with the stored date; the month is Calendar's zero-based value and comes back
   * unchanged in onDateSet.
   */
  private void showDatePicker() {
    DatePickerDialog datePickerDialog= DatePickerDialog.newInstance(activityRef.get(),
        countDown.getTime().get(Calendar.YEAR),
        countDown.getTime().get(Calendar.MONTH),
        countDown.getTime().get(Calendar.DAY_OF_MONTH));
    datePickerDialog.show(activityRef.get().getFragmentManager(), "datepickerdialog");
  }

  @Override
  public void onDateSet(DatePickerDialog view, int year, int month, int day) {
    // Starts from the current moment, so fields not set here or in onTimeSet, such as
    // milliseconds, keep their current values.
    calendar = Calendar.getInstance();
    calendar.set(Calendar.DAY_OF_MONTH, day);
    calendar.set(Calendar.MONTH, month);
    calendar.set(Calendar.YEAR, year);

    java.util.Date date = calendar.getTime();
    // Gives day, short month name and four-digit year in the default locale, so the month name
    // follows the device language.
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
    dateText = dateFormat.format(date);

    // The time picker always follows the date picker, which is why calendar is set when onTimeSet
    // runs.
    showTimePicker();
  }

  /**
   * Opens at the stored hour and minute in 24-hour mode, not at a time tied to the date just
   * chosen.
   */
  private void showTimePicker() {
    TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(activityRef.get(),
        countDown.getTime().get(Calendar.HOUR_OF_DAY),
        countDown.getTime().get(Calendar.MINUTE), true);
    timePickerDialog.show(activityRef.get().getFragmentManager(), "timepickerdialog");
  }

  @Override
  public void onTimeSet(TimePickerDialog view, int hour, int minute, int second) {
    calendar.set(Calendar.HOUR_OF_DAY, hour);
    calendar.set(Calendar.MINUTE, minute);
    calendar.set(Calendar.SECOND, second);

    // A negative millisUntil result means the chosen moment has passed; the countdown then keeps
    // its old time and date and nothing is redrawn.
    if (GeriSayimVeGunSayaciApp.getInstance().getAppUtils().millisUntil(calendar) < 0) {
      GeriSayimVeGunSayaciApp.getInstance().getAppUtils().showShortToast(getString(R.string.can_not_choose_past_time));
      return;
    }

    // Time and date text are set together so that both describe the same moment.
    countDown.setTime(calendar);
    countDown.setDate(dateText);
    updateViews();
  }

  public void editDateAndTime(View view) {
    hasChanges = true;
    showDatePicker();
  }

  /**
   * saveCountDown may still refuse an empty or placeholder name, and then the screen stays open.
   */
  private void onSaveChangesConfirmed(MaterialDialog dialog, DialogAction which) {
    dialog.dismiss();
    saveCountDown();
  }

  private void onDiscardConfirmed(MaterialDialog dialog, DialogAction which) {
    dialog.dismiss();
    finish();
    overridePendingTransition(R.anim.stay, R.anim.move_right);
  }

  private void onThemeCancelled(MaterialDialog dialog, DialogAction which) {
    dialog.dismiss();
    // editTheme reassigns the index from the stored theme each time it opens, so onThemeAgreed
    // never reads this value.
    selectedGradientIndex = 0;
  }

  private void onThemeSelected(int index, View view) {
    hideCheckCircles();
    showCheckCircle(index);
    selectedGradientIndex = index;
  }

  public void save(View view) {
    saveCountDown();
  }

  private void saveCountDown() {
    // A name of exactly ". . ." is refused just like an empty one.
    if (countDown.getName().isEmpty() || countDown.getName().equals(". . .")) {
      GeriSayimVeGunSayaciApp.getInstance().getAppUtils().showShortToast(getString(R.string.please_enter_a_name_for_new_countdown));
      return;
    }

    // Static flags record that a countdown changed and at which position; they are set before the
    // update and before finish.
    CountDownStore.countDownsChanged = true;
    CountDownStore.changedPosition = countDownPosition;

    // Matches onCreate, where a position of -1 leaves countDown unset.
    if (countDownPosition != -1) {
      GeriSayimVeGunSayaciApp.getInstance().getAppUtils().updateCountDown(countDown);
    }

    GeriSayimVeGunSayaciApp.getInstance().getAppUtils().showShortToast(getString(R.string.countdown_saved));
    finish();
    overridePendingTransition(R.anim.stay, R.anim.move_right);
  }

  /**
   * Registered in a field initializer, so it exists before the activity starts, as AndroidX needs
   * for result launchers.
   */
  ActivityResultLauncher<Intent> imagePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
    new ActivityResultCallback<ActivityResult>() {
      @Override
      public void onActivityResult(ActivityResult result) {
        // Any other result code, such as a cancelled pick, only shows a toast and leaves the image
        // as it was.
        if (result.getResultCode() == RESULT_OK) {
          AppLogger.info("result ok ..");
          Intent data = result.getData();
          AppLogger.debug("new data > " + data.toString());
          try {
            imageUri = data.getData();

            AppLogger.debug("image data > " + data.toString());
            AppLogger.debug("imageUri > " + String.valueOf(imageUri));

            // The inner try lets a display failure pass so the URI and path below are still
            // stored; the outer catch covers a failure to resolve or store them.
            try {
              Glide.with(EditCountDownActivity.this)
                  .load(imagePathResolver.getPath(imageUri))
                  .centerCrop()
                  .into(image);
            } catch (Exception e) {
              e.printStackTrace();
            }

            // Kept only on the in-memory countdown until saveCountDown calls updateCountDown.
            countDown.setImageUriPath(imageUri.toString());
            countDown.setImageFilePath(imagePathResolver.getPath(imageUri));
          } catch (Exception e) {
            e.printStackTrace();
            GeriSayimVeGunSayaciApp.getInstance().getAppUtils().showShortToast(getString(R.string.something_went_wrong));
          }
        } else {
          GeriSayimVeGunSayaciApp.getInstance().getAppUtils().showShortToast(getString(R.string.have_not_picked_image));
        }
      }
    });

  public void editImage(View view) {
    checkStoragePermission();
  }

  private void checkStoragePermission() {
    // Runtime permission requests exist from API 23; below that the permission is granted at
    // install, so the gallery opens at once.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      PermissionListener dialogPermissionListener =
          new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
              pickImageFromGallery();
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
              // A denial shows the storage permission dialog instead of opening the gallery.
              CountDownStore.showStoragePermissionDialog(activityRef.get(), false);
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
              // Goes on with the system request without showing any rationale first.
              token.continuePermissionRequest();
            }
          };

      permissionListener = new CompositePermissionListener(dialogPermissionListener);
      // Dexter is asked only when the permission is missing.
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        Dexter.withActivity(EditCountDownActivity.this)
            .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
            .withListener(permissionListener)
            .check();
      } else {
        pickImageFromGallery();
      }
    } else {
      pickImageFromGallery();
    }
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    // Wrapping the base context lets ViewPump, with Calligraphy, apply fonts to the inflated
    // views.
    super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
  }

  private void showAdIfEnabled() {
    // The progress dialog appears only when an ad exists and the ad manager reports it ready.
    if (GeriSayimVeGunSayaciApp.getInstance().getAdManager().getAd() != null && GeriSayimVeGunSayaciApp.getInstance().getAdManager().isReady()) {
      CountDownStore.showProgressDialog(this, GeriSayimVeGunSayaciApp.getInstance().getAdManager().getAd());
    }
  }

  /**
   * The banner resumes after the superclass call, and it is paused or destroyed before the
   * superclass call, so its lifecycle stays inside the activity's.
   */
  @Override
  protected void onResume() {
    super.onResume();
    if (adView != null) {
      adView.resume();
    }
  }

  @Override
  protected void onPause() {
    if (adView != null) {
      adView.pause();
    }
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    if (adView != null) {
      adView.destroy();
    }
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // Home closes at once when nothing was opened for editing; otherwise the dialog decides.
      // super is still called and its result is returned.
      if (!hasChanges) {
        finish();
        overridePendingTransition(R.anim.stay, R.anim.move_right);
      } else {
        showDiscardDialog();
      }
    }

    return super.onOptionsItemSelected(item);
  }

  private void showDiscardDialog() {
    MaterialDialog unsavedChangesDialog = null;
    try {
      // Not cancelable, so the user must pick save or no. If the builder throws
      // IllegalArgumentException, the screen closes without asking and the edits are not saved.
      unsavedChangesDialog = new MaterialDialog.Builder(activityRef.get())
          .title(R.string.save_changes_dialog_title)
          .content(R.string.save_changes_dialog_content)
          .typeface("Lato-Bold.ttf", "Lato-Regular.ttf")
          .cancelable(false)
          .positiveText(R.string.save)
          .negativeText(R.string.no)
          .onPositive((dialog, which) -> onSaveChangesConfirmed(dialog, which))
          .onNegative((dialog, which) -> onDiscardConfirmed(dialog, which))
          .build();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }

    if (unsavedChangesDialog != null) {
      unsavedChangesDialog.getWindow().getAttributes().windowAnimations = R.style.Animations_MaterialDialogs_Normal;
      unsavedChangesDialog.show();
    } else {
      finish();
      overridePendingTransition(R.anim.stay, R.anim.move_right);
    }
  }

  @Override
  public void onBackPressed() {
    // Mirrors the home button; super.onBackPressed finishes the activity.
    if (!hasChanges) {
      super.onBackPressed();
      overridePendingTransition(R.anim.stay, R.anim.move_right);
    } else {
      showDiscardDialog();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Above KitKat the window draws under translucent status and navigation bars; updateNavBar
    // then sizes navBarBg to fill the navigation bar area.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
      Window window = getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
      window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    setContentView(R.layout.activity_edit_count_down);
    // Must follow setContentView, since the views are looked up in the inflated layout.
    ButterKnife.bind(this);

    countDownPosition = getIntent().getExtras().getInt(CountDownStore.KEY_POSITION);
    countDownId = getIntent().getExtras().getLong(CountDownStore.KEY_ID);

    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    initViews();

    // The lookup uses the id; the position serves only the -1 check and the change flags.
    if (countDownPosition != -1) {
      countDown = GeriSayimVeGunSayaciApp.getInstance().getAppUtils().findCountDown(countDownId);
    }

    // countDown is null when the position is -1 or the lookup finds nothing. There is then nothing
    // to edit, so the screen closes.
    if (countDown != null) {
      setTitleWithName();
      updateTopBar();
      updateNavBar();
      updateViews();
    } else {
      finish();
      return;
    }

    // Reached only when a countdown was found, because the early return skips the ad setup.
    GeriSayimVeGunSayaciApp.getInstance().getAdManager().prepare();
    AdRequest adRequest = new AdRequest.Builder().build();
    adView.loadAd(adRequest);
    showAdIfEnabled();
  }

  private void updateNavBar() {
    // At KitKat and below the window is not translucent, so navBarBg keeps its layout size and
    // background.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
      return;
    }
    // The height comes from the device's navigation bar; the gradient index must lie within
    // gradientIds.
    navBarBg.getLayoutParams().height = ScreenUtils.getNavigationBarHeight(this);
    navBarBg.setBackgroundResource(CountDownsAdapter.gradientIds[countDown.getGradientIndex()]);
  }

  private void updateViews() {
    name.setText(countDown.getName());
    Date date = countDown.getTime().getTime();
    // Formats as two-digit day, short month, four-digit year, then hours and minutes on a 24-hour
    // clock, in the default locale.
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");
    String dateAndTimeTxt = dateFormat.format(date);
    dateAndTime.setText(dateAndTimeTxt);

    // The theme swatch reads circleGradientIds at the same index the top bar reads from
    // gradientIds.
    theme.setBackgroundResource(CountDownsAdapter.circleGradientIds[countDown.getGradientIndex()]);

    // A missing or unreadable file shows the cover drawable. A null path makes new File throw, and
    // the catch absorbs it, leaving the image as it was.
    try {
      Glide.with(this)
          .load(new File(countDown.getImageFilePath()))
          .placeholder(R.drawable.cover)
          .error(R.drawable.cover)
          .centerCrop()
          .into(image);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
