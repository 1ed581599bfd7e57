package app.login.api.model.event;

/**
 * Posted on the EventBus when the state the login depends on changes (e.g. on returning from the
 * location settings); subscribers re-read what they need.
 */
public class LoginStateEvent {
}
