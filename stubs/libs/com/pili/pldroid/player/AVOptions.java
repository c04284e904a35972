// Stand-in in stubs/ for the outside player library class com.pili.pldroid.player.AVOptions.
// Here it only keeps the integer options it is given.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    private final Map<String, Integer> mIntegers = new HashMap<>();

    public void setInteger(String key, int value) {
        mIntegers.put(key, value);
    }
}
