/*
 * Static helpers: AES decryption of hex text with a string key, reverse geocoding of coordinates
 * through an HTTP JSON service into Address objects, decoding of compressed HTTP bodies, a check
 * for a connected Wi-Fi or mobile network, and a phone-layout choice from screen size. The only
 * fields are static strings and nothing is shared between calls. reverseGeocode and getBody do
 * blocking network I/O.
 */
package org.zenvetia.controlloveicoli.insurance;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Address;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zenvetia.controlloveicoli.MainActivity;

/**
 * All members are static, so the class is used without creating an instance.
 */
public final class AppUtils {

    static String encodedKeyA = "NkM1NTdDNDE0MzNBNzQ3RDM4N0JEMDgwNzZCMTg1QTMwMjFEOERENjMxNkFFQTkwQkE4REJBNDc4RTA0MDRCRQ==";
    static String encodedKeyB = "QUNFMDkzMzlCQTA5MDlGQTZDOTE4QUM3MUU3RUE1QUU=";
    static String encodedKeyC = "QjcwODI3Q0RBRUVEN0MzRDQyNDY4N0VFQjdERjUyRTU1MzkwMUYzOTEzODlBQTA3OUJFREVEMkZFRTZENjZBMQ==";
    static String encodedKeyD = "NEY1MzU3NjlBRTI3MDQyOTc1RDVFRjJENzQ3Q0UzQjg=";
    static String encodedKeyE = "MzU2Nzk3RkEwOTZFNUQyNjRBNEM1NUYxQzlCNEZBQjg=";
    static String encodedKeyF = "OTY0NDZGMTE5MzQ2OTY4MUFFNTgxREM1NjQwRjc1QTJGNUE0NEM4QjlFQjQ4RDU0MjQ1RDUyNDJBOTE2Q0UwQg==";
    static String encodedKeyG = "NjZBMENENzhFMzI0RTkyQTY5RUJCMUJFNTIzMjY5QkQ0M0VFQzQyQURGNDRENzU3OTNDM0Y0N0Y5QzAwRDgxMQ==";
    static String encodedKeyH = "QzE1MjExMjgyRkQ1QjBBODAwRjZEMTRBNTdGMjE2NUE=";
    static String encodedKeyI = "RDI5Mzc0QTA1QjJDREM5NzIwNEJDRTY4RjlBNEE5M0MwQzdGQzE0NTZCMjI1RkE1RkNDODkyQ0U1RjFENzEyMw==";
    static String encodedKeyJ = "RTNDREExRUJFNDI3MjQxNjlGQzlFODY1Qzg3MzFGQ0Y=";
    static String encodedKeyK = "OTQ1RUY3QjNERDkzQjJBODcyMjBEQkY5NjQ5QjIzQzQ0OTZBMjA4RTQ2QUIwMkE4RjBEMjgwOTdGQjZCMDNDMg==";
    static String encodedKeyL = "NTI1OEZGQkJGN0M0MEU1N0UxQTU4OURCNjM4RURGNzQ=";
    static String encodedKeyM = "QkVCMDA0NUZFNkI4OEExNjZCNDNBNzU4M0Q4MzA1QjlDMTA5RDMwQzEwQUE1NEFDQzZGNDJBMzUwRDI1RjBFNA==";
    static String encodedKeyN = "RkFEQkE3NkU5MUI2NUI1MEEyOEY1MjkzQ0NGMzJDODE=";
    static String encodedKeyO = "REJEMzRDRjhGOTQ2NjhGREJFMjZERUZFQjdCN0M2QTY=";
    static String encodedKeyP = "NjZBMENENzhFMzI0RTkyQTY5RUJCMUJFNTIzMjY5QkQ0M0VFQzQyQURGNDRENzU3OTNDM0Y0N0Y5QzAwRDgxMQ==";
    static String encodedKeyQ = "MDY4RUUzQzcwQTIyOUE5RDVCREU4NzhFNTg3Q0JFOTU=";

    static String getEncodedSecret() {
        return
                "M0ExQkFGRkFGQ0EzNDQwREJCMTdDREJCNUU3NDAyNTYzRDhDRjY0NEQ2QTNBQjQ1QzAyMDc1QTdCQ0M1OTkwQQ==";
    }

    /**
     * The key string's bytes in the platform default charset become the raw AES key, so they must
     * be 16, 24 or 32 bytes long or init throws InvalidKeyException. The cipher uses the
     * provider's default mode and padding, the ciphertext is hex parsed by hexToBytes, and the
     * result is decoded with the default charset; a wrong key or corrupt data usually ends in
     * BadPaddingException.
     */
    public static String decryptAes(String key, String encryptedM) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
        final Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        final byte[] decrypted = cipher.doFinal(hexToBytes(encryptedM));
        return new String(decrypted);
    }

    public static List reverseGeocode(double latitude, double longitude) {
        // Coordinates are turned into text with any comma replaced by a dot, so 45.07 and 7.68
        // give latlng=45.07,7.68, and the response language is the device's default locale
        // language.
        final String url = String.format(Locale.ITALY, "http://maps.googleapis.com/maps/api/geocode/json?" +
                "latlng=%1$s,%2$s&sensor=true&language=" +
                Locale.getDefault().getLanguage(), (latitude + "").replace(',', '.'), (longitude + "").replace(',', '.'));
        // Built outside the try, so a malformed URL throws here and is not caught below.
        final HttpGet httpGet = new HttpGet(url);
        final HttpClient client = new DefaultHttpClient();
        HttpResponse response;
        final StringBuilder stringBuilder = new StringBuilder();
        List list = null;
        try {
            // Blocks until the whole response arrives.
            response = client.execute(httpGet);
            final HttpEntity entity = response.getEntity();
            final InputStreamReader stream = new InputStreamReader(entity.getContent(), "UTF-8");
            int b;
            // Reads one character at a time, decoded from UTF-8.
            while ((b = stream.read()) != -1) {
                stringBuilder.append((char) b);
            }
            final JSONObject jsonObject = new JSONObject(stringBuilder.toString());
            // Any status other than OK, such as a no-results reply, returns null; the finally
            // block still shuts the client down.
            if (! "OK".equalsIgnoreCase(jsonObject.getString("status"))) {
                return null;
            }
            list = new ArrayList();
            final JSONArray jsonArrayResults = jsonObject.getJSONArray("results");
            for (int i = 0; i < jsonArrayResults.length(); i++) {
                final JSONObject result = jsonArrayResults.getJSONObject(i);
                final String indiStr = result.getString("formatted_address");
                final Address addr = new Address(Locale.ITALY);
                addr.setAddressLine(0, indiStr);
                list.add(addr);
            }
        } catch (IOException | JSONException e) {
            // The list read so far, or null, is returned.
        } finally {
            // Closes the response stream and the client's connections.
            client.getConnectionManager().shutdown();
        }
        // The list is null when reading or parsing failed before the results loop or the status
        // was not OK, partial when a later result failed to parse, and complete otherwise, so
        // callers must handle null.
        return list;
    }

    /**
     * The response body, decompressed as its Content-Encoding says: a request that sets
     * Accept-Encoding itself gets the body as the server sent it.
     */
    static InputStream getBody(final HttpURLConnection connection) throws IOException {
        // A missing Content-Encoding header falls through to the raw stream; deflate is read as
        // zlib-wrapped data by InflaterInputStream.
        if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
            return new GZIPInputStream(connection.getInputStream());
        } else if ("deflate".equalsIgnoreCase(connection.getContentEncoding())) {
            return new InflaterInputStream(connection.getInputStream());
        }
        return connection.getInputStream();
    }

    /**
     * Returns true only for an active Wi-Fi or mobile network that is both connected and
     * available; a missing service, no active network or any Throwable all give false.
     */
    public static boolean isConnectedToNetwork(final Context context) {
        boolean isConnected = false;
        try {
            final ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                final NetworkInfo active = connManager.getActiveNetworkInfo();
                if (active != null) {
                    // on peut etre connecte via wifi ou mobile
                    final int type = active.getType();
                    // Any other transport counts as not connected, even if it is up.
                    if ((type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_WIFI)
                            && active.isConnected() && active.isAvailable()) {
                        isConnected = true;
                    }
                }
            }
        } catch (final Throwable ex) {
            // Only a MainActivity context gets the error reported; with any other context it is
            // just printed.
            if (context instanceof MainActivity) {
                ((MainActivity) context).reportError("Network", ex, AppUtils.class.getSimpleName(),
                        "isConnectedToNetwork");
            }
            ex.printStackTrace();
        }
        return isConnected;
    }

    /**
     * Determines whether the activity shall be in portrait layout.
     * The only criterion is: adaptive portrait layout is on and the screen size is neither large nor xlarge.
     *
     * @param ctx
     *            The activity.
     * @param adaptivePortraitLayout
     *            The preference value.
     * @return true or false.
     */
    public static boolean isPhoneLayout(final Context ctx, final int adaptivePortraitLayout) {
        // With preference 1, small, normal and undefined sizes give true and large or xlarge give
        // false; any other preference value gives false whatever the screen.
        return adaptivePortraitLayout == 1 && !"large".equals(getScreenSizeName(ctx))
                && !"xlarge".equals(getScreenSizeName(ctx));
    }

    /**
     * Reads two hex digits per byte in either case, so "0aFF" gives {10, -1} because 255 narrows
     * to -1. An odd-length string silently drops its last digit, and a non-hex pair throws
     * NumberFormatException, which decryptAes passes on to its caller.
     */
    private static byte[] hexToBytes(final String str) {
        final byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = Integer.valueOf(str.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return bytes;
    }

    private static String getScreenSizeName(final Context ctx) {
        // The mask keeps only the size bits of screenLayout and ignores the other layout flags.
        final int screenLayout = ctx.getResources().getConfiguration().screenLayout;
        String sSize;
        switch (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
        case Configuration.SCREENLAYOUT_SIZE_SMALL:
            sSize = "small";
            break;
        case Configuration.SCREENLAYOUT_SIZE_NORMAL:
            sSize = "normal";
            break;
        case Configuration.SCREENLAYOUT_SIZE_LARGE:
            sSize = "large";
            break;
        case Configuration.SCREENLAYOUT_SIZE_XLARGE:
            sSize = "xlarge";
            break;
        // Covers SCREENLAYOUT_SIZE_UNDEFINED and any size value this switch does not list.
        default:
            sSize = "undefined";
            break;
        }
        return sSize;
    }
}
