package com.zenbeno.nektarapps.CustomUtils.Utils;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for the HTML that labels, captions and descriptions may hold.
 */
public class HtmlUtils {
    private static final Pattern HTML_PATTERN = Pattern.compile("<[a-zA-Z/!][^>]*>|&[a-zA-Z]+;|&#[0-9]+;");

    /**
     * Whether the text holds an HTML tag or character reference.
     */
    public static boolean isHtmlText(String text) {
        return text != null && HTML_PATTERN.matcher(text).find();
    }

    /**
     * The text a reader sees: tags dropped and character references decoded. Text without HTML
     * comes back as it is; null gives "".
     */
    public static String getPlainText(String text) {
        if (text == null) return "";
        if (!isHtmlText(text)) return text;
        CharSequence plain;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            plain = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            plain = Html.fromHtml(text);
        }
        return plain.toString().replace('\u00A0', ' ').trim();
    }

    /**
     * Rewrites text into the HTML that Html.fromHtml shows on every API level. Plain text is
     * escaped and its line breaks become br tags. In HTML, strong and em become b and i, and list
     * items become bulleted lines.
     */
    public static String convertToSupportedTags(String text) {
        if (text == null) return "";
        if (!isHtmlText(text)) {
            return TextUtils.htmlEncode(text).replace("\r\n", "\n").replace("\n", "<br>");
        }
        return text
                .replaceAll("(?i)<(/?)strong\\b[^>]*>", "<$1b>")
                .replaceAll("(?i)<(/?)em\\b[^>]*>", "<$1i>")
                .replaceAll("(?i)</?(ul|ol)\\b[^>]*>", "")
                .replaceAll("(?i)<li\\b[^>]*>", "&#8226; ")
                .replaceAll("(?i)</li>", "<br>");
    }

    /**
     * Upper-cases the text of HTML, leaving tags and character references as they are.
     */
    public static String upperCase(String html) {
        StringBuilder result = new StringBuilder(html.length());
        int index = 0;
        Matcher matcher = HTML_PATTERN.matcher(html);
        while (matcher.find()) {
            result.append(html.substring(index, matcher.start()).toUpperCase(Locale.getDefault()));
            result.append(matcher.group());
            index = matcher.end();
        }
        result.append(html.substring(index).toUpperCase(Locale.getDefault()));
        return result.toString();
    }
}
