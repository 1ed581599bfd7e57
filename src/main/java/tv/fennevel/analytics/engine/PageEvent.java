package tv.fennevel.analytics.engine;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/** One queued analytics event: an id to look up, or a ready model. */
public class PageEvent {

    public String eventId;
    public String eventName;
    public String alias;
    public boolean automatic;
    public boolean debug;
    public LogEventModel model;
    public Analytics.EventEnricher enricher;

    public PageEvent(String eventId, String eventName, Analytics.EventEnricher enricher) {
        this.eventId = eventId;
        this.eventName = eventName;
        this.enricher = enricher;
    }

    public PageEvent(String eventId, String eventName, boolean automatic, Analytics.EventEnricher enricher) {
        this(eventId, eventName, enricher);
        this.automatic = automatic;
    }

    public PageEvent(LogEventModel model, Analytics.EventEnricher enricher) {
        this.model = model;
        this.enricher = enricher;
    }

    /** A page lifecycle event: the page class name as id, the lifecycle step as name. */
    public PageEvent(String className, String eventName, String alias, boolean debug, Analytics.EventEnricher enricher) {
        this(className, eventName, enricher);
        this.alias = alias;
        this.debug = debug;
    }
}
