/*
 * Callback that receives a video after its view count has been updated.
 */
package br.com.rentevia.jalmeren.api.resourcelisteners;

import br.com.rentevia.jalmeren.api.models.Video;

public interface VideoListener extends RestfulResourceListener {

	void updatedViewCount(Video video);
}
