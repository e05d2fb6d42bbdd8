/*
 * Parses an XML project description from a stream into the public fields of one shared instance:
 * the project id, theme, student, background music, and up to six cube-face panels with their
 * layers. parseData positions a pull parser on the root element. readVRData then hands each child
 * tag to a reader that consumes exactly one element, from its start tag through its matching end
 * tag, so the outer loop resumes at the right depth. Unknown elements at any level are passed over
 * by skipTag. A field is assigned only when its tag appears, so values from an earlier parse
 * remain if a later document omits that tag.
 */
package com.valvovo.ednovrviewer.model;

import android.util.Xml;

import com.valvovo.ednovrviewer.lib.Util;
import com.valvovo.ednovrviewer.model.vo.Layer;
import com.valvovo.ednovrviewer.model.vo.Panel;
import com.valvovo.ednovrviewer.model.vo.Student;
import com.valvovo.ednovrviewer.model.vo.VRTheme;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VRPlayerModel {
    public VRTheme theme;
    public Student studInfo;
    public List<Panel> panels;
    public Panel frontPanel;
    public Panel backPanel;
    public Panel rightPanel;
    public Panel leftPanel;
    public Panel topPanel;
    public Panel bottomPanel;
    public String bkgMusic;
    public String projectId;

    private static final VRPlayerModel ourInstance = new VRPlayerModel();
    /**
     * A null namespace makes require() check only the event type and the tag name.
     */
    private String ns = null;

    public static VRPlayerModel getInstance() {
        return ourInstance;
    }

    /**
     * The stream is closed in the finally block whether parsing succeeds or throws, so callers
     * cannot reuse it afterwards.
     */
    public void parseData(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser detect the encoding from the document itself.
            parser.setInput(in, null);
            // Moves from the start of the document to the root start tag, which readVRData then
            // requires to be "ednoland".
            parser.nextTag();
            readVRData(parser);
        } finally {
            in.close();
        }
    }

    /**
     * Loops over the root's children until the root's end tag. Every reader called here must
     * return positioned on its own element's end tag; otherwise the END_TAG test would stop at the
     * wrong level.
     */
    private void readVRData(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "ednoland");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("id")) {
                projectId = readTagValue(parser, name);
            } else if (name.equals("theme")) {
                readTheme(parser);
            } else if (name.equals("student")) {
                readStudent(parser);
            } else if (name.equals("content")) {
                readContent(parser);
            } else {
                skipTag(parser);
            }
        }
    }

    /**
     * Requires the parser to be on tagName's start tag, reads the text, and checks that it ends on
     * the matching end tag. An element holding a child element instead of text makes the second
     * require throw.
     */
    private String readTagValue(XmlPullParser parser, String tagName) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, tagName);
        String retVal = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, tagName);
        return retVal;
    }

    // Extracts the text value of the current tag.
    private String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
        // For an empty element such as <name></name>, next() already returns the end tag. The
        // result stays "" and the parser is left exactly where readTagValue expects it.
        String result = "";
        //if the next step is text, read the value
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            // Moves from the text to the element's end tag so the caller's END_TAG check passes.
            parser.nextTag();
        }
        return result;
    }

    private void readTheme(XmlPullParser parser) throws IOException, XmlPullParserException {
        // A new theme replaces the previous one as soon as a theme tag is met, even if its id or
        // name children are missing.
        theme = new VRTheme();

        String tagName = "theme";

        parser.require(XmlPullParser.START_TAG, ns, tagName);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("id")) {
                // Integer.parseInt throws NumberFormatException on an empty or non-numeric id.
                // That exception propagates out of parseData after the stream is closed.
                theme.SetId(Integer.parseInt(readTagValue(parser, name)));
            } else if (name.equals("name")) {
                theme.SetName(readTagValue(parser, name));
            } else {
                skipTag(parser);
            }
        }
    }

    private void readStudent(XmlPullParser parser) throws IOException, XmlPullParserException {
        studInfo = new Student();

        String tagName = "student";

        parser.require(XmlPullParser.START_TAG, ns, tagName);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            if (name.equals("id")) {
                studInfo.SetId(Integer.parseInt(readTagValue(parser, name)));
            } else if (name.equals("name")) {
                studInfo.SetName(readTagValue(parser, name));
            } else {
                skipTag(parser);
            }
        }
    }

    /**
     * Unlike theme and student, content builds no object of its own; its children write straight
     * into this model's fields.
     */
    private void readContent(XmlPullParser parser) throws IOException, XmlPullParserException {
        String tagName = "content";

        parser.require(XmlPullParser.START_TAG, ns, tagName);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            if (name.equals("bkgMusic")) {
                bkgMusic = readTagValue(parser, name);
            } else if (name.equals("front")) {
                // The face tag name serves both as the expected tag and as the panel's face label;
                // for example, <left> yields a Panel whose face is "left".
                frontPanel = readPanel(parser, name);
            } else if (name.equals("left")) {
                leftPanel = readPanel(parser, name);
            } else if (name.equals("right")) {
                rightPanel = readPanel(parser, name);
            } else if (name.equals("back")) {
                backPanel = readPanel(parser, name);
            } else if (name.equals("top")) {
                topPanel = readPanel(parser, name);
            } else if (name.equals("bottom")) {
                bottomPanel = readPanel(parser, name);
            } else {
                skipTag(parser);
            }
        }
    }

    /**
     * Reads one face element. Because the face name is also its closing tag, a front panel stops
     * on </front>.
     */
    private Panel readPanel(XmlPullParser parser, String face) throws IOException, XmlPullParserException {
        Panel panel = new Panel();
        panel.SetFace(face);

        String tagName = face;
        parser.require(XmlPullParser.START_TAG, ns, tagName);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            if (name.equals("recording")) {
                panel.SetRecording(readTagValue(parser, name));
            } else if (name.equals("bkg")) {
                panel.SetBackground(readTagValue(parser, name));
            } else if (name.equals("object")) {
                // Layers are appended in document order. When readLayer rejects a layer it returns
                // null, and that layer is left out.
                Layer layer = readLayer(parser);
                if (layer != null) {
                    panel.GetLayers().add(layer);
                }
            } else {
                skipTag(parser);
            }
        }
        return panel;
    }

    private Layer readLayer(XmlPullParser parser) throws IOException, XmlPullParserException {
        Layer layer = new Layer();

        String tagName = "object";
        parser.require(XmlPullParser.START_TAG, ns, tagName);
        // The type attribute must be read here, because attributes are available only while the
        // parser sits on the start tag. A missing attribute gives null.
        layer.SetType(parser.getAttributeValue(null, "type"));
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            if (name.equals("file")) {
                layer.SetFile(readTagValue(parser, name));
            } else if (name.equals("pos")) {
                // pos holds "x,y"; for example, "0.5,-1.2" sets posX to 0.5 and posY to -1.2. A
                // value with no comma throws ArrayIndexOutOfBoundsException at dimension[1].
                String posValue = readTagValue(parser, name);
                String[] dimension = posValue.split(",");
                layer.SetPosX(Float.parseFloat(dimension[0]));
                layer.SetPosY(Float.parseFloat(dimension[1]));
            } else if (name.equals("size")) {
                // size uses the same "width,height" form; for example, "2,3" sets width 2 and
                // height 3.
                String sizeValue = readTagValue(parser, name);
                String[] dimension = sizeValue.split(",");
                layer.SetWidth(Float.parseFloat(dimension[0]));
                layer.SetHeight(Float.parseFloat(dimension[1]));
            } else if (name.equals("rotation")) {
                layer.SetRotation(Float.parseFloat(readTagValue(parser, name)));
            } else if (name.equals("layer")) {
                layer.SetLayerNo(Integer.parseInt(readTagValue(parser, name)));
            } else {
                skipTag(parser);
            }
        }

        // Only layers whose file has a usable reference are kept
        if (Util.checkIfURLHasReferrence(layer.GetFile())) {
            return layer;
        } else {
            return null;
        }
    }

    /**
     * Consumes the current element and everything inside it by tracking nesting depth, starting at
     * 1. It returns on the element's own end tag, which is where the calling loops expect to be.
     * Example: for <a><b/></a>, <b> raises depth to 2, </b> lowers it to 1, and </a> lowers it to
     * 0.
     */
    private void skipTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            // Every caller checks for START_TAG before calling, so reaching this line means
            // skipTag was called at the wrong position.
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
