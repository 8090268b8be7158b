/*
 * Extends the spinner so that setting the already selected position still notifies a listener
 * given through setOnItemSelectedEvenIfUnchangedListener. The same listener is also installed as
 * the normal one, so real changes arrive through the framework's own callback.
 */
package product.clicklabs.jugnoo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A Spinner that also reports a pick of the item already selected (a plain Spinner reports only
 * changes).
 */
public class MySpinner extends AppCompatSpinner {

	private AdapterView.OnItemSelectedListener listener;

	public MySpinner(Context context) {
		super(context);
	}

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setSelection(int position) {
		// The comparison must run before super changes the selection; a changed position is left
		// to the framework's callback, so the listener fires once, not twice.
		boolean sameSelected = position == getSelectedItemPosition();
		super.setSelection(position);
		if (sameSelected && listener != null) {
			listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
		}
	}

	@Override
	public void setSelection(int position, boolean animate) {
		boolean sameSelected = position == getSelectedItemPosition();
		super.setSelection(position, animate);
		if (sameSelected && listener != null) {
			listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
		}
	}

	public void setOnItemSelectedEvenIfUnchangedListener(AdapterView.OnItemSelectedListener listener) {
		this.listener = listener;
		setOnItemSelectedListener(listener);
	}
}
