package tv.fennevel.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import tv.fennevel.api.impl.env.BaseEnvironment;

/** The server environment (base URL, client setup) that a Retrofit service interface talks to. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ApiConfig {
    Class<? extends BaseEnvironment> value();
}
