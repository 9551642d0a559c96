/*
 * Reads the organisation directory and manages favourite groups through ContactManager, after a
 * cloud login. Asynchronous calls report into a Result, and await polls the main looper until it
 * is done; the sync variants return their value directly. tearDown logs out so the account does
 * not carry over.
 */
package com.lanvilio.common;

import com.lanvilio.common.data.Contact;
import com.lanvilio.common.data.OrgNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The organisation directory and the favourites of the logged-in account, through ContactManager.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectoryTest extends CoreTestBase {

    private final ContactManager contacts = ContactManager.getInstance();

    @After
    public void tearDown() {
        CloudManager.getInstance().loginOut();
        idle();
    }

    /**
     * Collects node names in order, so a node list can be compared as one string.
     */
    private static List<String> names(List<OrgNode> nodes) {
        List<String> names = new ArrayList<>();
        for (OrgNode node : nodes) {
            names.add(node.getName());
        }
        return names;
    }

    @Test
    public void browseAndSearchTheOrgTree() throws Exception {
        login();
        final Result<OrgNode, Void> root = new Result<>();
        // Results are posted to the main looper, so await must run before success is read.
        contacts.getOrgRoot(true, root);
        await(root::done);
        assertEquals("华信科技", root.success.getName());

        final Result<List<OrgNode>, Void> children = new Result<>();
        contacts.getOrgChildIdList(root.success.getNodeId(), true, children);
        await(children::done);
        assertEquals("[研发部, 市场部, 大厅终端]", names(children.success).toString());
        // With false, the synchronous call returns four nodes under the root, one more than the
        // three names above.
        assertEquals(4, contacts.syncGetOrgChildNodeList(root.success.getNodeId(), false).size());

        List<OrgNode> leaves = new ArrayList<>();
        // Fills leaves with the member nodes under the first department, each linked back to that
        // department as its parent.
        contacts.syncGetLeafNode(children.success.get(0).getNodeId(), children.success.get(0), leaves);
        assertEquals("[张伟, 李娜, 王强]", names(leaves).toString());
        assertEquals("研发部", leaves.get(2).getParent().getName());

        final Result<OrgNode, String> me = new Result<>();
        contacts.getMyInfo(me);
        await(me::done);
        assertEquals("60001", me.success.getDisplayNumber());

        // The query WQ returns a cloud-typed member first. A query that matches no member returns
        // an empty list.
        List<OrgNode> found = contacts.syncSearchOrgTree("WQ", 0, 10, true);
        assertEquals("王强", found.get(0).getName());
        assertEquals(Contact.TYPE_CLOUD, found.get(0).getType());
        assertTrue(contacts.syncSearchOrgTree("会议室", 0, 10, true).isEmpty());
    }

    @Test
    public void directoryNeedsALogin() throws Exception {
        final Result<OrgNode, Void> root = new Result<>();
        // Without a login the root request fails, and there is no favourite root.
        contacts.getOrgRoot(false, root);
        await(root::done);
        assertTrue(root.failed);
        assertNull(ContactManager.syncGetFavoriteRoot(false));
    }

    @Test
    public void favouriteGroupsAddEditDelete() throws Exception {
        login();
        LinkedHashMap<String, Integer> wang = new LinkedHashMap<>();
        // A favourite group maps directory node ids to their type; here it holds one member, found
        // by number.
        wang.put(contacts.syncSearchOrgTree("60003", 0, 1, false).get(0).getNodeId(), Contact.TYPE_CLOUD);
        final Result<Boolean, Integer> added = new Result<>();
        ContactManager.addFavoriteGroup("项目组", wang, added);
        await(added::done);
        assertTrue(added.success);

        OrgNode favorites = ContactManager.syncGetFavoriteRoot(false);
        assertEquals("常用联系人", favorites.getName());
        List<OrgNode> groups = ContactManager.syncGetFavoriteChildNodeList(favorites.getNodeId(), false);
        assertEquals(1, groups.size());
        String groupId = groups.get(0).getNodeId();
        assertEquals(1, ContactManager.syncGetLeafNode(groups.get(0)).size());

        final Result<Boolean, Integer> taken = new Result<>();
        ContactManager.addFavoriteGroup("项目组", new LinkedHashMap<String, Integer>(), taken);
        await(taken::done);
        // A second group with a name already taken fails with 409.
        assertEquals(Integer.valueOf(409), taken.failure);

        final Result<Boolean, Integer> edited = new Result<>();
        // Renames the group with an empty member map; the new name is read back through
        // getFavoriteNodeData.
        ContactManager.editFavoriteGroup("评审组", groupId, new LinkedHashMap<String, Integer>(), edited);
        await(edited::done);
        final Result<OrgNode, Void> group = new Result<>();
        ContactManager.getFavoriteNodeData(groups.get(0), false, group);
        await(group::done);
        assertEquals("评审组", group.success.getName());

        final Result<Boolean, Void> deleted = new Result<>();
        // Deleting by group id removes it from the favourites' children.
        ContactManager.deleteFavoriteGroup(groupId, wang, deleted);
        await(deleted::done);
        assertTrue(deleted.success);
        assertFalse(names(ContactManager.syncGetFavoriteChildNodeList(favorites.getNodeId(), false)).contains("评审组"));
    }
}
