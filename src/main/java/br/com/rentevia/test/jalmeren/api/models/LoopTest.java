/*
 * Builds a friendship before each test by having one user invite the other and the other accept,
 * and records the friend's user id. tearDown expects exactly one friend and deletes it, so each
 * test starts and ends with that single friendship. The two tests create a loop with an uploaded
 * image and count the user's loops, and add and remove a public loop while checking the public
 * list count against a baseline.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.FileUpload;
import br.com.rentevia.jalmeren.api.models.Loop;
import br.com.rentevia.jalmeren.api.models.LoopFriend;
import br.com.rentevia.jalmeren.api.models.LoopInvitation;
import br.com.rentevia.jalmeren.api.models.LoopMember;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;
import br.com.rentevia.jalmeren.api.models.UserProfile;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class LoopTest {

    public User user;
    public User userFriend;
    public UserProfile userProfile;
    public UserProfile userFriendProfile;

    /**
     * Set from the friend list in setUp, so with several friends it would hold the id from the
     * last entry.
     */
    public String loopFriendUserId;

    @Before
    public void setUp() {

        user = new User();
        user.setEmail("test.user@mail.example");
        user.setPassword("USER_PASSWORD_PLACEHOLDER");
        user.signIn();

        userProfile = user.getProfile();

        userFriend = new User();
        userFriend.setEmail("friend.user@mail.example");
        userFriend.setPassword("FRIEND_PASSWORD_PLACEHOLDER");
        userFriend.signIn();

        userFriendProfile = userFriend.getProfile();

        // Same invitation and accept flow as in the invitation tests; the assertion below fails
        // setUp if an earlier run left a pending invitation behind.
        LoopInvitation loopInvitation = new LoopInvitation();
        loopInvitation.setUser(user);
        loopInvitation.setFriendName("friend.user@mail.example");
        loopInvitation.save();

        ArrayList<RestfulResource> loopInvitations = userFriend.myLoopInvitations();
        Assert.assertEquals(1, loopInvitations.size());

        for (RestfulResource resourceItem : loopInvitations) {

            LoopInvitation loopInvitationListItem = (LoopInvitation) resourceItem;
            loopInvitationListItem.setUser(userFriend);

            loopInvitationListItem.accept();
        }

        LoopFriend loopFriend = new LoopFriend();
        loopFriend.setUser(user);

        ArrayList<RestfulResource> loopFriends = loopFriend.all();
        for (RestfulResource resource : loopFriends) {

            LoopFriend loopFriendList = (LoopFriend) resource;

            loopFriendUserId = loopFriendList.getFriendUserId();
        }
    }

    /**
     * Runs after each test and asserts exactly one friend, so a test that added or removed
     * friendships would fail here.
     */
    @After
    public void tearDown() {

        LoopFriend loopFriend = new LoopFriend();
        loopFriend.setUser(user);

        ArrayList<RestfulResource> loopFriends = loopFriend.all();
        Assert.assertEquals(1, loopFriends.size());

        for (RestfulResource loopFriendList : loopFriends) {

            loopFriendList.setUser(user);
            loopFriendList.destroy();
        }
    }

    @Test
    public void testFullLoopRestOperations() {

        FileUpload file = new FileUpload();
        file.setUser(user);
        file.setFileUploadPath("test/images/jalmeren_mini.png");

        Assert.assertTrue(file.save());

        // The member is given the friend's email, screen name and the friend user id recorded in
        // setUp.
        LoopMember loopMemberList = new LoopMember();
        loopMemberList.setUser(userFriend);
        loopMemberList.setFriendID(userFriend.getEmail());
        loopMemberList.setFriendName(userFriendProfile.getScreenName());
        loopMemberList.setFriendUserId(loopFriendUserId);
        loopMemberList.setLoopActive("true");

        Loop loop = new Loop();
        loop.setUser(user);
        loop.setName("Loop 1");
        loop.setCreatedBy("loopowner");
        // The image URL comes from the upload above, so file.save must succeed before the loop is
        // built.
        loop.setImageURL(file.getUrl());

        Assert.assertTrue(loop.save());

        Assert.assertNotNull(loop.getImageURL());

        ArrayList<RestfulResource> loops = loop.all();
        System.out.println(loops.size());
        Assert.assertEquals(1, loops.size());

        // A successful destroy is expected to clear the loop id, and the following count through a
        // fresh Loop must drop back to zero.
        Assert.assertTrue(loop.destroy());
        Assert.assertNull(loop.getLoopId());

        Loop newLoop = new Loop();
        newLoop.setUser(user);

        Assert.assertEquals(0, newLoop.all().size());
    }

    @Test
    public void testPublicList() {

        Loop loop = new Loop();
        loop.setUser(user);

        // The current number of public loops is taken as a baseline, so other public loops that
        // already exist do not break the later counts.
        ArrayList<RestfulResource> publicLoops = loop.publicList(null);
        int publicLoopsSize = publicLoops.size();

        Loop publicLoop = new Loop();
        // The public loop is owned by the friend but listed from the first user, so the list is
        // expected to include other users' public loops.
        publicLoop.setUser(userFriend);
        publicLoop.setName("Loop Public");
        publicLoop.setCreatedBy("frienduser");
        publicLoop.setIsPublic("true");

        Assert.assertTrue(publicLoop.save());

        ArrayList<RestfulResource> loops = loop.publicList(null);
        System.out.println(loops.size());
        // The count is checked against the baseline: with 3 public loops before the save, 4 are
        // expected now, and 3 again after the delete.
        Assert.assertEquals(publicLoopsSize + 1, loops.size());

        Assert.assertTrue(publicLoop.destroy());
        Assert.assertNull(publicLoop.getLoopId());

        Loop newLoop = new Loop();
        newLoop.setUser(user);

        ArrayList<RestfulResource> loopsPublic = newLoop.publicList(null);
        Assert.assertEquals(publicLoopsSize, loopsPublic.size());
    }
}
