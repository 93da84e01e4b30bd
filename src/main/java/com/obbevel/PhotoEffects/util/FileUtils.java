/*
 * Static helpers for saving and sharing images: directory checks, JPEG writing, file copying,
 * drawable-to-bitmap conversion, share intents through a FileProvider, and media scan broadcasts.
 * Write and copy failures come back as false, and directory problems come back as null after a
 * toast.
 */
package com.obbevel.PhotoEffects.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {

  public static Intent createShareIntent(String path, Context context) {
    if (TextUtils.isEmpty(path))
      return null;
    File file = new File(path);
    Intent intent = new Intent(Intent.ACTION_SEND);

    Uri uri = getFileUri(file, context);
    String mime_type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
    intent.setType(mime_type != null ? mime_type : "*/*");
    if (intent.resolveActivity(context.getPackageManager()) == null) {
      intent.setType("*/*");
    }
    intent.putExtra(Intent.EXTRA_STREAM, uri);
    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    return intent;
  }

  public static Bitmap toBitmap(Drawable drawable) {

    // The drawable's own bitmap is handed back, not a copy.
    if (drawable instanceof BitmapDrawable) {
      return ((BitmapDrawable) drawable).getBitmap();
    }

    int width = drawable.getIntrinsicWidth();
    // Drawables without an intrinsic size, such as color drawables that report -1, are drawn on a
    // 96 by 96 canvas.
    width = width > 0 ? width : 96;
    int height = drawable.getIntrinsicHeight();
    height = height > 0 ? height : 96;

    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    drawable.draw(canvas);

    return bitmap;
  }

  public static Uri getFileUri(File file, Context context) {
    Uri fileUri = null;
    if (file != null) {
      // The authority must match a FileProvider declared for the app, and the file must lie under
      // one of its configured paths, or getUriForFile throws.
      fileUri = FileProvider.getUriForFile(context, "com.obbevel.PhotoEffects.fileprovider", file);
    }
    return fileUri;
  }

  /**
   * Returns the directory, creating it along with any missing parents, or null after a toast when
   * it can't be created or exists without write access.
   */
  public static File ensureDirectory(Context context, String path) {
    File directory = new File(path);
    if (!directory.exists()) {
      try {
        if (!directory.mkdirs())
          throw new IOException("mkdirs failed");
      } catch (Exception e) {
        Toast.makeText(context.getApplicationContext(),
          "CallRecorder was unable to create the directory " +
            directory +
            " to store recordings: " +
            e,
          Toast.LENGTH_LONG).show();
        directory = null;
      }
    } else if (!directory.canWrite()) {
      Toast.makeText(context.getApplicationContext(),
        "CallRecorder does not have write permission for the directory directory " +
          directory +
          " to store recording",
        Toast.LENGTH_LONG
      ).show();
      directory = null;
    }
    return directory;
  }

  /**
   * Writes the bitmap as JPEG at quality 100 and replaces any existing file. Returns false for a
   * null bitmap or any exception. The stream is closed in every case where it was opened.
   */
  public static boolean saveBitmap(Bitmap bmp, File file) {
    FileOutputStream out = null;

    if (bmp == null) {
      return false;
    }

    try {
      out = new FileOutputStream(file);
      bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
      out.flush();
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (out != null) {
          out.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  // Probes writability by opening the file for append; a file created by the probe is removed again.
  public static boolean canWriteFile(File file) {
    boolean exists = file.exists();
    try {
      FileOutputStream out = new FileOutputStream(file, true);
      try {
        out.close();
      } catch (IOException e) {
        // ignored
      }
    } catch (FileNotFoundException e) {
      return false;
    }
    boolean canWrite = file.canWrite();

    // Opening in append mode leaves existing content intact; only a file the probe created itself
    // is deleted again.
    if (!exists) {
      file.delete();
    }
    return canWrite;
  }

  /**
   * Copies through a channel transfer after confirming that dst is writable. Returns false if src
   * can't be opened, dst fails the probe, or the transfer throws. Each close is tried on its own
   * and its errors are ignored, including those from streams that were never opened.
   */
  public static boolean copyFile(File src, File dst) {
    FileChannel inChannel = null;
    FileChannel outChannel = null;
    FileOutputStream fos = null;
    FileInputStream fis = null;

    try {
      fis = new FileInputStream(src);
      if (!canWriteFile(dst)) {
        return false;
      }
      fos = new FileOutputStream(dst);
      inChannel = fis.getChannel();
      outChannel = fos.getChannel();
      inChannel.transferTo(0, inChannel.size(), outChannel);
      return true;
    } catch (Exception e) {
      // copy failed, reported by the return value
    } finally {
      try {
        fis.close();
      } catch (Exception e) {
      }
      try {
        fos.close();
      } catch (Exception e) {
      }
      try {
        inChannel.close();
      } catch (Exception e) {
      }
      try {
        outChannel.close();
      } catch (Exception e) {
      }
    }
    return false;
  }

  /**
   * Asks the media scanner to index the file so gallery apps list it.
   */
  public static void scanMediaFile(Context context, String path) {
    Intent mediaReceiverIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    mediaReceiverIntent.setData(Uri.fromFile(new File(path)));
    context.sendBroadcast(mediaReceiverIntent);
  }
}
