/*
 * Declares an empty public class that can be instantiated or extended.
 */
package unnamed;

public class CodecOwner {}
