// Stand-in for Forge's IEventBus. The listeners it keeps, with the objects they were registered
// from, are reachable from its fields, as in Forge.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class IEventBus {
    private final List<Listener> listeners = new ArrayList<>();

    private record Listener(Object target, Method method, SubscribeEvent settings) {
    }

    /** Registers the static @SubscribeEvent methods of a class, or the instance methods of an object. */
    public void register(Object target) {
        Class<?> type = target instanceof Class<?> c ? c : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent settings = method.getAnnotation(SubscribeEvent.class);
            // Unlike Forge, a method without exactly one parameter is not rejected here, so post
            // then fails on it.
            if (settings != null && Modifier.isStatic(method.getModifiers()) == target instanceof Class<?>) {
                method.setAccessible(true);
                listeners.add(new Listener(target, method, settings));
            }
        }
        listeners.sort(Comparator.comparing(listener -> listener.settings().priority()));
    }

    /** Calls each listener of the event's type in priority order; true when the event ends cancelled. */
    public boolean post(Event event) {
        for (Listener listener : List.copyOf(listeners)) {
            if (listener.method().getParameterTypes()[0].isInstance(event)
                    && (!event.isCanceled() || listener.settings().receiveCanceled())) {
                try {
                    listener.method().invoke(listener.target() instanceof Class<?> ? null : listener.target(), event);
                } catch (ReflectiveOperationException exception) {
                    throw new IllegalStateException("Listener " + listener.method() + " failed", exception.getCause());
                }
            }
        }
        return event.isCanceled();
    }
}
