/*
 * Lists video categories from the remote API without signing in and checks that there are nine. It
 * also checks that the first two come back in id order, "1" then "2", with their names, so the
 * test depends on the server returning categories in that order.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.VideoCategory;

import java.util.ArrayList;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class VideoCategoryTest {

	@Test
	public void testVideoCategoryList() {		
		VideoCategory ac = new VideoCategory();
		ArrayList<RestfulResource> videoCategories = ac.all();
		assertEquals(9, videoCategories.size());
		
		VideoCategory videoCategory = (VideoCategory) videoCategories.get(0);
		assertEquals("1", videoCategory.getCategoryId());
		assertEquals("Acme Health Tutorials", videoCategory.getCategoryName());
		
		VideoCategory videoCategory2 = (VideoCategory) videoCategories.get(1);
		assertEquals("2", videoCategory2.getCategoryId());
		assertEquals("Cardiac System", videoCategory2.getCategoryName());
	}

}
