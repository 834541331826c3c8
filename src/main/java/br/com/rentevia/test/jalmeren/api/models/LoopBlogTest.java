/*
 * Creates a loop for a signed-in user, then adds a blog entry to it, lists the loop's entries,
 * deletes the entry and confirms the list is empty before deleting the loop.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.Loop;
import br.com.rentevia.jalmeren.api.models.LoopBlog;
import br.com.rentevia.jalmeren.api.models.User;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class LoopBlogTest {

    public User user;
    public Loop loop;

    /**
     * Runs before each test and saves a new loop each time, so the test body must delete that loop
     * to avoid leaving it behind.
     */
    @Before
    public void setUp() {

        user = new User();
        user.setEmail("test.user@mail.example");
        user.setPassword("USER_PASSWORD_PLACEHOLDER");
        user.signIn();

        loop = new Loop();
        loop.setUser(user);
        loop.setName("Loop Blog Test");
        loop.setCreatedBy("loopowner");
        loop.save();
    }

    @Test
    public void testFullLoopRestOperations() {

        LoopBlog loopBlog = new LoopBlog();
        loopBlog.setUser(user);
        loopBlog.setLoopId(loop.getLoopId());
        loopBlog.setBlogText("Loop Blog Text");
        loopBlog.setCreatedBy("loopowner");

        Assert.assertTrue(loopBlog.save());

        Assert.assertEquals(1, loopBlog.all().size());

        // A successful destroy is expected to clear the blog id on the same object.
        Assert.assertTrue(loopBlog.destroy());
        Assert.assertNull(loopBlog.getBlogId());

        LoopBlog newLoopBlog = new LoopBlog();
        newLoopBlog.setUser(user);
        newLoopBlog.setLoopId(loop.getLoopId());

        // The count is read through a new LoopBlog with only the user and loop id set, so it
        // reflects stored entries rather than the deleted object.
        Assert.assertEquals(0, newLoopBlog.all().size());

        // Removes the loop that setUp created.
        Assert.assertTrue(loop.destroy());
    }
}
