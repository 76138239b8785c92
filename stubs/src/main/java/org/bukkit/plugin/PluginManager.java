// Stand-in for the Minecraft server (Bukkit API 1.8 R2), not part of the plug-in:
// files each @EventHandler method under its event class's static getHandlerList().
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Unlike Bukkit, it ignores the plugin argument, priority and cancelled state, registers only
 * public methods, and never checks the parameter count.
 */
public class PluginManager {

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (!method.isAnnotationPresent(EventHandler.class)) {
				continue;
			}
			Class<?> type = method.getParameterTypes()[0];
			HandlerList list;
			try {
				Method getter = type.getMethod("getHandlerList");
				if (!Modifier.isStatic(getter.getModifiers())) {
					throw new NoSuchMethodException("static getHandlerList()");
				}
				list = (HandlerList) getter.invoke(null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Unable to find handler list for event " + type.getName(), e);
			}
			list.register(event -> {
				try {
					method.invoke(listener, event);
				} catch (InvocationTargetException e) {
					System.err.println("Could not pass event " + type.getSimpleName());
					e.getCause().printStackTrace();
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			});
		}
	}

	public void callEvent(Event event) {
		event.getHandlers().call(event);
	}
}
