package com.sonyericsson.picasaweb.service;

import com.sonyericsson.picasaweb.log.Log;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * This class represent an authorization storage. It is used to store an
 * user authorization token.
 */
public class AuthorizationStore {
    private UserInfo userInfo = null;
    private RecordStore rs;
    private int id = -1;

	private static final String RECORD_AUTH_TOKEN = "auth-token";

    /**
     * Constructor.
     *
     */
    public AuthorizationStore() {
        // The whole store is one record. An existing first record is reused, otherwise an empty
        // one is created so its id stays fixed.
        try {
            rs = RecordStore.openRecordStore(RECORD_AUTH_TOKEN, true);
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            if (re.hasNextElement()) {
                 id = re.nextRecordId();
            } else {
                id = rs.addRecord(null, 0, 0);
            }
        } catch (RecordStoreException e) {
        }
        Log.trace("Authorization::AuthorizationStore(): record id = " + id);
    }

    private String loadString() {
        String s = null;
        try {
            byte[] b = rs.getRecord(id);
            if (b != null) {
                // Decoded with the platform default charset, the same one storeString uses.
                s = new String(b);
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return s;
    }

    private boolean storeString(final String s) {
        boolean ok = false;
        try {
            if (s != null) {
                byte[] b = s.getBytes();
                rs.setRecord(id, b, 0, b.length);
            } else {
                // A null string is stored as an empty record, which loadString reads back as null
                // or empty.
                rs.setRecord(id, new byte[0], 0, 0);
            }
            ok = true;
        } catch (Exception e) {
            Log.logException(e);
        }
        return ok;
    }

    /**
     * Stores user information. Returns true if the data was successfully stored.
     *
     * @param newUserInfo user info
     * @return true if user info was successfully stored, false if not
     */
    public synchronized boolean setUserInfo(UserInfo newUserInfo) {
        boolean result = false;
        String s = null;
        if (newUserInfo != null) {
            s = newUserInfo.toString();
        }
        // The cached copy changes only after the write succeeds, so memory and storage stay the
        // same.
        if (storeString(s) == true) {
            this.userInfo = newUserInfo;
            result = true;
        }
        return result;
    }

    /**
     * Gets the user info.
     *
     * @return the user info.
     */
    public synchronized UserInfo getUserInfo() {
        if (userInfo == null) {
            // This is loaded lazily once. After that the cached object is returned, and changes
            // made through its setters are not saved until setUserInfo is called.
            userInfo = new UserInfo(loadString());
        }
        return userInfo;
    }
}
