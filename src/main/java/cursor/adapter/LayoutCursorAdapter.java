/*
 * Supplies CursorAdapter with list rows and drop-down entries inflated from the single layout id
 * given at construction, leaving subclasses to bind cursor data into those views.
 */
package cursor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

abstract public class LayoutCursorAdapter extends CursorAdapter {

	private LayoutInflater inflater;
	private int layoutId;
	private int dropDownLayoutId;

	@Deprecated
	public LayoutCursorAdapter(Context context, int layout, Cursor cursor, boolean autoRequery) {
		super(context, cursor, autoRequery);
		this.layoutId = layout;
		this.dropDownLayoutId = layout;
		this.inflater = (LayoutInflater)context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Passing false keeps the inflated row detached so the list attaches it itself, while
		// parent still supplies layout params.
		return inflater.inflate(this.layoutId, parent, false);
	}

	@Override
	public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(this.dropDownLayoutId, parent, false);
	}
}
