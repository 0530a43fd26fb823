/*
 * Holds whether the user has voted, and writes the whole object through SerializationTools as
 * Base64 text under the key bc_data in the app's default preferences.
 */
package com.PelnoVo.batterycalibrator;

import android.content.Context;

import com.tech.applications.coretools.SerializationTools;

import java.io.Serializable;

/**
 * What the app remembers across runs, kept in SharedPreferences under "bc_data".
 */
public class AppData implements Serializable {

    /**
     * A fixed id lets copies stored by earlier builds still be read back, as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    boolean _voted = false;

    public boolean getVoted() {
        return _voted;
    }
    public void setVoted(boolean voted) {
        _voted = voted;
    }
    public void serialize(Context context) {
        SerializationTools.serializeToSharedPrefs(context, "bc_data", this);
    }
}
