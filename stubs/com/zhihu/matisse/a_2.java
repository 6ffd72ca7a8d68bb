// Stand-in for the Matisse media picker: the chained settings are ignored apart from the MIME
// types, and e(int) opens the system's content picker instead of Matisse's own gallery.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zhihu.matisse.a.a.b;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class a_2 {

    /** The activity of the last a(Activity) call; a(Intent) resolves content Uris through it. */
    private static Activity lastActivity;

    private final Activity activity;
    private Set<b_2> mimeTypes = b_2.a();

    private a_2(Activity activity) {
        this.activity = activity;
    }

    public static a_2 a(Activity activity) {
        lastActivity = activity;
        return new a_2(activity);
    }

    /** Returns the file path picked, as delivered to onActivityResult; the picker gives one. */
    public static List<String> a(Intent data) {
        List<String> paths = new ArrayList<>();
        // Matisse reads its own result extras; this reads only the system picker's single Uri,
        // giving an empty list when none.
        String path = data == null || data.getData() == null ? null : pathOf(data.getData());
        if (path != null) {
            paths.add(path);
        }
        return paths;
    }

    private static String pathOf(Uri uri) {
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return queryDataColumn(uri);
        }
        return uri.toString();
    }

    /** Returns the MediaStore file path of a content Uri, or null if the query gives none. */
    private static String queryDataColumn(Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = lastActivity.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            return cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
        } finally {
            cursor.close();
        }
    }

    public a_2 a(Set<b_2> mimeTypes, boolean mediaTypeExclusive) {
        this.mimeTypes = mimeTypes;
        return this;
    }

    public a_2 a(boolean value) {
        return this;
    }

    public a_2 b(int value) {
        return this;
    }

    public a_2 b(boolean value) {
        return this;
    }

    public a_2 d(int value) {
        return this;
    }

    public a_2 c(int value) {
        return this;
    }

    public a_2 a(float value) {
        return this;
    }

    public a_2 a(int themeId) {
        return this;
    }

    public a_2 a(b engine) {
        return this;
    }

    /** Opens the system's picker for images and videos; the result reaches onActivityResult. */
    public void e(int requestCode) {
        String[] types = new String[mimeTypes.size()];
        int i = 0;
        for (b_2 type : mimeTypes) {
            types[i++] = type.toString();
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);
    }
}
