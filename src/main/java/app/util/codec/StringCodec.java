// Plain stand-in for the hidden string codec: every method returns its input unchanged; nothing is decoded.
package app.util.codec;

public final class StringCodec {

    private StringCodec() {
    }

    /**
     * The mode is not consulted, and a null text comes back as null.
     */
    public static String transform(String text, int mode) {
        return text;
    }

    public static String transformOrDefault(String text, int mode, String defaultValue) {
        // Only null is replaced by defaultValue; an empty string is returned as it is.
        return text != null ? text : defaultValue;
    }

    public static String encrypt(String text, String key) {
        return text;
    }

    /**
     * The throws clause forces callers to catch these checked exceptions, although this body
     * throws none of them.
     */
    public static String decrypt(String text, String key) throws java.security.InvalidKeyException,
            java.security.NoSuchAlgorithmException, java.security.spec.InvalidKeySpecException,
            javax.crypto.NoSuchPaddingException, java.security.InvalidAlgorithmParameterException,
            javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException, java.io.IOException {
        return text;
    }
}
