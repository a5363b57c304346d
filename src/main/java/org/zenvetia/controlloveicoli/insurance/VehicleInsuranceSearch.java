package org.zenvetia.controlloveicoli.insurance;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import org.zenvetia.controlloveicoli.analytics.AnalyticsListener;
import org.zenvetia.controlloveicoli.model.SearchResult;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

    /**
     * Static lookups that fill one SearchResult. Assicurato codes: 1 means the reply said "true",
     * 0 means "false", 2 means the service answered with an error code or no data, and -10 means
     * no usable reply (HTTP error, empty body, unknown format or exception). Rubato is set by the
     * searchCrimnetByPlate step.
     */
    public final class VehicleInsuranceSearch {
        private static final String PARAMS_TYPE_MOTO = "m";
        private static final String PARAMS_TYPE_AUTO = "a";
        private static final String PARAMS_TYPE_CICLO = "c";
        /**
         * Always runs the searchCrimnetByPlate lookup first and passes that same object to the
         * coverage queries, so the returned result carries both rubato and assicurato. Type 1 uses
         * the portal and vehicle SOAP chain, and type 3 uses the ciclomotore SOAP query with that
         * chain as fallback.
         */
        public static SearchResult searchInsurance(Context context, int type, String targa, String chassis, AnalyticsListener analyticsListener) {
            SearchResult result = null;
            result = searchCrimnetByPlate(targa, chassis, analyticsListener);

                if (type == 1) {
                    // A whole-string match of two letters and five digits, such as "AB12345",
                    // selects "m". Anything else, including null, selects "a".
                    result =  searchByVehicleType(context, targa, result, analyticsListener, targa != null&& targa.matches("[a-zA-Z]{2}[0-9]{5}") ? PARAMS_TYPE_MOTO : PARAMS_TYPE_AUTO);
                }
                else if (type == 3) {
                    // querySoapCoverage needs at least one of plate or chassis to build its
                    // envelope. With neither, no coverage query runs.
                    if ((targa != null && targa.length() > 0) || (chassis != null && chassis.length() > 0)) {
                        // Result is never null here because searchCrimnetByPlate always returns an
                        // object. querySoapCoverage depends on that, since it has no null check of
                        // its own.
                        result = querySoapCoverage(targa, chassis, result, analyticsListener);
                        // -10 and 2 fall back to the chain with type "c". 0 or 1 is final.
                        if (result == null
                            ||  result != null
                                && result.getAssicurato() != null
                                && ( result.getAssicurato() == -10
                                || result.getAssicurato() == 2)
                            ) {
                            result =  searchByVehicleType (context, targa, result, analyticsListener, PARAMS_TYPE_CICLO);
                        }
                    }
                }

            // For any type other than 1 or 3, only the searchCrimnetByPlate result is returned,
            // with assicurato untouched.
            return result;
        }
        /**
         * The portal goes first. On null, -10 or 2 the SOAP query runs with "A", and "M" is tried
         * only when "A" gave 2. Example: portal -10, then "A" 2, then "M" runs. If "A" gives -10,
         * the chain stops at -10.
         */
        private static SearchResult searchByVehicleType(Context context, String targa, SearchResult result, AnalyticsListener analyticsListener, String type) {
            result = queryAllianzPortal(context, targa, type, result, analyticsListener);
            if (result == null
                    || result != null
                        && result.getAssicurato() != null
                    &&
                    (
                            result.getAssicurato() == -10 || result.getAssicurato() == 2

                    )
                ) {
                result =  queryVehicleSoap (targa, "A", result, analyticsListener );
                // Only 2 moves on to "M". A -10 from "A" is returned as it is.
                if (result == null
                        || result != null
                        && result.getAssicurato() != null
                        &&
                        (
                                result.getAssicurato() == 2

                        )
                    ) {
                    result =  queryVehicleSoap (targa, "M", result, analyticsListener);
                }
            }
            return result;
        }
        private static SearchResult queryAllianzPortal(Context context, String plate, String type, SearchResult result, AnalyticsListener analyticsListener) {
            int status = -1;
            HttpURLConnection urlConnection = null;
            URL url;
            String cookieString = "";
            // A fresh result gets rubato 2 so callers always find that field set.
            if (result == null) {
                result = new SearchResult();
                result.setRubato(2);
            }

            try {
                String result2 ="";

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                // The time is read before the token request, so the stored expiry counts from this
                // moment. Example: read at 10:00:00, the expiry stored is 10:05:00.
                Calendar cal = Calendar.getInstance();
                // a new token is requested when the cached one has expired or is missing
                if (prefs.getLong("date", 0) < cal.getTimeInMillis() || "".equals(prefs.getString("token",""))) {
                    // Every fragment is decrypted with a key that is itself decrypted using the
                    // first 16 characters of the package name. A package name shorter than 16
                    // characters throws StringIndexOutOfBoundsException, which the catch below
                    // turns into assicurato -10. The fragments are concatenated in a fixed order,
                    // and reordering them changes the address.
                    url = new URL(
                            AppUtils.decryptAes(
                                AppUtils.decryptAes(context.getPackageName().substring(0, 16), new String(Base64.decode(AppUtils.getEncodedSecret().getBytes(), Base64.DEFAULT))),
                                new String(Base64.decode(AppUtils.encodedKeyB.getBytes(), Base64.DEFAULT))
                            )
                                    +
                            AppUtils.decryptAes(
                                    AppUtils.decryptAes(context.getPackageName().substring(0, 16), new String(Base64.decode(AppUtils.getEncodedSecret().getBytes(), Base64.DEFAULT))),
                                    new String(Base64.decode(AppUtils.encodedKeyC.getBytes(), Base64.DEFAULT))
                            )
                                + AppUtils.decryptAes(
                                    AppUtils.decryptAes(context.getPackageName().substring(0, 16), new String(Base64.decode(AppUtils.getEncodedSecret().getBytes(), Base64.DEFAULT))),
                                    new String(Base64.decode(AppUtils.encodedKeyD.getBytes(), Base64.DEFAULT))
                            )
                                + AppUtils.decryptAes(
                                    AppUtils.decryptAes(context.getPackageName().substring(0, 16), new String(Base64.decode(AppUtils.getEncodedSecret().getBytes(), Base64.DEFAULT))),
                                    new String(Base64.decode(AppUtils.encodedKeyE.getBytes(), Base64.DEFAULT))
                            )
                                + AppUtils.decryptAes(
                                    AppUtils.decryptAes(context.getPackageName().substring(0, 16), new String(Base64.decode(AppUtils.getEncodedSecret().getBytes(), Base64.DEFAULT))),
                                    new String(Base64.decode(AppUtils.encodedKeyF.getBytes(), Base64.DEFAULT))
                            )
                                +
                            AppUtils.decryptAes(
                                    AppUtils.decryptAes(context.getPackageName().substring(0, 16), new String(Base64.decode(AppUtils.getEncodedSecret().getBytes(), Base64.DEFAULT))),
                                    new String(Base64.decode(AppUtils.encodedKeyO.getBytes(), Base64.DEFAULT))
                            )

                                +
                            AppUtils.decryptAes(
                                AppUtils.decryptAes(context.getPackageName().substring(0, 16), new String(Base64.decode(AppUtils.getEncodedSecret().getBytes(), Base64.DEFAULT))),
                                new String(Base64.decode(AppUtils.encodedKeyG.getBytes(), Base64.DEFAULT))
                            )


                    );
                    result2 += "<br/>calling " + url.toURI().toString() + " - orig http://controllorca.allianz.it/proxycopertura?servizio=generaToken&appId=YOUR_APP_ID";
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setConnectTimeout(5000);
                    urlConnection.setReadTimeout(10000);
                    // http.agent can be unset, and the fixed string is used then.
                    String ua = System.getProperty("http.agent");
                    if(ua == null) {
                        ua = "Mozilla/5.0 (Linux; Android 5.0.1; GT-I9505 Build/LRX22C; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/46.0.2490.76 Mobile Safari/537.36";
                    }
                    urlConnection.addRequestProperty("User-Agent", ua);
                    urlConnection.addRequestProperty("Referer", AppUtils.decryptAes(
                            AppUtils.decryptAes(context.getPackageName().substring(0, 16), new String(Base64.decode(AppUtils.getEncodedSecret().getBytes(), Base64.DEFAULT))),
                            new String(Base64.decode(AppUtils.encodedKeyB.getBytes(), Base64.DEFAULT))
                    )
                            +
                            AppUtils.decryptAes(
                                    AppUtils.decryptAes(context.getPackageName().substring(0, 16), new String(Base64.decode(AppUtils.getEncodedSecret().getBytes(), Base64.DEFAULT))),
                                    new String(Base64.decode(AppUtils.encodedKeyC.getBytes(), Base64.DEFAULT))
                            )
                            + AppUtils.decryptAes(
                            AppUtils.decryptAes(context.getPackageName().substring(0, 16), new String(Base64.decode(AppUtils.getEncodedSecret().getBytes(), Base64.DEFAULT))),
                            new String(Base64.decode(AppUtils.encodedKeyD.getBytes(), Base64.DEFAULT))
                    )
                            + AppUtils.decryptAes(
                            AppUtils.decryptAes(context.getPackageName().substring(0, 16), new String(Base64.decode(AppUtils.getEncodedSecret().getBytes(), Base64.DEFAULT))),
                            new String(Base64.decode(AppUtils.encodedKeyI.getBytes(), Base64.DEFAULT))
                        ) +
                        AppUtils.decryptAes(
                                AppUtils.decryptAes(context.getPackageName().substring(0, 16), new String(Base64.decode(AppUtils.getEncodedSecret().getBytes(), Base64.DEFAULT))),
                                new String(Base64.decode(AppUtils.encodedKeyJ.getBytes(), Base64.DEFAULT))
                        )
                            +AppUtils.decryptAes(
                                 AppUtils.decryptAes(context.getPackageName().substring(0, 16), new String(Base64.decode(AppUtils.getEncodedSecret().getBytes(), Base64.DEFAULT))),
                                 new String(Base64.decode(AppUtils.encodedKeyK.getBytes(), Base64.DEFAULT)))
                    );
                    urlConnection.addRequestProperty("X-Requested-With", AppUtils.decryptAes(
                            AppUtils.decryptAes(context.getPackageName().substring(0, 16), new String(Base64.decode(AppUtils.getEncodedSecret().getBytes(), Base64.DEFAULT))),
                            new String(Base64.decode(AppUtils.encodedKeyL.getBytes(), Base64.DEFAULT))
                    ));

                    urlConnection.addRequestProperty("Accept-Encoding", "gzip, deflate");
                    urlConnection.addRequestProperty("Accept", "application/json, text/plain, */*");
                    status = urlConnection.getResponseCode();
                    String statusString = "searchAssicurazioneVeicoli HttpCode " + status;
                    String ritornoToken = "searchAssicurazioneVeicoli --> " + AppUtils.decryptAes(
                            AppUtils.decryptAes(context.getPackageName().substring(0, 16), new String(Base64.decode(AppUtils.getEncodedSecret().getBytes(), Base64.DEFAULT))),
                            new String(Base64.decode(AppUtils.encodedKeyA.getBytes(), Base64.DEFAULT))
                    );
                    result2 += "<br/>" + statusString + "<br/>" + ritornoToken;
                    if (status == 200) {

                        // Only the last Set-Cookie value is searched for the three cookie names.
                        String setCookie = urlConnection.getHeaderField("Set-Cookie");
                        if (setCookie != null) {
                            // The offsets 4, 5 and 18 are the lengths of "_ga=", "_gat=" and
                            // "InetAZ_JSESSIONID=". Each value runs up to the next ';'. Only these
                            // three cookies are kept, each appended as "name=value; ".
                            if (setCookie.indexOf("_ga=") != -1) cookieString += "_ga=" + setCookie.substring(setCookie.indexOf("_ga=") + 4).split(";")[0] + "; ";
                            if (setCookie.indexOf("_gat=") != -1) cookieString += "_gat=" + setCookie.substring(setCookie.indexOf("_gat") + 5).split(";")[0] + "; ";
                            if (setCookie.indexOf("InetAZ_JSESSIONID=") != -1) cookieString += "InetAZ_JSESSIONID=" + setCookie.substring(setCookie.indexOf("InetAZ_JSESSIONID=") + 18).split(";")[0] + "; ";
                        }

                        byte[] buffer = new byte[1024];
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Accept-Encoding is set by hand here, and Android's HttpURLConnection
                        // decompresses transparently only when the caller leaves that header
                        // unset. The body is therefore read through AppUtils.getBody rather than
                        // getInputStream.
                        BufferedInputStream bis = new BufferedInputStream(AppUtils.getBody(urlConnection));
                        int read;
                        while ((read = bis.read(buffer)) != -1) {
                            baos.write(buffer, 0, read);
                        }
                        bis.close();
                        String stringaTot = "searchAssicurazioneVeicoli baos " + baos.toString();


                        if (baos.size() > 0) {
                            // The pattern comes from the A fragment, and its group 1 must capture
                            // the token. An empty or missing token is not stored, so the next call
                            // tries to refresh again.
                            Pattern pat = Pattern.compile(AppUtils.decryptAes(
                                    AppUtils.decryptAes(context.getPackageName().substring(0, 16), new String(Base64.decode(AppUtils.getEncodedSecret().getBytes(), Base64.DEFAULT))),
                                    new String(Base64.decode(AppUtils.encodedKeyA.getBytes(), Base64.DEFAULT))
                            ));

                            Matcher matcher1 = pat.matcher(baos.toString());
                            if (matcher1.find()) {
                                String token = matcher1.group(1);
                                if (token != null && !token.equals(""))
                                {
                                    // apply() exists only from API 9, so commit() is used below
                                    // that. Both paths write token, expiry and cookies in one edit
                                    // so the three stay in step.
                                    if (Build.VERSION.SDK_INT > 8) {
                                        cal.add(Calendar.MINUTE,5);
                                        SharedPreferences.Editor edit = prefs.edit();
                                        edit.putString("token", token);
                                        edit.putLong("date", cal.getTimeInMillis());
                                        edit.putString("cookieString", cookieString);
                                        edit.apply();
                                    } else {
                                        cal.add(Calendar.MINUTE,5);
                                        SharedPreferences.Editor edit = prefs.edit();
                                        edit.putString("token", token);
                                        edit.putLong("date", cal.getTimeInMillis());
                                        edit.putString("cookieString", cookieString);
                                        edit.commit();
                                    }

                                }
                            }
                        }
                        baos.close();
                    }

                }
                    // This request is sent even when the refresh above was skipped, failed, or
                    // returned no token. It then uses whatever token prefs hold, which may be
                    // expired or empty. A null plate makes URLEncoder throw, and the call ends
                    // with -10.
                    url = new URL(AppUtils.decryptAes(
                                    AppUtils.decryptAes(context.getPackageName().substring(0, 16), new String(Base64.decode(AppUtils.getEncodedSecret().getBytes(), Base64.DEFAULT))),
                                    new String(Base64.decode(AppUtils.encodedKeyB.getBytes(), Base64.DEFAULT))
                            )
                            +
                            AppUtils.decryptAes(
                                    AppUtils.decryptAes(context.getPackageName().substring(0, 16), new String(Base64.decode(AppUtils.getEncodedSecret().getBytes(), Base64.DEFAULT))),
                                    new String(Base64.decode(AppUtils.encodedKeyC.getBytes(), Base64.DEFAULT))
                            )
                            + AppUtils.decryptAes(
                                    AppUtils.decryptAes(context.getPackageName().substring(0, 16), new String(Base64.decode(AppUtils.getEncodedSecret().getBytes(), Base64.DEFAULT))),
                                    new String(Base64.decode(AppUtils.encodedKeyD.getBytes(), Base64.DEFAULT))
                            )
                            + AppUtils.decryptAes(
                                    AppUtils.decryptAes(context.getPackageName().substring(0, 16), new String(Base64.decode(AppUtils.getEncodedSecret().getBytes(), Base64.DEFAULT))),
                                    new String(Base64.decode(AppUtils.encodedKeyE.getBytes(), Base64.DEFAULT))
                            )
                            +
                            AppUtils.decryptAes(
                                    AppUtils.decryptAes(context.getPackageName().substring(0, 16), new String(Base64.decode(AppUtils.getEncodedSecret().getBytes(), Base64.DEFAULT))),
                                    new String(Base64.decode(AppUtils.encodedKeyM.getBytes(), Base64.DEFAULT))
                            )
                            + AppUtils.decryptAes(
                                    AppUtils.decryptAes(context.getPackageName().substring(0, 16), new String(Base64.decode(AppUtils.getEncodedSecret().getBytes(), Base64.DEFAULT))),
                                    new String(Base64.decode(AppUtils.encodedKeyN.getBytes(), Base64.DEFAULT))
                            )
                            + URLEncoder.encode(plate, "UTF-8")
                            +
                            AppUtils.decryptAes(
                                    AppUtils.decryptAes(context.getPackageName().substring(0, 16), new String(Base64.decode(AppUtils.getEncodedSecret().getBytes(), Base64.DEFAULT))),
                                    new String(Base64.decode(AppUtils.encodedKeyO.getBytes(), Base64.DEFAULT))
                            )
                            +prefs.getString("token","")
                            +
                            AppUtils.decryptAes(
                                    AppUtils.decryptAes(context.getPackageName().substring(0, 16), new String(Base64.decode(AppUtils.getEncodedSecret().getBytes(), Base64.DEFAULT))),
                                    new String(Base64.decode(AppUtils.encodedKeyP.getBytes(), Base64.DEFAULT))
                            )
                             +
                            AppUtils.decryptAes(
                                    AppUtils.decryptAes(context.getPackageName().substring(0, 16), new String(Base64.decode(AppUtils.getEncodedSecret().getBytes(), Base64.DEFAULT))),
                                    new String(Base64.decode(AppUtils.encodedKeyQ.getBytes(), Base64.DEFAULT))
                            )
                            +type


                    );
                    result2 += "<br/>calling " + url.toURI().toString() + " - orig http://controllorca.allianz.it/proxycopertura?servizio=verificaRCA&plate=" + plate + "&token="+prefs.getString("token","")+"&appId=YOUR_APP_ID&tipoVeicolo=" + type;
                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(10000);
                urlConnection.setDoInput(true);
                // All parameters travel in the query string. The POST body is just two newlines.
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                String ua = System.getProperty("http.agent");
                if(ua == null) {
                    ua = "Mozilla/5.0 (Linux; Android 5.0.1; GT-I9505 Build/LRX22C; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/46.0.2490.76 Mobile Safari/537.36";
                }
                urlConnection.addRequestProperty("User-Agent", ua);
                urlConnection.addRequestProperty("Referer",
                            AppUtils.decryptAes(
                                AppUtils.decryptAes(context.getPackageName().substring(0, 16), new String(Base64.decode(AppUtils.getEncodedSecret().getBytes(), Base64.DEFAULT))),
                                new String(Base64.decode(AppUtils.encodedKeyB.getBytes(), Base64.DEFAULT))
                                )
                            +
                            AppUtils.decryptAes(
                                    AppUtils.decryptAes(context.getPackageName().substring(0, 16), new String(Base64.decode(AppUtils.getEncodedSecret().getBytes(), Base64.DEFAULT))),
                                    new String(Base64.decode(AppUtils.encodedKeyC.getBytes(), Base64.DEFAULT))
                            )
                             + AppUtils.decryptAes(
                                    AppUtils.decryptAes(context.getPackageName().substring(0, 16), new String(Base64.decode(AppUtils.getEncodedSecret().getBytes(), Base64.DEFAULT))),
                                    new String(Base64.decode(AppUtils.encodedKeyD.getBytes(), Base64.DEFAULT))
                                )
                            + AppUtils.decryptAes(
                                    AppUtils.decryptAes(context.getPackageName().substring(0, 16), new String(Base64.decode(AppUtils.getEncodedSecret().getBytes(), Base64.DEFAULT))),
                                    new String(Base64.decode(AppUtils.encodedKeyI.getBytes(), Base64.DEFAULT))
                                ) +
                            AppUtils.decryptAes(
                                    AppUtils.decryptAes(context.getPackageName().substring(0, 16), new String(Base64.decode(AppUtils.getEncodedSecret().getBytes(), Base64.DEFAULT))),
                                    new String(Base64.decode(AppUtils.encodedKeyJ.getBytes(), Base64.DEFAULT))
                                )
                             +
                            AppUtils.decryptAes(
                                    AppUtils.decryptAes(context.getPackageName().substring(0, 16), new String(Base64.decode(AppUtils.getEncodedSecret().getBytes(), Base64.DEFAULT))),
                                    new String(Base64.decode(AppUtils.encodedKeyK.getBytes(), Base64.DEFAULT))
                            )
                    );
                urlConnection.addRequestProperty("X-Requested-With",
                        AppUtils.decryptAes(
                                AppUtils.decryptAes(context.getPackageName().substring(0, 16), new String(Base64.decode(AppUtils.getEncodedSecret().getBytes(), Base64.DEFAULT))),
                                new String(Base64.decode(AppUtils.encodedKeyL.getBytes(), Base64.DEFAULT))
                        ));
                urlConnection.addRequestProperty("Accept-Encoding", "gzip, deflate");
                urlConnection.addRequestProperty("Accept", "application/json, text/plain, */*");
                // A Cookie header is sent only when the token refresh stored a non-empty cookie
                // string.
                if(!"".equals(prefs.getString("cookieString",""))) {
                    String cook = prefs.getString("cookieString","");
                    urlConnection.addRequestProperty("Cookie", cook);
                }
                    OutputStream out = urlConnection.getOutputStream();
                    out.write(
                           (
                                   "\n\n"
                            ).getBytes()
                    );
                out.close();

                status = urlConnection.getResponseCode();
                    String statusString = "searchAssicurazioneVeicoli HttpCode " + status;
                    result2 += "<br/>" + statusString;
                    if (status == 200) {
                        byte[] buffer = new byte[1024];
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        BufferedInputStream bis = new BufferedInputStream(AppUtils.getBody(urlConnection));
                        int read;
                        while ((read = bis.read(buffer)) != -1) {
                            baos.write(buffer, 0, read);
                        }
                        String stringaTot = "searchAssicurazioneVeicoli baos " + baos.toString();
                        bis.close();

                        if (baos.size() > 0)
                        {

                            String result4=baos.toString();
                            // "<code>00</code>" marks a reply with data. Assicurato changes only
                            // for the exact texts "true" (1) and "false" (0). Any other text keeps
                            // the value from earlier stages.
                            if(result4.indexOf("<code>00</code>") != -1) {
                                Pattern pat = Pattern.compile(">(.*([^<]*))(</assicurato>){1}");
                                Matcher matcher1 = pat.matcher(result4);
                                if (matcher1.find()){
                                        if("true".equals(matcher1.group(1))) {
                                            result.setAssicurato(1);
                                        } else if("false".equals(matcher1.group(1))) {
                                            result.setAssicurato(0);
                                        }
                                    pat = Pattern.compile(">(.*([^<]*))(</marcaNome>){1}");
                                    matcher1 = pat.matcher(result4);
                                    if (matcher1.find()) {
                                        result.setFabbrica(matcher1.group(1));
                                    }

                                    pat = Pattern.compile(">(.*([^<]*))(</modelloNome>){1}");
                                    matcher1 = pat.matcher(result4);
                                    if (matcher1.find()) {
                                        result.setModello(matcher1.group(1));
                                    }

                                    pat = Pattern.compile(">(.*([^<]*))(</dataImmatricolazione>){1}");
                                    matcher1 = pat.matcher(result4);
                                    if (matcher1.find()) {
                                        result.setImmatricolazione(matcher1.group(1));
                                    }
                                    pat = Pattern.compile(">(.*([^<]*))(</alimentazione>){1}");
                                    matcher1 = pat.matcher(result4);
                                    if (matcher1.find()) {
                                        result.setAlimentazione(matcher1.group(1));
                                    }
                                    pat = Pattern.compile(">(.*([^<]*))(</cilindrata>){1}");
                                    matcher1 = pat.matcher(result4);
                                    if (matcher1.find()) {
                                        result.setCilindrata(matcher1.group(1));
                                    }


                                    // "c" gives Ciclomotore, "m" gives Motoveicolo, and anything
                                    // else gives Autoveicolo. endsWith on these one-character
                                    // constants equals equality for a one-character type, but an
                                    // empty type would match the first test. The vehicle details
                                    // above are read only when the assicurato element was found.
                                    result.setTipoVeicolo(PARAMS_TYPE_CICLO.endsWith(type)?"Ciclomotore":PARAMS_TYPE_MOTO.endsWith(type)?"Motoveicolo":"Autoveicolo");
                                }
                            } else if(result4.indexOf("<code>") != -1) {
                                Pattern pat = Pattern.compile(">(.*([^<]*))(</code){1}");
                                Matcher matcher1 = pat.matcher(result4);
                                if (matcher1.find()) {
                                    String c = matcher1.group(1);
                                    if ("404".equals(c) || "500".equals(c) || "-1".equals(c) || "02".equals(c)) {
                                        result.setAssicurato(2);
                                    } else {
                                        result.setAssicurato(2);
                                    }
                                } else {
                                    result.setAssicurato(2);
                                }

                            } else {
                                result.setAssicurato(-10);
                            }
                        } else {
                            analyticsListener.trackEvent("Error", "http response", "baos", baos.size());

                            result.setAssicurato(-10);
                        }
                        baos.close();
                    } else {
                        analyticsListener.trackEvent("Error", "http response", "code", status);

                        result.setAssicurato(-10);
                    }

            } catch (Throwable t) {
                // Any exception ends here with -10, whether it comes from assembling the
                // addresses, the network, token storage or parsing. The connection is released in
                // finally.
                analyticsListener.trackEvent("Error", "valutate", t+"", -1);

                result.setAssicurato(-10);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return result;
        }


        /**
         * Vehicle coverage SOAP query. The type goes into tipoVeicolo ("A" or "M" from
         * searchByVehicleType). A null result is replaced by a new one with rubato 2.
         */
        private static SearchResult queryVehicleSoap (String plate, String type, SearchResult result, AnalyticsListener analyticsListener) {
            int status = -1;
            HttpURLConnection urlConnection = null;
            URL url = null;
            if (result == null) {
                result = new SearchResult();
                result.setRubato(2);
            }

            try {

                    url = new URL("https://www.ilportaledellautomobilista.it/eai/AreaVeicolo-ws/services/secure/coperturaRC");

                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setConnectTimeout(3500);
                    urlConnection.setReadTimeout(6000);

                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    urlConnection.addRequestProperty("SOAPAction", "https://www.ilportaledellautomobilista.it/eai/AreaVeicolo-ws/services/secure/coperturaRC");
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");

                    OutputStream out = urlConnection.getOutputStream();
                    String stringa = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n" + "\t<soapenv:Header>\n" + "\t\t<wsse:Security soapenv:mustUnderstand=\"0\" soapenv:actor=\"http://schemas.xmlsoap.org/soap/actor/next\" xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\">\n" + "\t\t\t<wsse:UsernameToken wsu:Id=\"XWSSGID-1253605895203984534550\" xmlns:wsu=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\">\n" + "\t\t\t\t<wsse:Username>PUBLIC</wsse:Username>\n" + "\t\t\t\t<wsse:Password Type=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText\">PUBLIC</wsse:Password>\n" + "\t\t\t</wsse:UsernameToken>\n" + "\t\t</wsse:Security>\n" + "\t</soapenv:Header>\n" + "\t<soapenv:Body>\n" + "\t\t<CoperturaRCVeicoloSecureRequest xmlns=\"http://www.dtt.it/xsd/Veicolo\">\n" + "\t\t\t<tipoVeicolo>XXX</tipoVeicolo>\n" + "\t\t\t<targa>YYY</targa>\n" + "\t\t</CoperturaRCVeicoloSecureRequest>\n" + "\t</soapenv:Body>\n" + "</soapenv:Envelope>";
                    // The plate is HTML-escaped before it goes into the XML. The type is inserted
                    // as given.
                    out.write(stringa.replaceAll("XXX", type).replaceAll("YYY", TextUtils.htmlEncode(plate)).getBytes());

                    out.close();

                    status = urlConnection.getResponseCode();
                    if (status == 200) {
                        byte[] buffer = new byte[1024];
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        BufferedInputStream bis = new BufferedInputStream(urlConnection.getInputStream());
                        int read;
                        while ((read = bis.read(buffer)) != -1) {
                            baos.write(buffer, 0, read);
                        }
                        bis.close();
                        if (baos.size() > 0) {

                                // The bytes are decoded with the platform default charset, which
                                // is UTF-8 on Android.
                                String result4 = baos.toString();
                                // Every veic:errore reply yields 2, whatever codiceErrore says.
                                // The chain reads 2 as "try the next source".
                                if (result4.indexOf("veic:errore") != -1) {
                                    Pattern pat = Pattern.compile(">(.*([^<]*))(</veic:codiceErrore>){1}");
                                    Matcher matcher1 = pat.matcher(result4);
                                    if (matcher1.find()) {
                                        String c = matcher1.group(1);
                                        if ("004".equals(c) && result4.indexOf("Dati veicolo non trovati") != -1) {
                                            result.setAssicurato(2);
                                        } else {
                                            result.setAssicurato(2);
                                        }
                                    } else {
                                        result.setAssicurato(2);
                                    }
                                }
                                else if (result4.indexOf("veic:outputCoperturaRC") != -1) {
                                    Pattern pat = Pattern.compile(">(.*([^<]*))(</veic:assicurazionePresente>){1}");
                                    Matcher matcher1 = pat.matcher(result4);
                                    // Without an assicurazionePresente element, assicurato keeps
                                    // its earlier value. For example, a -10 from the portal stays.
                                    if (matcher1.find()) {
                                        if ("true".equals(matcher1.group(1))) {
                                            result.setAssicurato(1);
                                        } else if ("false".equals(matcher1.group(1))) {
                                            result.setAssicurato(0);
                                        }
                                            pat = Pattern.compile(">(.*([^<]*))(</veic:descrizioneTipoVeicolo>){1}");
                                            matcher1 = pat.matcher(result4);
                                            if (matcher1.find()) {
                                                result.setTipoVeicolo(matcher1.group(1));

                                            }
                                    }
                                } else { result.setAssicurato(-10); }

                        } else {
                            analyticsListener.trackEvent("Error", "http response", "baos", baos.size());
                            result.setAssicurato(-10);
                        }
                        baos.close();
                    } else {
                        analyticsListener.trackEvent("Error", "http response", "code", status);
                        result.setAssicurato(-10);
                    }

            } catch (Throwable t) {
                analyticsListener.trackEvent("Error", "valutate", t+"", -1);

                result.setAssicurato(-10);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return result;
        }

        /**
         * Ciclomotore coverage SOAP query. Result must be non-null because it is never replaced
         * here. The caller guarantees that at least one of plate or chassis is non-empty.
         */
        private static SearchResult querySoapCoverage (String plate, String chassis, SearchResult result, AnalyticsListener analyticsListener) {
            String WSDL = "https://www.ilportaledellautomobilista.it/eai/AreaVeicolo-ws/services/secure/coperturaRC";
            int status = -1;
            HttpURLConnection urlConnection = null;
            URL url = null;

            try {
                url = new URL(WSDL);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(4500);
                urlConnection.setReadTimeout(7000);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.addRequestProperty("SOAPAction", WSDL);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");

                OutputStream out = urlConnection.getOutputStream();

                // There are three envelopes: numeroCIC plus targa when both are given, targa only,
                // or numeroCIC only. Each value is HTML-escaped.
                if (!TextUtils.isEmpty(plate) && !TextUtils.isEmpty(chassis)) {
                    String stringa = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n" + "\t<soapenv:Header>\n" + "\t\t<wsse:Security soapenv:mustUnderstand=\"0\" soapenv:actor=\"http://schemas.xmlsoap.org/soap/actor/next\" xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\">\n" + "\t\t\t<wsse:UsernameToken wsu:Id=\"XWSSGID-1253605895203984534550\" xmlns:wsu=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\">\n" + "\t\t\t\t<wsse:Username>PUBLIC</wsse:Username>\n" + "\t\t\t\t<wsse:Password Type=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText\">PUBLIC</wsse:Password>\n" + "\t\t\t</wsse:UsernameToken>\n" + "\t\t</wsse:Security>\n" + "\t</soapenv:Header>\n" + "\t<soapenv:Body>\n" + "\t\t<CoperturaRCCiclomotoreSecureRequest xmlns=\"http://www.dtt.it/xsd/Veicolo\">\n" + "\t\t\t<numeroCIC>XXX</numeroCIC>\n" + "\t\t\t<targa>YYY</targa>\n" + "\t\t</CoperturaRCCiclomotoreSecureRequest>\n" + "\t</soapenv:Body>\n" + "</soapenv:Envelope>";
                    out.write(stringa.replaceAll("XXX", TextUtils.htmlEncode(chassis)).replaceAll("YYY", TextUtils.htmlEncode(plate)).getBytes());
                } else if (!TextUtils.isEmpty(plate)) {
                    String stringa = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n" + "\t<soapenv:Header>\n" + "\t\t<wsse:Security soapenv:mustUnderstand=\"0\" soapenv:actor=\"http://schemas.xmlsoap.org/soap/actor/next\" xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\">\n" + "\t\t\t<wsse:UsernameToken wsu:Id=\"XWSSGID-1253605895203984534550\" xmlns:wsu=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\">\n" + "\t\t\t\t<wsse:Username>PUBLIC</wsse:Username>\n" + "\t\t\t\t<wsse:Password Type=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText\">PUBLIC</wsse:Password>\n" + "\t\t\t</wsse:UsernameToken>\n" + "\t\t</wsse:Security>\n" + "\t</soapenv:Header>\n" + "\t<soapenv:Body>\n" + "\t\t<CoperturaRCCiclomotoreSecureRequest xmlns=\"http://www.dtt.it/xsd/Veicolo\">\n" + "\t\t\t<targa>XXX</targa>\n" + "\t\t</CoperturaRCCiclomotoreSecureRequest>\n" + "\t</soapenv:Body>\n" + "</soapenv:Envelope>";
                    out.write(stringa.replaceAll("XXX", TextUtils.htmlEncode(plate)).getBytes());
                } else {
                    String stringa = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n" + "\t<soapenv:Header>\n" + "\t\t<wsse:Security soapenv:mustUnderstand=\"0\" soapenv:actor=\"http://schemas.xmlsoap.org/soap/actor/next\" xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\">\n" + "\t\t\t<wsse:UsernameToken wsu:Id=\"XWSSGID-1253605895203984534550\" xmlns:wsu=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\">\n" + "\t\t\t\t<wsse:Username>PUBLIC</wsse:Username>\n" + "\t\t\t\t<wsse:Password Type=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText\">PUBLIC</wsse:Password>\n" + "\t\t\t</wsse:UsernameToken>\n" + "\t\t</wsse:Security>\n" + "\t</soapenv:Header>\n" + "\t<soapenv:Body>\n" + "\t\t<CoperturaRCCiclomotoreSecureRequest xmlns=\"http://www.dtt.it/xsd/Veicolo\">\n" + "\t\t\t<numeroCIC>XXX</numeroCIC>\n" + "\t\t</CoperturaRCCiclomotoreSecureRequest>\n" + "\t</soapenv:Body>\n" + "</soapenv:Envelope>";
                    out.write(stringa.replaceAll("XXX", TextUtils.htmlEncode(chassis)).getBytes());
                }
                out.close();

                status = urlConnection.getResponseCode();
                if (status == 200) {
                    byte[] buffer = new byte[1024];
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    BufferedInputStream bis = new BufferedInputStream(urlConnection.getInputStream());
                    int read;
                    while ((read = bis.read(buffer)) != -1) {
                        baos.write(buffer, 0, read);
                    }
                    bis.close();
                    if (baos.size() > 0) {
                        String risultato = baos.toString();

                        if (risultato.indexOf("veic:errore") != -1) {

                            Pattern pat = Pattern.compile(">(.*([^<]*))(</veic:codiceErrore>){1}");
                            Matcher matcher1 = pat.matcher(risultato);
                            if (matcher1.find()) {
                                // Any error reply yields 2, whatever the code is.
                                if ("006".equals(matcher1.group(1)) && risultato.indexOf("Dati ciclomotore non trovati") != -1) {
                                    result.setAssicurato(2);
                                } else {
                                    result.setAssicurato(2);
                                }
                            } else {
                                result.setAssicurato(2);
                            }
                        } else if (risultato.indexOf("veic:outputCoperturaRC") != -1) {

                            Pattern pat = Pattern.compile(">(.*([^<]*))(</veic:assicurazionePresente>){1}");
                            Matcher matcher1 = pat.matcher(risultato);
                            // Telaio and targa from this reply overwrite the values taken from the
                            // searchCrimnetByPlate page. The vehicle type is set only when
                            // assicurazionePresente was found.
                            if (matcher1.find()) {
                                if ("true".equals(matcher1.group(1))) {
                                    result.setAssicurato(1);
                                } else if ("false".equals(matcher1.group(1))) {
                                    result.setAssicurato(0);
                                }

                                pat = Pattern.compile(">(.*([^<]*))(</veic:numeroCIC>){1}");
                                matcher1 = pat.matcher(risultato);
                                if (matcher1.find()) {
                                    result.setTelaio(matcher1.group(1));
                                }
                                pat = Pattern.compile(">(.*([^<]*))(</veic:targaVeicolo>){1}");
                                matcher1 = pat.matcher(risultato);
                                if (matcher1.find()) {
                                    result.setTarga(matcher1.group(1));
                                }
                                result.setTipoVeicolo("CICLOMOTORE");
                            }
                        } else {
                            result.setAssicurato(-10);
                        }


                    } else {
                        analyticsListener.trackEvent("Error", "http response", "baos", baos.size());
                        result.setAssicurato(-10);
                    }
                    baos.close();
                } else {
                    result.setAssicurato(-10);
                    analyticsListener.trackEvent("Error", "http response", "code", status);
                }
            } catch (Throwable t) {
                analyticsListener.trackEvent("Error", "valutate", t+"", -1);
                result.setAssicurato(-10);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return result;
        }
        /**
         * Two GETs: the first fetches the form page for its cookie and transport value, and the
         * second fetches the result page. This always returns a non-null SearchResult. Any failure
         * sets rubato to 2, and assicurato is never set here.
         */
        private static SearchResult searchCrimnetByPlate(String plate, String chassis, AnalyticsListener analyticsListener) {
            int status = -1;
            HttpURLConnection urlConnection = null;
            URL url = null;
            String transportId;
            String cookie;

            SearchResult result = new SearchResult();

            try {


                url = new URL("http://www.crimnet.dcpc.interno.gov.it/servpub/ver2/SCAR/cerca_targhe.asp");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(20000);
                urlConnection.connect();
                status = urlConnection.getResponseCode();

                if (status == 200) {
                    byte[] buffer = new byte[1024];
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    BufferedInputStream bis = new BufferedInputStream(urlConnection.getInputStream());
                    int read;
                    while ((read = bis.read(buffer)) != -1) {
                        baos.write(buffer, 0, read);
                    }
                    bis.close();


                    // Group 2 holds the digits of the hidden "transport" field, matched by either
                    // its name or its id attribute. If it is missing, the parameter is sent empty.
                    Pattern patTransport = Pattern.compile("(name|id)\\=\"transport\" +value\\=\"([0-9]+)+\"");

                    Matcher matcherTransport = patTransport.matcher(baos.toString());
                    if (matcherTransport.find()) {

                        transportId = matcherTransport.group(2);
                    } else {
                        transportId = null;
                    }
                    // The result page needs the session cookie from the first page. Without a
                    // Set-Cookie header, no second request is made and rubato is 2. getHeaderField
                    // returns only the last Set-Cookie value, and it is forwarded as it stands,
                    // attributes included.
                    cookie = urlConnection.getHeaderField("Set-Cookie");
                    if (cookie != null) {
                        // Plate and chassis are trimmed and URL-encoded as UTF-8. Null or empty
                        // values become empty parameters. Format indexes are positional: 1 plate,
                        // 2 chassis, 3 transport.
                        url = new URL(String.format("http://www.crimnet.dcpc.interno.gov.it/servpub/ver2/SCAR/ricerca_targa.asp?NumeroTarga1=%1$s&NumeroTelaio1=%2$s&transport=%3$s",
                                plate != null && !TextUtils.isEmpty(plate) ? URLEncoder.encode(plate.trim(), "UTF-8") : "",
                                chassis != null && !TextUtils.isEmpty(chassis) ? URLEncoder.encode(chassis.trim(), "UTF-8") : "",
                                transportId == null ? "" : transportId));
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setConnectTimeout(10000);
                        urlConnection.setReadTimeout(20000);
                        urlConnection.setRequestProperty("Cookie", cookie);
                        urlConnection.setRequestProperty("Host", "www.crimnet.dcpc.interno.gov.it");

                        String ua = System.getProperty("http.agent");
                        if (ua == null) {
                            ua = "Mozilla/5.0 (Linux; Android 5.0.1; GT-I9505 Build/LRX22C; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/46.0.2490.76 Mobile Safari/537.36";
                        }
                        urlConnection.addRequestProperty("User-Agent", ua);
                        urlConnection.addRequestProperty("Referer", "http://www.crimnet.dcpc.interno.gov.it/servpub/ver2/SCAR/cerca_targhe.asp");
                        urlConnection.addRequestProperty("Accept-Encoding", "gzip, deflate");
                        urlConnection.addRequestProperty("Accept", "application/json, text/plain, */*");

                        urlConnection.connect();
                        status = urlConnection.getResponseCode();

                        if (status == 200) {
                            buffer = new byte[1024];
                            ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
                            BufferedInputStream bis1 = new BufferedInputStream(AppUtils.getBody(urlConnection));
                            while ((read = bis1.read(buffer)) != -1) {
                                baos1.write(buffer, 0, read);
                            }
                            bis1.close();
                            // Tabs are dropped, CRLF becomes a space, and then whitespace runs
                            // collapse to one space, so the parser's regexes can assume single
                            // spaces. Example: "a\t\tb\r\n  c" becomes "ab" + "   c", then "ab c".
                            String stringaTot1 = baos1.toString().replaceAll("\t", "").replaceAll("\r\n", " ");
                            stringaTot1 = stringaTot1.replaceAll("(\\s){2,}", " ");
                            // An empty body skips the parser and reports 2.
                            if (baos1.size() > 0) {
                                result = parseCrimnetHtml(stringaTot1, result);
                            } else {
                                analyticsListener.trackEvent("Error", "http response", "baos", baos1.size());
                                result.setRubato(2);
                            }

                            baos1.close();

                        } else {
                            analyticsListener.trackEvent("Error", "http response", "code", status);
                            result.setRubato(2);
                        }

                    } else {
                        result.setRubato(2);
                    }

                } else {
                    analyticsListener.trackEvent("Error", "http response", "code", status);
                    result.setRubato(2);
                }


            } catch (Throwable e) {
                analyticsListener.trackEvent("Error", "valutate", "" + e, -1);
                result.setRubato(2);
            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }

            return result;
        }

        private static SearchResult parseCrimnetHtml(String str, SearchResult result) {
            // The order matters. The parameter-error text gives 2 before "non risulta" is checked,
            // and only pages with neither phrase are scraped.
            if (str.indexOf("Parametri di ricerca non corretti") != -1) {
                result.setRubato(2);
            } else if (str.indexOf("non risulta") != -1) {
                result.setRubato(0);
            } else {
                Pattern pat = Pattern.compile("(<em><strong>){1}([^<]*)(</strong></em>){1}");
                Matcher matcher1 = pat.matcher(str);
                if (matcher1.find()) {
                    result.setDataValidity(matcher1.group(2));
                }

                pat = Pattern.compile("<font size='4' color='#FF0000'>([^<]*)");
                matcher1 = pat.matcher(str);
                int i = 0;
                int v = 0;
                // plate, chassis, model, maker and vehicle type, in page order
                String[] vs = {null, null, null, null, null};

                // v is the end of the previous match, so each find continues after it. At most
                // five values are taken even if the page has more. With fewer than five, the
                // trailing slots stay null.
                while (matcher1.find(v) && i < vs.length) {
                    vs[i] = matcher1.group(1).trim();
                    v = matcher1.end();
                    i++;
                }
                // Rubato becomes 1 only when at least one red-font value was found. Otherwise
                // rubato keeps whatever the caller's object held.
                if (vs[0] != null) {
                    result.setTarga(vs[0]);
                    result.setTelaio(vs[1]);
                    result.setModello(vs[2]);
                    result.setFabbrica(vs[3]);
                    result.setTipoVeicolo(vs[4]);

                    // The search starts at v, after the last red value. "(.)*" does not cross line
                    // terminators, so the block and its "<hr" must sit on one line. That holds
                    // because searchCrimnetByPlate turned each CRLF into a space, but a bare '\n'
                    // still ends the match.
                    pat = Pattern.compile("(<font size=\"5\" color=\"#000080\">){1}((.)*)(<hr)");
                    matcher1 = pat.matcher(str);
                    if (matcher1.find(v) && matcher1.group(2) != null) {
                        str = matcher1.group(2);
                        // Tags become single spaces, runs of three or more whitespace shrink to
                        // two, and then any run of two or more becomes the '|' field separator.
                        // Adjacent tags therefore split fields, while a single space inside a
                        // value stays. Example: "<td>AB</td><td>CD</td>" becomes " AB  CD ", then
                        // " AB|CD ". Values keep their edge spaces.
                        str = str.replaceAll("<([^>]*)>", " ").replaceAll("(\\s){3,}", "  ").replaceAll("(\\s){2,}", "|");
                        // With limit 7, any separators after the sixth one stay inside the seventh
                        // element instead of producing more fields.
                        vs = str.split("\\|", 7);
                    }
                    // If the size-5 block did not match, vs is still the five-slot array from the
                    // loop above, so this test fails and the Descr, TipoDenuncia, DataDenuncia and
                    // Presso fields stay unset. A match that splits into fewer than six fields
                    // leaves them unset too.
                    if (vs.length >= 6) {
                        result.setDescr1(vs[0]);

                        result.setTipoDenuncia(vs[1]);
                        result.setDescr2(vs[2]);
                        result.setDataDenuncia(vs[3]);
                        result.setDescr3(vs[4]);
                        result.setPresso(vs[5]);
                    }

                    result.setRubato(1);
                }
            }

            return result;
        }
    }
