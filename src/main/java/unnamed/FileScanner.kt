/*
 * Collects audio files from the media store into a list of plain maps that can be sent over a
 * method channel. Two queries feed one insertion-ordered map keyed by path. The first query
 * returns entries flagged as music, sorted by name, and the second returns every file-table row of
 * audio media type, newest first. The shared helper skips keys already present, so a file found by
 * both queries keeps its music-table entry and the list holds no duplicates.
 */
package unnamed

import android.content.Context
import android.provider.MediaStore

/**
 * 文件扫描器
 */
object FileScanner {
    /**
     * 扫描音频文件
     * @param context 上下文
     * @return List<Map<String, Any?>> 音频文件列表
     */
    fun scanAudioFiles(context: Context): List<Map<String, Any?>> {
        val resolver = context.contentResolver
        val projection = arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.DURATION,
        )

        // A LinkedHashMap keeps insertion order, so the result lists the music rows in name order
        // followed by the extra rows in date-added order.
        val audioFiles = linkedMapOf<String, Map<String, Any?>>()

        // 优先扫描常规音乐文件
        resolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            projection,
            "${MediaStore.Audio.Media.IS_MUSIC} != 0",
            null,
            "${MediaStore.Audio.Media.DISPLAY_NAME} ASC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // A column missing from the cursor makes getColumnIndexOrThrow throw, which ends
                // the scan; a null cursor from query skips this loop entirely.
                putAudioFile(
                    audioFiles,
                    fileId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)),
                    fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)),
                    filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)),
                    fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)),
                    duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)),
                )
            }
        }

        // 补充扫描未被识别为音乐的音频文件
        val filesProjection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DURATION,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
        )
        val filesSelection = "${MediaStore.Files.FileColumns.MEDIA_TYPE}=?"
        val filesSelectionArgs = arrayOf(
            MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO.toString(),
        )
        // This second pass reaches audio that the first query excluded because its IS_MUSIC value
        // is zero.
        resolver.query(
            MediaStore.Files.getContentUri("external"),
            filesProjection,
            filesSelection,
            filesSelectionArgs,
            "${MediaStore.Files.FileColumns.DATE_ADDED} DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                putAudioFile(
                    audioFiles,
                    fileId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)),
                    fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)),
                    filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)),
                    fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)),
                    duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DURATION)),
                )
            }
        }

        return audioFiles.values.toList()
    }

    private fun putAudioFile(
        audioFiles: MutableMap<String, Map<String, Any?>>,
        fileId: Long,
        fileName: String?,
        filePath: String?,
        fileSize: Long,
        duration: Long
    ) {
        // Falls back to the numeric id when the path is null, e.g. row 42 without a path is keyed
        // "42"; an entry already stored under the key wins and this row is dropped.
        val key = filePath ?: fileId.toString()
        if (audioFiles.containsKey(key)) return

        // Author is always an empty string because neither projection reads an artist column.
        audioFiles[key] = mapOf(
            "name" to fileName,
            "path" to filePath,
            "id" to fileId,
            "author" to "",
            "size" to fileSize,
            "duration" to duration,
        )
    }
}
