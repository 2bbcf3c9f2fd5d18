/*
 * Builds a version "004" access signature string. sign fixes the account label to "ACS" and
 * delegates to buildSignedString, which turns each numeric input into a fixed-width string.
 * computeSignature then concatenates those strings with the ids and HMACs them under appSignKey.
 * The hex digest is finally prefixed to the plain fields so a verifier can recompute it. appId and
 * the signing user go into the HMAC but not into the returned string, so the verifier must already
 * know them.
 */
package asia.wemeet.videochat.call.signature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

/**
 * Generator of signature
 */
public class SignatureBuilder {

    /**
     * ts, nonce and deadline are used as given; no clock is read here.
     */
    public static String sign(String accountId, String appSignKey, String appId,
                              int ts, int nonce, long uid, int deadline)

            throws IOException, InvalidKeyException, NoSuchAlgorithmException {
        return buildSignedString(accountId, appSignKey, appId, ts, nonce,
                uid, deadline, "ACS");
    }

    private static String buildSignedString(
            String accountId, String appSignKey, String appId,
            int ts, int nonce, long signingUser, int deadline, String account)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException {
        // Adding ten zeros and cutting off as many characters as the number has left-pads to ten
        // digits: ts 1234 gives "0000001234".
        String strTimeStamp = ("0000000000" + Integer.toString(ts)).substring(
                Integer.toString(ts).length());
        // toHexString treats the int as unsigned, so the result is at most 8 hex digits and pads
        // to exactly 8: nonce 255 gives "000000ff".
        String strNonce = ("00000000" + Integer.toHexString(nonce)).substring(
                Integer.toHexString(nonce).length());
        // Keeps only the low 32 bits as an unsigned value, so -1 becomes 4294967295, which still
        // fits the 10-digit padding.
        long unsignedSigningUser = signingUser & 0xFFFFFFFFL;
        String strSigningUser = ("0000000000" + Long.toString(unsignedSigningUser)).substring(
                Long.toString(unsignedSigningUser).length());
        String strDeadline = ("0000000000" + Integer.toString(deadline)).substring(
                Integer.toString(deadline).length());
        String strVersion = "004";

        String strSignature = computeSignature(accountId, appSignKey, appId, strTimeStamp,
                strNonce, strSigningUser, strDeadline, account);

        // The layout is 3 version chars, 40 hex chars, accountId of any length, then 10 + 8 + 10
        // fixed-width chars, so a parser can read the tail from the right.
        return String.format("%s%s%s%s%s%s", strVersion, strSignature, accountId, strTimeStamp,
                strNonce, strDeadline);
    }

    private static String computeSignature(String accountId, String appSignKey, String appId,
                                           String timeStamp, String nonce,
                                           String signingUser, String deadline, String account)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException {

        // The fields are joined with no separators in this exact order; any change in order or
        // padding changes the digest and breaks verification.
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        buf.write(account.getBytes());
        buf.write(accountId.getBytes());
        buf.write(timeStamp.getBytes());
        buf.write(nonce.getBytes());
        buf.write(appId.getBytes());
        buf.write(signingUser.getBytes());
        buf.write(deadline.getBytes());
        return HmacSha1Signer.toHex(HmacSha1Signer.hmacSha1(appSignKey, buf.toByteArray()));
    }

}
