/*
 * Scrapes an app's Play Store details page with Jsoup to read its "Current Version" text. parse
 * fetches the page and walks the div.hAyfc rows, looking for one whose div.BgcNfc header is
 * exactly "Current Version". It returns the first non-empty span.htlgb text in that row. It
 * returns null when no row matches, and an empty string when the fetch throws IOException.
 */
package com.bramelor.android.facepass.util;

import java.io.IOException;
import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class CheckGoogleAppVersion {

    private static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";

    public static String parse(String appPackageName) {
        try {
            Document document = Jsoup.connect(DomainUtils.localServer(PLAY_STORE_URL) + appPackageName).get();
            String newVersion = null;
            for (Element element : document.select("div.hAyfc")) {
                String headerName = null;
                Element versionElement = element.select("div.BgcNfc").first();
                Iterator<Element> iterator = element.select("span.htlgb").iterator();
                if (versionElement != null) {
                    headerName = versionElement.ownText();
                }
                if (headerName != null && headerName.equals("Current Version")) {
                    // Empty spans are skipped; the outer break stops at the first matching row
                    // even if all its values were empty.
                    while (iterator.hasNext()) {
                        newVersion = iterator.next().ownText();
                        if (!newVersion.isEmpty()) {
                            break;
                        }
                    }
                    break;
                }
            }
            return newVersion;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
