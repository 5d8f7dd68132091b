package com.sonyericsson.picasaweb.service.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base class of the parsers. Keeps the path of open elements, such as
 * /feed/entry/media:group/media:thumbnail, and hands each element's whole text
 * to characters once, when the element ends.
 */
public abstract class XmlParser {

    /** The path of the open elements. */
    private StringBuffer path = new StringBuffer();

    /** The text gathered for each open element. */
    private Stack texts = new Stack();

    /** Set by abort to end the parse early. */
    private boolean aborted;

    /**
     * Thrown inside the SAX handler to stop the parse after abort.
     */
    private static class AbortException extends SAXException {
        AbortException() {
            super("aborted");
        }
    }

    private class Handler extends DefaultHandler {
        public void startElement(String uri, String localName, String qName, Attributes attrs)
                throws SAXException {
            // Path and text buffer are pushed before the hook, so isCurrentPath in startElement
            // sees this element.
            path.append('/').append(qName);
            texts.push(new StringBuffer());
            XmlParser.this.startElement(qName, attrs);
            // A check after each hook makes abort take effect at the next element boundary.
            checkAborted();
        }

        public void characters(char[] ch, int start, int length) {
            // Only the top buffer grows, so a parent keeps just its own text and a child's text
            // stays with the child.
            if (!texts.isEmpty()) {
                ((StringBuffer)texts.peek()).append(ch, start, length);
            }
        }

        public void endElement(String uri, String localName, String qName) throws SAXException {
            StringBuffer text = (StringBuffer)texts.pop();
            // An element with no text gets no characters call.
            if (text.length() > 0) {
                char[] chars = new char[text.length()];
                text.getChars(0, chars.length, chars, 0);
                XmlParser.this.characters(qName, chars, 0, chars.length);
                checkAborted();
            }
            XmlParser.this.endElement(qName);
            checkAborted();
            // Cut only after both hooks, so they still see this element; removes the '/' and the
            // name.
            path.setLength(path.length() - qName.length() - 1);
        }

        private void checkAborted() throws SAXException {
            if (aborted) {
                throw new AbortException();
            }
        }
    }

    /**
     * Parses the stream. Returns normally when abort was called.
     *
     * @param is The stream to parse.
     *
     * @throws IOException If reading the stream fails.
     * @throws XmlException If the data is not well-formed XML.
     */
    public void parse(InputStream is) throws IOException, XmlException {
        // State is reset so that one parser can be used again after an error or an abort.
        path.setLength(0);
        texts.removeAllElements();
        aborted = false;
        try {
            SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
            parser.parse(is, new Handler());
        } catch (AbortException e) {
            // Ended by abort
        } catch (SAXException e) {
            // An AbortException is caught before this one, since it is a SAXException too; only
            // the message is passed on.
            throw new XmlException(e.getMessage());
        } catch (ParserConfigurationException e) {
            throw new XmlException(e.getMessage());
        }
    }

    /**
     * Ends the parse early, without an error.
     */
    protected void abort() {
        // Takes effect when the current callback returns.
        aborted = true;
    }

    /**
     * Tells whether the open elements form the given path.
     *
     * @param path A path such as /feed/entry/title.
     *
     * @return <code>true</code> if it is the current path.
     */
    protected boolean isCurrentPath(String path) {
        return this.path.toString().equals(path);
    }

    /**
     * Hook for subclasses; the path already ends with this element here.
     */
    public void startElement(String qName, Attributes attrs) {
    }

    /**
     * Called once with the whole text of the element that ends.
     *
     * @param parentName The name of the element holding the text.
     */
    protected void characters(String parentName, char[] ch, int start, int length) {
    }

    /**
     * Called after characters, while the path still holds this element.
     */
    public void endElement(String qName) {
    }
}
