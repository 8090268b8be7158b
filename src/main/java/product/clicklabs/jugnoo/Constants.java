package product.clicklabs.jugnoo;

/**
 * App-wide constants, shared by the classes that implement this interface.
 */
public interface Constants {
}
