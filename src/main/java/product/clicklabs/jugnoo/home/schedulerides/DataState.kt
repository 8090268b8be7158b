package product.clicklabs.jugnoo.home.schedulerides

/**
 * What the state image of the scheduled rides screen shows in place of the list.
 */
enum class DataState {
    LOADING,
    EMPTY_DATA,
    NO_INTERNET
}
