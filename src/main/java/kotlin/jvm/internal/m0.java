package kotlin.jvm.internal;

import java.util.List;

import kotlin.SinceKotlin;

/**
 * Fallback used when no ReflectionFactoryImpl loads; each lookup builds a new object, and a(Class,
 * String) and b(Class, String) ignore the name.
 */
public class m0 {

    private static final String a = "kotlin.jvm.functions.";

    public kotlin.reflect.c_2 a(Class jClass) {
        return new s(jClass);
    }

    public kotlin.reflect.c_2 b(Class jClass) {
        return new s(jClass);
    }

    public kotlin.reflect.e_2 c(Class jClass, String name) {
        return new j0(jClass, name);
    }

    @SinceKotlin(
        version = "1.4"
    )
    public kotlin.reflect.o a(kotlin.reflect.d_2 classifier, List<kotlin.reflect.q> arguments, boolean flag) {
        return new TypeReference(classifier, arguments, flag);
    }

    public kotlin.reflect.c_2 a(Class jClass, String name) {
        return new s(jClass);
    }

    public kotlin.reflect.c_2 b(Class jClass, String name) {
        return new s(jClass);
    }

    @SinceKotlin(
        version = "1.1"
    )
    public String a(Lambda lambda) {
        // The cast to a0 throws ClassCastException for a Lambda that is not an a0.
        return this.a((a0)lambda);
    }

    /**
     * 返回实现的第一个泛型接口名，去掉函数包名前缀
     */
    @SinceKotlin(
            version = "1.3"
    )
    public String a(a0 function) {
        // Only the first generic interface is read; a class with none throws
        // ArrayIndexOutOfBoundsException.
        String name = function.getClass().getGenericInterfaces()[0].toString();
        // "kotlin.jvm.functions.Function1<java.lang.String, kotlin.Unit>" becomes
        // "Function1<java.lang.String, kotlin.Unit>"; a non-generic interface prints as "interface
        // ..." and is left unchanged.
        return name.startsWith(a) ? name.substring(a.length()) :
                name;
    }

    public kotlin.reflect.f_2 a(FunctionReference reference) {
        // Each reference already has the requested type, so it is returned as is.
        return reference;
    }

    public kotlin.reflect.l a(PropertyReference0 reference) {
        return reference;
    }

    public kotlin.reflect.h_2 a(MutablePropertyReference0 reference) {
        return reference;
    }

    public kotlin.reflect.m a(PropertyReference1 reference) {
        return reference;
    }

    public kotlin.reflect.i_2 a(MutablePropertyReference1 reference) {
        return reference;
    }

    public kotlin.reflect.n a(PropertyReference2 reference) {
        return reference;
    }

    public kotlin.reflect.j_2 a(MutablePropertyReference2 reference) {
        return reference;
    }

}
