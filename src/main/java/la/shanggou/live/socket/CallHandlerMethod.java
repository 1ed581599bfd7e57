package la.shanggou.live.socket;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a one-parameter method that receives the socket messages of its parameter's type once its
 * object is registered (SocketThreadController.registerHandler). threadMode 1 runs it on the main
 * thread, 0 on the socket thread.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CallHandlerMethod {
    int threadMode() default 1;
}
