/*
 * Looks up classes by fully qualified name and builds instances through their public constructors.
 * Every lookup or construction failure becomes null plus a log line, so callers only need a null
 * check.
 */
package com.prilatec.sdk;

import java.lang.reflect.Constructor;

/**
 * Finds and builds classes by name: the adapters of each network and the registrars.
 */
public class Reflection {

    /**
     * The public constructor of className taking paramTypes; null when the class is not in the
     * build or has no such constructor.
     */
    public static Constructor getConstructor(String className, Class<?>... paramTypes) {
        try {
            return Class.forName(className).getConstructor(paramTypes);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            LogUtil.write_Log("", "getConstructor : " + e);
            return null;
        }
    }

    /**
     * A new instance, or null when there is no constructor or it fails.
     */
    public Object createInstance(Constructor con, Object[] args) {
        if (con == null) {
            return null;
        }
        try {
            // An exception thrown inside the constructor is caught here as well, so an adapter
            // whose constructor throws also yields null.
            return con.newInstance(args);
        } catch (Exception e) {
            LogUtil.write_Log("", "createInstance : " + e);
            return null;
        }
    }
}
