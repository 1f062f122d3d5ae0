/*
 * Lists the single auth failure kind, whose name becomes the error code.
 */
package unnamed;

public enum AuthFailureType { AUTHORIZE_FAILURE }
