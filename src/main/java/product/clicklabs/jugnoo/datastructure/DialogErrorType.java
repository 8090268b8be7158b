package product.clicklabs.jugnoo.datastructure;

/**
 * Why a request could not be answered: shown by DialogPopup.showErrorDialog.
 */
public enum DialogErrorType {
	NO_NET,
	CONNECTION_LOST,
	SERVER_ERROR
}
