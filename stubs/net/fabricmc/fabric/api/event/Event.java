// Stand-in for the Fabric API: an event that handlers register with and the host fires through its invoker.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class Event<T> {
    private final List<T> handlers = new ArrayList<>();
    private final T invoker;

    /** invokerOf makes the one handler that calls every registered handler in turn. */
    public Event(Function<List<T>, T> invokerOf) {
        this.invoker = invokerOf.apply(handlers);
    }

    public void register(T handler) {
        handlers.add(handler);
    }

    public T invoker() {
        return invoker;
    }
}
