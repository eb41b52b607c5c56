/*
 * Maps AugmentedSkuDetails objects to and from rows of augmentedSkuDetails over one RoomDatabase.
 * Writes go through a single insertion adapter built in the constructor, whose bind step lays the
 * fields out in the column order of its INSERT OR REPLACE query, and each write runs in its own
 * transaction. Reads take a pooled RoomSQLiteQuery and run it. They close the cursor and release
 * the query afterwards, whether or not the read succeeded.
 */
package app.data.dao;

import android.database.Cursor;

import app.model.AugmentedSkuDetails;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

/** Reads and writes the products of the pro upgrade in the `augmentedSkuDetails` table. */
public final class AugmentedSkuDetailsDao implements AugmentedSkuDaoApi {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<AugmentedSkuDetails> __insertionAdapterOfAugmentedSkuDetails;

    public AugmentedSkuDetailsDao(RoomDatabase __db) {
        this.__db = __db;
        // Built once and reused for every insert; the query text and the bind positions have to
        // stay in step, or fields land in the wrong columns.
        this.__insertionAdapterOfAugmentedSkuDetails = new EntityInsertionAdapter<AugmentedSkuDetails>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `augmentedSkuDetails`(`canPurchase`,`sku`,`type`,`price`,`title`,`description`,`originalJson`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AugmentedSkuDetails value) {
                // Parameter 1 holds canPurchase as 1 or 0, which getBySku reads back as nonzero
                // means true.
                statement.bindLong(1, value.canPurchase ? 1L : 0L);
                // The six text fields in the same order as columns 2 to 7 of the query; a null
                // field is bound as SQL NULL instead of as a string.
                String[] texts = {value.sku, value.type, value.price, value.title, value.description, value.originalJson};
                for (int index = 0; index < texts.length; index++) {
                    if (texts[index] == null) {
                        // Positions are 1-based and slot 1 is taken, hence index + 2: description,
                        // at index 4, goes to parameter 6.
                        statement.bindNull(index + 2);
                    } else {
                        statement.bindString(index + 2, texts[index]);
                    }
                }
            }
        };
    }

    /** Stores the product, replacing the row with the same sku. */
    @Override
    public void insert(final AugmentedSkuDetails details) {
        // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the write back.
        this.__db.beginTransaction();

        try {
            // The returned row id is not needed here and is dropped.
            this.__insertionAdapterOfAugmentedSkuDetails.insertAndReturnId(details);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /** Returns null when no product has this sku. */
    @Override
    public AugmentedSkuDetails getBySku(final String sku) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM augmentedSkuDetails WHERE sku = ?", 1);
        _statement.bindString(1, sku);
        Cursor _cursor = this.__db.query(_statement);

        try {
            if (!_cursor.moveToFirst()) {
                return null;
            }
            return new AugmentedSkuDetails(
                    _cursor.getInt(_cursor.getColumnIndexOrThrow("canPurchase")) != 0,
                    _cursor.getString(_cursor.getColumnIndexOrThrow("sku")),
                    _cursor.getString(_cursor.getColumnIndexOrThrow("type")),
                    _cursor.getString(_cursor.getColumnIndexOrThrow("price")),
                    _cursor.getString(_cursor.getColumnIndexOrThrow("title")),
                    _cursor.getString(_cursor.getColumnIndexOrThrow("description")),
                    _cursor.getString(_cursor.getColumnIndexOrThrow("originalJson")));
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** The number of products stored. */
    @Override
    public int count2() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT count(*) FROM augmentedSkuDetails", 0);
        Cursor _cursor = this.__db.query(_statement);

        try {
            // count(*) always yields one row, so the 0 fallback applies only to an empty cursor.
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
