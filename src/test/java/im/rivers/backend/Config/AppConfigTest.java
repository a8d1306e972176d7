package im.rivers.backend.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

/**
 * The client configuration keeps its defaults for keys the server leaves out; the task switch is
 * on only for 1.
 */
public class AppConfigTest {

    @Test
    public void defaultsWhenTheServerSendsNone() {
        AppConfig config = new Gson().fromJson("{}", AppConfig.class);
        assertEquals(20, config.getFileSizeLimit());
        assertEquals(10000, config.getContactBatchSize());
        assertEquals(48, config.getLastMessageLength());
        assertEquals(10000, config.getMaxGroupMembers());
        assertEquals(86400L, config.getDeleteForEveryoneTime());
        assertFalse(config.isDebugEnabled());
        assertFalse(config.isDeviceSyncEnabled());
        assertFalse(config.isTaskManagementEnabled());
    }

    @Test
    public void serverValuesOverrideAndTaskSwitchIsOnlyOne() {
        Gson gson = new Gson();
        AppConfig config = gson.fromJson("{\"contact_chunk_size_to_upload\":2,\"enable_offline_per_device\":true,\"isTaskManagementEnabled\":1}", AppConfig.class);
        assertEquals(2, config.getContactBatchSize());
        assertTrue(config.isDeviceSyncEnabled());
        assertTrue(config.isTaskManagementEnabled());
        assertFalse(gson.fromJson("{\"isTaskManagementEnabled\":2}", AppConfig.class).isTaskManagementEnabled());
    }
}
