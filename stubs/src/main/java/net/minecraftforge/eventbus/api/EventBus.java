// Stand-in for Forge's event bus (hpslib build; not the real class): dispatches for real.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class EventBus implements IEventBus {

    /** eventType is null for a lambda listener whose type is learned from its first cast. */
    private record Listener(Class<?> eventType, Consumer<Event> handler) {
    }

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        // The event type is not resolved here, unlike Forge, which reads it when the listener is
        // added; post instead tries this listener on every event.
        listeners.add(new Listener(null, (Consumer<Event>) listener));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener) {
        listeners.add(new Listener(eventType, (Consumer<Event>) listener));
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class)
                    || Modifier.isStatic(method.getModifiers()) != statics
                    || method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                continue;
            }
            method.setAccessible(true);
            Object receiver = statics ? null : target;
            listeners.add(new Listener(method.getParameterTypes()[0], event -> {
                try {
                    method.invoke(receiver, event);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException re) throw re;
                    if (e.getCause() instanceof Error err) throw err;
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }));
        }
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : List.copyOf(listeners)) {
            // Listeners run in the order they were added, with no priorities, and a cancel stops
            // all later ones; Forge sorts by priority and still calls listeners that receive
            // canceled events.
            if (event.isCanceled()) {
                break;
            }
            if (listener.eventType() == null) {
                invokeUntyped(listener, event);
            } else if (listener.eventType().isInstance(event)) {
                listener.handler().accept(event);
            }
        }
        return event.isCanceled();
    }

    /**
     * A method-reference listener carries no type we can read, so it is tried: a
     * ClassCastException raised by the listener's own generated class's cast means the event is not its
     * type, and is not an error.
     */
    private static void invokeUntyped(Listener listener, Event event) {
        try {
            listener.handler().accept(event);
        } catch (ClassCastException e) {
            // The generated class's frame is hidden from stack traces, so its cast shows up as
            // thrown straight from here.
            StackTraceElement[] trace = e.getStackTrace();
            String top = trace.length == 0 ? "" : trace[0].getClassName();
            if (!top.equals(EventBus.class.getName()) && !top.equals(listener.handler().getClass().getName())) {
                throw e;
            }
        }
    }
}
