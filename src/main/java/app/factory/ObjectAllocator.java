/*
 * Creates instances of a class without running its constructors, using one of several reflective
 * strategies. createAllocator tries each strategy in a fixed order and returns the first whose
 * reflective lookups succeed. If every lookup throws, it returns an allocator whose newInstance
 * always throws. The three working allocators call assertInstantiable before allocating, so
 * interfaces and abstract classes are refused with UnsupportedOperationException.
 */
package app.factory;

import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import StringCipher.StringDecoder;

public abstract class ObjectAllocator {
    /**
     * Creates a new instance of {@code c}.
     */
    public abstract <T> T newInstance(Class<T> c) throws Exception;

    /**
     * Each try block swallows any exception, so a lookup that fails on a given runtime just moves
     * on to the next strategy. The result is never null.
     */
    public static ObjectAllocator createAllocator() {
        try {
            Class<?> unsafeClass = Class.forName(StringDecoder.decode(
                    new byte[]{}, ""));
            Field f = unsafeClass.getDeclaredField(StringDecoder.decode(
                    new byte[]{}, ""));
            f.setAccessible(true);
            // Read with a null receiver, which works only for a static field. Any failure here
            // drops through to the next strategy.
            Object unsafe = f.get(null);
            final Method allocateInstance = unsafeClass.getMethod(StringDecoder.decode(
                    new byte[]{},
                    ""),
                    Class.class);
            return new ObjectAllocator.UnsafeAllocator(allocateInstance, unsafe);
        } catch (Exception ignored) {

        }

        try {
            Method newInstance = ObjectStreamClass.class.getDeclaredMethod(StringDecoder.decode(
                    new byte[]{}, ""),
                    Class.class, int.class);
            // getDeclaredMethod can return a non-public method, so access is enabled before the
            // method is stored.
            newInstance.setAccessible(true);
            return new ObjectAllocator.ObjectStreamClassConstructorAllocator(newInstance);
        } catch (Exception ignored) {

        }

        try {
            Method newInstance = ObjectInputStream.class.getDeclaredMethod(StringDecoder.decode(
                    new byte[]{}, ""),
                    Class.class, Class.class);
            newInstance.setAccessible(true);
            return new ObjectAllocator.ObjectInputStreamConstructorAllocator(newInstance);
        } catch (Exception ignored) {

        }

        // give up
        return new ObjectAllocator.AllocatorFailureAllocator();
    }

    /**
     * Allocator that invokes a reflected static method of {@code ObjectStreamClass}
     * with the class and a constructor id.
     */
    static class ObjectStreamClassConstructorAllocator extends ObjectAllocator {
        private final Method newInstance;
        /**
         * Obtained once in the constructor by reflectively calling another ObjectStreamClass
         * method with Object.class. It is then passed on every allocation.
         */
        private final int constructorId;

        /**
         * Throws if that second lookup or call fails. createAllocator catches the exception and
         * falls through to the next strategy.
         */
        public ObjectStreamClassConstructorAllocator(Method newInstance) throws Exception {
            super();
            Method declaredMethod = ObjectStreamClass.class.getDeclaredMethod(
                    StringDecoder.decode(new byte[]{}, ""),
                    new Class[]{ Class.class });
            declaredMethod.setAccessible(true);
            this.constructorId = (Integer) declaredMethod.invoke(null, Object.class);
            this.newInstance = newInstance;
        }

        @Override
        public <T> T newInstance(Class<T> c) throws Exception {
            assertInstantiable(c);
            // Invoked as a static method with a null receiver. The arguments are the target class
            // and the stored id.
            return (T) this.newInstance.invoke(null, c, this.constructorId);
        }
    }

    /**
     * Allocator that invokes a reflected static method of {@code ObjectInputStream}
     * with the class and {@code Object.class}.
     */
    static class ObjectInputStreamConstructorAllocator extends ObjectAllocator {
        private final Method newInstance;

        public ObjectInputStreamConstructorAllocator(Method newInstance) throws Exception {
            super();
            this.newInstance = newInstance;
        }

        @Override
        public <T> T newInstance(Class<T> c) throws Exception {
            assertInstantiable(c);
            // Passes Object.class as the second class argument on every call.
            return (T) this.newInstance.invoke(null, c, Object.class);
        }
    }

    /**
     * Rejects interfaces and abstract classes.
     */
    static void assertInstantiable(Class<?> c) {
        // The interface check comes first because interfaces also carry the abstract modifier.
        // Checking it first gives the more specific message.
        int modifiers = c.getModifiers();
        if (Modifier.isInterface(modifiers)) {
            throw new UnsupportedOperationException(StringDecoder.decode(
                    new byte[]{},
                    "")
                    + c.getName());
        }
        if (Modifier.isAbstract(modifiers)) {
            throw new UnsupportedOperationException(StringDecoder.decode(
                    new byte[]{}, "")
                    + c.getName());
        }
    }

    /**
     * Allocator that invokes the reflected {@code allocateInstance} method on the {@code unsafe} object.
     */
    static class UnsafeAllocator extends ObjectAllocator {
        private final Method allocateInstance;
        private final Object unsafe;

        public UnsafeAllocator(Method allocateInstance, Object unsafe) {
            super();
            this.allocateInstance = allocateInstance;
            this.unsafe = unsafe;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T newInstance(Class<T> c) throws Exception {
            assertInstantiable(c);
            // Invoked on the stored object, with the class as the only argument.
            return (T) allocateInstance.invoke(unsafe, c);
        }
    }

    /**
     * A fake allocator that fallbacks when all others strategies have failed.
     */
    static class AllocatorFailureAllocator extends ObjectAllocator {

        @Override
        public <T> T newInstance(Class<T> c) {
            // Fails on every call, including for concrete classes, with the class in the message.
            throw new UnsupportedOperationException(StringDecoder.decode(
                    new byte[]{}, "")
                    + c);
        }
    }
}
