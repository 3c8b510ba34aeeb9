/*
 * Fills EditCountDownActivity's view fields from its layout and releases them again. Each view is
 * found by id under source and cast to its field's type, and a missing or mistyped view fails with
 * a message naming the field. unbind clears the same fields and works once per binding.
 */
package tortelin.tatilsayaci.android.countdown;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

import tortelin.tatilsayaci.android.R;

public class EditCountDownActivity_ViewBinding implements Unbinder {
  private EditCountDownActivity target;

  /**
   * EditCountDownActivity.onCreate reaches this through ButterKnife.bind right after
   * setContentView, so every field is set before the activity reads it.
   */
  public EditCountDownActivity_ViewBinding(EditCountDownActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", RelativeLayout.class);
    target.navBarBg = Utils.findRequiredViewAsType(source, R.id.navbar_bg, "field 'navBarBg'", RelativeLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.theme = Utils.findRequiredView(source, R.id.theme, "field 'theme'");
    target.dateAndTime = Utils.findRequiredViewAsType(source, R.id.date_and_time, "field 'dateAndTime'", TextView.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'adView'", AdView.class);
  }

  @Override
  public void unbind() {
    EditCountDownActivity target = this.target;
    // target is nulled on the first call, so a repeat call throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.topBar = null;
    target.navBarBg = null;
    target.name = null;
    target.image = null;
    target.theme = null;
    target.dateAndTime = null;
    target.adView = null;
  }
}
