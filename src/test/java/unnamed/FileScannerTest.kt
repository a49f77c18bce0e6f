/*
 * Checks FileScanner.scanAudioFiles against MediaProvider, which is registered for the media
 * authority before each test and filled through the content resolver. The expected order is music
 * rows by name, then other audio rows newest first. Each path is listed once, and rows without a
 * path are kept apart by id.
 */
package unnamed

import android.content.ContentValues
import android.provider.MediaStore
import media.MediaProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FileScannerTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Size and duration come from the id as id*100 and id*1000, so id 2 must scan as 200 and 2000.
     */
    private fun insert(id: Long, name: String, path: String?, isMusic: Int, dateAdded: Long) {
        context.contentResolver.insert(MediaStore.Files.getContentUri("external"), ContentValues().apply {
            put("_id", id); put("_display_name", name); put("_data", path); put("_size", id * 100)
            put("duration", id * 1000); put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO)
            put("is_music", isMusic); put("date_added", dateAdded)
        })
    }

    @Before
    fun registerMediaProvider() {
        Robolectric.setupContentProvider(MediaProvider::class.java, "media")
    }

    @Test
    fun musicByNameFirstThenOtherAudioNewestFirstEachPathOnce() {
        insert(1, "b.mp3", "/music/b.mp3", 1, 10)
        insert(2, "a.mp3", "/music/a.mp3", 1, 20)
        insert(3, "voice.m4a", "/rec/voice.m4a", 0, 5)
        insert(4, "b copy.mp3", "/music/b.mp3", 0, 30)
        insert(5, "old.ogg", "/rec/old.ogg", 0, 1)
        val files = FileScanner.scanAudioFiles(context)
        // Music a.mp3 (date 20) and b.mp3 (date 10) come first, by name. Row 4 (date 30) is
        // dropped since b.mp3 is already listed, and voice (5) comes before old (1).
        assertEquals(listOf("/music/a.mp3", "/music/b.mp3", "/rec/voice.m4a", "/rec/old.ogg"), files.map { it["path"] })
        assertEquals(mapOf("name" to "a.mp3", "path" to "/music/a.mp3", "id" to 2L, "author" to "",
            "size" to 200L, "duration" to 2000L), files[0])
    }

    @Test
    fun aRowWithoutPathIsKeyedByItsId() {
        // Two null paths do not count as a duplicate, so both rows stay, music by name, x then y.
        insert(7, "x.mp3", null, 1, 1)
        insert(8, "y.mp3", null, 1, 2)
        assertEquals(listOf(7L, 8L), FileScanner.scanAudioFiles(context).map { it["id"] })
    }
}
