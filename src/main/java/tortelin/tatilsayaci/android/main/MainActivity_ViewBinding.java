package tortelin.tatilsayaci.android.main;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import tortelin.tatilsayaci.android.R;

import v1.a_2;

/**
 * Binder.
 *
 */
public class MainActivity_ViewBinding implements Unbinder {

  private MainActivity activity;

  /**
   * Fills each view field of the target from the given root view, looked up by layout id. Each
   * string names the field it fills. The target is kept in the activity field.
   */
  public MainActivity_ViewBinding(MainActivity target, View view) {
    this.activity = target;
    target.toolbar = a_2.c(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = a_2.c(view, R.id.recycler_view, "field 'recyclerView'",
        RecyclerView.class);
    target.fab = a_2.c(view, R.id.fab_bottom, "field 'fab'", FloatingActionButton.class);
    target.emptyView = a_2.b(view, R.id.empty_view, "field 'emptyView'");
    target.adView = a_2.c(view, R.id.ad_view, "field 'adView'", AdView.class);
  }
}
