/*
 * Low-level helpers for SignatureBuilder: hmacSha1 computes the raw HMAC-SHA1 digest of a byte
 * array under a string key, and toHex turns that digest into lowercase hex for embedding in a text
 * signature.
 */
package asia.wemeet.videochat.call.signature;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 signature generator
 */

public class HmacSha1Signer {

    static byte[] hmacSha1(String key, byte[] content)
            throws InvalidKeyException, NoSuchAlgorithmException {
        // The key bytes come from the platform default charset, so a non-ASCII key signs
        // differently on platforms with different defaults.
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "RAW");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        return mac.doFinal(content);
    }

    static String toHex(final byte[] data) {

        StringBuilder sb = new StringBuilder();
        for (byte aData : data) {
            // The byte is formatted as unsigned, so -1 becomes "ff" rather than a sign; a 20-byte
            // SHA-1 digest yields 40 characters.
            sb.append(String.format("%02x", aData));
        }
        return sb.toString();
    }

}
