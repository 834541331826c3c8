/*
 * Checks that saving a VideoRating changes the rating reported for a video. It searches with "1",
 * expects one video each time, and compares that video's rating before and after the save. No user
 * is signed in here.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.Video;
import br.com.rentevia.jalmeren.api.models.VideoRating;

import java.util.ArrayList;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class VideoRatingTest {

	@Test
	public void testVideoRating() {
		Video video = new Video();
		ArrayList<RestfulResource> videos = video.search("1");
		assertEquals(1, videos.size());
		
		Video v = (Video) videos.get(0);
		
		VideoRating vr = new VideoRating();
		vr.setVideoId(v.getVideoId());
		vr.setRating("5");
		
		// Building and filling the VideoRating alone must not change the rating; only the save
		// below may.
		ArrayList<RestfulResource> videos2 = video.search("1");
		assertEquals(1, videos2.size());
		
		Video v2 = (Video) videos2.get(0);		
		assertEquals(v2.getRating(), v.getRating());
		
		vr.save();
		
		ArrayList<RestfulResource> videos3 = video.search("1");
		assertEquals(1, videos3.size());
		
		Video v3 = (Video) videos3.get(0);		
		// The return value of save is not checked, so the test relies on the changed rating; a
		// save that leaves the rating equal to the earlier value makes this assertion fail.
		assertFalse(v3.getRating().equals(v.getRating()));
	}

}
