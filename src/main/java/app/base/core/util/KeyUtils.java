/*
 * Turns a PEM-encoded RSA public key into a PublicKey in two steps: readPem strips the armor lines
 * and joins the Base64 body, then parsePublicKey decodes that body as an X.509 key spec.
 */
package app.base.core.util;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * Reads the RSA public key kept as a PEM file in the assets.
 */
public class KeyUtils {

    /**
     * Returns the Base64 body of the PEM block, without the BEGIN/END lines.
     */
    public static String readPem(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // Any line starting with five dashes is dropped, so header and footer lines never
            // reach the Base64 decoder.
            if (line.startsWith("-----")) {
                continue;
            }
            sb.append(line.trim());
        }
        reader.close();
        return sb.toString();
    }

    public static PublicKey parsePublicKey(String pem) throws Exception {
        byte[] der = Base64.decode(pem, Base64.DEFAULT);
        // Throws when the decoded bytes are not a valid RSA key spec.
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }
}
