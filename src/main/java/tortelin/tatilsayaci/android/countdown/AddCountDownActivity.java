/*
 * Screen for creating a new countdown. onCreate builds one CountDown with the placeholder name ".
 * . .", gradient 0 and the current time, then draws it. Each edit path changes that single
 * countDown field and redraws: the name dialog, the date picker chained into the time picker, the
 * theme dialog, and the gallery pick behind a storage permission check. Saving rejects an empty or
 * placeholder name, stamps an id and type, and hands the countdown to CountDownStore at
 * insertIndex. Leaving with hasEdits set asks whether to save first, and the banner ad follows the
 * activity's pause, resume and destroy.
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

import tortelin.tatilsayaci.android.GeriSayimVeGunSayaciApp;
import tortelin.tatilsayaci.android.R;
import tortelin.tatilsayaci.android.countdown.adapter.CountDownsAdapter;
import tortelin.tatilsayaci.android.countdown.model.CountDown;

import app.storage.CountDownStore;
import utils.ImagePathResolver;
import utils.ScreenUtils;

/**
 * Implementing both picker listeners lets onDateSet chain straight into the time picker, with this
 * activity receiving both results.
 */
public class AddCountDownActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener{

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.date_and_time)
    TextView dateAndTime;
    @BindView(R.id.theme)
    View theme;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.ad_view)
    AdView adView;
    @BindView(R.id.navbar_bg)
    RelativeLayout navBarBg;
    @BindView(R.id.top_bar)
    RelativeLayout topBar;

    /**
     * Negative-button handler for the name dialog, which is built with autoDismiss(false) and so
     * must be dismissed explicitly; the action is ignored.
     */
    private static void dismissDialog(MaterialDialog dialog, DialogAction action) {

        dialog.dismiss();
    }

    private Uri imageUri;
    private CountDown countDown;
    private Calendar calendar;
    private String dateString;
    private PermissionListener permissionListener;
    /**
     * Evaluated once at construction. The "new_countdowns" preference (default true) gives 0,
     * otherwise -1, and the value is passed unchanged to addCountDown and
     * CountDownStore.insertPosition.
     */
    private int insertIndex = (GeriSayimVeGunSayaciApp.getInstance().getPreferences().getBoolean("new_countdowns", true)) ? 0 : -1;
    /**
     * Rebuilt each time the theme dialog opens. Position i in themeCards and in checkCircles both
     * stand for gradient index i.
     */
    private ArrayList<CardView> themeCards = new ArrayList<>();
    private ArrayList<ImageView> checkCircles = new ArrayList<>();
    /**
     * Set to the countdown's gradient when the theme dialog opens, so Agree without a tap keeps
     * that gradient.
     */
    private int selectedTheme = 0;

    /**
     * Set as soon as an edit action starts, even if that action is then cancelled. It decides
     * whether back and up show the save dialog or just close.
     */
    private boolean hasEdits = false;

    private WeakReference<AddCountDownActivity> activityRef = new WeakReference<>(this);

    private ImagePathResolver imagePathResolver = new ImagePathResolver(this);

    /**
     * The launcher is registered in a field initializer because registerForActivityResult must be
     * called before the activity reaches STARTED. A null result intent or URI throws inside the
     * outer try and ends in the error toast; any non-OK result, including a cancelled pick, shows
     * the not-picked toast.
     */
    ActivityResultLauncher<Intent> pickImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {

            if (result.getResultCode() == RESULT_OK) {

                Intent intent = result.getData();

                try{
                    imageUri = intent.getData();
                    // A failed preview load is only logged, so the URI and file path below are
                    // still stored on the countdown.
                    try{
                        Glide.with(AddCountDownActivity.this).load(imagePathResolver.getPath(imageUri))
                                .centerCrop().into(image);
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    // Both forms are kept. updateViews loads the preview from the resolved file
                    // path, not from the URI string.
                    countDown.setImageUriPath(imageUri.toString());
                    countDown.setImageFilePath(imagePathResolver.getPath(imageUri));

                } catch (Exception e){
                    e.printStackTrace();
                    GeriSayimVeGunSayaciApp.getInstance().getAppUtils().showShortToast(getString(R.string.something_went_wrong));
                }
            } else {
                GeriSayimVeGunSayaciApp.getInstance().getAppUtils().showShortToast(getString(R.string.have_not_picked_image));
            }

        }
    });

    /**
     * The picker starts on the countdown's current date. Calendar.MONTH is zero-based, which is
     * the form DatePickerDialog takes.
     */
    private void showDatePicker() {

        DatePickerDialog.newInstance(
                activityRef.get(),
                countDown.getTime().get(Calendar.YEAR),
                countDown.getTime().get(Calendar.MONTH),
                countDown.getTime().get(Calendar.DAY_OF_MONTH)
        ).show(activityRef.get().getFragmentManager(), "datepickerdialog");
    }

    private void showAdIfNeeded() {

        // The progress dialog appears only when the ad manager has an ad and also reports
        // itself ready.
        if (GeriSayimVeGunSayaciApp.getInstance().getAdManager().getAd() != null && GeriSayimVeGunSayaciApp.getInstance().getAdManager().isReady()) {

            // The ad object itself is handed to CountDownStore's progress dialog.
            CountDownStore.showProgressDialog(
                    this,
                    GeriSayimVeGunSayaciApp.getInstance().getAdManager().getAd());
        }
    }

    /**
     * The dialog is not cancelable, so the user must choose save or no. If the builder throws
     * IllegalArgumentException, the screen closes without saving instead.
     */
    private void showDiscardDialog() {

        MaterialDialog dialog = null;
        try {
            dialog = new MaterialDialog.Builder(activityRef.get())
                    .title(R.string.save_changes_dialog_title)
                    .content(R.string.save_changes_dialog_content)
                    .typeface("Lato-Bold.ttf", "Lato-Regular.ttf")
                    .cancelable(false)
                    .positiveText(R.string.save)
                    .negativeText(R.string.no)
                    .onPositive((dialog1, which) -> onSaveConfirmed(dialog1, which))
                    .onNegative((dialog12, which) -> onDiscardConfirmed(dialog12, which))
                    .build();
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }
        if(dialog != null){
            // The window animation is set on the built dialog before show so it applies to the
            // opening transition.
            dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_MaterialDialogs_Normal;
            dialog.show();
        } else {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.move_right);
        }
    }

    /**
     * The picker is seeded from the countdown's stored time, not from the date just chosen; true
     * selects 24-hour mode.
     */
    private void showTimePicker() {

        TimePickerDialog.newInstance(
                activityRef.get(),
                countDown.getTime().get(Calendar.HOUR_OF_DAY),
                countDown.getTime().get(Calendar.MINUTE),
                true
        ).show(activityRef.get().getFragmentManager(), "timepickerdialog");
    }

    /**
     * Redraws the name, date, theme circle and image from countDown. The date text uses the
     * default locale's month abbreviation with 24-hour time. The gradient index must be within
     * circleGradientIds, or the array access throws.
     */
    private void updateViews() {

        name.setText(countDown.getName());
        Date date = countDown.getTime().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
        String strDate = sdf.format(date);
        dateAndTime.setText(strDate);
        theme.setBackgroundResource(CountDownsAdapter.circleGradientIds[countDown.getGradientIndex()]);
        // With no image chosen the path is null and the layout's own image stays; a file that
        // fails to load shows the cover drawable.
        if(countDown.getImageFilePath() != null) {
            try{
                Glide.with(this).load(new File(countDown.getImageFilePath()))
                        .placeholder(R.drawable.cover).error(R.drawable.cover)
                        .centerCrop().into(image);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * On API 19 and below, onCreate does not make the navigation bar translucent, so nothing is
     * drawn behind it here.
     */
    private void updateNavBar() {

        if (Build.VERSION.SDK_INT <= 19) {

            return;
        }

        // Setting the height to the system navigation bar height lets the gradient fill the area
        // behind the translucent bar.
        navBarBg.getLayoutParams().height = ScreenUtils.getNavigationBarHeight(this);
        navBarBg.setBackgroundResource(CountDownsAdapter.gradientIds[countDown.getGradientIndex()]);
    }

    /**
     * The bold Lato span covers the whole title, from 0 to its length. This relies on
     * setSupportActionBar having already run, or getSupportActionBar returns null.
     */
    private void setupToolbarTitle() {
        SpannableStringBuilder spannableTitle = new SpannableStringBuilder();
        String title = getString(R.string.new_countdown);
        spannableTitle.append(title);
        spannableTitle.setSpan(new CalligraphyTypefaceSpan(TypefaceUtils.load(getAssets(), "fonts/Lato-Bold.ttf")), 0, spannableTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(spannableTitle);
    }

    /**
     * Below API 23 storage permission is granted at install, so the gallery opens directly; from
     * API 23 on it opens directly only if READ_EXTERNAL_STORAGE is already held.
     */
    private void requestImagePermission() {

        // This is permission for changing countdown image.

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            PermissionListener dialogOnDeniedPermissionListener =
                    new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {

                            openGallery();
                        }

                        // On denial the storage permission dialog is shown instead of the gallery.
                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {

                            CountDownStore.showStoragePermissionDialog(activityRef.get(), false);
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(
                                PermissionRequest permission, PermissionToken token) {

                            // No rationale is shown; the request simply continues to the system
                            // prompt.
                            token.continuePermissionRequest();
                        }
                    };

            // The composite wraps only the one listener above.
            permissionListener = new CompositePermissionListener(dialogOnDeniedPermissionListener);

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                Dexter.withActivity(this)
                        .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .withListener(permissionListener)
                        .check();

            } else {

                openGallery();
            }
        } else {

            openGallery();
        }
    }

    /**
     * On an empty list, before the theme dialog has ever opened, this does nothing.
     */
    private void hideCheckCircles() {

        for (int i = 0; i < checkCircles.size(); i++)
            checkCircles.get(i).setVisibility(View.INVISIBLE);
    }

    /**
     * Only an empty string is rejected, and whitespace-only names pass. On rejection the dialog
     * stays open because it does not auto-dismiss.
     */
    private void onNameEntered(MaterialDialog dialog, CharSequence input) {

        if (!input.toString().isEmpty()) {

            countDown.setName(input.toString());

            dialog.dismiss();
            updateViews();

        } else {

            GeriSayimVeGunSayaciApp.getInstance().getAppUtils().showShortToast(getString(R.string.countdown_name_can_not_be_empty));
        }
    }

    /**
     * The chosen index becomes the countdown's gradient, then all three gradient surfaces are
     * redrawn: the theme circle, the top bar and the navigation bar background.
     */
    private void onThemeAgreed(MaterialDialog dialog, DialogAction action) {

        // Save selected theme

        dialog.dismiss();

        countDown.setGradientIndex(selectedTheme);
        updateViews();
        updateTopBar();
        updateNavBar();
    }

    /**
     * The countdown's gradient is left as it was. The reset to 0 does not carry over, because
     * editTheme reseeds selectedTheme from the countdown each time it opens.
     */
    private void onThemeCancelled(MaterialDialog dialog, DialogAction action) {

        dialog.dismiss();
        selectedTheme = 0;
    }

    /**
     * Only one check circle is visible after a tap. The choice is applied to the countdown only on
     * Agree.
     */
    private void onThemeSelected(int themeIndex, View view) {

        hideCheckCircles();
        showCheckCircle(themeIndex);
        selectedTheme = themeIndex;
    }

    /**
     * Saving runs the same name check as the save button, so an unnamed countdown shows a toast
     * and the screen stays open.
     */
    private void onSaveConfirmed(MaterialDialog d, DialogAction which) {

        d.dismiss();
        saveCountDown();
    }

    private void onDiscardConfirmed(MaterialDialog d, DialogAction which) {

        d.dismiss();

        finish();
        overridePendingTransition(R.anim.stay, R.anim.move_right);
    }

    /**
     * The check for ". . ." matches the placeholder name set in onCreate. Until the user gives a
     * real name, nothing is stored.
     */
    private void saveCountDown() {

        if (countDown.getName().isEmpty() || countDown.getName().equals(". . .")) {

            GeriSayimVeGunSayaciApp.getInstance().getAppUtils().showShortToast(getString(R.string.please_enter_a_name_for_new_countdown));

        } else {

            // The static added flag and insert position are set on CountDownStore before the
            // countdown is added.
            CountDownStore.countDownAdded = true;
            CountDownStore.insertPosition = insertIndex;

            // The id is the current epoch time in milliseconds at the moment of saving.
            countDown.setId(Calendar.getInstance().getTimeInMillis());
            countDown.setType(CountDownStore.KEY_COUNTDOWN);

            // A countdown saved without a picked image is stored with an empty path rather than
            // null.
            if(countDown.getImageFilePath() == null) countDown.setImageFilePath("");

            GeriSayimVeGunSayaciApp.getInstance().getAppUtils().addCountDown(countDown, insertIndex);
            GeriSayimVeGunSayaciApp.getInstance().getAppUtils().showShortToast(getString(R.string.countdown_added, countDown.getName()));

            finish();
            overridePendingTransition(R.anim.stay, R.anim.move_right);
        }
    }

    /**
     * The index must be between 0 and the circle count minus one, which is 0 to 7 once editTheme
     * has filled the list; otherwise get throws.
     */
    private void showCheckCircle(int themeIndex) {

        checkCircles.get(themeIndex).setVisibility(View.VISIBLE);
    }

    /**
     * Wrapping the base context lets the ViewPump interceptor set up in the application apply to
     * this activity's inflated views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * A fresh Calendar starts from now and only its date fields are replaced, so hour, minute and
     * milliseconds stay at the current moment until onTimeSet. The countdown itself is not changed
     * yet.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {

        calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);

        Date date = calendar.getTime();
        // Only the date part is formatted here. It is stored as the countdown's date string only
        // if the time chosen next is accepted.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        dateString = sdf.format(date);

        showTimePicker();
    }

    /**
     * The calendar must come from onDateSet, which is the only place showTimePicker is called, so
     * it is never null here. The milliseconds left from onDateSet are kept.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {

        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);

        // A negative value from millisUntil means the combined date and time is already past. For
        // example, today's date with an hour that has gone by is rejected, and the countdown is
        // left unchanged.
        if (GeriSayimVeGunSayaciApp.getInstance().getAppUtils().millisUntil(calendar) < 0) {

            GeriSayimVeGunSayaciApp.getInstance().getAppUtils().showShortToast(getString(R.string.can_not_choose_past_time));

        } else {

            // The countdown keeps this Calendar object. onDateSet assigns a new instance next
            // time, so later picks do not alter the stored time.
            countDown.setTime(calendar);
            countDown.setDate(dateString);

            updateViews();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The content text highlights the current name. When the name is still the placeholder, the
     * input starts empty instead of showing ". . .".
     */
    public void editName(View view) {

        hasEdits = true;

        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.edit_name)
                .content(GeriSayimVeGunSayaciApp.getInstance().getAppUtils().buildHighlightedSuffix(getString(R.string.enter_new_name_for_countdown, countDown.getName()), countDown.getName()))
                .typeface("Lato-Bold.ttf", "Lato-Regular.ttf")
                .negativeText(R.string.cancel)
                .autoDismiss(false)
                .onNegative((dialog1, which) -> dismissDialog(dialog1, which))
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("", (countDown.getName().equals(". . .")) ? "" : countDown.getName(), (dialog1, input) -> onNameEntered(dialog1, input))
                .build();

        dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_MaterialDialogs_Fast;
        dialog.show();
    }

    public void editDateAndTime(View view) {

        hasEdits = true;
        showDatePicker();
    }

    /**
     * Opens the theme picker with the countdown's current gradient shown as checked.
     */
    public void editTheme(View view) {

        hasEdits = true;

        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.edit_theme_dialog)
                .typeface("Lato-Bold.ttf", "Lato-Regular.ttf")
                .customView(R.layout.edit_theme_dialog, true)
                .positiveText(R.string.agree)
                .negativeText(R.string.cancel)
                .onPositive((dialog1, which) -> onThemeAgreed(dialog1, which))
                .onNegative((dialog12, which) -> onThemeCancelled(dialog12, which))
                .build();

        // The eight cards and eight check circles are collected in the same order, so list
        // position equals gradient index. Both lists are cleared first because they are reused
        // each time the dialog opens.
        View themeView = dialog.getCustomView();

        CardView featuredThemeCardView = (CardView) themeView.findViewById(R.id.card_view_featured);
        CardView primaryThemeCardView = (CardView) themeView.findViewById(R.id.card_view_primary);
        CardView orangeFunCardView = (CardView) themeView.findViewById(R.id.card_view_orange_fun);
        CardView summerCardView = (CardView) themeView.findViewById(R.id.card_view_summer);
        CardView orangeCoralCardView = (CardView) themeView.findViewById(R.id.card_view_orange_coral);
        CardView kimobyIsTheNewBlueCardView = (CardView) themeView.findViewById(R.id.card_view_kimoby_is_the_new_blue);
        CardView socialiveCardView = (CardView) themeView.findViewById(R.id.card_view_socialive);
        CardView deepSpaceCardView = (CardView) themeView.findViewById(R.id.card_view_deep_space);

        themeCards.clear();
        themeCards.add(featuredThemeCardView);
        themeCards.add(primaryThemeCardView);
        themeCards.add(orangeFunCardView);
        themeCards.add(summerCardView);
        themeCards.add(orangeCoralCardView);
        themeCards.add(kimobyIsTheNewBlueCardView);
        themeCards.add(socialiveCardView);
        themeCards.add(deepSpaceCardView);

        ImageView checkCircle0 = (ImageView) themeView.findViewById(R.id.check_circle_0);
        ImageView checkCircle1 = (ImageView) themeView.findViewById(R.id.check_circle_1);
        ImageView checkCircle2 = (ImageView) themeView.findViewById(R.id.check_circle_2);
        ImageView checkCircle3 = (ImageView) themeView.findViewById(R.id.check_circle_3);
        ImageView checkCircle4 = (ImageView) themeView.findViewById(R.id.check_circle_4);
        ImageView checkCircle5 = (ImageView) themeView.findViewById(R.id.check_circle_5);
        ImageView checkCircle6 = (ImageView) themeView.findViewById(R.id.check_circle_6);
        ImageView checkCircle7 = (ImageView) themeView.findViewById(R.id.check_circle_7);

        checkCircles.clear();
        checkCircles.add(checkCircle0);
        checkCircles.add(checkCircle1);
        checkCircles.add(checkCircle2);
        checkCircles.add(checkCircle3);
        checkCircles.add(checkCircle4);
        checkCircles.add(checkCircle5);
        checkCircles.add(checkCircle6);
        checkCircles.add(checkCircle7);

        hideCheckCircles();
        showCheckCircle(countDown.getGradientIndex());
        // Seeding with the current gradient means Agree without a tap keeps the existing theme.
        selectedTheme = countDown.getGradientIndex();

        for (int i = 0; i < themeCards.size(); i++) {

            // The loop variable is copied to a final local so each listener captures its own
            // index.
            final int themeIndex = i;
            themeCards.get(i).setOnClickListener((view1) -> onThemeSelected(themeIndex, view1));
        }

        dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_MaterialDialogs_Normal;
        dialog.show();
    }

    /**
     * hasEdits is not set here. openGallery sets it, so it stays false if permission is denied.
     */
    public void editImage(View view) {

        requestImagePermission();
    }

    public void save(View view) {

        saveCountDown();
    }

    /**
     * With no edits the screen closes with the slide-out transition; otherwise the save-or-discard
     * dialog decides.
     */
    @Override
    public void onBackPressed() {

        if (!hasEdits) {

            super.onBackPressed();
            overridePendingTransition(R.anim.stay, R.anim.move_right);

        } else {

            showDiscardDialog();
        }
    }

    /**
     * The order of steps matters. Window flags go before setContentView, ButterKnife binds before
     * any view is used, and the action bar is set before the title is styled. countDown must exist
     * before updateTopBar, updateNavBar and updateViews, which all read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // This check matches updateNavBar's early return on API 19 and below, so the nav bar
        // background is sized only when the bar is translucent.
        if (Build.VERSION.SDK_INT > 19) {

            Window w = getWindow();

            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setContentView(R.layout.activity_add_count_down);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupEmptyState();

        countDown = new CountDown();
        // ". . ." is the placeholder name that saveCountDown rejects and that editName leaves out
        // of the input box.
        countDown.setName(". . .");
        countDown.setGradientIndex(0);
        countDown.setFeatured(false);
        countDown.setTime(Calendar.getInstance());

        setupToolbarTitle();
        updateTopBar();
        updateNavBar();
        updateViews();

        // Loading is started before showAdIfNeeded checks the ad manager's ad and
        // readiness.
        GeriSayimVeGunSayaciApp.getInstance().getAdManager().prepare();

        // The banner loads its own request and does not depend on the ad manager prepared above.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        showAdIfNeeded();
    }

    @Override
    protected void onDestroy() {

        // The null checks guard the lifecycle calls in case the bound adView is null.
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    /**
     * The up arrow follows the same rule as back. The result of super is returned in every case,
     * including after handling home.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            if (!hasEdits) {

                finish();
                overridePendingTransition(R.anim.stay, R.anim.move_right);

            } else {

                showDiscardDialog();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * hasEdits is set before the picker launches, so cancelling the pick still counts as an edit.
     * If no app can handle ACTION_PICK for images, the launch throws ActivityNotFoundException and
     * a long toast is shown.
     */
    public void openGallery() {

        hasEdits = true;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        try{
            pickImageLauncher.launch(intent);
        } catch (ActivityNotFoundException e){
            GeriSayimVeGunSayaciApp.getInstance().getAppUtils().showLongToast(getString(R.string.no_any_gallery_app));
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {

        // The banner is paused before super.onPause and resumed after super.onResume.
        if (adView != null)
            adView.pause();

        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
        if (adView != null)
            adView.resume();
    }

    private void setupEmptyState() {

    }

    /**
     * The top bar uses the full gradientIds drawable. The theme circle uses circleGradientIds at
     * the same index.
     */
    private void updateTopBar() {

        topBar.setBackgroundResource(CountDownsAdapter.gradientIds[countDown.getGradientIndex()]);
    }

}
