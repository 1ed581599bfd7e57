package la.shanggou.live.models;

/** The result of grabbing a red envelope. */
public class EnvelopeResult {
}
