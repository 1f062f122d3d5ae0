/*
 * Lists the single field encoding strategy.
 */
package unnamed;

public enum EncodingStrategy { DEFAULT }
