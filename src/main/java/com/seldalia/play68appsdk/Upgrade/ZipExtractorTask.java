/*
 * Unpacks a zip file into a directory on a background thread while a horizontal progress dialog
 * shows bytes written against the sum of the entries' uncompressed sizes. The constructor fixes
 * the paths and makes the output directory. onPreExecute shows the dialog, doInBackground runs
 * unzip, and each file write goes through ProgressReportingOutputStream, whose running byte total
 * in mProgress is published to onProgressUpdate. onPostExecute closes the dialog, deletes the
 * source zip and reports the result to the FinishHandler. Cancelling the dialog cancels the task,
 * which stops the entry loop and skips both the delete and the callback.
 */
package com.seldalia.play68appsdk.Upgrade;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.seldalia.play68appsdk.Lib.Util;
import com.seldalia.play68appsdk.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractorTask extends AsyncTask<Void, Integer, Long> {
    private final File mInput;
    private final File mOutput;
    private final ProgressDialog mDialog;
    /**
     * Running count of bytes written across every extracted entry; it is never reset between
     * entries.
     */
    private int mProgress = 0;
    /**
     * When true, files that already exist in the output directory are overwritten; otherwise they
     * are kept unless mContext is null.
     */
    private boolean mReplaceAll = false;
    private Context mContext;
    private FinishHandler mHandler;

    ZipExtractorTask(final String inputZip, final String outputDir, Context context, boolean replaceAll, FinishHandler handler) {
        mInput = new File(inputZip);
        mOutput = new File(outputDir);
        // This runs on the calling thread at construction, and a failure is only logged; unzip
        // later makes each entry's parent directories anyway.
        if (!mOutput.exists()) {
            boolean mk = mOutput.mkdirs();
            if (!mk) {
                Util.log("Failed to make directories:" + mOutput.getAbsolutePath());
            }
        }
        mDialog = new ProgressDialog(context);
        mContext = context;
        mReplaceAll = replaceAll;
        mHandler = handler;
    }

    @Override
    protected Long doInBackground(Void... params) {
        return unzip();
    }

    @Override
    protected void onPostExecute(Long size) {
        // The dialog is dismissed before any other step, so it also closes after a failed run.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (isCancelled()) return;

        // The zip is deleted after a failed run too, since only cancellation returns early.
        boolean delete = mInput.delete();
        if (!delete) {
            Util.log("unzip over delete fail");
        }

        if (mHandler != null) {
            // unzip() gives -1 when it caught an IOException.
            mHandler.onFinished(size >= 0);
        }
    }

    @Override
    protected void onPreExecute() {
        if (mDialog != null) {
            mDialog.setTitle(mContext.getString(R.string.assets_unziping));
            mDialog.setMessage(mInput.getName());
            mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Backing out of the dialog cancels the task with interruption; unzip notices this
            // through isCancelled between entries.
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ZipExtractorTask.this.cancel(true);
                }
            });
            mDialog.show();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        if (mDialog == null) return;
        // Two values mean setup: unzip publishes (0, total) once to set the bar's max, and the
        // leading 0 is not applied. A single value is the running byte count.
        if (progress.length > 1) {
            int progressIndicatorSteps = progress[1];
            mDialog.setMax(progressIndicatorSteps);
        } else {
            mDialog.setProgress(progress[0]);
        }
    }

    private long unzip() {
        ZipFile zipFile = null;
        long extractedSize = 0L;
        try {
            zipFile = new ZipFile(mInput);

            long originSize = getOriginalSize(zipFile);
            // Sets the bar's max before any bytes are written, so later single-value updates fill
            // against it.
            publishProgress(0, (int) originSize);

            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // Cancellation is checked only between entries, so a file that is being copied
            // finishes first.
            while (entries.hasMoreElements() && !isCancelled()) {
                ZipEntry entry = entries.nextElement();
                // Directory entries are skipped; their folders are made from each file's parent
                // path below.
                if (entry.isDirectory()) {
                    continue;
                }
                // For example, an entry named ../a.txt with output /data/out resolves to
                // /data/a.txt, which fails the /data/out/ prefix test below.
                File file = new File(mOutput, entry.getName());
                // skip entries that would land outside the output directory
                if (!file.getCanonicalPath().startsWith(mOutput.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (file.getParentFile() != null && !file.getParentFile().exists()) {
                    boolean make = file.getParentFile().mkdirs();
                    Util.log("make=" + file.getParentFile().getAbsolutePath() + " " + (make ? "ok" : "fail"));
                }
                // A file that already exists is kept unless mReplaceAll is set or mContext is
                // null. Kept files add nothing to extractedSize or mProgress, so the bar can end
                // below its max.
                if (!file.exists() || mContext == null || mReplaceAll) {
                    InputStream is = zipFile.getInputStream(entry);
                    // Wrapping the file in ProgressReportingOutputStream reports each write that
                    // reaches the file to the dialog.
                    FileOutputStream fos = new ProgressReportingOutputStream(file);
                    try {
                        extractedSize += copy(is, fos);
                    } catch (IOException e) {
                        // A file cut short by the error is not left behind.
                        file.delete();
                        throw e;
                    }
                    fos.close();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            // Any open, read or write error turns the whole result into -1, even when earlier
            // entries were already written.
            extractedSize = -1L;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return extractedSize;
    }

    private long getOriginalSize(ZipFile file) {
        Enumeration<? extends ZipEntry> entries = file.entries();
        long originalSize = 0;
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            // getSize gives -1 when the size is unknown, and such entries are left out; entries of
            // 100, -1 and 50 bytes give 150.
            if (entry.getSize() >= 0) {
                originalSize += entry.getSize();
            }
        }
        return originalSize;
    }

    /**
     * Returns the bytes copied as an int, so a single entry over 2 GB overflows the count. Read
     * and write errors are logged and rethrown, and both streams are closed either way.
     */
    private int copy(InputStream input, OutputStream output) throws IOException {
        // The 8 KB buffer length also sizes both buffered wrappers, so full 8 KB chunks pass
        // straight through to the file in one write.
        byte[] buffer = new byte[8 * 1024];
        int size = 0;
        BufferedInputStream bufferedInputStream = new BufferedInputStream(input, buffer.length);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(output, buffer.length);
        try {
            int count;
            while ((count = bufferedInputStream.read(buffer, 0, buffer.length)) != -1) {
                bufferedOutputStream.write(buffer, 0, count);
                size += count;
            }
            bufferedOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                bufferedOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bufferedInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    /**
     * As an inner class it can update the task's mProgress and call the task's protected
     * publishProgress.
     */
    private final class ProgressReportingOutputStream extends FileOutputStream {

        ProgressReportingOutputStream(File file) throws FileNotFoundException {
            super(file);
        }

        @Override
        public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            super.write(buffer, byteOffset, byteCount);
            // Runs on the background thread; publishProgress hands the new total to
            // onProgressUpdate on the UI thread.
            mProgress += byteCount;
            publishProgress(mProgress);
        }
    }

    /**
     * Receives whether the run ended without an I/O error; it is not called when the task was
     * cancelled.
     */
    interface FinishHandler {
        void onFinished(boolean result);
    }
}
