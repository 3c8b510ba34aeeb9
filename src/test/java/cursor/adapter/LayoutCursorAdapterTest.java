/*
 * Checks that LayoutCursorAdapter inflates its layout for both getView and getDropDownView and
 * binds the row at the requested position. It also checks that the inflated view is never attached
 * to the parent it is given.
 */
package cursor.adapter;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import tortelin.tatilsayaci.android.AppTestCase;

public class LayoutCursorAdapterTest extends AppTestCase {

    @Test
    public void rowsAndDropDownRowsInflateTheLayoutAndBind() {
        Context context = RuntimeEnvironment.getApplication();
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name"});
        cursor.addRow(new Object[]{1L, "one"});
        cursor.addRow(new Object[]{2L, "two"});
        // android.R.layout.simple_list_item_1 inflates a TextView with id text1.
        LayoutCursorAdapter adapter = new LayoutCursorAdapter(context, android.R.layout.simple_list_item_1, cursor, false) {
            @Override
            public void bindView(View view, Context rowContext, Cursor rowCursor) {
                ((TextView) view).setText(rowCursor.getString(1));
            }
        };
        FrameLayout parent = new FrameLayout(context);

        // Position 1 moves the cursor to the second row, so bindView reads "two".
        View row = adapter.getView(1, null, parent);
        View dropDown = adapter.getDropDownView(0, null, parent);

        for (View view : new View[]{row, dropDown}) {
            assertTrue(view instanceof TextView);
            assertEquals(android.R.id.text1, view.getId());
            // Inflation uses the parent without adding the view to it, which the empty parent
            // confirms below.
            assertNull(view.getParent());
        }
        assertEquals("two", ((TextView) row).getText().toString());
        assertEquals("one", ((TextView) dropDown).getText().toString());
        assertEquals(0, parent.getChildCount());
    }
}
