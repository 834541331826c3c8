/*
 * Wraps a FileUpload in a thread so the blocking upload in save() runs away from the caller. The
 * upload and the CREATE action are set before start().
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.FileUpload;

/**
 * Uploads a file on its own thread; listeners get progress updates and then created.
 */
public class FileUploadController extends Thread {

	public static final int CREATE = 1;

	private FileUpload fileUpload;
	private int action;
	
	public FileUpload getFileUpload() {
		return fileUpload;
	}

	public void setFileUpload(FileUpload fileUpload) {
		this.fileUpload = fileUpload;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void run() {
		switch (this.action) {
		// run() drops the boolean that save() returns, so callers learn the outcome from listeners
		// or by reading the upload afterwards.
		case CREATE: this.fileUpload.save(); break;
		}
	}
	
}
