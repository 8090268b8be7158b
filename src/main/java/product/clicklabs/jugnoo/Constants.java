package product.clicklabs.jugnoo;

/**
 * The app's shared constants, for the classes that implement it.
 */
public interface Constants {
}
