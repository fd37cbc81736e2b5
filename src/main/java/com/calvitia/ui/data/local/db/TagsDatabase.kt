/*
 * Maps each Tag to one row of the tags table: insert writes every field and copies the new row id
 * into the tag, getTag rebuilds a Tag by column position, and the other methods change one row by
 * id.
 */
package com.calvitia.ui.data.local.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.calvitia.ui.data.local.db.repositories.tags.Tag

/**
 * The tag store: saved tags in one SQLite table.
 */
class TagsDatabase(context: Context) : SQLiteOpenHelper(context, "tags.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE tags (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, name TEXT, property_id INTEGER, " +
                "building_id INTEGER, floor_id INTEGER, x REAL, y REAL, z REAL, icon_id INTEGER, category TEXT, " +
                "updated INTEGER, favorite INTEGER)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    /** Stores a new tag and gives it its id. */
    fun insert(tag: Tag): Int {
        val values = ContentValues().apply {
            put("type", tag.tagType)
            put("name", tag.name)
            put("property_id", tag.propertyId)
            put("building_id", tag.buildingId)
            put("floor_id", tag.floorId)
            put("x", tag.x)
            put("y", tag.y)
            put("z", tag.z)
            put("icon_id", tag.tagIconId)
            put("category", tag.categoryName)
            put("updated", tag.lastUpdatedTimeStamp)
            put("favorite", tag.isFavorite)
        }
        // SQLiteDatabase.insert returns -1 when the row can't be written, and that value then
        // becomes the tag's id.
        tag.id = writableDatabase.insert("tags", null, values).toInt()
        return tag.id
    }

    /**
     * Null columns select all of them in table order: 0 id, 1 type, 2 name, 3 to 5 the three ids,
     * 6 to 8 x, y and z, 9 icon, 10 category, 11 updated, 12 favorite. These indexes must follow
     * the CREATE statement. The return inside use still closes the cursor.
     */
    fun getTag(id: Int): Tag? =
        readableDatabase.query("tags", null, "id = ?", arrayOf(id.toString()), null, null, null).use { c ->
            if (!c.moveToFirst()) return null
            Tag(c.getString(1), c.getString(2), c.getInt(3), c.getInt(4), c.getInt(5), c.getDouble(6), c.getDouble(7), c.getDouble(8)).apply {
                this.id = c.getInt(0)
                tagIconId = c.getInt(9)
                categoryName = c.getString(10)
                lastUpdatedTimeStamp = c.getLong(11)
                // The Boolean was bound as 1 or 0, so 1 reads back as true.
                isFavorite = c.getInt(12) == 1
            }
        }

    fun setFavorite(id: Int, favorite: Boolean) {
        writableDatabase.update("tags", ContentValues().apply { put("favorite", favorite) }, "id = ?", arrayOf(id.toString()))
    }

    fun delete(id: Int) {
        writableDatabase.delete("tags", "id = ?", arrayOf(id.toString()))
    }
}
