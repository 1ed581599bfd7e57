/*
 * Marks a page class whose view and leave events FragmentTracker skips.
 */
package tv.fennevel.analytics.annotation;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME) @java.lang.annotation.Target(java.lang.annotation.ElementType.TYPE) public @interface DisableATLifecycle {
}
