package app.data.dao;

import android.database.Cursor;

import app.model.AugmentedSkuDetails;

import b.r.c_2;
import b.r.h;
import b.r.j;
import b.t.a.f_2;

/** Reads and writes the products of the pro upgrade in the `augmentedSkuDetails` table. */
public final class AugmentedSkuDetailsDao implements AugmentedSkuDaoApi {
    public final h __db;
    public final c_2 __insertionAdapterOfAugmentedSkuDetails;

    public AugmentedSkuDetailsDao(h __db) {
        this.__db = __db;
        this.__insertionAdapterOfAugmentedSkuDetails = new c_2(__db) {
            @Override
            public String c() {
                return "INSERT OR REPLACE INTO `augmentedSkuDetails`(`canPurchase`,`sku`,`type`,`price`,`title`,`description`,`originalJson`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void a(f_2 statement, Object item) {
                AugmentedSkuDetails value = (AugmentedSkuDetails) item;
                statement.a(1, value.canPurchase ? 1L : 0L);
                String[] texts = {value.sku, value.type, value.price, value.title, value.description, value.originalJson};
                for (int index = 0; index < texts.length; index++) {
                    if (texts[index] == null) {
                        statement.a(index + 2);
                    } else {
                        statement.a(index + 2, texts[index]);
                    }
                }
            }
        };
    }

    /** Stores the product, replacing the row with the same sku. */
    @Override
    public void insert(final AugmentedSkuDetails details) {
        this.__db.c();

        try {
            this.__insertionAdapterOfAugmentedSkuDetails.b(details);
            this.__db.k();
        } finally {
            this.__db.e();
        }
    }

    /** Returns null when no product has this sku. */
    @Override
    public AugmentedSkuDetails getBySku(final String sku) {
        j _statement = j.a("SELECT * FROM augmentedSkuDetails WHERE sku = ?", 1);
        _statement.a(1, sku);
        Cursor _cursor = this.__db.a(_statement);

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
            _statement.b();
        }
    }

    /** The number of products stored. */
    @Override
    public int count2() {
        j _statement = j.a("SELECT count(*) FROM augmentedSkuDetails", 0);
        Cursor _cursor = this.__db.a(_statement);

        try {
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.b();
        }
    }
}
