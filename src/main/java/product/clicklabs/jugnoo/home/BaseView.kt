package product.clicklabs.jugnoo.home

/**
 * A screen of a contract, with the presenter it asks for its data.
 */
interface BaseView<P> {

    val presenter: P
}
