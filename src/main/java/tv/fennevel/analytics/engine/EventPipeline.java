package tv.fennevel.analytics.engine;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import tv.fennevel.analytics.LogEventModel;

/** Sources for the dispatch chain: a missing value ends the chain without error. */
class EventPipeline {

    static ObservableSource<PageEvent> fromEvent(PageEvent event) {
        return event == null ? Observable.empty() : Observable.just(event);
    }

    static ObservableSource<LogEventModel> fromModel(LogEventModel model) {
        return model == null ? Observable.empty() : Observable.just(model);
    }
}
