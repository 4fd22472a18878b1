/*
 * Builds the export query from only the cow content Uri, with no further criteria set.
 */
package com.galneno.importexport;

import android.net.Uri;

import com.galneno.persistence.GalneNoProvider;
import com.galneno.persistence.Query;

class CattleExportQueryGenerator {

    public Query getQuery() {
        Uri uri = GalneNoProvider.URIs.COW.uri();
        return new Query.Builder()
                .withUri(uri)
                .build();
    }
}
