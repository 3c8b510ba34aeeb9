/*
 * Fills the view fields of a MainActivity from its view tree, looking up each one by resource id
 * and casting it to the field's type. The constructor does all the work. unbind only drops the
 * stored activity reference and leaves the activity's fields set.
 */
package tortelin.tatilsayaci.android.main;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import tortelin.tatilsayaci.android.R;

import butterknife.internal.Utils;

/**
 * Binder.
 *
 */
public class MainActivity_ViewBinding implements Unbinder {

  private MainActivity activity;

  public MainActivity_ViewBinding(MainActivity target, View view) {
    this.activity = target;
    target.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'",
        RecyclerView.class);
    target.fab = Utils.findRequiredViewAsType(view, R.id.fab_bottom, "field 'fab'", FloatingActionButton.class);
    // Uses the uncast lookup, so emptyView stays a plain View.
    target.emptyView = Utils.findRequiredView(view, R.id.empty_view, "field 'emptyView'");
    target.adView = Utils.findRequiredViewAsType(view, R.id.ad_view, "field 'adView'", AdView.class);
  }

  @Override
  public void unbind() {
    this.activity = null;
  }
}
