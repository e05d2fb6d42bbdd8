/*
 * Serializes the shared scan model into a UTF-8 XML string rooted at ednoland, holding the scan
 * id, the theme's id and name, the student's id and name, and a content element with an empty
 * bkgMusic and one element per panel. Each panel element carries a recording and a bkg child taken
 * from the panel's getters, written in the order front, left, right, back, top, bottom. The
 * document is built in memory and returned as a string.
 */
package com.valvovo.ednovrviewer.command;

import android.content.Context;
import android.util.Xml;

import com.valvovo.ednovrviewer.model.VRScanModel;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class GenerateXMLCommand {
    private VRScanModel scanModel = VRScanModel.getInstance();
    private Context ctx;

    public GenerateXMLCommand(Context context){
        this.ctx = context;
    }

    /**
     * Requires theme, studInfo and all six panels on the model to be non-null at call time; any
     * exception while writing, including a null dereference, is rethrown wrapped in a
     * RuntimeException, so no partial XML is returned.
     */
    public String writeXML()
    {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            serializer.setOutput(writer);

            // Declares UTF-8 encoding and standalone="yes" in the XML prolog; the encoding only
            // labels the text, because the output goes to a StringWriter.
            serializer.startDocument("UTF-8", true);

            serializer.startTag("", "ednoland");

            /* id */
            serializer.startTag("", "id");
            // The scan id is written as text directly, while the numeric ids below go through
            // String.valueOf.
            serializer.text(scanModel.id);
            serializer.endTag("", "id");

            /* theme */
            serializer.startTag("", "theme");

            // An id child appears under theme and under student as well as at the root, so readers
            // must go by the parent element to tell them apart.
            serializer.startTag("", "id");
            serializer.text(String.valueOf(scanModel.theme.GetId()));
            serializer.endTag("", "id");

            serializer.startTag("", "name");
            serializer.text(scanModel.theme.GetName());
            serializer.endTag("", "name");

            serializer.endTag("", "theme");

            /* student */
            serializer.startTag("", "student");

            serializer.startTag("", "id");
            serializer.text(String.valueOf(scanModel.studInfo.GetId()));
            serializer.endTag("", "id");

            serializer.startTag("", "name");
            serializer.text(scanModel.studInfo.GetName());
            serializer.endTag("", "name");

            serializer.endTag("", "student");

            /* content */
            serializer.startTag("", "content");

            /* bkgMusic */
            serializer.startTag("", "bkgMusic");
            // bkgMusic takes no value from the model, so it is written empty.
            serializer.text("");
            serializer.endTag("", "bkgMusic");

            /* front */
            serializer.startTag("", "front");

            // Every panel block uses the same child names, recording then bkg, so only the parent
            // tag distinguishes the six panels.
            serializer.startTag("", "recording");
            serializer.text(scanModel.frontPanel.GetRecording());
            serializer.endTag("", "recording");

            serializer.startTag("", "bkg");
            serializer.text(scanModel.frontPanel.GetBackground());
            serializer.endTag("", "bkg");

            serializer.endTag("", "front");

            /* left */
            serializer.startTag("", "left");

            serializer.startTag("", "recording");
            serializer.text(scanModel.leftPanel.GetRecording());
            serializer.endTag("", "recording");

            serializer.startTag("", "bkg");
            serializer.text(scanModel.leftPanel.GetBackground());
            serializer.endTag("", "bkg");

            serializer.endTag("", "left");

            /* right */
            serializer.startTag("", "right");

            serializer.startTag("", "recording");
            serializer.text(scanModel.rightPanel.GetRecording());
            serializer.endTag("", "recording");

            serializer.startTag("", "bkg");
            serializer.text(scanModel.rightPanel.GetBackground());
            serializer.endTag("", "bkg");

            serializer.endTag("", "right");

            /* back */
            serializer.startTag("", "back");

            serializer.startTag("", "recording");
            serializer.text(scanModel.backPanel.GetRecording());
            serializer.endTag("", "recording");

            serializer.startTag("", "bkg");
            serializer.text(scanModel.backPanel.GetBackground());
            serializer.endTag("", "bkg");

            serializer.endTag("", "back");

            /* top */
            serializer.startTag("", "top");

            serializer.startTag("", "recording");
            serializer.text(scanModel.topPanel.GetRecording());
            serializer.endTag("", "recording");

            serializer.startTag("", "bkg");
            serializer.text(scanModel.topPanel.GetBackground());
            serializer.endTag("", "bkg");

            serializer.endTag("", "top");

            /* bottom */
            serializer.startTag("", "bottom");

            serializer.startTag("", "recording");
            serializer.text(scanModel.bottomPanel.GetRecording());
            serializer.endTag("", "recording");

            serializer.startTag("", "bkg");
            serializer.text(scanModel.bottomPanel.GetBackground());
            serializer.endTag("", "bkg");

            serializer.endTag("", "bottom");

            // Tags must close in reverse order of opening; content closes before the root, and
            // endDocument flushes the serializer into the writer before toString reads it.
            serializer.endTag("", "content");

            serializer.endTag("", "ednoland");

            serializer.endDocument();

            return writer.toString();

        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void saveXML(){
    }
}
