/*
 * Wraps an implementation class in a nested Info record. Info's package-private constructor means
 * only this package can create one.
 */
package unnamed;

public final class CodecCandidate {
    public final Info info;

    public CodecCandidate(Class<?> implementationClass) {
        info = new Info(implementationClass);
    }

    public static final class Info {
        public final Class<?> implementationClass;

        Info(Class<?> implementationClass) {
            this.implementationClass = implementationClass;
        }
    }
}
