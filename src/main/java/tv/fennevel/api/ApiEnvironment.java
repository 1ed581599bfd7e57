package tv.fennevel.api;

/** Whether the production servers are in use; EnvironmentConfig.init keeps it up to date. */
public class ApiEnvironment {

    public static boolean isProduction = true;
}
