// Stand-in for Android's media provider, which Robolectric lacks: rows inserted go into one SQLite
// table; a query on an audio URI answers the audio rows, any other the whole table, with the
// caller's projection, selection and sort order applied by SQLite.
package media

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.MediaStore

class MediaProvider : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _display_name TEXT, _data TEXT, _size INTEGER," +
            " duration INTEGER, media_type INTEGER, is_music INTEGER, date_added INTEGER)")
        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri =
        ContentUris.withAppendedId(uri, db.insert("files", null, values))

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?,
                       sortOrder: String?) = db.query(
        if ("audio" in uri.pathSegments) "(SELECT * FROM files WHERE media_type = ${MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO})" else "files",
        projection, selection, selectionArgs, null, null, sortOrder)

    /**
     * Update and delete change nothing and answer 0, where Android's provider changes matching
     * rows.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    /**
     * No MIME type here, unlike Android's provider.
     */
    override fun getType(uri: Uri): String? = null
}
