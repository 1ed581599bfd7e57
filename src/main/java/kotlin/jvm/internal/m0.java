/*
 * Default reflection factory that builds lightweight reference objects. Class lookups wrap the
 * Java class in a new ClassReference, package lookups use a PackageReference, and types use a
 * TypeReference. The function and property reference methods return their argument unchanged, and
 * a function object is rendered as a short name taken from its first generic interface.
 */
package kotlin.jvm.internal;

import java.util.List;

import kotlin.SinceKotlin;

public class m0 {

    private static final String a = "kotlin.jvm.functions.";

    public kotlin.reflect.KClass a(Class jClass) {
        // Allocates a new ClassReference on every call; nothing is cached.
        return new ClassReference(jClass);
    }

    public kotlin.reflect.KClass b(Class jClass) {
        return new ClassReference(jClass);
    }

    public kotlin.reflect.KDeclarationContainer c(Class jClass, String name) {
        return new PackageReference(jClass, name);
    }

    @SinceKotlin(
        version = "1.4"
    )
    public kotlin.reflect.KType a(kotlin.reflect.KClassifier classifier, List<kotlin.reflect.KTypeProjection> arguments, boolean flag) {
        return new TypeReference(classifier, arguments, flag);
    }

    public kotlin.reflect.KClass a(Class jClass, String name) {
        // The name is ignored here and in b(Class, String).
        return new ClassReference(jClass);
    }

    public kotlin.reflect.KClass b(Class jClass, String name) {
        return new ClassReference(jClass);
    }

    @SinceKotlin(
        version = "1.1"
    )
    public String a(Lambda lambda) {
        // The cast to FunctionBase throws ClassCastException for a Lambda that is not an a0.
        return this.a((FunctionBase)lambda);
    }

    /**
     * 返回实现的第一个泛型接口名，去掉函数包名前缀
     */
    @SinceKotlin(
            version = "1.3"
    )
    public String a(FunctionBase function) {
        // Reads the first generic interface, so a class with none throws
        // ArrayIndexOutOfBoundsException. A parameterized one such as
        // kotlin.jvm.functions.Function1<java.lang.String, kotlin.Unit> becomes
        // Function1<java.lang.String, kotlin.Unit>. A plain interface renders as "interface ..."
        // and so keeps its full text.
        String name = function.getClass().getGenericInterfaces()[0].toString();
        return name.startsWith(a) ? name.substring(a.length()) :
                name;
    }

    public kotlin.reflect.KFunction a(FunctionReference reference) {
        // The reference already implements the returned interface, so it is handed back unchanged.
        return reference;
    }

    public kotlin.reflect.KProperty0 a(PropertyReference0 reference) {
        return reference;
    }

    public kotlin.reflect.KMutableProperty0 a(MutablePropertyReference0 reference) {
        return reference;
    }

    public kotlin.reflect.KProperty1 a(PropertyReference1 reference) {
        return reference;
    }

    public kotlin.reflect.KMutableProperty1 a(MutablePropertyReference1 reference) {
        return reference;
    }

    public kotlin.reflect.KProperty2 a(PropertyReference2 reference) {
        return reference;
    }

    public kotlin.reflect.KMutableProperty2 a(MutablePropertyReference2 reference) {
        return reference;
    }

}
