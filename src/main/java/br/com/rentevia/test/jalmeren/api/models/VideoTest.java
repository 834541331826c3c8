/*
 * Searches videos with "1" and "2" and checks the count of each result list and the fields of its
 * first video, so every expected string must match the server's stored data exactly.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.Video;

import java.util.ArrayList;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class VideoTest {

	@Test
	public void testVideoSearch() {		
		Video video = new Video();
		ArrayList<RestfulResource> videos = video.search("1");
		assertEquals(1, videos.size());
		
		Video v = (Video) videos.get(0);
		assertEquals("1", v.getVideoId());
		assertEquals("1", v.getCategoryId());
		assertEquals("Acme Health Tutorials", v.getCategoryName());
		assertEquals("Tutorial", v.getDescription());
		assertEquals("http://www.videos.example/videos/SignUpTutorial.html", v.getUrl());
		assertEquals("Acme Health", v.getSource());
		// A video without an image is expected to report null here, not an empty string.
		assertEquals(null, v.getImageUrl());
		
		// The five results for "2" carry the category name that VideoCategoryTest expects for id
		// "2", and the first is expected to be the CPR entry.
		ArrayList<RestfulResource> videos2 = video.search("2");
		assertEquals(5, videos2.size());
		
		Video v2 = (Video) videos2.get(0);
		assertEquals("Cardiac System", v2.getCategoryName());
		assertEquals("Hands-Only CPR", v2.getDescription());
	}	

}
