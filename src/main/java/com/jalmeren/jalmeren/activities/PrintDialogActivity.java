/*
 * Prints a file through Android's PrintManager using a PrintDocumentAdapter that passes the bytes
 * through unchanged. The intent's data path and the title are captured as final locals used by the
 * adapter callbacks. Layout reports a single document, write copies the file into the descriptor
 * supplied by the print framework, and finish closes the activity.
 */
package com.jalmeren.jalmeren.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hands the document in the intent data (a file URI, e.g. a PDF) to the system print dialog under
 * the "title" extra; the screen closes when printing is done or cancelled.
 */
public class PrintDialogActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The intent must carry a data URI; its path is read once and reused for every write the
		// framework requests.
		final String documentPath = getIntent().getData().getPath();
		final String title = getIntent().hasExtra("title") ? getIntent().getStringExtra("title") : "Document";

		PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
		printManager.print(title, new PrintDocumentAdapter() {

			@Override
			public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
					CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
				if (cancellationSignal.isCanceled()) {
					callback.onLayoutCancelled();
					return;
				}
				// The print job name is the title plus ".pdf"; with no extra it is "Document.pdf".
				PrintDocumentInfo info = new PrintDocumentInfo.Builder(title + ".pdf")
						.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
						.build();
				// The file is already laid out, so only new attributes count as a change.
				callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
			}

			@Override
			public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
					CancellationSignal cancellationSignal, WriteResultCallback callback) {
				// The streams are declared outside the try so the finally block can close
				// whichever ones were actually opened.
				InputStream in = null;
				OutputStream out = null;
				try {
					in = new FileInputStream(documentPath);
					out = new FileOutputStream(destination.getFileDescriptor());
					byte[] buffer = new byte[8192];
					int read;
					while ((read = in.read(buffer)) > 0) {
						// Cancellation is polled between 8 KB chunks, so a cancel takes effect
						// after at most one more chunk has been read.
						if (cancellationSignal.isCanceled()) {
							callback.onWriteCancelled();
							return;
						}
						out.write(buffer, 0, read);
					}
					// The whole file is reported as written, whatever page ranges were requested.
					callback.onWriteFinished(new PageRange[] { PageRange.ALL_PAGES });
				} catch (IOException e) {
					// A read or write failure is reported to the framework with the exception
					// message instead of being thrown.
					callback.onWriteFailed(e.getMessage());
				} finally {
					try {
						if (in != null) in.close();
						if (out != null) out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFinish() {
				// The framework calls this when the print flow ends, which closes this screen.
				finish();
			}
		}, null);
	}
}
