/*
 * Picks how to create an empty instance of a requested type for a deserializer. createConstructor
 * returns an ObjectConstructor that the caller invokes later, once per object needed. The lookup
 * order is fixed: a creator registered for the exact generic type, then one registered for the raw
 * class, then the class's no-argument constructor, then a default Collection or Map
 * implementation. Last comes an allocator that builds the object without running any constructor.
 * The creator map is shared with the caller and only read here, and each returned constructor
 * captures the type it was built for.
 */
package app.factory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentNavigableMap;
import java.util.concurrent.ConcurrentSkipListMap;

import StringCipher.StringDecoder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonIOException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.internal.reflect.ReflectionAccessor;

/**
 * Creates {@link ObjectConstructor}s for types, trying registered instance creators first.
 */
    public final class InstanceFactory
    {
    /**
     * Used to make non-public no-argument constructors callable before they are wrapped.
     */
    private final ReflectionAccessor accessor = ReflectionAccessor.getInstance();
    /**
     * Keys may be full generic Types or raw Classes. createConstructor looks up both, so a creator
     * registered for List.class also serves List<String> unless List<String> has its own entry.
     */
    private final Map<Type, InstanceCreator<?>> instanceCreators;

    public InstanceFactory(Map<Type, InstanceCreator<?>> instanceCreators)
    {
        this.instanceCreators = instanceCreators;
    }

    /**
     * Resolution happens once here. Failures to create an instance surface later, when construct()
     * runs, rather than from this method.
     */
    public <T> ObjectConstructor<T> createConstructor(TypeToken<T> type)
    {
        final Type orgType = type.getType();
        final Class<? super T> rawClass = type.getRawType();

            // The exact generic type wins. For TypeToken<List<String>> the key is List<String>,
            // which is a different key from the raw List.
            final InstanceCreator typeCreator = instanceCreators.get(orgType);
            // check type creator
            if (null != typeCreator){
	            return new ObjectConstructor<T>()
	                    {
	                @Override
	                @SuppressWarnings("unchecked")    // T is the same raw type as is requested
	                public T construct() {
	                    // The creator receives the full generic type, so it can inspect the type
	                    // arguments.
	                    return (T) typeCreator.createInstance(orgType);
	                }
	                    };
			}

			// check raw class creator
			final InstanceCreator rawClzCreator = instanceCreators.get(rawClass);
			if (null != rawClzCreator) {
	            return new ObjectConstructor<T>()
	                    {
	                @Override
	                @SuppressWarnings("unchecked")    // T is the same raw type as is requested
	                public T construct() {
	                    // Passes orgType rather than rawClass, so a creator matched on the raw
	                    // class still sees the type arguments of the requested type.
	                    return (T) rawClzCreator.createInstance(orgType);
	                    }
	                };
			}

        // check default constructor
        ObjectConstructor<T> constructor = defaultConstructor(rawClass);
        // A no-argument constructor is preferred over the collection defaults. A concrete class
        // such as ArrayList is built through its own constructor, so the Collection and Map
        // branches mostly see interfaces.
        if (null != constructor) {
                return constructor;
                }
        // check collect or map
        constructor = newCollectionOrMapConstructor(orgType, rawClass);
        if (null != constructor) {
                return constructor;
                }

        // Reached only for types with no registered creator, no no-argument constructor and no
        // Collection or Map supertype.
        return newUnsafeConstructor(orgType, rawClass);
    }

    /**
     * Returns a no-args constructor if the specified class has one, null otherwise
     */
    private <T> ObjectConstructor<T> defaultConstructor(Class<? super T> rawType) {
        try {
            // With no arguments, getDeclaredConstructor finds a no-argument constructor of any
            // visibility, but only one declared on rawType itself. If there is none it throws
            // NoSuchMethodException, which is handled below.
            final Constructor<? super T> constructor = rawType.getDeclaredConstructor();
            if (!constructor.isAccessible()) {
                // This runs once, when the ObjectConstructor is built, so every later construct()
                // call can invoke a private or package-private constructor.
                accessor.makeAccessible(constructor);
            }
            return new ObjectConstructor<T>() {
                @Override
                @SuppressWarnings("unchecked") // T is the same raw type as is requested
                public T construct() {
                    try {
                        return (T) constructor.newInstance();
                    } catch (InstantiationException e) {
                        // InstantiationException arises when the class cannot be instantiated, for
                        // example when it is abstract. The message includes the constructor's
                        // description.
                        throw new RuntimeException(StringDecoder.decode(
                                new byte[]{}, "")
                                + constructor + StringDecoder.decode(new byte[]{}, ""),
                                e);
                    } catch (InvocationTargetException e) {
                        // Unwraps the exception thrown inside the constructor body, so the cause
                        // is the real error rather than the reflection wrapper.
                        throw new RuntimeException(StringDecoder.decode(
                                new byte[]{},
                                "")
                                + constructor + StringDecoder.decode(new byte[]{}, ""), e.getTargetException());
                    } catch (IllegalAccessException e) {
                        // Access was granted above, so this case is treated as an impossible state
                        // rather than a recoverable failure.
                        throw new AssertionError(e);
                    }
                }
            };
        } catch (NoSuchMethodException ignored) {
            // no no-args constructor, try other options
            return null;
        }
    }


    /**
     * Constructors for common interface types like Map and List and their subtypes.
     */
    @SuppressWarnings("unchecked") // use runtime checks to guarantee that 'T' is what it is
    private <T> ObjectConstructor<T> newCollectionOrMapConstructor(
            final Type type, Class<? super T> rawType) {
        // Checks run from the most to the least specific interface, because a SortedSet is also a
        // Set and a Collection. The first match decides the implementation.
        if (Collection.class.isAssignableFrom(rawType)) {

            if (SortedSet.class.isAssignableFrom(rawType)) {
                return new ObjectConstructor<T>() {
                    @Override
                    public T construct() {
                        // TreeSet orders by natural ordering, so elements added later must be
                        // mutually Comparable.
                        return (T) new TreeSet<Comparable>();
                    }
                };
            } else if (EnumSet.class.isAssignableFrom(rawType)) {
                return new ObjectConstructor<T>() {
                    @Override
                    public T construct() {
                        // EnumSet needs the enum class, and only a parameterized type such as
                        // EnumSet<Color> carries it. A raw EnumSet fails here at construct time,
                        // not when the constructor is created.
                        if (type instanceof ParameterizedType) {
                            Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
                            // A wildcard or type-variable argument is not a Class and is rejected
                            // the same way.
                            if (elementType instanceof Class) {
                                return (T) EnumSet.noneOf((Class) elementType);
                            } else {
                                throw new JsonIOException(StringDecoder.decode(
                                        new byte[]{}, "")
                                        + type.toString());
                            }
                        } else {
                            throw new JsonIOException(StringDecoder.decode(
                                    new byte[]{}, "")
                                    + type.toString());
                        }
                    }
                };
            } else if (Set.class.isAssignableFrom(rawType)) {
                return new ObjectConstructor<T>() {
                    @Override
                    public T construct() {
                        // LinkedHashSet keeps insertion order and serves any Set that is neither
                        // sorted nor an EnumSet.
                        return (T) new LinkedHashSet<Comparable>();
                    }
                };
            } else if (Queue.class.isAssignableFrom(rawType)) {
                return new ObjectConstructor<T>() {
                    @Override
                    public T construct() {
                        // ArrayDeque serves any Queue or Deque. It rejects null elements.
                        return (T) new ArrayDeque<Comparable>();
                    }
                };
            } else {
                return new ObjectConstructor<T>() {
                    @Override
                    public T construct() {
                        // Fallback for List and any other Collection type, including Collection
                        // itself.
                        return (T) new ArrayList<Comparable>();
                    }
                };
            }
        }

        if (Map.class.isAssignableFrom(rawType)) {
            // ConcurrentNavigableMap is tested before ConcurrentMap and SortedMap because it
            // extends both.
            if (ConcurrentNavigableMap.class.isAssignableFrom(rawType)) {
                return new ObjectConstructor<T>() {
                    @Override
                    public T construct() {
                        return (T) new ConcurrentSkipListMap<Comparable, Comparable>();
                    }
                };
            } else if (ConcurrentMap.class.isAssignableFrom(rawType)) {
                return new ObjectConstructor<T>() {
                    @Override
                    public T construct() {
                        return (T) new ConcurrentHashMap<Comparable, Comparable>();
                    }
                };
            } else if (SortedMap.class.isAssignableFrom(rawType)) {
                return new ObjectConstructor<T>() {
                    @Override
                    public T construct() {
                        return (T) new TreeMap<Comparable, Comparable>();
                    }
                };
            } else if (type instanceof ParameterizedType && !(String.class.isAssignableFrom(
                    TypeToken.get(((ParameterizedType) type).getActualTypeArguments()[0]).getRawType()))) {
                // Chosen when the declared key type is not String, for example Map<Integer, Foo>
                // or Map<Object, Foo>. Map<String, Foo> and a raw Map fall through to the last
                // branch.
                return new ObjectConstructor<T>() {
                    @Override
                    public T construct() {
                        return (T) new LinkedHashMap<Object, Object>();
                    }
                };
            } else {
                return new ObjectConstructor<T>() {
                    @Override
                    public T construct() {
                        // Gson's LinkedTreeMap is used for String keys and for unparameterized Map
                        // types.
                        return (T) new LinkedTreeMap<Comparable, Comparable>();
                    }
                };
            }
        }

        // Null tells createConstructor to fall back to the allocator.
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T> ObjectConstructor<T> newUnsafeConstructor(final Type type,
            final Class<? super T> rawType) {
        return new ObjectConstructor<T>() {
            // The allocation strategy is chosen once per returned ObjectConstructor, not on each
            // construct() call.
            private final ObjectAllocator allocator = ObjectAllocator.createAllocator();
            @Override
            public T construct() {
                try {
                    // No constructor runs, so fields keep Java defaults (null, 0, false) rather
                    // than their initializer values.
                    return (T) allocator.newInstance(rawType);
                } catch (Exception e) {
                    // Any allocation failure is rethrown unchecked with the type in the message,
                    // including the rejection of interfaces and abstract classes.
                    throw new RuntimeException(StringDecoder.decode(
                            new byte[]{}, "")
                            + type + StringDecoder.decode(new byte[]{}, ""), e);
                }
            }
        };
    }

    @Override 
    public String toString() { 
        // Shows only the registered creators.
        return instanceCreators.toString(); 
    } 
    }
