/*
 * Connects the card layout's views to the fields of CountDownsAdapter.MyViewHolder for Butter
 * Knife. ButterKnife.bind(this, view) in the holder finds this class by name and runs its
 * constructor. The Unbinder it returns lets the holder release the target later.
 */
package tortelin.tatilsayaci.android.countdown.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortelin.tatilsayaci.android.R;

public class CountDownsAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private CountDownsAdapter.MyViewHolder target;

  public CountDownsAdapter$MyViewHolder_ViewBinding(CountDownsAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup finds the view by its id under source and casts it to the given type. A missing
    // id or a view of the wrong type throws IllegalStateException, and the message names the field
    // from the quoted text.
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
    target.countDownTitle = Utils.findRequiredViewAsType(source, R.id.countdown_title, "field 'countDownTitle'", TextView.class);
    target.countDownDay = Utils.findRequiredViewAsType(source, R.id.countdown_day, "field 'countDownDay'", TextView.class);
    target.countDownHour = Utils.findRequiredViewAsType(source, R.id.countdown_hour, "field 'countDownHour'", TextView.class);
    target.countDownMinute = Utils.findRequiredViewAsType(source, R.id.countdown_minute, "field 'countDownMinute'", TextView.class);
    target.countDownSecond = Utils.findRequiredViewAsType(source, R.id.countdown_second, "field 'countDownSecond'", TextView.class);
    target.countDownImage = Utils.findRequiredViewAsType(source, R.id.countdown_image, "field 'countDownImage'", ImageView.class);
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'parentLayout'", LinearLayout.class);
    target.timeLayout = Utils.findRequiredViewAsType(source, R.id.time_layout, "field 'timeLayout'", LinearLayout.class);
    target.countDownDeadline = Utils.findRequiredViewAsType(source, R.id.countdown_deadline, "field 'countDownDeadline'", TextView.class);
  }

  @Override
  public void unbind() {
    // Only this reference is cleared; the holder's view fields keep their values.
    this.target = null;
  }

}
