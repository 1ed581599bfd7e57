/*
 * Listener for one outcome, reported as an integer code plus text; interface fields are implicitly
 * public static final, so implementers and callers can share these code constants.
 */
package app.callback;

public interface ResultCallback {

    /**
     * Each constant's value equals the digits in its name, for example CODE_1062 is 1062.
     */
    int CODE_1062 = 1062;
    int CODE_1063 = 1063;
    int CODE_9990 = 9990;
    int CODE_9991 = 9991;
    int CODE_9992 = 9992;
    int CODE_9995 = 9995;
    int CODE_9997 = 9997;
    int CODE_9998 = 9998;
    int CODE_9999 = 9999;

    int CODE_0 = 0;
    int CODE_1002 = 1002;
    int CODE_1003 = 1003;
    int CODE_1004 = 1004;
    int CODE_1005 = 1005;
    int CODE_1010 = 1010;
    int CODE_1011 = 1011;
    int CODE_1012 = 1012;
    int CODE_1013 = 1013;
    int CODE_1014 = 1014;
    int CODE_1015 = 1015;
    int CODE_1016 = 1016;
    int CODE_1017 = 1017;
    int CODE_1018 = 1018;
    int CODE_1019 = 1019;
    int CODE_1020 = 1020;
    int CODE_1021 = 1021;
    int CODE_1022 = 1022;
    int CODE_1023 = 1023;
    int CODE_1024 = 1024;
    int CODE_1025 = 1025;
    int CODE_1040 = 1040;
    int CODE_1050 = 1050;
    int CODE_1051 = 1051;
    int CODE_1060 = 1060;
    int CODE_1061 = 1061;

    /**
     * The code is a plain int, so values outside these constants are not rejected.
     */
    void onResult(int resultCode, String resultContent);
}
