/*
 * Routes user actions on database objects to the UserEntityLogic chosen by the object's runtime
 * class or by the provider's object class. Logic instances are built reflectively from the class's
 * UserEntity annotation on first use and cached in this instance. Each method that calls a handler
 * directly catches any exception, logs it, and returns an empty UserEntityReport, null or nothing.
 */
package net.norvoto.ws.database.entity;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JComponent;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.system.Log;

public class UserEntityHandler<T extends DatabaseObjectInterface>
{

    /**
     * Holds one logic instance per entity class. Only successful lookups are stored, and every
     * access goes through findHandler while holding the lock on this.
     */
    private final Map<Class, UserEntityLogic> handlers = new ConcurrentHashMap<>();

    public UserEntityReport create(AutoCloseableIteratorProvider<T> iterableProvider, Object... parameters)
    {
        return create(iterableProvider.getObjectClass(), parameters);
    }

    public UserEntityReport create(Class entityClass, Object... parameters)
    {
        try
        {
            // If no handler could be built, findHandler returns null and this call throws a
            // NullPointerException. The catch below turns that into a logged error and an empty
            // report, which is not performed and has no object.
            return findHandler(entityClass).create(parameters);
        }
        catch (Exception e)
        {
            Log.error("Create user entity.", e);
            return new UserEntityReport();
        }
    }

    public UserEntityReport clone(T object, Object... parameters)
    {
        try
        {
            return findHandler(object.getClass()).clone(object, parameters);
        }
        catch (Exception e)
        {
            Log.error("Clone user entity.", e);
            return new UserEntityReport();
        }
    }

    public UserEntityReport edit(T object, Object... parameters)
    {
        try
        {
            return findHandler(object.getClass()).edit(object, parameters);
        }
        catch (Exception e)
        {
            Log.error("Edit user entity.", e);
            return new UserEntityReport();
        }
    }

    public UserEntityReport cancel(T object, Object... parameters)
    {
        try
        {
            return findHandler(object.getClass()).cancel(object, parameters);
        }
        catch (Exception e)
        {
            Log.error("Cancel user entity.", e);
            return new UserEntityReport();
        }
    }

    /**
     * Print, popup and copy return nothing, so a failure here is only logged and the caller cannot
     * detect it.
     */
    public void print(AutoCloseableIteratorProvider<T> objects)
    {
        try
        {
            findHandler(objects.getObjectClass()).print(objects);
        }
        catch (Exception e)
        {
            Log.error("Print user entity.", e);
        }
    }

    public UserEntityReport massDelete(boolean ask, AutoCloseableIteratorProvider<T> objects)
    {
        try
        {
            return findHandler(objects.getObjectClass()).massDelete(ask, objects);
        }
        catch (Exception e)
        {
            Log.error("Delete user entity.", e);
            return new UserEntityReport();
        }
    }

    public UserEntityReport delete(boolean ask, T object)
    {
        try
        {
            return findHandler(object.getClass()).delete(ask, object);
        }
        catch (Exception e)
        {
            Log.error("Delete user entity.", e);
            return new UserEntityReport();
        }
    }

    public void popup(Component invoker, AutoCloseableIteratorProvider<T> objects, ActionListener listener, int iconSize, int x, int y)
    {
        popup(invoker, objects, listener, iconSize, x, y, null);
    }

    public void popup(Component invoker, AutoCloseableIteratorProvider<T> objects, ActionListener listener, int iconSize, int x, int y, JComponent extraMenu)
    {
        try
        {
            findHandler(objects.getObjectClass()).popup(invoker, objects, listener, iconSize, x, y, extraMenu);
        }
        catch (Exception e)
        {
            Log.error("Popup user entity.", e);
        }
    }

    public void print(Component invoker, AutoCloseableIteratorProvider<T> objects, ActionListener listener, int iconSize, int x, int y)
    {
        try
        {
            findHandler(objects.getObjectClass()).print(invoker, objects, listener, iconSize, x, y);
        }
        catch (Exception e)
        {
            Log.error("Print user entity.", e);
        }
    }

    public void copy(Component invoker, AutoCloseableIteratorProvider<T> objects, ActionListener listener, int iconSize, int x, int y)
    {
        try
        {
            findHandler(objects.getObjectClass()).copy(invoker, objects, listener, iconSize, x, y);
        }
        catch (Exception e)
        {
            Log.error("Copy user entity.", e);
        }
    }

    public void openInNewWindow(T object)
    {
        // A null object or an object with a null id returns quietly without opening a window.
        if (object == null || object.getId() == null) return;
        // The title joins the object name and id, so name Invoice and id 42 give "Invoice: 42".
        // The icon is requested at size 22.
        DisplayerFrame displayFrame = new DisplayerFrame(
                display(object),
                object.getObjectName() + ": " + object.getId(),
                object.getObjectIcon(22)
        );
        displayFrame.setVisible(true);
    }

    public JComponent display(T object)
    {
        try
        {
            return findHandler(object.getClass()).getDisplayComponent(object);
        }
        catch (Exception e)
        {
            Log.error("Display user entity.", e);
            // Returns null on failure, so callers such as openInNewWindow may receive a null
            // component.
            return null;
        }
    }


    // Handlers are created once per entity class and cached
    public UserEntityLogic findHandler(Class c)
    {
        UserEntityLogic handler;
        // The get and the create run under one lock, so concurrent first calls for a class build
        // only one instance. The map alone would not make this check-and-put atomic.
        synchronized (this)
        {
            handler = handlers.get(c);
            if (handler == null)
            {
                handler = getHandler(c);
                // A failed creation is not cached, so the reflective lookup and its error log
                // repeat on every later call for that class.
                if (handler != null) handlers.put(c, handler);
            }
        }
        return handler;
    }

    private UserEntityLogic getHandler(Class<T> entityClass)
    {

        try
        {
            // getAnnotation returns null for a class without UserEntity. This includes a subclass
            // of an annotated class, because the annotation is not marked inherited. The resulting
            // exception is caught below.
            final Class<? extends UserEntityLogic> c = entityClass.getAnnotation(UserEntity.class).handler();
            // Needs an accessible no-argument constructor in the handler class. Any failure here
            // is caught and logged.
            return c.newInstance();
        }
        catch (Exception ex)
        {
            Log.error("Initialize user entity handler for entity: " + entityClass.getSimpleName(), ex);
            // Null tells findHandler to leave the cache untouched.
            return null;
        }
    }
}
