// Stand-in for the Kookong IR code library: the set-top boxes of one provider.
package com.kookong.app.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StbList implements Serializable {
    public List<Stb> stbList = new ArrayList<>();

    public static class Stb implements Serializable {
        /** brand id */
        public int bid;
        /** brand name */
        public String bname;
    }
}
