/*
 * Shows countdowns as cards in a RecyclerView, with a name search, an edit/delete dialog per card
 * and a display of the time left. The full bind draws the title, gradient, cover image and, for
 * items that are not public holidays, the days, hours, minutes and seconds; a bind with an Integer
 * payload refreshes only those time fields. calculateRemaining() writes adapter fields that each
 * bind reads right after the call, so the calculation and the reading must stay together.
 * replaceAll() fills the search source that filter() copies into the shown list. Clicking a card
 * opens the edit dialog, whose delete choice leads to a confirmation dialog and then to
 * deleteItem().
 */
package tortelin.tatilsayaci.android.countdown.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tortelin.tatilsayaci.android.GeriSayimVeGunSayaciApp;
import tortelin.tatilsayaci.android.R;
import tortelin.tatilsayaci.android.countdown.EditCountDownActivity;
import tortelin.tatilsayaci.android.countdown.model.CountDown;

import app.storage.CountDownStore;

public class CountDownsAdapter extends RecyclerView.Adapter<CountDownsAdapter.MyViewHolder> {

    /**
     * Background for each countdown, picked by CountDown.getGradientIndex(). That index must be 0
     * to 7, or the bind throws ArrayIndexOutOfBoundsException.
     */
    public static int[] gradientIds = new int[]{
            R.drawable.gradient_featured, R.drawable.gradient_primary, R.drawable.gradient_orange_fun, R.drawable.gradient_summer,
            R.drawable.gradient_orange_coral, R.drawable.gradient_kimoby_is_the_new_blue, R.drawable.gradient_socialive, R.drawable.gradient_deep_space
    };
    /**
     * Circle versions of the same eight gradients, in the same order as gradientIds, so one index
     * selects a matching pair.
     */
    public static int[] circleGradientIds = new int[]{
            R.drawable.gradient_featured_circle, R.drawable.gradient_primary_circle, R.drawable.gradient_orange_fun_circle,
            R.drawable.gradient_summer_circle, R.drawable.gradient_orange_coral_circle, R.drawable.gradient_kimoby_is_the_new_blue_circle,
            R.drawable.gradient_socialive_circle, R.drawable.gradient_deep_space_circle
    };
    /**
     * Rows shown now; getItemCount() and every adapter position refer to this list.
     */
    private List<CountDown> countDowns = new ArrayList<>();
    private Context context;
    /**
     * Source for filter(), filled by replaceAll(); deleteItem() drops the deleted item. Until
     * replaceAll() is called, any filter leaves the adapter empty.
     */
    private List<CountDown> allCountDowns = new ArrayList<>();
    private String defaultLabel = "";
    private String placeholderLabel = "";
    private int lastPosition = 0;
    private boolean isExpanded = false;
    private String pendingText = "";
    private CountDownThread countDownThread;
    /**
     * Results of calculateRemaining(), shared by both bind paths. Each total counts whole units,
     * not a remainder: totalHours counts all hours left, and the bind applies % 24 itself. When
     * remainingMillis is not positive, the totals keep their old values and are not read.
     */
    private long remainingMillis, totalDays, totalHours, totalMinutes, totalSeconds;

    /**
     * Keeps the caller's list itself, not a copy, so filter() and insertItem() change that list
     * too.
     */
    public CountDownsAdapter(Context context, List<CountDown> countDowns) {
        this.context = context;
        this.countDowns = countDowns;
    }

    /**
     * Refreshes only the four time fields of a row, for the payload bind. It uses the same
     * calculation and formatting as the countdown branch of the full bind.
     */
    private void bindCountDownTime(MyViewHolder holder, int position) {
        final CountDown countDown = countDowns.get(position);

        // calculate each time left
        if (countDownThread == null)
            countDownThread = new CountDownThread(countDown.getTime());
        else
            countDownThread.setDeadline(countDown.getTime());
        // run() is called directly, so calculateRemaining() runs on this thread before the fields
        // are read. join() on a thread that was never started returns at once.
        countDownThread.run();
        try {
            countDownThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (remainingMillis > 0)
        {
            // Each part is padded to two digits only when it is 9 or less. Example: 93,784,000 ms
            // gives totalSeconds 93784, totalMinutes 1563, totalHours 26 and totalDays 1, shown as
            // 01, 02, 03, 04. Days are not wrapped, so 100 days shows as 100.
            holder.countDownDay.setText("" + (totalDays > 9 ? "" : "0") + totalDays);
            holder.countDownHour.setText("" + (totalHours % 24 > 9 ? "" : "0") + totalHours % 24);
            holder.countDownMinute.setText("" + (totalMinutes % 60 > 9 ? "" : "0") + totalMinutes % 60);
            holder.countDownSecond.setText("" + (totalSeconds % 60 > 9 ? "" : "0") + totalSeconds % 60);
        }
        else
        {
            // A deadline that is now or past shows 00 in every field, so the stale totals are
            // never displayed.
            holder.countDownDay.setText("00");
            holder.countDownHour.setText("00");
            holder.countDownMinute.setText("00");
            holder.countDownSecond.setText("00");
        }
    }

    private void calculateRemaining(Calendar deadline)
    {
        remainingMillis = GeriSayimVeGunSayaciApp.getInstance().getAppUtils().millisUntil(deadline);
        // Integer division derives each unit from the one before it, so all four totals agree with
        // a single millisecond reading. A zero or negative result leaves them unchanged.
        if (remainingMillis > 0)
        {
            totalSeconds = remainingMillis / 1000;
            totalMinutes = totalSeconds / 60;
            totalHours = totalMinutes / 60;
            totalDays = totalHours / 24;
        }
    }

    private void onEditDialogItemClick(final int position, MaterialDialog dialog, View itemView, int which,
                                       CharSequence text) {
        // which is the index in the items array set by showEditDialog(). 0 edits and 1 deletes;
        // any other index does nothing.
        switch (which)
        {
            case 0: // Düzenle
                Intent intent = new Intent(context, EditCountDownActivity.class);
                // The edit screen receives both the list position and the countdown's id.
                intent.putExtra(CountDownStore.KEY_POSITION, position);
                intent.putExtra(CountDownStore.KEY_ID, countDowns.get(position).getId());
                // The cast just after this call requires the adapter's context to be an Activity.
                // Any other context throws ClassCastException after the activity has already been
                // started.
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.move_left, R.anim.stay);
                break;
            case 1: // Sil
                showDeleteDialog(position, countDowns.get(position).getName());
                break;
        }
    }

    private void showDeleteDialog(int position, String countDownName)
    {
        // The content highlights the countdown name inside the formatted message. Yes runs
        // deleteItem() with the position captured when this dialog was built; Cancel only
        // dismisses.
        MaterialDialog deleteDialog = new MaterialDialog.Builder(context)
                .title(context.getString(R.string.delete_dialog_title, countDownName))
                .content(GeriSayimVeGunSayaciApp.getInstance().getAppUtils().buildHighlightedPrefix
                        (context.getString(R.string.delete_dialog_content, countDownName), countDownName))
                .typeface("Lato-Bold.ttf", "Lato-Regular.ttf")
                .autoDismiss(true)
                .positiveText(R.string.yes)
                .onPositive((materialDialog, dialogAction) -> deleteItem(position, materialDialog, dialogAction))
                .negativeText(R.string.cancel)
                .onNegative((materialDialog, dialogAction) -> dismissDialog(materialDialog, dialogAction))
                .build();
        deleteDialog.getWindow().getAttributes().windowAnimations = R.style.Animations_MaterialDialogs_Normal;
        deleteDialog.show();
    }

    private void showEditDialog(int position)
    {
        // Featured countdowns get a different items array, and the chosen index still goes through
        // onEditDialogItemClick().
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(context.getString(R.string.edit_countdown, countDowns.get(position).getName()))
                .typeface("Lato-Bold.ttf", "Lato-Regular.ttf")
                .items(!countDowns.get(position).isFeatured() ? R.array.edit_dialog_items : R.array.edit_dialog_items_v2)
                .itemsCallback((dialog1, itemView, which, text) ->
                        onEditDialogItemClick(position, dialog1, itemView, which, text))
                .build();
        // The animation style is set only when the dialog has a window.
        if (dialog.getWindow() != null)
            dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_MaterialDialogs_Normal;
        dialog.show();
    }

    /**
     * Adds only to the shown list, not to allCountDowns. A later filter() rebuilds without this
     * item unless replaceAll() has included it.
     */
    public void insertItem(int position, CountDown countDown) {
        countDowns.add(position, countDown);
        notifyItemInserted(position);
    }

    /**
     * Rebuilds the shown list from allCountDowns and redraws every row. An empty text restores
     * every item. Otherwise a name must contain the text exactly, case included: "Sum" matches
     * "Summer Break" but "sum" does not. A null text throws NullPointerException.
     */
    public void filter(final String text) {
        if (text.isEmpty()) {
            countDowns.clear();
            countDowns.addAll(allCountDowns);
            notifyDataSetChanged();
            return;
        }
        countDowns.clear();
        for (CountDown countDown : allCountDowns) {
            if (countDown.getName().contains(text)) {
                countDowns.add(countDown);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position, List<Object> payloads) {
        /* O bind tetiklendiğinde data boş ise örn notifyDataSetChanged() methoduyla,
        üstteki method tetikleneceği için super çağrılmalı, super çağrıldığında
        üstteki method tetiklendiği için de baştaki if bloğunu içeren method olduğu
        için  birkez daha tetiklenmiş olacak */
        if (!payloads.isEmpty())
        {
            // Only an Integer first payload refreshes the time; a non-empty payload of any other
            // type leaves the row as it is.
            if (payloads.get(0) instanceof Integer)
            {
                bindCountDownTime(holder, position);
            }
        }
        else
            super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Full bind: title, gradient and image, then the layout for either a dated countdown or a
        // public holiday.
        final CountDown countDown = countDowns.get(position);
        holder.countDownTitle.setText(countDown.getName());
        holder.parentLayout.setBackgroundResource(gradientIds[countDown.getGradientIndex()]);

        // The row remembers its countdown, so a load that lands after the row was bound again
        // leaves the image alone. new File(null) throws NullPointerException, and this catch lets
        // the rest of the bind run, leaving the image as it was.
        holder.countDownImage.setTag(countDown);
        try {
            // The cover drawable shows while loading and on error. Because a SimpleTarget is used,
            // the bitmap is set by hand in onResourceReady, guarded by the tag.
            Glide.with(context)
                    .load(new File(countDown.getImageFilePath()))
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.cover)
                    .error(R.drawable.cover)
                    .dontAnimate()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // After the super call, the cover is loaded again as a bitmap and set
                            // only if the row still holds this countdown.
                            super.onLoadFailed(e, errorDrawable);
                            // fall back to the default cover image
                            Glide.with(context)
                                    .load(R.drawable.cover)
                                    .asBitmap()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .dontAnimate()
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            if (holder.countDownImage.getTag() == countDown)
                                                holder.countDownImage.setImageBitmap(resource);
                                        }
                                    });
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (holder.countDownImage.getTag() == countDown)
                                holder.countDownImage.setImageBitmap(resource);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only items that are not public holidays show their date text; holidays hide it with GONE
        // so it takes no space.
        if (!countDown.getType().equals(CountDownStore.KEY_PUBLIC_HOLIDAY))
        {
            holder.countDownDeadline.setVisibility(View.VISIBLE);
            holder.countDownDeadline.setText(countDown.getDate());
        }
        else
            holder.countDownDeadline.setVisibility(View.GONE);

        // Both branches reset visibility, padding and card height on every bind, since a recycled
        // row may last have shown the other kind of item.
        if (!countDown.getType().equals(CountDownStore.KEY_PUBLIC_HOLIDAY)) { // countdown
            holder.timeLayout.setVisibility(View.VISIBLE);
            holder.parentLayout.setPadding(
                    context.getResources().getDimensionPixelSize(R.dimen.normal_padding),
                    0,
                    context.getResources().getDimensionPixelSize(R.dimen.normal_padding),
                    0);
            ViewGroup.LayoutParams params = holder.cardView.getLayoutParams();

            // getDimension returns pixels as a float; the cast drops the fraction.
            params.height = (int) context.getResources().getDimension(R.dimen.countdown_card_height_normal);
            holder.cardView.setLayoutParams(params);

            // calculate each time left
            if (countDownThread == null)
                countDownThread = new CountDownThread(countDown.getTime());
            else
                countDownThread.setDeadline(countDown.getTime());
            // Same synchronous calculation as in bindCountDownTime().
            countDownThread.run();
            try {
                countDownThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (remainingMillis > 0)
            {
                holder.countDownDay.setText("" + (totalDays > 9 ? "" : "0") + totalDays);
                holder.countDownHour.setText("" + (totalHours % 24 > 9 ? "" : "0") + totalHours % 24);
                holder.countDownMinute.setText("" + (totalMinutes % 60 > 9 ? "" : "0") + totalMinutes % 60);
                holder.countDownSecond.setText("" + (totalSeconds % 60 > 9 ? "" : "0") + totalSeconds % 60);
            }
            else
            {
                holder.countDownDay.setText("00");
                holder.countDownHour.setText("00");
                holder.countDownMinute.setText("00");
                holder.countDownSecond.setText("00");
            }
        }
        else { // resmi tatil
            holder.timeLayout.setVisibility(View.GONE);
            holder.parentLayout.setPadding(
                    context.getResources().getDimensionPixelSize(R.dimen.normal_padding),
                    0,
                    context.getResources().getDimensionPixelSize(R.dimen.normal_padding),
                    0);
            ViewGroup.LayoutParams params = holder.cardView.getLayoutParams();

            // Holiday cards use the smaller height because their time row is hidden.
            params.height = (int) context.getResources().getDimension(R.dimen.countdown_card_height_small_v2);
            holder.cardView.setLayoutParams(params);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.countdown_card, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return countDowns.size();
    }

    /**
     * Copies the items into the search source without changing the shown list or notifying. Call
     * filter() afterwards to show them.
     */
    public void replaceAll(List<CountDown> newCountDowns) {
        allCountDowns.clear();
        allCountDowns.addAll(newCountDowns);
    }

    /**
     * Drops the item from the search source, then deletes it by id through the app utilities,
     * whose event removes the shown row at this position.
     */
    private void deleteItem(int position, MaterialDialog materialDialog, DialogAction dialogAction) {
        // Reads the position captured when the dialog was built, so the shown list must not have
        // shifted since then. remove() matches the item with equals().
        CountDown countDown = countDowns.get(position);
        allCountDowns.remove(countDown);
        GeriSayimVeGunSayaciApp.getInstance().getAppUtils().deleteCountDown(position, countDown.getId(), countDown.getName());
    }

    private static void dismissDialog(MaterialDialog materialDialog, DialogAction dialogAction) {
        // Only closes the dialog; the action argument is not used.
        materialDialog.dismiss();
    }

    /**
     * Holds the views of one card. Its Butter Knife binding fills these fields, so the field names
     * and ids must match that binding class.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.card_view) CardView cardView;
        @BindView(R.id.countdown_title) TextView countDownTitle;
        @BindView(R.id.countdown_day) TextView countDownDay;
        @BindView(R.id.countdown_hour) TextView countDownHour;
        @BindView(R.id.countdown_minute) TextView countDownMinute;
        @BindView(R.id.countdown_second) TextView countDownSecond;
        @BindView(R.id.countdown_image) ImageView countDownImage;
        @BindView(R.id.parent_layout) LinearLayout parentLayout;
        @BindView(R.id.time_layout) LinearLayout timeLayout;
        @BindView(R.id.countdown_deadline) TextView countDownDeadline;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            // Only the card itself responds to clicks.
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION occurs while the item is being removed or before the layout has caught
            // up, and there is then no item to edit.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;

            // resmi tatiller edit panelin açılmasın
            if (!countDowns.get(position).getName().equals(context.getString(R.string.countdown_name_resmi_tatiller)))
                showEditDialog(getAdapterPosition());
        }
    }

    /**
     * Holds a deadline for calculateRemaining(). It is an inner class because its run() writes the
     * adapter's shared time fields. The adapter reuses one instance, sets a new deadline on each
     * bind and calls run() directly.
     */
    public class CountDownThread extends Thread {

        /**
         * Replaced through setDeadline() on each bind; the Calendar is kept by reference.
         */
        Calendar deadline;

        public CountDownThread(Calendar deadline) {
            this.deadline = deadline;
        }

        public void setDeadline(Calendar deadline) {
            this.deadline = deadline;
        }

        @Override
        public void run() {
            calculateRemaining(deadline);
        }
    }
}
