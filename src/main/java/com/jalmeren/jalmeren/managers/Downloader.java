/*
 * A one-shot worker: the setters fill in the URL, file name, context and delegate, start() runs
 * run() on a new thread, and run() streams the URL into the cache before giving the delegate the
 * final path. Every setter run() depends on must be called before start(), since run() reads the
 * fields without checks.
 */
package com.jalmeren.jalmeren.managers;

import android.content.Context;
import android.util.Log;

import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.views.BaseView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads url into the cache directory as fileName on its own thread, then calls the
 * delegate's downloaded(fullPath) once, also when the download failed. The callback runs on this
 * thread, not on the UI thread.
 */
public class Downloader extends Thread {

	private RestfulResource resource;
	private String url;
	private String fileName;
	private Context context;
	private BaseView downloadedDelegate;

	public void setResource(RestfulResource resource) {
		this.resource = resource;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setDownloadedDelegate(BaseView downloadedDelegate) {
		this.downloadedDelegate = downloadedDelegate;
	}

	@Override
	public void run() {
		// Built outside the try, so context and fileName must be set; this same path is passed to
		// the delegate whether or not the file now exists.
		String fullPath = context.getCacheDir().toString() + "/" + fileName;
		// Written to a temporary file first, so a failed download never leaves a partial file at
		// the path callers check to see whether the file is cached.
		File tmp = new File(fullPath + ".part");
		try {
			InputStream in = new URL(url).openStream();
			try {
				OutputStream out = new FileOutputStream(tmp);
				try {
					byte[] buffer = new byte[8192];
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			File file = new File(fullPath);
			// Removes any old copy first, because File.renameTo can fail on some platforms when
			// the target already exists.
			file.delete();
			if (!tmp.renameTo(file)) {
				Log.d("DOWNLOADER", "Could not store " + fullPath);
			}
		} catch (Exception e) {
			// Any failure, whether a bad URL, the network or the disk, ends here; an older cached
			// copy at fullPath stays untouched, because only the temporary file was written.
			Log.d("DOWNLOADER", "Download failed: " + url);
			e.printStackTrace();
			tmp.delete();
		}
		if (downloadedDelegate != null) {
			downloadedDelegate.downloaded(fullPath);
		}
	}
}
