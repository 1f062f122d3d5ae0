/*
 * Marker interface with no methods, used as the listener type in session controllers.
 */
package unnamed

interface StateListener
