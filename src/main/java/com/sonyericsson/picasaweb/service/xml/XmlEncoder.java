package com.sonyericsson.picasaweb.service.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Stack;

/**
 * This class encodes XML data.
 *
 * The class has a string buffer and will flush that buffer
 * whenever its size reaches 256 characters, or when the flush
 * method is called.
 */
public class XmlEncoder {

    /**
     * The output stream for the XML. All encoded data is
     * written to this stream.
     */
    private OutputStream os;

    /**
     * The buffer where strings are gathered and that are
     * written in blocks.
     */
    private StringBuffer sb;

    /**
     * Creates a new XmlEncoder.
     *
     * @param os The output stream. The data will go into this stream.
     */
    public XmlEncoder(OutputStream os) {
        this.os = os;
    }

    /**
     * Keeps track of the hierarchy of elements.
     */
    private Stack elements = new Stack();

    /**
     * True right after PCDATA, so that the end tag that follows is not indented into the text.
     */
    private boolean afterPCData;

    /**
     * Creates the string buffer if it has not been created already.
     */
    private void ensureStringBuffer() {
        if (sb == null) {
            // Created lazily, and again after each flush, which discards it.
            sb = new StringBuffer(512);
        }
    }

    /**
     * Flushes the string buffer if it has been created and is at least
     * half full.
     *
     * @throws IOException If an I/O error occurs when writing into the output stream.
     */
    private void flushIfNeeded() throws IOException {
        if (sb != null) {
            // The 256 threshold is checked only after a write, so one call can grow the buffer
            // well past it.
            if (sb.length() >= 256) {
                flush();
            }
        }
    }

    /**
     * Adds indentation to the string buffer. The amount of indentation
     * depends on the nesting level (i.e. number of elements open).
     */
    private void indent() {
        // Two spaces per open element; startElement indents before pushing, so a child is indented
        // one level deeper than its parent.
        for (int i = 0; i < elements.size() * 2; i++) {
            sb.append(' ');
        }
    }

    /**
     * Encodes PCDATA so that it can be written in XML.
     *
     * @param pcdata The PCDATA to encode.
     *
     * @return The encoded PCDATA.
     */
    private String encodePCData(String pcdata) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < pcdata.length(); i++) {
            char ch = pcdata.charAt(i);
            char low = (i + 1 < pcdata.length()) ? pcdata.charAt(i + 1) : 0;
            String str = null;
            // Every character above 0x7F becomes a decimal character reference, so the bytes
            // written stay ASCII whatever the platform encoding. Example: 'é' becomes "&#233;".
            // A surrogate pair is one character, so it becomes one reference to its code point.
            if (ch >= 0xd800 && ch <= 0xdbff && low >= 0xdc00 && low <= 0xdfff) {
                str = new StringBuffer().append("&#")
                        .append(0x10000 + ((ch - 0xd800) << 10) + (low - 0xdc00)).append(";").toString();
                i++;
            } else if (ch > 0x7f) {
                str = new StringBuffer().append("&#").append((int)ch).append(";").toString();
            } else {
                switch (ch) {
                case '&':
                    str = "&amp;";
                    break;
                case '<':
                    str = "&lt;";
                    break;
                case '>':
                    str = "&gt;";
                    break;
                case '"':
                    str = "&quot;";
                    break;
                case '\'':
                    str = "&apos;";
                    break;
                }
            }

            // Characters that need no escaping are copied as they are.
            if (str != null) {
                sb.append(str);
            } else {
                sb.append(ch);
            }
        }

        return sb.toString();
    }

    /**
     * Marks the start of an element.
     *
     * @param qName The fully qualified name of the element.
     *
     * @throws IOException If an I/O error occurs when writing to the output stream.
     */
    public void startElement(String qName) throws IOException {
        startElement(qName, null);
    }

    /**
     * Marks the start of an element with attributes.
     *
     * @param qName The fully qualified name of the string.
     * @param attrs The attributes of the element. For example "attr1=\"someValue\" attr2=\"someOtherValue\"".
     *
     * @throws IOException If an I/O error occurs when writing to the output stream.
     */
    public void startElement(String qName, String attrs) throws IOException {
        ensureStringBuffer();
        indent();

        elements.push(qName);

        // No newline follows the start tag, so text added next sits on the same line.
        sb.append('<').append(qName);

        if (attrs != null) {
            // attrs is written as given and never escaped; callers must supply well-formed,
            // escaped attribute text.
            sb.append(' ').append(attrs);
        }

        sb.append('>');

        flushIfNeeded();
    }

    /**
     * Adds PCDATA to the buffer.
     *
     * @param pcdata The PCDATA to encode.
     *
     * @throws IOException If an I/O error occurs when writing to the output stream.
     */
    public void addPCDATA(String pcdata) throws IOException {
        ensureStringBuffer();

        sb.append(encodePCData(pcdata));
        afterPCData = true;

        flushIfNeeded();
    }

    /**
     * Marks the end of an element.
     *
     * @throws IOException If an I/O error occurs when writing to the output stream.
     */
    public void endElement() throws IOException {
        ensureStringBuffer();

        // Pops the innermost open element; calling this with no element open throws
        // EmptyStackException.
        String qName = (String)elements.pop();

        if (qName != null) {
            if (!afterPCData) {
                indent();
            }
            // endElement indents after popping, so the closing tag lines up with its start tag. It
            // does not flush, so output waits until a later write or flush.
            sb.append("</").append(qName).append(">\n");
        }
        afterPCData = false;
    }

    /**
     * Adds an element with attributes without content.
     *
     * @param qName The name of the element.
     * @param attrs A string representation of the attributes.
     *
     * @throws IOException If an I/O error occurs when writing to the output stream.
     */
    public void addElement(String qName, String attrs) throws IOException {
        ensureStringBuffer();
        indent();

        sb.append('<').append(qName);

        if (attrs != null) {
            sb.append(' ').append(attrs);
        }

        sb.append("/>\n");

        flushIfNeeded();
    }

    /**
     * Adds an element with attributes and PCDATA
     * as content (i.e. <code>&lt;qName attrs&gt;PCDATA&lt;/qName&gt;</code>.
     *
     * Creates an empty element
     * (<code>&lt;qName attrs/&gt;</code>) if PCDATA is null.
     *
     * @param qName The name of the element.
     * @param attrs A string representation of the attributes.
     * @param pcdata The PCDATA of the element.
     *
     * @throws IOException If an I/O error occurs when writing to the output stream.
     */
    public void addElement(String qName, String attrs, String pcdata) throws IOException {
        ensureStringBuffer();

        if (pcdata != null) {
            indent();

            sb.append('<').append(qName);

            if (attrs != null) {
                sb.append(' ').append(attrs);
            }

            sb.append(">");

            sb.append(encodePCData(pcdata));

            sb.append("</").append(qName).append(">\n");

            flushIfNeeded();
        } else {
            addElement(qName, attrs);
        }
    }

    /**
     * Writes the buffered data to the output stream.
     *
     * @throws IOException If an I/O error occurs when writing.
     */
    public void flush() throws IOException {
        if (sb != null) {
            // getBytes uses the platform default encoding; non-ASCII text was already escaped, but
            // tag names and attrs were not.
            os.write(sb.toString().getBytes());
            sb = null;
        }
    }
}
