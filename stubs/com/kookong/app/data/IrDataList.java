// Stand-in for the Kookong IR code library: the code sets answered for a remote query.
package com.kookong.app.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IrDataList implements Serializable {
    private List<IrData> irDataList = new ArrayList<>();

    public List<IrData> getIrDataList() {
        return irDataList;
    }
}
