/*
 * Builds the view for one LoopBlog post. It inflates a card layout, fills in author, location,
 * text and a relative date, loads cached thumbnails from the app cache directory, and shows the
 * image, video or audio controls that match the post type. Every click handler first casts the
 * context to LoopShowActivity and checks its editMode flag. In edit mode the tap goes to
 * cardClicked with the post and the tapped view; otherwise a viewer is started. setLoopBlog must
 * be called before getCardContent, because the content method reads loopBlog throughout.
 */
package com.jalmeren.jalmeren.views.cards;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.LoopBlog;

import com.nordavo.cardsui.objects.Card;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.AudioPreviewActivity;
import com.jalmeren.jalmeren.activities.TextViewActivity;
import com.jalmeren.jalmeren.activities.loopsocial.LoopShowActivity;
import com.jalmeren.jalmeren.managers.Utility;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class LoopPostCard extends Card {
	/**
	 * The post shown by this card. If it is null, getCardContent fails at its first read of the
	 * post.
	 */
	private LoopBlog loopBlog;

	public LoopBlog getLoopBlog() {
		return loopBlog;
	}

	public void setLoopBlog(LoopBlog loopBlog) {
		this.loopBlog = loopBlog;
	}

	@Override
	public View getCardContent(final Context context) {
		// The layout is inflated with a null root, so no parent is attached here and the root's
		// layout_ attributes are not applied by inflation.
		View view = LayoutInflater.from(context).inflate(
				R.layout.loop_post_card, null);

		// The card body reacts only in edit mode. Outside edit mode, tapping the body does
		// nothing, and only the inner views that have their own listeners start a viewer.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LoopShowActivity loopShowActivity = (LoopShowActivity) context;
				if (loopShowActivity.editMode) {
					loopShowActivity.cardClicked(loopBlog, v);
				}
			}
		});
		ImageView profileImage = (ImageView) view
				.findViewById(R.id.profileImage);
		// The thumbnail is only read from the cache and is never fetched here. For blog id 42 the
		// path is <cacheDir>/loopblog_imageurl_42_thumb.jpg; if that file is missing, the profile
		// image keeps its layout default.
		String userIconName = "loopblog_imageurl_" + loopBlog.getBlogId()
				+ "_thumb.jpg";
		String userIconPath = context.getCacheDir().toString() + "/"
				+ userIconName;
		File fileUser = new File(userIconPath);
		if (fileUser.exists()) {
			profileImage.setImageBitmap(Utility.decodeFile(fileUser, 100));
		}

		TextView description = (TextView) view.findViewById(R.id.description);
		description.setText(loopBlog.getBlogTextFormatted());
		description.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LoopShowActivity loopShowActivity = (LoopShowActivity) context;
				if (loopShowActivity.editMode) {
					loopShowActivity.cardClicked(loopBlog, v);
				} else {
					Intent intent = new Intent(context, TextViewActivity.class);
					intent.putExtra("text",
							loopBlog.getBlogTextFormatted());
					context.startActivity(intent);
				}
			}
		});

		TextView screenName = (TextView) view.findViewById(R.id.screenName);
		screenName.setText(loopBlog.getCreatedBy());

		TextView location = (TextView) view.findViewById(R.id.location);
		location.setText(loopBlog.getLocation());

		// getBlogDate must hold epoch milliseconds as decimal text; anything else throws
		// NumberFormatException and no card view is returned. A minimum resolution of 0 lets the
		// text go down to seconds, so a post from 5 minutes before now reads as 5 minutes ago.
		Long miliSeconds = Long.parseLong(loopBlog.getBlogDate());
		Date now = new Date();
		String date = (String) DateUtils.getRelativeTimeSpanString(miliSeconds,
				now.getTime(), 0);

		TextView creationDate = (TextView) view
				.findViewById(R.id.creationDate);
		creationDate.setText(date);

		ImageView loopBlogImage = (ImageView) view
				.findViewById(R.id.blogPostImage);
		// The type code picks the cached file name. For blog id 42, "1" gives
		// loopblog_image_42_thumb.jpg, "2" gives loopblog_video_thumb_42.jpg and "3" gives
		// loopblog_audio_42.wav. Any other type leaves the name empty, so the path is just the
		// cache directory followed by a slash.
		String loopIconName = "";
		if (loopBlog.getType().equalsIgnoreCase("1")) {
			loopIconName = "loopblog_image_" + loopBlog.getBlogId()
					+ "_thumb.jpg";
		} else if (loopBlog.getType().equalsIgnoreCase("2")) {
			loopIconName = "loopblog_video_thumb_" + loopBlog.getBlogId()
					+ ".jpg";
		} else if (loopBlog.getType().equalsIgnoreCase("3")) {
			loopIconName = "loopblog_audio_" + loopBlog.getBlogId()
					+ ".wav";
		}
		final String loopIconPath = context.getCacheDir().toString()
				+ "/" + loopIconName;
		final File file = new File(loopIconPath);

		final ImageView loopBlogVideoPlayIcon = (ImageView) view
				.findViewById(R.id.video_play);
		final TextView loopBlogVideoDescription = (TextView)
				view.findViewById(R.id.descriptionVideo);
		// Type "0" only makes the description visible. Types outside "0" to "3" get no
		// type-specific changes at all.
		if (loopBlog.getType().equalsIgnoreCase("0")) {
			description.setVisibility(View.VISIBLE);
		} else if (loopBlog.getType().equalsIgnoreCase("1")
				|| loopBlog.getType().equalsIgnoreCase("2")) {
			description.setVisibility(View.VISIBLE);
			if (loopBlog.getType().equalsIgnoreCase("2")) {
				final LoopShowActivity loopShowActivity = (LoopShowActivity) context;
				loopBlogVideoPlayIcon.setVisibility(View.VISIBLE);
				loopBlogVideoDescription.setVisibility(View.VISIBLE);
				
				// Video posts hide the image view, so only the play icon and the video caption are
				// shown. Outside edit mode, both open getUrl as video/mp4 through ACTION_VIEW.
				loopBlogImage.setVisibility(View.GONE);
				
				loopBlogVideoDescription.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (loopShowActivity.editMode) {
							loopShowActivity.cardClicked(loopBlog, v);
						} else {
							Intent intent = new Intent(
									Intent.ACTION_VIEW);

							intent.setDataAndType(
									Uri.parse(loopBlog.getUrl()),
									"video/mp4");
							context.startActivity(intent);
						}
					}
				});
				loopBlogVideoPlayIcon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (loopShowActivity.editMode) {
							loopShowActivity.cardClicked(loopBlog, v);
						} else {
							Intent intent = new Intent(
									Intent.ACTION_VIEW);

							intent.setDataAndType(
									Uri.parse(loopBlog.getUrl()),
									"video/mp4");
							context.startActivity(intent);
						}
					}
				});
			}
			// Only type "1" uses the cached file here. The image is shown and made clickable only
			// if the thumbnail already exists; a missing file leaves no image and no click
			// handler.
			if (file.exists()) {
				if (loopBlog.getType().equalsIgnoreCase("1")) {
					loopBlogImage.setVisibility(View.VISIBLE);
					loopBlogImage.setImageBitmap(Utility.decodeFile(file, 200));
					loopBlogImage.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							LoopShowActivity loopShowActivity = (LoopShowActivity) context;
							if (loopShowActivity.editMode) {
								loopShowActivity.cardClicked(loopBlog, v);
							} else {
								// Existence is checked again at tap time because the cached file
								// can be removed after the card was built. If the file is gone,
								// the tap does nothing.
								File file = new File(
										loopIconPath);
								if (file.exists()) {
									try {
										Runtime.getRuntime().exec(
												"chmod 644 " + loopIconPath);
									} catch (IOException e) {
										e.printStackTrace();
									}
									Intent intent = new Intent(
											Intent.ACTION_VIEW);

									intent.setDataAndType(
											Uri.fromFile(file),
											"image/*");
									context.startActivity(intent);
								}
							}
						}
					});
				}
			}
		} else if (loopBlog.getType().equalsIgnoreCase("3")) {
			// Audio posts show a play button and an audio caption. Playback is left to
			// AudioPreviewActivity, which gets getUrl under the audio_preview extra.
			ImageView play = (ImageView)
					view.findViewById(R.id.play);
			play.setVisibility(View.VISIBLE);
			play.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					LoopShowActivity loopShowActivity = (LoopShowActivity) context;
					if (loopShowActivity.editMode) {
						loopShowActivity.cardClicked(loopBlog, v);
					} else {
						Intent intent = new Intent(context,
								AudioPreviewActivity.class);
						intent.putExtra("audio_preview",
								loopBlog.getUrl());
						context.startActivity(intent);
					}
				}
			});
			TextView description_audio = (TextView)
					view.findViewById(R.id.descriptionAudio);
			description_audio.setVisibility(View.VISIBLE);
		}
		return view;
	}

	public OnClickListener loopBlogVideoClick(final Context context,
			final String loopIconPath) {

		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoopShowActivity loopShowActivity = (LoopShowActivity) context;
				if (loopShowActivity.editMode) {
					loopShowActivity.cardClicked(loopBlog, v);
				} else {
					File file = new File(loopIconPath);
					if (file.exists()) {
						try {
							Runtime.getRuntime().exec(
									"chmod 777 " + loopIconPath);
						} catch (IOException e) {
							e.printStackTrace();
						}
						Intent intent = new Intent(Intent.ACTION_VIEW);

						intent.setDataAndType(Uri.fromFile(file), "video/*");
						context.startActivity(intent);
					}
				}
			}
		};
	}

	/**
	 * Unlike the other handlers, this listener ignores edit mode and always opens url as
	 * video/mp4. startActivity throws ActivityNotFoundException if no installed app handles that
	 * intent.
	 */
	public OnClickListener loopBlogStreamingVideoCLick(final Context context,
			final String url) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String videoUrl = url;

				Intent intent = new Intent(Intent.ACTION_VIEW);

				intent.setDataAndType(Uri.parse(videoUrl), "video/mp4");
				context.startActivity(intent);
			}

		};
	}
}
