package com.sonyericsson.picasaweb.service;

/**
 * This class contains the user information.
 */
public class UserInfo {
    /**
     * Serialised form: one "prefix=value" line per field, followed by '\n'.
     */
    private static final String AUTHTOKEN_PREFIX = "authtoken=";
    private static final String NICKNAME_PREFIX = "nickname=";
    private static final String NAME_PREFIX = "name=";

    private String name;
    private String nickName;
    private String authToken;

    private void appendString(final StringBuffer sb,
            final String prefix, final String s) {
        sb.append(prefix);
        if (s != null) {
            // A null field is written as an empty value, which reads back as null.
            sb.append(s);
        }
        sb.append('\n');
    }

    private String findString(final String src, final String prefix) {
        String result = null;
        // This is a plain substring search: "name=" also matches inside "nickname=". Since name
        // comes first in toString, the first match is the right one.
        int startPos = src.indexOf(prefix);
        if (startPos >= 0) {
            startPos += prefix.length();
            int endPos = src.indexOf('\n', startPos);
            if (endPos == 0) {
                result = src.substring(startPos);
            } else if (endPos > startPos) {
                result = src.substring(startPos, endPos);
            }
        }
        return result;
    }

    UserInfo(String src) {
        // A null source leaves all fields null.
        if (src != null) {
            name = findString(src, NAME_PREFIX);
            nickName = findString(src, NICKNAME_PREFIX);
            authToken = findString(src, AUTHTOKEN_PREFIX);
        }
    }

    /**
     * Constructs user information.
     *
     * @param name user name
     * @param nickName nick name
     * @param authToken authorization token
     */
    public UserInfo(String name, String nickName, String authToken) {
        this.name = name;
        this.nickName = nickName;
        this.authToken = authToken;
    }

    /**
     * Returns the user informationas a string.
     *
     * @return The user information as a string.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // The order matters for findString's first-match rule. The name line must stay ahead of
        // the nickname line.
        appendString(sb, NAME_PREFIX, name);
        appendString(sb, NICKNAME_PREFIX, nickName);
        appendString(sb, AUTHTOKEN_PREFIX, authToken);
        return sb.toString();
    }

    /**
     * Gets the authorization token.
     *
     * @return authorization token.
     */
    public String getAuthToken() {
        return authToken;
    }

    /**
     * Sets the authorization token.
     *
     * @param authToken authorization token.
     */
    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    /**
     * Gets the user name.
     *
     * @return user name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the user name.
     *
     * @param name user name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the nick name.
     *
     * @return nick name
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * Sets the nick name.
     *
     * @param nickName nick name.
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
