/*
 * Encrypts and decrypts licence strings with AES under a key derived from a fixed product string.
 * codeGeneration joins the application code, host name and one hardware address with semicolons
 * and returns them in that encrypted form.
 */
package art.library.utils.licence;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Licence {

    private static final String PRODUCT = "ARTIC art.library licence";

    private static Cipher cipher(int mode) throws Exception {
        // The key is the first 16 bytes of the SHA-256 digest of PRODUCT, which makes it AES-128;
        // encrypt and decrypt both derive it here, so they always agree.
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(PRODUCT.getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }

    /**
     * Deterministic (the same text gives the same code), Base64 text.
     */
    public static String encrypt(String text) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String text) throws Exception {
        // Throws when the text is not valid Base64, or typically with a padding error when it was
        // encrypted under another key or altered.
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /**
     * Code of this machine (host name, first hardware address) and application,
     * to send to the provider.
     */
    public static String codeGeneration(String applicationCode) throws Exception {
        // Stays empty when no non-loopback interface reports a hardware address, and the code then
        // ends in ";".
        String mac = "";
        // Takes the first qualifying interface in the order the platform lists them.
        for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            byte[] address = network.getHardwareAddress();
            if (!network.isLoopback() && address != null && address.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : address) {
                    // Each byte becomes two uppercase hex digits with no separators: bytes 00, 1A,
                    // AB give "001AAB".
                    sb.append(String.format("%02X", b));
                }
                mac = sb.toString();
                break;
            }
        }
        return encrypt(applicationCode + ";" + InetAddress.getLocalHost().getHostName() + ";" + mac);
    }
}
