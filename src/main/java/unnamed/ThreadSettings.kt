/*
 * Empty settings class with no fields, carried by session controllers.
 */
package unnamed

class ThreadSettings
