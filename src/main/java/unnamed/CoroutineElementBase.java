package unnamed;

public abstract class CoroutineElementBase implements ChildHandle {
}
