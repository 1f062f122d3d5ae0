/*
 * An abstract base that adds no members to the ChildHandle contract.
 */
package unnamed;

import kotlinx.coroutines.ChildHandle;

public abstract class CoroutineElementBase implements ChildHandle {
}
