// Stand-in for the Kookong IR code library: its requests, answered on this device. Air conditioner codes are computed
// from the state kept per device id (rids from 10000 name air conditioners with fixed keys); key remotes get a key set
// whose codes are computed from rid and key.
package com.hzy.tvmao;

import com.hzy.tvmao.interf.IRequestResult;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.kookong.api.GetAcIrByCmd;
import com.kookong.api.GetAcStatus;
import com.kookong.api.GetDefaultACStatus;
import com.kookong.api.KKRequest;
import com.kookong.app.data.AcIr;
import com.kookong.app.data.BrandList;
import com.kookong.app.data.CountryInfo;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;
import com.kookong.app.data.SpList;
import com.kookong.app.data.StbList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KookongSDK {
    public static final int FREQUENCY = 38000;
    /** device type of an air conditioner, whose codes follow its state */
    public static final int TYPE_AC = 5;
    static final int TYPE_TV = 6;
    static final int TYPE_STB = 32;
    /** state string per device or session id */
    private static final Map<String, String> AC_STATES = new ConcurrentHashMap<>();

    private static final Object[][] TV_KEYS = {{1, "Power"}, {2, "Mute"}, {3, "Vol+"}, {4, "Vol-"}, {5, "CH+"}, {6, "CH-"},
            {7, "Up"}, {8, "Down"}, {9, "Left"}, {10, "Right"}, {11, "OK"}, {12, "Menu"}, {13, "Back"}, {14, "Home"},
            {20, "0"}, {21, "1"}, {22, "2"}, {23, "3"}, {24, "4"}, {25, "5"}, {26, "6"}, {27, "7"}, {28, "8"}, {29, "9"}};
    /** keys of an air conditioner remote whose codes are fixed (rid from AC_KEY_RID up) */
    private static final Object[][] AC_KEYS = {{1, "Power"}, {2, "Cool"}, {3, "Heat"}, {4, "Temp+"}, {5, "Temp-"},
            {6, "Wind speed"}};
    static final int AC_KEY_RID = 10000;
    private static final Object[][] FAN_KEYS = {{1, "Power"}, {9367, "Wind speed"}, {9362, "Swing"}, {9372, "Wind type"},
            {9380, "Timer"}};

    private static int parseRid(String rid) {
        try {
            return Integer.parseInt(rid.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String stateKey(String rid, String deviceId) {
        return deviceId == null || deviceId.length() == 0 ? "rid:" + rid : deviceId;
    }

    private static KKACManagerV2 manager(String rid, String key) {
        KKACManagerV2 m = new KKACManagerV2();
        m.initIRData(parseRid(rid), null, null);
        m.setACStateV2FromString(key == null ? null : AC_STATES.get(key));
        return m;
    }

    public static GetDefaultACStatus getDefaultACStatus(String rid, IRequestResult<ACStateV2> result) {
        GetDefaultACStatus request = new GetDefaultACStatus();
        request.answer(result, manager(rid, null).getState(), null);
        return request;
    }

    public static GetAcStatus getACStatus(String rid, String deviceId, IRequestResult<ACStateV2> result) {
        GetAcStatus request = new GetAcStatus();
        request.answer(result, manager(rid, stateKey(rid, deviceId)).getState(), null);
        return request;
    }

    public static void saveACStatus(String deviceId, String state, IRequestResult<String> result) {
        if (deviceId == null || deviceId.length() == 0) {
            new KKRequest<String>().answer(result, null, "no device id");
            return;
        }
        AC_STATES.put(deviceId, state == null ? "" : state);
        new KKRequest<String>().answer(result, state, null);
    }

    /**
     * Applies action to the state kept for deviceId and answers the code of the new state. The actions are power,
     * mode (data names the target mode, empty steps to the next), windSpeed, udWindMode, swing, temperatureUp,
     * temperatureDown and temperature (data is the degree). The stand-in keeps state alike whatever ktwFlag says.
     */
    public static GetAcIrByCmd getACIrByCmd(String rid, String action, String data, int ktwFlag, String deviceId,
                                            IRequestResult<AcIr> result) {
        GetAcIrByCmd request = new GetAcIrByCmd();
        String key = stateKey(rid, deviceId);
        KKACManagerV2 m = manager(rid, key);
        if (!"power".equals(action) && m.getPowerState() == 1) {
            m.changePowerState();
        }
        if ("power".equals(action)) {
            m.changePowerState();
        } else if ("mode".equals(action)) {
            int target = com.kookong.b.c.b(data);
            if (target >= 0) {
                m.changeACTargetModel(target);
            } else {
                m.changeACModel();
            }
        } else if ("windSpeed".equals(action)) {
            m.changeWindSpeed();
        } else if ("udWindMode".equals(action)) {
            m.changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_FIX);
        } else if ("swing".equals(action)) {
            m.changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING);
        } else if ("temperatureUp".equals(action)) {
            m.increaseTmp();
        } else if ("temperatureDown".equals(action)) {
            m.decreaseTmp();
        } else if ("temperature".equals(action)) {
            m.setTargetTemp(parseRid(data));
        }
        AC_STATES.put(key, m.getACStateV2InString());
        ACStateV2 s = m.getState();
        AcIr acIr = new AcIr();
        acIr.rid = parseRid(rid);
        acIr.frequency = FREQUENCY;
        acIr.pulse = encode(new int[]{0x4B, acIr.rid & 0xFF, (acIr.rid >> 8) & 0xFF,
                (s.power << 7) | (s.mode << 4) | s.windSpeed, ((s.temp - KKACManagerV2.MIN_TEMP) << 3) | s.udDirect});
        request.answer(result, acIr, null);
        return request;
    }

    /** The code sets of the comma separated rids, for a remote of deviceType. */
    public static void getIRDataById(String rids, int deviceType, boolean zip, IRequestResult<IrDataList> result) {
        IrDataList list = new IrDataList();
        if (rids != null) {
            for (String rid : rids.split(",")) {
                if (rid.trim().length() > 0) {
                    list.getIrDataList().add(irData(parseRid(rid), deviceType));
                }
            }
        }
        new KKRequest<IrDataList>().answer(result, list, list.getIrDataList().isEmpty() ? "no remote id" : null);
    }

    static IrData irData(int rid, int deviceType) {
        IrData data = new IrData();
        data.rid = rid;
        data.fre = FREQUENCY;
        data.type = deviceType == TYPE_AC && rid < AC_KEY_RID ? 2 : 1;
        if (data.type == 1) {
            for (Object[] k : deviceType == TYPE_AC ? AC_KEYS : deviceType == TYPE_TV || deviceType == TYPE_STB ? TV_KEYS : FAN_KEYS) {
                IrData.IrKey key = new IrData.IrKey();
                key.fid = (Integer) k[0];
                key.fname = (String) k[1];
                key.pulse = encode(new int[]{0x4B, rid & 0xFF, (rid >> 8) & 0xFF, key.fid & 0xFF, (key.fid >> 8) & 0xFF});
                data.keys.add(key);
            }
        }
        return data;
    }

    /** Every ISO country, named in lang. */
    public static void getCountry(String lang, IRequestResult<List<CountryInfo>> result) {
        Locale in = new Locale(lang == null ? "en" : lang);
        List<CountryInfo> countries = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            countries.add(new CountryInfo(code, new Locale("", code).getDisplayCountry(in)));
        }
        new KKRequest<List<CountryInfo>>().answer(result, countries, null);
    }

    /**
     * The stand-in's catalogue holds one generic code set per kind of remote: one brand per device type (brand id
     * = type * 100 + 1), one provider per area and one box per provider. A brand's remote id is its brand id.
     */
    public static void getBrandList(int deviceType, IRequestResult<BrandList> result) {
        BrandList list = new BrandList();
        BrandList.Brand brand = new BrandList.Brand();
        brand.brandId = deviceType * 100 + 1;
        brand.cname = "Generic";
        list.brandList.add(brand);
        new KKRequest<BrandList>().answer(result, list, null);
    }

    /** The TV providers of an area. */
    public static void getOperaters(int areaId, IRequestResult<SpList> result) {
        SpList list = new SpList();
        SpList.Sp sp = new SpList.Sp();
        sp.spId = areaId * 10 + 1;
        sp.spName = "Generic";
        list.spList.add(sp);
        new KKRequest<SpList>().answer(result, list, null);
    }

    /** The set-top boxes of provider spId. */
    public static void getIPTV(int spId, IRequestResult<StbList> result) {
        StbList list = new StbList();
        StbList.Stb stb = new StbList.Stb();
        stb.bid = TYPE_STB * 100 + 1;
        stb.bname = "Generic";
        list.stbList.add(stb);
        new KKRequest<StbList>().answer(result, list, null);
    }

    /**
     * Pulse train of the bytes: a 9000/4500 header, each bit LSB first as a 560 mark and a 560 (0) or 1690 (1) space,
     * a checksum byte, then a closing mark.
     */
    static String encode(int[] bytes) {
        StringBuilder sb = new StringBuilder("9000,4500");
        int sum = 0;
        int[] all = new int[bytes.length + 1];
        for (int i = 0; i < bytes.length; i++) {
            all[i] = bytes[i] & 0xFF;
            sum += all[i];
        }
        all[bytes.length] = sum & 0xFF;
        for (int b : all) {
            for (int bit = 0; bit < 8; bit++) {
                sb.append(",560,").append(((b >> bit) & 1) == 1 ? 1690 : 560);
            }
        }
        return sb.append(",560").toString();
    }
}
