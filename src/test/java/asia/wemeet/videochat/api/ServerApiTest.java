package asia.wemeet.videochat.api;

import android.app.Application;
import android.content.Context;

import com.briretix.studio.common.api.config.AppConfigManager;
import com.briretix.studio.common.api.model.ApiResponseList;
import com.briretix.studio.common.api.model.ApiResponseObj;
import com.briretix.studio.common.api.util.SignUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import asia.wemeet.videochat.model.CommentModel;
import asia.wemeet.videochat.model.GoogleLbsInfo;
import asia.wemeet.videochat.model.MomentsModel;
import asia.wemeet.videochat.model.UserListModel;
import asia.wemeet.videochat.model.UserModel;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's Api classes, called as the presenters call them, against the stand-in API server
 * started in process on a free port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerApiTest {

    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        context = RuntimeEnvironment.getApplication();
        AppConfigManager.getInstance().setApiUrl(server.baseUrl()).setAppName("acmechat").setToken("")
                .setChannel("app").setDeviceId("device-1").setDeviceName("Maker Phone").setOsVersion("13")
                .setNetworkType("WIFI").setNetworkOperator("40410").setVersionCode("1");
    }

    @After
    public void tearDown() {
        System.clearProperty("api.server");
        server.stop();
    }

    @Test
    public void loginGivesOneAccountPerIdentityThatUserInfoReturns() {
        UserApi api = new UserApi(context);
        ApiResponseObj<UserModel> seeded = api.login(1, "seed-asha", null, null);
        assertTrue(SignUtils.isSuccess(seeded));
        assertEquals("u1", seeded.data.account_id);
        assertEquals("Asha", api.getUserInfo("u1").data.nickname);

        UserModel first = api.login(2, "fb-new", null, null).data;
        assertEquals(first.account_id, api.login(2, "fb-new", null, null).data.account_id);
        assertNotEquals("u1", first.account_id);
        assertEquals(first.create_time, api.getUserInfo(first.account_id).data.create_time);
    }

    @Test
    public void followChangesTheStatusBothSidesSee() {
        FollowApi api = new FollowApi(context);
        assertEquals(Integer.valueOf(3), api.follow("u1", "u2").data);
        assertEquals(Integer.valueOf(4), api.getRelation("u2", "u1").data);
        assertEquals(1, api.getFollowStatus("u2").data.follower);
        assertEquals(Integer.valueOf(1), api.follow("u2", "u1").data);
        assertEquals(1, api.getFollowStatus("u1").data.friends);

        assertEquals(Integer.valueOf(4), api.unfollow("u1", "u2").data);
        assertEquals(Integer.valueOf(3), api.getRelation("u2", "u1").data);
        assertEquals(0, api.getFollowStatus("u1").data.friends);
    }

    @Test
    public void publishedMomentComesFirstAndKeepsItsComments() {
        MomentsApi api = new MomentsApi(context);
        api.addMoments("u2", "older", null, null, null, null, null, null);
        MomentsModel added = api.addMoments("u1", "hello world", "m/1.jpg", null, null, null, null, null).data;

        MomentsModel top = api.getMomentsList("u3", 0, 16).data.get(0);
        assertEquals(added.id, top.id);
        assertEquals("hello world", top.content);
        assertEquals("m/1.jpg", top.photo1);

        assertTrue(SignUtils.isSuccess(api.addComment("u3", added.id, "nice one", 0, 0, "Asha")));
        ApiResponseList<CommentModel> comments = api.getCommentList("u1", added.id);
        assertEquals(1, comments.data.size());
        assertEquals("nice one", comments.data.get(0).content);
        assertEquals("u3", comments.data.get(0).account.account_id);
    }

    @Test
    public void pagingReturnsTheNextPage() {
        MomentsApi moments = new MomentsApi(context);
        for (int i = 1; i <= 17; i++) {
            moments.addMoments("u1", "moment " + i, null, null, null, null, null, null);
        }
        ApiResponseList<MomentsModel> first = moments.getMomentsList("u1", 0, 16);
        assertEquals(16, first.data.size());
        assertEquals("moment 17", first.data.get(0).content);
        ApiResponseList<MomentsModel> next = moments.getMomentsList("u1", first.data.get(15).id, 16);
        assertEquals(1, next.data.size());
        assertEquals("moment 1", next.data.get(0).content);

        UserApi users = new UserApi(context);
        UserListModel page = users.searchUsers(0, 3, "u1", false, 0, false, 0, 0, 0).data;
        assertEquals(3, page.list.size());
        UserListModel rest = users.searchUsers(page.lastCurrentNum, 3, "u1", false, 0, false, 0, 0, 0).data;
        assertEquals(2, rest.list.size());
        assertEquals(5, rest.lastCurrentNum);
        assertNotEquals(page.list.get(2).userModel.account_id, rest.list.get(0).userModel.account_id);
        // showPhotos carries verified-only: of the others only u3 has a picture
        UserListModel verified = users.searchUsers(0, 16, "u1", false, 0, true, 0, 0, 0).data;
        assertEquals(1, verified.list.size());
        assertEquals("u3", verified.list.get(0).userModel.account_id);
    }

    @Test
    public void reverseGeocodeAsksTheServerTheSettingNames() {
        System.setProperty("api.server", server.baseUrl());
        GoogleLbsInfo info = new GeocodeApi(context).reverseGeocode("28.60", "77.20");
        assertEquals("IN", info.country);
        assertEquals("New Delhi", info.city);
        assertEquals("28.60", info.latitude);
    }
}
