/*
 * Checks XmlParser and XmlEncoder with JUnit. Recorder subclasses the parser: it logs thumbnail
 * URLs found by path and every text node with its parent's name, and it can abort at a chosen
 * element. The encoder test feeds its own output back through Recorder to check that escaped text
 * round-trips.
 */
package com.sonyericsson.picasaweb.service.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.xml.sax.Attributes;

/**
 * XmlParser's paths, text and abort, and XmlEncoder's escaping.
 */
public class XmlTest {

    private static class Recorder extends XmlParser {
        final List<String> seen = new ArrayList<String>();
        String abortAt;

        public void startElement(String qName, Attributes attrs) {
            // The path keeps the media: prefixes as they are written in the document.
            if (isCurrentPath("/feed/entry/media:group/media:thumbnail")) {
                seen.add("thumbnail " + attrs.getValue("url"));
            }
            // abortAt stays null unless a test sets it, and equals(null) is false, so Recorder
            // aborts only at an element a test names.
            if (qName.equals(abortAt)) {
                abort();
            }
        }

        protected void characters(String parentName, char[] ch, int start, int length) {
            seen.add(parentName + "=" + new String(ch, start, length));
        }
    }

    private static void parse(XmlParser parser, String xml) throws Exception {
        parser.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    @Test
    public void keepsPrefixedPathsAndHandsTextOnWhole() throws Exception {
        Recorder recorder = new Recorder();
        parse(recorder, "<feed xmlns:media='m'><entry><title>x &amp; y &#233; z</title>"
                + "<media:group><media:thumbnail url='u1'/></media:group></entry></feed>");
        // The entity and the character reference arrive in one characters call, so the title is
        // recorded as one whole string.
        assertEquals("[title=x & y \u00e9 z, thumbnail u1]", recorder.seen.toString());
    }

    @Test
    public void abortEndsTheParseWithoutError() throws Exception {
        Recorder recorder = new Recorder();
        recorder.abortAt = "stop";
        parse(recorder, "<a><b>1</b><stop/><c>2</c></a>");
        // Nothing after the abort is recorded, not even c's text, and parse returns without an
        // exception.
        assertEquals("[b=1]", recorder.seen.toString());
    }

    @Test
    public void brokenXmlIsAnXmlException() throws Exception {
        try {
            // entry is never closed, so the mismatched end tag must come out as an XmlException.
            parse(new Recorder(), "<feed><entry></feed>");
            fail();
        } catch (XmlException expected) {
        }
    }

    @Test
    public void encoderEscapesTextAndTextComesBack() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlEncoder enc = new XmlEncoder(out);
        enc.startElement("entry");
        // The attribute string is written as given. In the text, markup characters become entities
        // and characters beyond ASCII become numeric references, with the surrogate pair written
        // as one code point, 128512.
        enc.addElement("title", "type='text'", "a<b>&\"'\u00e9\ud83d\ude00");
        // A null value gives an empty element tag.
        enc.addElement("summary", null, null);
        enc.endElement();
        enc.flush();
        String xml = out.toString("UTF-8");
        // Child elements are indented by two spaces and end with a newline, while the start tag
        // itself gets no newline.
        assertEquals("<entry>  <title type='text'>a&lt;b&gt;&amp;&quot;&apos;&#233;&#128512;</title>\n"
                + "  <summary/>\n</entry>\n", xml);
        Recorder recorder = new Recorder();
        parse(recorder, xml);
        assertEquals("title=a<b>&\"'\u00e9\ud83d\ude00", recorder.seen.get(0));
    }
}
