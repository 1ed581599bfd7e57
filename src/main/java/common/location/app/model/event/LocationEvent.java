package common.location.app.model.event;

/** Posted when the user's location was requested again (lists by distance then reload). */
public class LocationEvent {
}
