/*
 * Parses an XML document whose root element is ednoland into one shared instance, filling a public
 * status code and a public list of VRTheme entries. There are two entry points: parseData collects
 * theme children and parseSubTheme collects subtheme children. Each one wraps the stream in an
 * Android pull parser, moves to the root, hands off to a read loop and closes the stream at the
 * end. The read loops dispatch on child tag names, read leaf values through readTagValue, and pass
 * unknown elements to skipTag so their nesting is consumed. Results stay in the instance fields
 * until the next parse replaces the list.
 */
package com.valvovo.ednovrviewer.model;

import android.util.Xml;

import com.valvovo.ednovrviewer.model.vo.VRTheme;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VRThemeModel {
    /**
     * Created eagerly; every caller of getInstance shares status and themeList, so the last parse
     * to finish decides what they hold.
     */
    private static final VRThemeModel ourInstance = new VRThemeModel();

    /**
     * Namespace passed to every require call; null means the namespace is not checked, only the
     * event type and tag name.
     */
    private String ns = null;
    /**
     * Set only when a status element is present and never reset, so a document without one leaves
     * the previous value in place.
     */
    public int status;
    public ArrayList<VRTheme> themeList;

    public static VRThemeModel getInstance() {
        return ourInstance;
    }

    public void parseData(InputStream is) throws IOException, XmlPullParserException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser detect it from the stream; nextTag then skips
            // whitespace and prolog to land on the root start tag, which readThemeData requires.
            parser.setInput(is, null);
            parser.nextTag();
            readThemeData(parser);
        } finally {
            // Closing in finally releases the stream even when parsing throws, so callers cannot
            // reuse it afterwards.
            is.close();
        }
    }

    public void readThemeData(XmlPullParser parser) throws  IOException, XmlPullParserException
    {
        // A fresh list on each call, so entries from an earlier parse are dropped even if this one
        // fails partway.
        themeList = new ArrayList<VRTheme>();

        parser.require(XmlPullParser.START_TAG, ns, "ednoland");
        // The loop stops at the first END_TAG at this level, which is the root's closing tag,
        // because each child handler consumes its element through its own end tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("status")) {
                // parseInt throws NumberFormatException on non-numeric or empty text, which ends
                // the parse with the list partly filled.
                status = Integer.parseInt(this.readTagValue(parser,"status"));
            } else if (name.equals("theme")) {
                themeList.add(readTheme(parser));
            } else {
                skipTag(parser);
            }
        }
    }

    /**
     * Children may come in any order; a repeated child overwrites the earlier value and a missing
     * one leaves the VRTheme default.
     */
    private VRTheme readTheme(XmlPullParser parser) throws IOException, XmlPullParserException {

        VRTheme theme = new VRTheme();

        parser.require(XmlPullParser.START_TAG, ns, "theme");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("id")) {
                theme.SetId( Integer.parseInt( this.readTagValue(parser,name)) );
            } else if (name.equals("name")) {
                theme.SetName(this.readTagValue(parser,name));
            } else if (name.equals("iconPath")) {
                theme.SetIconPath(this.readTagValue(parser,name));
            } else if (name.equals("thumbnail")) {
                theme.SetThumbnail(this.readTagValue(parser,name));
            } else if (name.equals("enable")) {
                // parseBoolean gives true only for "true" in any letter case; anything else,
                // including empty text, gives false.
                theme.SetEnable(Boolean.parseBoolean(this.readTagValue(parser,name)));
            } else {
                skipTag(parser);
            }
        }
        return theme;
    }

    public void parseSubTheme(InputStream is) throws IOException, XmlPullParserException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, null);
            parser.nextTag();
            readSubThemeData(parser);
        } finally {
            is.close();
        }
    }

    /**
     * Same loop as readThemeData, but it collects subtheme elements, and theme elements found here
     * are skipped.
     */
    private void readSubThemeData(XmlPullParser parser) throws IOException, XmlPullParserException {

        themeList = new ArrayList<VRTheme>();

        parser.require(XmlPullParser.START_TAG, ns, "ednoland");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("status")) {
                status = Integer.parseInt(this.readTagValue(parser,"status"));
            } else if (name.equals("subtheme")) {
                themeList.add(readSubTheme(parser));
            } else {
                skipTag(parser);
            }
        }

    }

    /**
     * Like readTheme with two extra children: theme_id, parsed as an int, and theme_name, kept as
     * text.
     */
    private VRTheme readSubTheme(XmlPullParser parser) throws IOException, XmlPullParserException {

        VRTheme theme = new VRTheme();

        parser.require(XmlPullParser.START_TAG, ns, "subtheme");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("id")) {
                theme.SetId( Integer.parseInt( this.readTagValue(parser,name)) );
            } else if (name.equals("name")) {
                theme.SetName(this.readTagValue(parser,name));
            } else if (name.equals("theme_id")) {
                theme.SetThemeId(Integer.parseInt(this.readTagValue(parser,name)));
            } else if (name.equals("theme_name")) {
                theme.SetThemeName(this.readTagValue(parser,name));
            } else if (name.equals("iconPath")) {
                theme.SetIconPath(this.readTagValue(parser,name));
            } else if (name.equals("thumbnail")) {
                theme.SetThumbnail(this.readTagValue(parser,name));
            } else if (name.equals("enable")) {
                theme.SetEnable(Boolean.parseBoolean(this.readTagValue(parser,name)));
            } else {
                skipTag(parser);
            }
        }
        return theme;

    }
    /**
     * Precondition: the parser sits on the start tag named xname. On return it sits on the
     * matching end tag, so the caller's next() moves past the element; <id>7</id> yields "7".
     */
    private String readTagValue(XmlPullParser parser, String xname) throws IOException, XmlPullParserException {
        String result = "";
        parser.require(XmlPullParser.START_TAG, ns, xname);
        result = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, xname);
        return result;
    }

    private String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
        String result = "";
        // An empty element such as <name/> gives END_TAG here, leaving the result empty with the
        // parser already on the end tag; otherwise nextTag moves from the text to the end tag and
        // throws if another element follows the text.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }
    /**
     * Consumes a whole element by counting depth, ignoring text events. For <a><b/></a> starting
     * on a: START b makes 2, END b makes 1, END a makes 0, leaving the parser on a's end tag.
     */
    private void skipTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
