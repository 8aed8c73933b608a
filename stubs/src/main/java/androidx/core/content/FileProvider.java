// Stand-in for AndroidX's FileProvider: shares files under the roots named in the provider's
// android.support.FILE_PROVIDER_PATHS meta-data (cache-path, files-path) as content://authority/name/path.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {
    private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";

    public static Uri getUriForFile(Context context, String authority, File file) {
        String path = canonical(file).getPath();
        Map.Entry<String, File> best = null;
        for (Map.Entry<String, File> root : readRoots(context, authority).entrySet()) {
            String rootPath = root.getValue().getPath();
            if (isUnder(path, rootPath) && (best == null || rootPath.length() > best.getValue().getPath().length())) {
                best = root;
            }
        }
        if (best == null) throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        String relative = path.substring(Math.min(path.length(), best.getValue().getPath().length() + 1));
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(best.getKey()) + "/" + Uri.encode(relative, "/")).build();
    }

    /**
     * Attaching skips the library's checks, which throw a SecurityException when the provider is
     * exported or does not grant URI permissions.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String name = fileForUri(uri).getName();
        int dot = name.lastIndexOf('.');
        String mime = dot >= 0 ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1)) : null;
        return mime != null ? mime : "application/octet-stream";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode is ignored and the file always opens read-only, whereas the library's openFile
        // opens it in the requested mode.
        return ParcelFileDescriptor.open(fileForUri(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The projection is ignored and both columns are always returned; the library returns only
        // the requested ones.
        File file = fileForUri(uri);
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, 1);
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deleting always throws here; the library deletes the file and returns 1 or 0.
        throw new UnsupportedOperationException("No external deletes");
    }

    private File fileForUri(Uri uri) {
        String path = uri.getEncodedPath();
        int split = path.indexOf('/', 1);
        File root = split < 0 ? null : readRoots(getContext(), uri.getAuthority()).get(Uri.decode(path.substring(1, split)));
        if (root == null) throw new IllegalArgumentException("Unable to find configured root for " + uri);
        File file = canonical(new File(root, Uri.decode(path.substring(split + 1))));
        // A path such as name/../../x must not leave its root.
        if (!isUnder(file.getPath(), root.getPath())) {
            throw new SecurityException("Resolved path jumped beyond configured root");
        }
        return file;
    }

    private static boolean isUnder(String path, String rootPath) {
        return path.equals(rootPath) || path.startsWith(rootPath + "/");
    }

    // Root name to canonical directory, read from the provider's paths XML.
    private static Map<String, File> readRoots(Context context, String authority) {
        PackageManager pm = context.getPackageManager();
        ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
        XmlResourceParser in = info.loadXmlMetaData(pm, META_DATA_FILE_PROVIDER_PATHS);
        if (in == null) throw new IllegalArgumentException("Missing " + META_DATA_FILE_PROVIDER_PATHS + " meta-data");
        Map<String, File> roots = new LinkedHashMap<>();
        try {
            int type;
            while ((type = in.next()) != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG) continue;
                File base = null;
                // Only cache-path and files-path are read, unlike the library, which also accepts
                // root-path and the external-path tags; here those tags add no root.
                if ("cache-path".equals(in.getName())) {
                    base = context.getCacheDir();
                } else if ("files-path".equals(in.getName())) {
                    base = context.getFilesDir();
                }
                String name = in.getAttributeValue(null, "name");
                if (base != null && name != null) {
                    String path = in.getAttributeValue(null, "path");
                    roots.put(name, canonical(path != null ? new File(base, path) : base));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Failed to parse " + META_DATA_FILE_PROVIDER_PATHS + " meta-data", e);
        } finally {
            in.close();
        }
        return roots;
    }

    private static File canonical(File file) {
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file, e);
        }
    }
}
