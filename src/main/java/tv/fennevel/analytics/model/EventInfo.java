package tv.fennevel.analytics.model;

import tv.fennevel.analytics.LogEventModel;

/** One event of a report batch. */
public class EventInfo {

    public LogEventModel eventModel;

    public EventInfo(LogEventModel eventModel) {
        this.eventModel = eventModel;
    }
}
