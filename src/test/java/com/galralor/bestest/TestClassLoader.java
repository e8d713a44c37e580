package com.galralor.bestest;

/**
 * The JVM's system class loader for the tests (surefire's argLine). Android code asks the system class loader for
 * framework classes (rxjava's Android check, drawables inflated by class name); the plain android-all jar on the
 * class path has no natives and no shadows, so those go to the calling thread's Robolectric sandbox instead.
 */
public class TestClassLoader extends ClassLoader {

    static {
        registerAsParallelCapable();
    }

    public TestClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        ClassLoader sandbox = Thread.currentThread().getContextClassLoader();
        if ((name.startsWith("android.") || name.startsWith("com.android."))
                && sandbox != null && sandbox != this && sandbox != getParent()) {
            return sandbox.loadClass(name);
        }
        return super.loadClass(name, resolve);
    }
}
