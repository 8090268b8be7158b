package product.clicklabs.jugnoo.home

/**
 * The presenter of a contract; each contract declares what its presenter does.
 */
interface BasePresenter
