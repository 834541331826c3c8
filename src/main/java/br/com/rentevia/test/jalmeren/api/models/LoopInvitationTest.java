/*
 * Exercises loop invitations between two signed-in users: creating and deleting an invitation,
 * accepting one so that a loop friend appears, and declining one so that none does. Each test
 * asserts exactly one pending invitation or friend, so each must leave none behind for the next
 * test, whatever order they run in.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.LoopFriend;
import br.com.rentevia.jalmeren.api.models.LoopInvitation;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;

import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class LoopInvitationTest {

    public User user;
    public User userFriend;

    /**
     * Both accounts are signed in before every test, because the inviter and the invitee act in
     * different steps.
     */
    @Before
    public void setUp() {

        user = new User();
        user.setEmail("test.user@mail.example");
        user.setPassword("USER_PASSWORD_PLACEHOLDER");
        user.signIn();

        userFriend = new User();
        userFriend.setEmail("friend.user@mail.example");
        userFriend.setPassword("FRIEND_PASSWORD_PLACEHOLDER");
        userFriend.signIn();
    }

    @Test
    public void testCreateDeleteInvitation() {

        LoopInvitation loopInvitation = new LoopInvitation();
        loopInvitation.setUser(user);
        loopInvitation.setFriendName("friend.user@mail.example");
        // The friend is identified by the same value used to sign in the second user.
        loopInvitation.save();

        LoopInvitation loopInvitationList = new LoopInvitation();
        loopInvitationList.setUser(user);

        ArrayList<RestfulResource> loopInvitations = loopInvitationList.all();
        Assert.assertEquals(1, loopInvitations.size());

        // Each listed item has the user set again before destroy, since the listed objects are
        // expected to need it for the delete call.
        for (RestfulResource loopInvitationListItem : loopInvitations) {
            loopInvitationListItem.setUser(user);
            loopInvitationListItem.destroy();
        }

        Assert.assertEquals(0, loopInvitationList.all().size());
    }

    @Test
    public void testAcceptInvitation() {

        LoopInvitation loopInvitation = new LoopInvitation();
        loopInvitation.setUser(user);
        loopInvitation.setFriendName("friend.user@mail.example");
        loopInvitation.save();

        // The invitation is read from the invited user's side, so the count checks that it reached
        // the other account.
        ArrayList<RestfulResource> loopInvitations = userFriend.myLoopInvitations();
        Assert.assertEquals(1, loopInvitations.size());

        for (RestfulResource resourceItem : loopInvitations) {

            LoopInvitation loopInvitationListItem = (LoopInvitation) resourceItem;
            loopInvitationListItem.setUser(userFriend);
            // Accepting is done as the invited user, which is why that user is set on the item
            // first.
            loopInvitationListItem.accept();
        }

        LoopFriend loopFriend = new LoopFriend();
        loopFriend.setUser(user);

        ArrayList<RestfulResource> loopFriends = loopFriend.all();
        Assert.assertEquals(1, loopFriends.size());

        // Deletes the friendship the accept created, so that the later tests start with no friends
        // for the user.
        for (RestfulResource loopFriendList : loopFriends) {
            loopFriendList.setUser(user);
            loopFriendList.destroy();
        }

        Assert.assertEquals(0, loopFriend.all().size());
    }

    @Test
    public void testDeclineInvitation() {

        LoopInvitation loopInvitation = new LoopInvitation();
        loopInvitation.setUser(user);
        loopInvitation.setFriendName("friend.user@mail.example");
        loopInvitation.save();

        ArrayList<RestfulResource> loopInvitations = userFriend.myLoopInvitations();
        Assert.assertEquals(1, loopInvitations.size());

        for (RestfulResource resourceItem : loopInvitations) {

            LoopInvitation loopInvitationListItem = (LoopInvitation) resourceItem;
            loopInvitationListItem.setUser(userFriend);
            // Declining is asserted to succeed, unlike accept in the test above, whose result is
            // not checked.
            Assert.assertTrue(loopInvitationListItem.decline());
        }

        LoopFriend loopFriend = new LoopFriend();
        loopFriend.setUser(user);

        // After a decline the inviter is expected to have no loop friends at all.
        Assert.assertEquals(0, loopFriend.all().size());
    }
}
