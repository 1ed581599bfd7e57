/*
 * Computes MD5 digests of byte arrays. Every Java platform must provide MD5, so a missing
 * algorithm is treated as impossible.
 */
package la.shanggou.live.socket.encrype;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Digests used to sign the gateway login. */
public class WebSocket {

    public static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }
}
