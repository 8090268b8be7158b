package product.clicklabs.jugnoo.home.dialogs;

/**
 * The dialog of safety information; its host hears when it is closed.
 */
public class SafetyInfoDialog {

	public interface Callback {
		void onDialogDismissed();
	}
}
