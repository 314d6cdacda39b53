package com.zenlavex.homemate.device.magiccube;

import static com.zenlavex.homemate.device.StandInLogin.next;
import static com.zenlavex.homemate.device.StandInLogin.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.kookong.app.data.CountryInfo;
import com.kookong.app.data.IrData;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.device.StandInLogin;
import com.zenlavex.homemate.device.infrared.irlearn.TVIrLearnActivity;
import com.zenlavex.homemate.device.magiccube.add.CountryListActivity;
import com.zenlavex.homemate.device.magiccube.add.IPTVListActivity;
import com.zenlavex.homemate.device.magiccube.add.RemoteAddActivity;
import com.zenlavex.homemate.device.magiccube.add.RemoteMatchOrCopyActivity;
import com.zenlavex.homemate.device.magiccube.add.RemoteNameAddActivity;
import com.zenlavex.homemate.device.magiccube.add.StbBrandListActivity;
import com.zenlavex.homemate.device.magiccube.channel.ChannelInfoActivity;
import com.zenlavex.homemate.device.magiccube.channel.CommonChannelListActivity;
import com.zenlavex.homemate.device.timing.BaseTimingCreateActivity;
import com.zenlavex.homemate.device.timing.TimingTest;
import com.zenlavex.homemate.model.http.BaseHttpRequest;
import com.zenlavex.homemate.stub.server.StandInServer;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.homemate.view.custom.NavigationBar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * 魔方（红外转发器）下的遥控器：空调面板发出状态对应的红外码，选国家后经匹配添加机顶盒，
 * 学习电视的键，机顶盒的常用频道。
 */
@RunWith(RobolectricTestRunner.class)
public class IrRemoteTest {
    private final StandInServer server = new StandInServer();
    /**
     * Built on the first openRemote call in a test and reused by later calls.
     */
    private MagicCubeActivity cubeScreen;
    private Device cube;
    /**
     * Kept for acTimingAction, which opens a timing screen for this remote.
     */
    private String acId;

    @Before
    public void setUp() throws Exception {
        String familyId = StandInLogin.start(server, "ir@example.com");
        // Each remote added below carries the same uid, "cube1", as this cube.
        String cubeId = server.addDevice(familyId, "deviceType", 30, "deviceName", "Cube", "uid", "cube1", "extAddr", "c0ffee");
        acId = server.addDevice(familyId, "deviceType", 5, "deviceName", "Air", "uid", "cube1", "irDeviceId", "1", "extAddr", "c0ffee");
        // Air and Air2 differ only in irDeviceId and extAddr, yet acPanelSendsState and
        // acKeyRemote expect different screens from them.
        server.addDevice(familyId, "deviceType", 5, "deviceName", "Air2", "uid", "cube1", "irDeviceId", "10001");
        server.addDevice(familyId, "deviceType", 6, "deviceName", "Tv", "uid", "cube1");
        // Its irDeviceId 3201 is the one addStbRemote expects on the box it adds.
        server.addDevice(familyId, "deviceType", 32, "deviceName", "Stb", "uid", "cube1", "irDeviceId", "3201");
        // All devices exist before login, and the cube is read from DeviceManager after it.
        StandInLogin.login("ir@example.com");
        cube = DeviceManager.getInstance().getDevice(cubeId);
    }

    @After
    public void tearDown() throws Exception {
        StandInLogin.stop(server);
    }

    /** 在魔方界面点开名为 name 的遥控器 */
    private Activity openRemote(String name) throws Exception {
        if (cubeScreen == null) {
            cubeScreen = Robolectric.buildActivity(MagicCubeActivity.class, new Intent().putExtra("device", cube)).setup().get();
        }
        ListView remotes = cubeScreen.findViewById(R.id.lv_remotes);
        // Clicks every list item equal to name, so the name must match a listed remote exactly;
        // the position is passed as both position and id.
        for (int i = 0; i < remotes.getAdapter().getCount(); i++) {
            if (name.equals(remotes.getAdapter().getItem(i))) {
                remotes.performItemClick(null, i, i);
            }
        }
        // Whatever activity the click started is built with its own intent, so callers need not
        // know which screen a device type opens.
        Intent intent = shadowOf(cubeScreen).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
    }

    private List<JSONObject> irCodes() {
        return server.getRows("irControl");
    }

    /** 空调面板：开机、升温各发出一段对应新状态的红外码，面板显示设定温度 */
    @Test
    public void acPanelSendsState() throws Exception {
        Activity remote = openRemote("Air");
        // The power view is awaited before clicking because the panel's views are not there as
        // soon as the screen is set up.
        waitFor(() -> remote.findViewById(R.id.tv_air_conditioner_power) != null);
        remote.findViewById(R.id.tv_air_conditioner_power).performClick();
        waitFor(() -> irCodes().size() == 1);
        // Keeps a 350 ms gap between the power press and the temperature press.
        Thread.sleep(350);
        remote.findViewById(R.id.iv_wether_up).performClick();
        waitFor(() -> irCodes().size() == 2);
        JSONObject code = irCodes().get(1);
        assertEquals(38000, code.getInt("freq"));
        // pluseNum must equal the number of comma-separated values in pluseData, and the warmer
        // state must give a different pulse string from the first code.
        assertEquals(code.getString("pluseData").split(",").length, code.getInt("pluseNum"));
        assertNotEquals(irCodes().get(0).getString("pluseData"), code.getString("pluseData"));
        assertEquals("27℃", ((TextView) remote.findViewById(R.id.tv_air_conditioner_temperature)).getText().toString());
    }

    /** 按键型的空调码库显示按键网格，按键发出该键的码 */
    @Test
    public void acKeyRemote() throws Exception {
        Activity remote = openRemote("Air2");
        waitFor(() -> remote.findViewById(R.id.moreKeyGridView) != null);
        GridView keys = remote.findViewById(R.id.moreKeyGridView);
        // The click is made on a fresh view from the adapter at position 0, and item 0 is the key
        // whose pulse must be sent.
        keys.getAdapter().getView(0, null, keys).performClick();
        waitFor(() -> irCodes().size() == 1);
        IrData.IrKey power = (IrData.IrKey) keys.getAdapter().getItem(0);
        assertEquals(power.pulse, irCodes().get(0).getString("pluseData"));
    }

    /** 魔方还没有国家时先选国家（中国），再添加机顶盒：匹配、运营商、机顶盒、命名，遥控器带码库 id 存到主机 */
    @Test
    public void addStbRemote() throws Exception {
        CountryListActivity countries = Robolectric.buildActivity(CountryListActivity.class,
                new Intent().putExtra("device", cube)).setup().get();
        ListView list = countries.findViewById(R.id.device_lv);
        waitFor(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Selects China by its country code among the items that are CountryInfo; other items
            // are passed over.
            if (item instanceof CountryInfo && "CN".equals(((CountryInfo) item).getCountryCode())) {
                list.getAdapter().getView(i, null, list).performClick();
            }
        }
        ((NavigationBar) countries.findViewById(R.id.nbTitle)).getRightTextView().performClick();
        waitFor(countries::isFinishing);
        // This local cube screen is separate from the field that openRemote uses.
        MagicCubeActivity cubeScreen = next(countries, MagicCubeActivity.class);
        cubeScreen.findViewById(R.id.btn_add_remote).performClick();
        RemoteAddActivity add = next(cubeScreen, RemoteAddActivity.class);
        add.findViewById(R.id.uic_remote_add_stb).performClick();
        RemoteMatchOrCopyActivity match = next(add, RemoteMatchOrCopyActivity.class);
        match.findViewById(R.id.ll_match_remote_control).performClick();
        StbBrandListActivity providers = next(match, StbBrandListActivity.class);
        ListView providerList = providers.findViewById(R.id.lv_brand);
        waitFor(() -> providerList.getAdapter() != null);
        // The first operator and then the first box are chosen, and each list is awaited until its
        // adapter is set.
        providerList.performItemClick(null, 0, 0);
        IPTVListActivity iptv = next(providers, IPTVListActivity.class);
        ListView boxes = iptv.findViewById(R.id.stbList);
        waitFor(() -> boxes.getAdapter() != null);
        boxes.performItemClick(null, 0, 0);
        // The box screen must have finished before next() takes the naming screen it started.
        waitFor(iptv::isFinishing);
        RemoteNameAddActivity name = next(iptv, RemoteNameAddActivity.class);
        ((TextView) name.findViewById(R.id.et_remote_name)).setText("Box");
        name.findViewById(R.id.btn_save).performClick();
        // Scans the device rows for the name; the first row named Box decides, and the wait ends
        // only once that row has type 32 and library id 3201.
        waitFor(() -> {
            for (JSONObject d : server.getRows("device")) {
                if ("Box".equals(d.optString("deviceName"))) {
                    return d.getInt("deviceType") == 32 && "3201".equals(d.optString("irDeviceId"));
                }
            }
            return false;
        });
    }

    /** 复制来的电视打开学习界面：点未学的键开始学习，学到后再点发出该键 */
    @Test
    public void learnTvKey() throws Exception {
        Activity learn = openRemote("Tv");
        assertEquals(TVIrLearnActivity.class, learn.getClass());
        View power = learn.findViewById(R.id.irButtonPower);
        // The first click starts learning; alpha reaching 1 is taken as the sign that the key is
        // learned, and the second click then sends it.
        power.performClick();
        waitFor(() -> power.getAlpha() == 1f);
        power.performClick();
        waitFor(() -> irCodes().size() == 1);
        // The sent row names the key by its view id name.
        assertEquals("irButtonPower", irCodes().get(0).getString("ir"));
    }

    /** 机顶盒的常用频道：空列表上添加，选名称、填频道号后保存到云端，回到列表后显示 */
    @Test
    public void commonChannels() throws Exception {
        int port = server.startHttp(0);
        BaseHttpRequest.setHost(RuntimeEnvironment.getApplication(), BaseHttpRequest.HOST_CLOUD, "http://127.0.0.1:" + port);
        Activity remote = openRemote("Stb");
        remote.findViewById(R.id.tv_remote_channels).performClick();
        // The channel list is built from the intent the remote started and kept as a controller so
        // it can be paused and resumed later.
        ActivityController<CommonChannelListActivity> listController = Robolectric.buildActivity(
                CommonChannelListActivity.class, shadowOf(remote).getNextStartedActivity()).setup();
        CommonChannelListActivity list = listController.get();
        list.findViewById(R.id.btnAddKey).performClick();
        ChannelInfoActivity info = next(list, ChannelInfoActivity.class);
        info.findViewById(R.id.civ_channel_name).performClick();
        // Stands in for the channel-name picker by returning "News" as RESULT_OK to the request
        // that info started.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("channel_name", "News"));
        ((TextView) info.findViewById(R.id.et_channel_number)).setText("5");
        info.findViewById(R.id.btn_save).performClick();
        waitFor(info::isFinishing);
        JSONObject row = server.getRows("customChannel").get(0);
        assertEquals("News", row.getString("channelName"));
        assertEquals(5, row.getInt("channel"));
        // The list is paused and resumed before its count of 1 is awaited, so the saved channel is
        // expected to show after resume.
        listController.pause().resume();
        waitFor(() -> list.getListView().getAdapter().getCount() == 1);
    }

    /** 定时界面点动作一栏打开遥控界面（动作模式），按 key 后保存，动作带回定时界面 */
    private Action chooseAcAction(BaseTimingCreateActivity timing, int key) throws Exception {
        // The action row starts the remote screen in action mode; its intent is kept so the result
        // can be returned to the timing screen for the same request.
        timing.findViewById(R.id.llActionSwitch).performClick();
        Intent intent = shadowOf(timing).getNextStartedActivity();
        RemoteControlActivity remote = Robolectric.buildActivity(RemoteControlActivity.class, intent).setup().get();
        waitFor(() -> remote.findViewById(key) != null);
        IrKeyButton button = remote.findViewById(key);
        button.performClick();
        // Save is pressed only once the key has produced control data, so the action carries a
        // code.
        waitFor(() -> button.getControlData() != null);
        remote.findViewById(R.id.tv_remote_save).performClick();
        waitFor(remote::isFinishing);
        Intent result = shadowOf(remote).getResultIntent();
        // Returning the remote's result as RESULT_OK lets the timing screen take the action, and
        // the next call reopens from it.
        shadowOf(timing).receiveResult(intent, Activity.RESULT_OK, result);
        return (Action) result.getSerializableExtra("action");
    }

    /**
     * 红外空调的定时动作：按制热后保存，动作值为各项状态数字的拼接（开、制热、自动风、扫风、26度）；
     * 再打开时从该动作恢复状态，升温后为 27 度；定时连同红外码存到主机
     */
    @Test
    public void acTimingAction() throws Exception {
        BaseTimingCreateActivity timing = Robolectric.buildActivity(BaseTimingCreateActivity.class, new Intent()
                .putExtra("device", DeviceManager.getInstance().getDevice(acId))).setup().get();
        assertEquals(120026, chooseAcAction(timing, R.id.tv_air_conditioner_hearting).getValue2());
        Action warmer = chooseAcAction(timing, R.id.iv_wether_up);
        // The up key changes only the trailing temperature digits, so 120026 becomes 120027.
        assertEquals(120027, warmer.getValue2());
        TimingTest.save(timing);
        waitFor(timing::isFinishing);
        JSONObject row = server.getRows("timing").get(0);
        // The saved timing row holds the second action's command, value and pulse string.
        assertEquals("ir control", row.getString("command"));
        assertEquals(120027, row.getInt("value2"));
        assertEquals(warmer.getPluseData(), row.getString("pluseData"));
    }
}
