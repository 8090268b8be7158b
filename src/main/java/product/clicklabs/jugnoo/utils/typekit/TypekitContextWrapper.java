package product.clicklabs.jugnoo.utils.typekit;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Wraps a screen's base context for the app's typefaces. Those are the system's (see Fonts), so
 * the views inflated through it keep the typefaces they get.
 */
public class TypekitContextWrapper extends ContextWrapper {

	private TypekitContextWrapper(Context base) {
		super(base);
	}

	public static ContextWrapper wrap(Context base) {
		return new TypekitContextWrapper(base);
	}
}
