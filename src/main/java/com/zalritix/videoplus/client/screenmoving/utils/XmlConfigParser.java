/*
 * Reads an XML asset with a pull parser and builds one CfgNode per CfgNode element, taking the
 * text of its Name and Value children. The list is created at the start-document event and filled
 * at each closing CfgNode tag. On an I/O or parse error it returns the nodes gathered so far, or
 * null if the asset could not be opened.
 */
package com.zalritix.videoplus.client.screenmoving.utils;

import android.content.Context;
import android.util.Xml;

import com.zalritix.videoplus.client.screenmoving.entity.CfgNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlConfigParser {

    public static List<CfgNode> parseConfigNodes(Context context, String xmlPath) {
        List<CfgNode> list = null;
        CfgNode node = null;

        try {
            InputStream is = context.getAssets().open(xmlPath);

            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(is, "UTF-8");
            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    list = new ArrayList<CfgNode>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("CfgNode".equals(xmlPullParser.getName())) {
                        node = new CfgNode();
                    }
                    // Name and Value are read only inside a CfgNode element, where node has been
                    // set by the check above.
                    if ("Name".equals(xmlPullParser.getName())) {
                        // nextText moves the parser to Name's end tag, so the following next()
                        // resumes after it and that end tag is never seen by the END_TAG branch.
                        node.name = xmlPullParser.nextText();
                    }
                    if ("Value".equals(xmlPullParser.getName())) {
                        node.value = xmlPullParser.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("CfgNode".equals(xmlPullParser.getName())) {
                        // A node is added only on its closing tag, so an element cut off by a
                        // parse error is not returned.
                        list.add(node);
                        node = null;
                    }
                    break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        return list;
    }

}
