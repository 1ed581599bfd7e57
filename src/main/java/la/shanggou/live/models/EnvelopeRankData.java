package la.shanggou.live.models;

/** The ranking of a red envelope's grabbers. */
public class EnvelopeRankData {
}
