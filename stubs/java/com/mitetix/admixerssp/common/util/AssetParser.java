/*
 * Stand-in for the Admixer SDK's asset parser: the served native ad JSON into a NativeAdAsset (see
 * its keys there), and a VAST document into a VideoAdAsset (media files, a wrapper's ad tag URI,
 * the error URL, the duration and the click-through). Each gives null for what it cannot read.
 */
package com.mitetix.admixerssp.common.util;

import com.mitetix.admixerssp.common.nativeads.NativeAdAsset;
import com.mitetix.admixerssp.common.videoads.VideoAdAsset;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class AssetParser {
    private AssetParser() {
    }

    public static NativeAdAsset parseNativeAsset(String json) {
        try {
            return new NativeAdAsset(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public static VideoAdAsset parseVideoAsset(String vast) {
        Document document;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(vast)));
        } catch (Exception e) {
            return null;
        }
        if (!"VAST".equals(document.getDocumentElement().getTagName())) {
            return null;
        }
        List<String> mediaFiles = new ArrayList<>();
        NodeList nodes = document.getElementsByTagName("MediaFile");
        for (int i = 0; i < nodes.getLength(); i++) {
            mediaFiles.add(nodes.item(i).getTextContent().trim());
        }
        String duration = text(document, "Duration");
        return new VideoAdAsset(mediaFiles.isEmpty() ? null : mediaFiles, text(document, "VASTAdTagURI"),
                text(document, "Error"), duration == null ? 0 : millis(duration), text(document, "ClickThrough"));
    }

    /** The text of the first element with the tag, or null. */
    private static String text(Document document, String tag) {
        NodeList nodes = document.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }

    /** "HH:MM:SS" or "HH:MM:SS.mmm" in milliseconds. */
    private static long millis(String time) {
        String[] parts = time.split(":");
        double seconds = 0;
        for (String part : parts) {
            seconds = seconds * 60 + Double.parseDouble(part);
        }
        return Math.round(seconds * 1000);
    }
}
