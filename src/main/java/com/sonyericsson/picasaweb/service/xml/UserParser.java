package com.sonyericsson.picasaweb.service.xml;

/**
 * This class parses user information.
 */
public class UserParser extends XmlParser {

    /** The full name of the user. */
    private String name;

    /** The nickname (username) of the user. */
    private String nickName;

    public void characters(String parentName, char[] ch, int start, int length) {

        // Text for the name is set on every call, so chunked text keeps only the last piece.
        if (isCurrentPath("/feed/author/name")) {
            name = new String(ch, start, length);
        } else if (isCurrentPath("/feed/author/uri")) {
            String uri = new String(ch, start, length);
            int slashPos = uri.lastIndexOf('/');

            if (slashPos >= 0) {
                nickName = uri.substring(slashPos + 1);
            }
        }

        // Stop parsing once name and nickname have been found
        if (name != null && nickName != null)
        {
            abort();
        }
    }

    /**
     * Returns the full name of the user.
     *
     * @return The full name.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the nickname (username) of the user.
     *
     * @return The nickname.
     */
    public String getNickName() {
        return nickName;
    }

}
