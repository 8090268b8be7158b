/*
 * Checks that AgentCommonData's static user data and unread counts can be read back after the
 * in-memory field is dropped, and are gone after clearAll. It also checks that sent messages added
 * twice for one channel accumulate in insertion order.
 */
package com.sydedex.agent.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.sydedex.agent.model.ListItem;
import com.sydedex.agent.model.LoginModel;
import com.sydedex.agent.model.UnreadCountData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class AgentCommonDataTest {

	private final Gson gson = new Gson();

	@Test
	public void userDataAndUnreadCountsReadBackFromStorage() {
		AgentCommonData.setUserData(gson.fromJson("{\"is_available\":true,\"is_registered\":true}", LoginModel.UserData.class));
		AgentCommonData.putUnreadCount("7", gson.fromJson("{\"channel_id\":7,\"count\":3}", UnreadCountData.class));
		AgentCommonData.putAllUnreadCount(7, 3);
		// Nulling the cached field makes the getters below rebuild user data from storage instead
		// of returning the object just set.
		AgentCommonData.userData = null;

		assertTrue(AgentCommonData.isUserAvailable());
		assertTrue(AgentCommonData.isUserRegistered());
		// The Gson round trip shows that the stored unread entry keeps both its fields.
		assertEquals("{\"channel_id\":7,\"count\":3}", gson.toJson(AgentCommonData.getUnreadCountData("7")));
		assertEquals(Integer.valueOf(3), AgentCommonData.getAllUnreadCountValue(7));

		AgentCommonData.clearAll();
		// The field is nulled again after clearAll, so isUserAvailable must read storage that
		// clearAll has emptied.
		AgentCommonData.userData = null;
		assertFalse(AgentCommonData.isUserAvailable());
		assertTrue(AgentCommonData.getUnreadCountMap().isEmpty());
	}

	@Test
	public void firstSentMessageOfANewChannelIsKept() {
		LinkedHashMap<String, ListItem> first = new LinkedHashMap<>();
		first.put("m1", new ListItem());
		AgentCommonData.addSentMessages(42L, first);
		LinkedHashMap<String, ListItem> second = new LinkedHashMap<>();
		second.put("m2", new ListItem());
		AgentCommonData.addSentMessages(42L, second);

		// The second call for channel 42 adds to the first map instead of replacing it, and the
		// key order keeps m1 before m2.
		assertEquals("[m1, m2]", AgentCommonData.getSentMessages(42L).keySet().toString());
		assertTrue(AgentCommonData.getSentMessages(42L).get("m2") instanceof ListItem);
	}
}
